/*
 * Draws mixed plain and bold text in one pass: it splits on the two tags, advances x by each
 * piece's measured width, and restores the caller's font at the end.
 */
import java.awt.Font;
import java.awt.Graphics;

public class STR {

    /**
     * Draws s with its baseline at (x, y) in g's font, each piece right after the last. Text
     * between *bold* and *end-bold* is drawn in the bold form of that font; the tags are not drawn.
     */
    public static void displayString(String s, Graphics g, int x, int y) {
	Font plain = g.getFont();
	// The tags alternate, so every odd piece lies between *bold* and *end-bold*.
	String[] pieces = s.split("\\*bold\\*|\\*end-bold\\*", -1);
	// The limit -1 keeps empty pieces, so text that starts with *bold* gets an empty plain piece
	// first and its bold part stays at an odd index.
	for (int i = 0; i < pieces.length; i++) {
	    g.setFont(i%2 == 1 ? plain.deriveFont(Font.BOLD) : plain);
	    g.drawString(pieces[i], x, y);
	    // Measured after setFont, so bold pieces advance by their own wider width.
	    x += g.getFontMetrics().stringWidth(pieces[i]);
	}
	g.setFont(plain);
    }
}
