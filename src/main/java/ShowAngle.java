/*
 * Draws a small filled arrow that points along the field angle state.bfieldThetaAtCursor while
 * display is on, and a blank background while it is off. draw and reset flip display and request a
 * repaint. update calls paint directly, and paint renders into an offscreen image before copying
 * it to the screen. The arrow is built as a seven-point polygon along the x axis, rotated by the
 * angle, then shifted into the canvas.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

public class ShowAngle extends Canvas {

    private static final Color bgcolor = new Color(236,236,236); 

    private Mod1State state;

    private int width, height, xcent, ycent;

    private Image im;
    private Graphics buf;
    private boolean display;
    private int[] x,y;


    public ShowAngle(Mod1State gs_) {
	super();
	setBackground(bgcolor);
	this.state = gs_;

	display = false;
    }

    public void paint(Graphics g) {
	xcent = this.getSize().width/2;
	ycent = this.getSize().height/2;
	width = 2*xcent;
	height = 2*ycent;
	// The buffer is made at the first paint and again when the size changes; other paints reuse it.
	if (im == null || im.getWidth(null) != this.getSize().width || im.getHeight(null) != this.getSize().height) {
	    im = createImage(this.getSize().width, 
			     this.getSize().height);
	    buf = im.getGraphics();
	    drawArrow(buf);
	}
	drawArrow(buf);
	g.drawImage(im, 0, 0, null);
    }

    private void drawArrow(Graphics g) {

	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			    RenderingHints.VALUE_ANTIALIAS_ON);
	if (!display) {
	    g.clearRect(0,0,this.getSize().width-1, 
			this.getSize().height-1) ;
	} else {
	    g.clearRect(0,0,this.getSize().width-1, 
			this.getSize().height-1) ;
	    double[] pts0 = new double[2];
	    double[] pts1 = new double[2];
	    // The shaft runs from 8 pixels inside the left edge to 8 pixels inside the right, so its
	    // length is the width minus 16.
	    pts0[0] = -xcent+8;
	    pts1[0] = xcent-8;	    
	    pts0[1] = 0;
	    pts1[1] = 0;
	    plot_arrowline_local(g, pts0, pts1);	    
	}
    }

    public synchronized void reset() {
	display = false;
	repaint();
    }


    public synchronized void draw() {
	display = true;
	repaint();
    }

    public void update(Graphics g) {
        paint(g);
    }

    /**
     * For a 40-pixel canvas, vecsize is 24 and head is (5-1)*3*0.5 = 6. The points run along x as
     * 0,12,12,24,12,12,0 and along y as 1.5,1.5,5.1,0,-5.1,-1.5,-1.5, giving a shaft 3 pixels
     * thick with a 24-pixel tip. Rotation pivots on (12,1.5), and the shift by (xcent/2, ycent)
     * moves that pivot to (22,21.5). Coordinates are truncated to int for fillPolygon.
     */
    private void plot_arrowline_local(Graphics g, double[] pts0, double[] pts1) {
	final double boltsize = 3;  // radius of shaft of arrow
	final double boltheadsize = 5;  // radius of arrowhead of arrow
	double head = (boltheadsize - 1.0)*boltsize*0.5;
	double[] xs = new double[7];
	double[] ys = new double[xs.length];
	double[] pts = new double[2];
	pts[0] = pts1[0] - pts0[0];
	pts[1] = pts1[1] - pts0[1];
	double bfieldang = state.bfieldThetaAtCursor;

	double vecsize = Math.sqrt(pts[0]*pts[0] + pts[1]*pts[1]);
	xs[0] = 0;  ys[0] = 0.5*boltsize;
	xs[1] = vecsize - (boltheadsize-1.0)*boltsize;
	ys[1] = ys[0];
	xs[2] = xs[1];
	ys[2] = ys[1] + head*0.6;
	xs[3] = vecsize;
	ys[3] = 0;
	xs[4] = xs[2];
	ys[4] = -1*ys[2];
	xs[5] = xs[1];
	ys[5] = -1*ys[1];
	xs[6] = xs[0];
	ys[6] = -1*ys[0];
	rotate_polyline(xs,ys,bfieldang,12,1.5);
	translate_polyline(xs,ys,xcent/2,ycent);
	int[] dx = new int[xs.length];
	int[] dy = new int[ys.length];
	for (int i = 0; i < xs.length; i++) {
	    dx[i] = (int)xs[i];
	    dy[i] = (int)ys[i]; 
	}
	g.setColor(Color.orange.darker());
	g.fillPolygon(dx,dy,xs.length);
    }

    /**
     * The xcent and ycent parameters here hide the fields and give the pivot. y is flipped as
     * ycent - ys so that a positive angle in radians turns the arrow counter-clockwise on screen.
     */
    private void rotate_polyline(double[] xs, double[] ys, double rotang, double xcent, double ycent) {
	double xx, yy;
	for (int i = 0; i < xs.length; i++) {
	    xx = (xs[i] - xcent)*Math.cos(rotang) - (ycent - ys[i])*Math.sin(rotang);
	    yy = (xs[i] - xcent)*Math.sin(rotang) + (ycent - ys[i])*Math.cos(rotang);
	    xs[i] = xx + xcent;  ys[i] = ycent - yy;
	}
    }

    private void translate_polyline(double[] xs,double[] ys, double xoff, double yoff) {
	for (int i = 0; i < xs.length; i++) { xs[i] += xoff; ys[i] += yoff; }
    }

}
