/*
 * Draws a static help page with a close button. The page shows text instructions and a 3D sketch
 * of two vertical line sources crossing a tilted plane with x, y and z axes. The constructor
 * places the button and two shadow panels at absolute positions, loads and scales a bullet image,
 * and reads every size from the shared Mod1State scale fields. Each paint redraws the whole page
 * into one off-screen image kept for the panel's lifetime, then copies that image to the screen.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The layout is null, so every child and drawing position comes from the state scale fields rather
 * than from a layout manager.
 */
public class Instructions extends Panel {

    private static final Color bgcolor = Color.white;
    public TextField epsilon;

    private Paint paint;
    private Image im;
    /**
     * Created on the first paint and reused afterwards, so settings such as the composite and
     * rendering hints carry over from one paint to the next.
     */
    private Graphics buf;     // buffer graphics contents to avoid flickering
    private BufferedImage figure;
    Mod1State  state;
    /**
     * No listener is attached here; whoever owns this panel must handle the button's events.
     */
    public Button closeIt;
    private BufferedImage bullet;

    /**
     * The button must be added before the shadow panels. AWT paints earlier-added children on top,
     * so the button covers both panels. The grey panel in turn covers the black one, leaving a
     * one-pixel grey ring inside a one-pixel black ring.
     */
    public Instructions(Mod1State state) {
        this.state = state;
        setLayout(null);
        getImages();

        setBackground(bgcolor);

        closeIt = new Button("CLOSE");
        closeIt.setFont(new Font("SansSerif", Font.PLAIN, state.font14));
        closeIt.setBackground(new Color(240, 240, 255));
        add(closeIt);
        int x = state.s440, y = state.s440, w = state.s70, h = state.s27;
        closeIt.setBounds(x, y, w, h);

        // little grey shadow
        Panel p = new Panel();
        p.setBackground(Color.lightGray);
        add(p);
        // One pixel larger on every side than the button; for a button of width w at x, the panel
        // spans x-1 to x+w+1.
        p.setBounds(x - 1, y - 1, w + 2, h + 2);
        // black shadow
        p = new Panel();
        p.setBackground(Color.black);
        add(p);
        p.setBounds(x - 2, y - 2, w + 4, h + 4);
    }

