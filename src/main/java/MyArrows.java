/*
 * Each method fills one triangle, with the base l below the tip for up and l to the left for
 * right. The scale is truncated toward zero, so scale 0.5 gives l = 4 and w = 2.
 */
import java.awt.Graphics;

/**
 * Filled arrowheads for the ends of the plot's axes, in g's colour. (x, y) is the tip, and the
 * head is 9 long and 8 wide before scaling.
 */
public class MyArrows {

    public static void drawDblUpArrow(Graphics g, int x, int y, double scale) {
	int l = (int) (9*scale), w = (int) (4*scale);
	g.fillPolygon(new int[] {x, x - w, x + w}, new int[] {y, y + l, y + l}, 3);
    }

    public static void drawDblRightArrow(Graphics g, int x, int y, double scale) {
	int l = (int) (9*scale), w = (int) (4*scale);
	g.fillPolygon(new int[] {x, x - l, x - l}, new int[] {y, y - w, y + w}, 3);
    }
}
