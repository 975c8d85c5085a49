/*
 * Paints a title bar: a beveled gray frame around a light fill, the first title in black near the
 * left, and the second title centered in the space left over. The second title is drawn twice,
 * once in light gray and then in dark red one pixel to the left, for a shadow effect. Fonts and
 * offsets come from the size fields of the Mod1State given to the three-argument constructor, and
 * the fonts are rebuilt on every paint.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.RenderingHints;

public class TitlePanel extends Panel {

    private static final Color bgcolor = new Color(236,236,236); 

    String titulo, titulo2 ;
    Font titleFont, titleFont2 ;
    private Mod1State state;

    public TitlePanel() { 
	this.titleFont = new Font("SansSerif",Font.BOLD,14) ;
	this.titulo = "Unknown Title" ;
	this.titulo2 = "Unknown Title" ;
    }

    public TitlePanel(String titulo_, String titulo2_, Mod1State state_) {
	this.state = state_;
	this.titulo = titulo_ ;
	this.titulo2 = titulo2_ ;
    }

    public void paint(Graphics g) {
	titleFont = new Font("SansSerif",Font.BOLD,state.font14) ;
	titleFont2 = new Font("SansSerif",Font.BOLD,state.font16) ;

	// The outer edge is white on the top and left and black on the bottom and right, while the
	// inner line at 5 pixels reverses those colors. The fill from 6 pixels inward covers
	// everything between them.
	g.setColor(Color.gray) ;
	g.fillRect(0,0,this.getSize().width-1,this.getSize().height-1) ;
	g.setColor(Color.black) ;

	g.drawLine(0, this.getSize().height-1, this.getSize().width-1, 
	   this.getSize().height-1) ;
	g.drawLine(this.getSize().width-1, 0, this.getSize().width-1, 
	   this.getSize().height-1) ;
	g.setColor(Color.white) ;
	g.drawLine(0, 0, this.getSize().width-1, 0) ;
	g.drawLine(0, 0, 0, this.getSize().height-1) ;
	g.setColor(Color.black) ;
	g.drawLine(5, 5, this.getSize().width-6, 5) ;
	g.drawLine(5, 5, 5, this.getSize().height-6) ;
	g.setColor(Color.white) ;
	g.drawLine(5, this.getSize().height-5, this.getSize().width-5, 
	   this.getSize().height-5) ;
	g.drawLine(this.getSize().width-5, 5, this.getSize().width-5, 
	   this.getSize().height-5) ;

	g.setColor(bgcolor) ;
	g.fillRect(6,6,this.getSize().width-11,this.getSize().height-11) ;

	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_ON);

	g.setFont(titleFont) ;
	FontMetrics fm = g.getFontMetrics() ;
	g.setColor(Color.black) ;
	g.drawString(titulo, state.s14, state.s25) ;

	g.setFont(titleFont2) ;
	fm = g.getFontMetrics() ;
	// For example, with s14 = 14, a first title 100 pixels wide, a second title 80 pixels wide and
	// a panel 400 pixels wide, xo = 114 + (400-114-80)/2 = 217.
	int xo = state.s14 + fm.stringWidth(titulo) ;
	xo += (getSize().width -xo -fm.stringWidth(titulo2))/2;
	g.setColor(Color.lightGray) ;
	g.drawString(titulo2,xo,state.s25) ;
	g.setColor(Color.red.darker()) ;
	g.drawString(titulo2,xo-1,state.s25) ;

	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_OFF);
    }

}
