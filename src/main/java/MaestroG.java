/*
 * Both line methods make the same call with the same arguments, so drawLineThickA draws exactly
 * what drawLineThick draws. drawArrowScaled builds its own triangle from a base point, a direction
 * code and a scale.
 */
import java.awt.Color;
import java.awt.Graphics;

/**
 * Drawing helpers for the Instructions sketch; the lines are drawn by Mod1Plot.drawLineThick.
 */
public class MaestroG {

    public static void drawLineThick(Graphics g, double x1, double y1, double x2, double y2, int thickness, Color c) {
	Mod1Plot.drawLineThick(g, x1, y1, x2, y2, thickness, c);
    }

    public static void drawLineThickA(Graphics g, double x1, double y1, double x2, double y2, int thickness, Color c) {
	Mod1Plot.drawLineThick(g, x1, y1, x2, y2, thickness, c);
    }

    /**
     * A filled arrowhead in g's colour, 5 long and 6 wide before scaling. (x, y) is the middle of
     * its base, and the tip lies in the direction: 1 up, 2 down, 3 right.
     */
    public static void drawArrowScaled(int x, int y, int direction, double scale, Graphics g) {
	// Scaling truncates toward zero. Any direction other than 1 to 3 gives dx = dy = 0, and the
	// triangle shrinks to the single point (x, y).
	int l = (int) (5*scale), w = (int) (3*scale);
	// (dx, dy) is the unit step from the base toward the tip
	int dx = direction == 3 ? 1 : 0;
	int dy = direction == 1 ? -1 : direction == 2 ? 1 : 0;
	// The tip is the base moved l along (dx, dy), and the corners lie w to either side across it.
	// For example, direction 1 at (10, 20) with scale 1 gives the tip (10, 15) and the corners
	// (13, 20) and (7, 20).
	g.fillPolygon(new int[] {x + dx*l, x - dy*w, x + dy*w},
		      new int[] {y + dy*l, y - dx*w, y + dx*w}, 3);
    }
}