    /**
     * Scales the bullet by state.sfactor, truncating toward zero. For example, a 16x16 image with
     * sfactor 1.5 becomes 24x24. If reading fails, the stack trace is printed and bullet keeps its
     * previous value.
     */
    private void getImages() {
        try {
            BufferedImage im = ImageIO.read(getClass().getResource("bullet.png"));
            // resize
            int width = (int) (state.sfactor * im.getWidth());
            int height = (int) (state.sfactor * im.getHeight());
            bullet = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bullet.createGraphics();
            // Bilinear interpolation smooths the enlarged or shrunk bullet instead of using
            // nearest-neighbour blocks.
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(im, 0, 0, width, height, 0, 0, im.getWidth(), im.getHeight(), null);
            g.dispose();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The buffer is sized to the panel at the first paint and is not resized later. Both branches
     * redraw the full page before the copy, so the screen always shows a fresh frame.
     */
    public void paint(Graphics g) {  // paint and update are called by repaint of Component
        if (im == null) {                         // to set up the buffer
            im = createImage(getSize().width, getSize().height);
            buf = im.getGraphics();
            drawCanvas(buf);              // image from buffer
        } else
            drawCanvas(buf);
        g.drawImage(im, 0, 0, null);
    }

    /**
     * Overridden to skip the default clear-before-paint step, which would flash the background
     * between frames.
     */
    public void update(Graphics g) {     // paint and update are called by repaint of Component
        paint(g);
    }

    /**
     * Wipes the visible area at once, then requests a repaint, which redraws the whole page from
     * the buffer.
     */
    public void clear() {
        Graphics g = getGraphics();
        g.clearRect(0, 0, getSize().width, getSize().height);
        g.dispose();
        repaint();
    }

    public void drawCanvas(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        //set rendering hint for anti-aliasing graphics object
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g.clearRect(0, 0, getSize().width - 1, getSize().height - 1);

        try {
            figure = ImageIO.read(getClass().getResource("mod5.1302.gif"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        int x = state.s40, y = state.s30, s = state.s60;
        g.setColor(Color.black);
        g.setFont(new Font("SansSerif", Font.BOLD, state.font16));
        g.drawString("Instructions", x, y);
        g.setColor(Color.red);
        g.setFont(new Font("SansSerif", Font.BOLD, state.font15));
        g.drawString("Input", x, s);
        g.setColor(Color.black);
        g.setFont(state.ttfFont.deriveFont(14.0f));
        g.setFont(new Font("SansSerif", Font.PLAIN, state.font14));

        // Text lines are spaced dy apart. Each bullet is drawn with its bottom edge on the text
        // baseline (y + dy minus its height), and its sentence starts just right of it.
        // Continuation lines restart at x, with leading spaces for the indent.
        int dy = state.s20;
        y = s;
        g.drawImage(bullet, x, y + dy - bullet.getHeight(), this);
        STR.displayString(" Place line sources carrying currents flowing in the positive ", g,
                x + bullet.getWidth(), y + dy);
        STR.displayString("  or negative *bold*z*end-bold*-direction in the display plane (x-y plane)", g,
                x, y + 2 * dy);

        g.drawImage(bullet, x, y + 3 * dy - bullet.getHeight(), this);
        g.drawString(" You can select line sources on the canvas, move them to ", x + bullet.getWidth(),
                y + 3 * dy);
        g.drawString("  different locations, and change their values",
                x, y + 4 * dy);

        // Starts the second section below the four input lines plus a gap, so it doesn't overlap
        // them.
        y = state.s70 + 4 * dy + state.s30;
        g.setColor(Color.red);
        g.setFont(new Font("SansSerif", Font.BOLD, state.font15));
        g.drawString("Displayed Information", x, y);

        // ****************************************************************************************
        // displayed info
        g.setColor(Color.black);

        g.setFont(state.ttfFont.deriveFont(14.0f));
        g.setFont(new Font("SansSerif", Font.PLAIN, state.font14));

        g.drawImage(bullet, x, y + dy - bullet.getHeight(), this);
        STR.displayString(" Spatial pattern of the magnetic flux *bold*B*end-bold*(x,y) ", g,
                x + bullet.getWidth(), y + dy);
        g.drawImage(bullet, x, y + dy + dy - bullet.getHeight(), this);
        STR.displayString(" Magnitude and direction of *bold*B*end-bold*(x,y) at cursor location (x,y)", g,
                x + bullet.getWidth(), y + dy + dy);

        // ****************************************************************************************
        drawCopyRight(g);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        int x0, y0, x1, y1, x2, y2, x3, y3, ns;
        // The plane is a parallelogram. Its front edge runs from (x0,y0) to (x3,y3), and the back
        // corners are raised by s120 and shifted right, which gives a tilted view of the x-y
        // plane.
        x0 = state.s60;
        y0 = state.s435;
        x1 = x0 + state.s80;
        y1 = y0 - state.s120;
        x2 = x0 + state.s270;
        y2 = y0 - state.s120;
        x3 = x0 + state.s230;
        y3 = y0;
        ns = state.s8;

        // draw the line sources
        MaestroG.drawLineThickA(g, x1 - state.s10, (y3 + y2) / 2 + state.s120, x1 - state.s10, y2 + 3 * (y3 - y2) / 4, ns, Color.red);
        // A white stripe and a pink stripe drawn over the thick red line give the source a
        // highlighted, cylinder-like look.
        MaestroG.drawLineThick(g, x1 - state.s12, (y3 + y2) / 2 + state.s123, x1 - state.s12, y2 + 3 * (y3 - y2) / 4 + state.s3, state.s2, Color.white);
        MaestroG.drawLineThick(g, x1 - state.s11+1, (y3 + y2) / 2 + state.s123, x1 - state.s11+1, y2 + 3 * (y3 - y2) / 4 + state.s3, state.s1, Color.pink);
        g.setColor(Color.red);
        MaestroG.drawArrowScaled(x1 - state.s10, (y3 + y2) / 2 + state.s140, 2, 2 * state.sfactor, g);
        MaestroG.drawLineThickA(g, x1 - state.s10, (y3 + y2) / 2 + state.s145, x1 - state.s10, (y3 + y2) / 2 + state.s130, state.s2, Color.red);
        MaestroG.drawLineThickA(g, x3 - state.s20, (y3 + y2) / 2 + state.s80, x3 - state.s20, y2 + (y3 - y2) / 4, ns, Color.red);
        MaestroG.drawLineThick(g, x3 - state.s22, (y3 + y2) / 2 + state.s83, x3 - state.s22, y2 + (y3 - y2) / 4 + state.s3, state.s2, Color.white);
        MaestroG.drawLineThick(g, x3 - state.s21, (y3 + y2) / 2 + state.s83, x3 - state.s21, y2 + (y3 - y2) / 4 + state.s3, state.s1, Color.pink);
        g.setColor(Color.red);
        MaestroG.drawArrowScaled(x3 - state.s20, (y3 + y2) / 2 + state.s103, 1, 2 * state.sfactor, g);
        MaestroG.drawLineThickA(g, x3 - state.s20, (y3 + y2) / 2 + state.s112, x3 - state.s20, (y3 + y2) / 2 + state.s100, state.s2, Color.red);
        // The lower parts of the sources are drawn before the plane. The plane is then filled at
        // 90% opacity, so those parts show faintly through it, as if below the plane.
        AlphaComposite ac;

        int alphaRule = AlphaComposite.SRC_OVER;
        ac = AlphaComposite.getInstance(alphaRule, 0.9f);
        g2.setComposite(ac);
        g2.setStroke(new BasicStroke(state.s1));

        Polygon q = new Polygon();
        q.addPoint(x0, y0);
        q.addPoint(x1, y1);
        q.addPoint(x2, y2);
        q.addPoint(x3, y3);

        g.setColor(new Color(199, 208, 250));
        g.fillPolygon(q);
        g.setColor(Color.gray);
        g.drawPolygon(q);
        // Opacity goes back to full before anything else is drawn. Otherwise the reused buffer
        // would keep the 0.9 composite and every later paint would turn translucent.
        ac = AlphaComposite.getInstance(alphaRule, 1.0f);
        g2.setComposite(ac);

        MaestroG.drawLineThickA(g, (x0 + x1) / 2, (y0 + y1) / 2, (x3 + x2) / 2 + state.s20, (y0 + y1) / 2, state.s0, Color.black);
        MaestroG.drawArrowScaled((x3 + x2) / 2 + state.s18, (y0 + y1) / 2, 3, 1.5 * state.sfactor, g);

        MaestroG.drawLineThickA(g, (x1 + x2) / 2, (y1 + y2) / 2, (x3 + x0) / 2 - state.s8, (y0 + y3) / 2 + state.s16, state.s0, Color.black);
        // A filled arrowhead is built by hand for the slanted x axis. Its three points are offsets
        // from (xa, ya), scaled by sfactor.
        Polygon arrowca = new Polygon();
        double sfactor = state.sfactor;
        int xa = (x3 + x0) / 2 - state.s12, ya = (y0 + y3) / 2 + state.s24;
        arrowca.addPoint(xa, ya);
        arrowca.addPoint(xa + (int) (sfactor * 3), ya - (int) (sfactor * 11));
        arrowca.addPoint(xa + (int) (sfactor * 8), ya - (int) (sfactor * 9));
        g.fillPolygon(arrowca);

        // arrow for Z
        MaestroG.drawLineThickA(g, ((x3 + x0) / 2 + (x1 + x2) / 2) / 2, (y3 + y2) / 2, ((x3 + x0) / 2 + (x1 + x2) / 2) / 2, (y2 + y3) / 2 - state.s100, state.s0, Color.black);
        MaestroG.drawArrowScaled(((x3 + x0) / 2 + (x1 + x2) / 2) / 2, (y2 + y3) / 2 - state.s98, 1, 1.5 * state.sfactor, g);

        // line sources above the plane
        MaestroG.drawLineThickA(g, x1 - state.s10, (y3 + y2) / 2 - state.s80, x1 - state.s10, y2 + 3 * (y3 - y2) / 4, ns, Color.red);
        MaestroG.drawLineThick(g, x1 - state.s12, (y3 + y2) / 2 - state.s80, x1 - state.s12, y2 + 3 * (y3 - y2) / 4 + state.s3, state.s2, Color.white);
        MaestroG.drawLineThick(g, x1 - state.s11+1, (y3 + y2) / 2 - state.s80, x1 - state.s11+1, y2 + 3 * (y3 - y2) / 4 + state.s3, state.s1, Color.pink);
        g.setColor(Color.red);
        MaestroG.drawArrowScaled(x1 - state.s10, (y3 + y2) / 2 - state.s103, 2, 2 * state.sfactor, g);
        MaestroG.drawLineThickA(g, x1 - state.s10, (y3 + y2) / 2 - state.s98, x1 - state.s10, (y3 + y2) / 2 - state.s113, state.s2, Color.red);
        MaestroG.drawLineThickA(g, x3 - state.s20, (y3 + y2) / 2 - state.s100, x3 - state.s20, y2 + (y3 - y2) / 4, ns, Color.red);

        MaestroG.drawLineThick(g, x3 - state.s22, (y3 + y2) / 2 - state.s100, x3 - state.s22, y2 + (y3 - y2) / 4 + state.s3, state.s2, Color.white);
        MaestroG.drawLineThick(g, x3 - state.s21, (y3 + y2) / 2 - state.s100, x3 - state.s21, y2 + (y3 - y2) / 4 + state.s3, state.s1, Color.pink);
        g.setColor(Color.red);
        MaestroG.drawArrowScaled(x3 - state.s20, (y3 + y2) / 2 - state.s118, 1, 2 * state.sfactor, g);

        MaestroG.drawLineThickA(g, x3 - state.s20, (y3 + y2) / 2 - state.s125, x3 - state.s20, (y3 + y2) / 2 - state.s110, state.s2, Color.red);

        // draw text on the canvas
        g.setColor(Color.black);

        // for the legend
        g.setFont(new Font("Serif", Font.PLAIN, state.font16));
        g.drawString("Line", x0 - state.s2, (y3 + y2) / 2 - state.s70);
        g.drawString("source 2", x0 - state.s2, (y3 + y2) / 2 - state.s55);
        g.drawString("Line", x3 - state.s7, (y3 + y2) / 2 - state.s90);
        g.drawString("source 1", x3 - state.s7, (y3 + y2) / 2 - state.s75);

        g.drawString("x", (x3 + x0) / 2 - state.s19, (y0 + y3) / 2 + state.s35);
        g.drawString("y", (x3 + x2) / 2 + state.s34, (y0 + y1) / 2 + state.s2);
        g.drawString("z", ((x3 + x0) / 2 + (x1 + x2) / 2) / 2 + state.s6, (y2 + y3) / 2 - state.s105);
        // The anti-aliasing hint is switched off because the buffer graphics persist between
        // paints; drawCanvas turns it back on at its start.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Places the design credit near the bottom edge, measured from the panel height. It draws a
     * horizontal rule just above the text and a vertical rule down from the rule's right end,
     * forming a corner bracket.
     */
    public void drawCopyRight(Graphics g) {
        int x = 0, dy = state.s20;

        int y = getSize().height - state.s60 + dy;
        g.setColor(Color.black);
        g.setFont(new Font("SansSerif", Font.PLAIN, state.font14));
        FontMetrics fm = g.getFontMetrics();
        g.drawString("  Applet Design: Alex Morgan and Sam Taylor", x, y + dy + state.s3);
        // The measured text width already includes s10, and the lines add another s10, so the
        // bracket ends twice s10 past the end of the text.
        int w = fm.stringWidth("  Applet Design: Alex Morgan and Sam Taylor") + state.s10;
        g.setFont(new Font("SansSerif", Font.PLAIN, state.font14));  //SansSerif
        g.drawLine(x, y + state.s5, x + w + state.s10, y + state.s5);
        g.drawLine(x + w + state.s10, y + state.s5, x + w + state.s10, y + 2 * dy);
    }

}
