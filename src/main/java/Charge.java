import java.awt.Point;

class Charge {
    public int xpos, ypos;      // contains x and y for pixel position of canvas
    public double charge;
    public double elemcharge;
    public Point pixelPt;       // x, y on the display

    public Charge() {
    }

    public Charge(int xpos, int ypos, double charge, double elemcharge, Point p) {
        this.xpos = xpos;
        this.ypos = ypos;
        this.charge = charge;
        this.elemcharge = elemcharge;
        pixelPt = p;
    }

    /**
     * Copies each field; pixelPt is shared with c rather than cloned, so changing that Point
     * through either Charge affects both.
     */
    public Charge(Charge c) {
        this.xpos = c.xpos;
        this.ypos = c.ypos;
        this.charge = c.charge;
        this.elemcharge = c.elemcharge;
        this.pixelPt = c.pixelPt;
    }
}
