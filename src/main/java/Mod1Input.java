/*
 * Builds an input panel, placed by absolute bounds, that edits values shared through the Mod1State
 * it is given. A radio group picks the mouse mode: add, edit, delete or drag a line source, or
 * display the field at the cursor. A text field and a slider both set state.chargeToAdd between
 * chargeToAddMin and chargeToAddMax, and each one updates the other. A read-only field and a
 * ShowAngle arrow show the field at the cursor. The constructor only stores the state, so
 * initialize must run before any other method, because it creates every component those methods
 * use.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.TextField;
import java.text.DecimalFormat;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Mod1Input extends Panel
implements ChangeListener {

    private Mod1State state;

    private static final Color bgcolor = new Color(236,236,236); 

    private Label titlelabel ;
    
    public Checkbox ch2, ch3, ch4, ch5, ch6;

    public Button reset ;
    private Label ulabc, labc, ulabb, labb ;
    private TextField textb;
    public TextField textc;
    public JSlider sliderc;
    public ShowAngle sa;

    /**
     * This is the number of slider steps across the charge range. The slider itself runs to
     * ScrollMax+1, and stateChanged treats any value at or above ScrollMax as chargeToAddMax.
     */
    public int ScrollMax = 10000;

    int w2 ;
    int w3 ;
    int w4 ;
    int w5 ;
    int w6 ;

    int wb1 ;
    int wb2 ;

    int yLine ;

    public boolean bfieldAtCursorIsValid = false;

    DecimalFormat dec = new DecimalFormat("#.##");
    DecimalFormat dec2 = new DecimalFormat("#.###");
    DecimalFormat dec3 = new DecimalFormat("#.#####E0");

    private static final String emptyString = "                        " ;

    /**
     * Set just before a programmatic slider change so that stateChanged skips exactly one event.
     * That event clears it, and readTextUpdateSlider clears it too when the slider did not move.
     */
    private boolean ignoreSliderAdjustment = false; 

    private Font labelfont;
    private Font titlefont;

    public Mod1Input(Mod1State state_) {
	setLayout(null) ;
	setBackground(bgcolor);

	this.state = state_;
    }

    public void initialize() {
	labelfont = state.ttfFont.deriveFont(Font.BOLD, 12);
	labelfont = new Font("SansSerif",Font.BOLD,state.font12);
	titlefont = new Font("SansSerif",Font.BOLD,state.font16);

	titlelabel = new Label("Input",Label.CENTER) ;
	titlelabel.setFont(titlefont) ;

	reset = new Button("Clear") ;
	reset.setFont(labelfont) ;
	add(reset) ;

	CheckboxGroup cbg = new CheckboxGroup () ;
	ch2 = new Checkbox ("  add line source", true, cbg) ;	
	ch3 = new Checkbox ("  edit current value", false, cbg) ;	
	ch4 = new Checkbox ("  delete line source", false, cbg) ;	
	ch5 = new Checkbox ("  drag line source", false, cbg) ;	
	ch6 = new Checkbox ("  display magnetic field", false, cbg) ;	

	Label labelforcheckbox6 = new Label("       at cursor:");

	getLabelWidths();

	ch2.setForeground(Color.black);
	ch2.setFont(labelfont);
	ch3.setForeground(Color.black);
	ch3.setFont(labelfont);
	ch4.setForeground(Color.black);
	ch4.setFont(labelfont);
	ch5.setForeground(Color.black);
	ch5.setFont(labelfont);
	ch6.setForeground(Color.black);
	ch6.setFont(labelfont);
	labelforcheckbox6.setFont(labelfont);

	ch2.setBackground(bgcolor) ;
	ch3.setBackground(bgcolor) ;
	ch4.setBackground(bgcolor) ;
	ch5.setBackground(bgcolor) ;
	ch6.setBackground(bgcolor) ;
	labelforcheckbox6.setBackground(bgcolor) ;

	labc = new Label("line source =  ",Label.RIGHT) ;
	labc.setFont(labelfont) ;
	labc.setForeground(Color.black) ;

	labb = new Label("B =  ",Label.RIGHT) ;
	labb.setFont(labelfont) ;
	labb.setForeground(Color.black) ;

	textc = new TextField(6) ;
	textc.setFont(labelfont) ;
	textc.setForeground(Color.black) ;
	textc.setText(""+dec.format(state.chargeToAdd));

	textb = new TextField(6) ;
	textb.setFont(labelfont) ;
	textb.setForeground(Color.black) ;
	textb.setText("") ;
	textb.setEditable(false) ;
	textb.setBackground(Color.white) ;
	textc.setBackground(Color.white) ;

	ulabc = new Label("A ",Label.LEFT) ;
	ulabc.setFont(labelfont) ;

	ulabb = new Label("T ",Label.LEFT) ;
	ulabb.setFont(labelfont) ;

	sliderc = new JSlider(0, ScrollMax+1) ;
	// Maps the charge linearly onto 0..ScrollMax. For example, with min 0, max 10 and a charge of
	// 5, the slider sits at 5000. No listener is attached yet, so this call does not feed a charge
	// back.
	sliderc.setValue((int)(ScrollMax*(state.chargeToAdd - state.chargeToAddMin)/(state.chargeToAddMax - state.chargeToAddMin))) ;

	sa = new ShowAngle(this.state);
	
	this.add(labc) ;
	this.add(textc) ;
	this.add(sliderc) ;
	this.add(ulabc) ;

	this.add(labb) ;
	this.add(textb) ;
	this.add(ulabb) ;

	this.add(sa);
	
	int y = state.s80;

	labc.setBounds(state.s50 + state.s20, y, state.s120, state.s20) ;
	textc.setBounds(state.s50+state.s140, y, state.s60, state.s20) ;
	ulabc.setBounds(state.s50+state.s202,y,state.s80,state.s20) ;
	y +=  state.s20+state.s4 ;
	sliderc.setBounds(state.s50+state.s22, y+state.s2, state.s196, state.s20) ;

	this.add(titlelabel) ;
	this.add(ch2) ;
	this.add(ch3) ;
	this.add(ch4) ;
	this.add(ch5) ;
	this.add(ch6) ;
	this.add(labelforcheckbox6) ;

	int y0 = state.s30 ;
	int y02 = state.s20 ;
	titlelabel.setBounds(state.s30, state.s35, state.s50, state.s18) ;

	int x2 = state.s70 ;
	int y2 = state.s200 ;
	// Checkbox rows start at 3*s30+s60 and step by s30. The field checkbox sits 5.3 steps down,
	// its caption 6 steps down, and the B readout 7 steps down plus s10.
	int y3 = 3*y0 + state.s60 ;

	// rows are placed relative to the first checkbox
	ch2.setBounds(x2, y3, w2, y02) ;
	ch3.setBounds(x2, y3 + y0, w3, y02) ;
	ch4.setBounds(x2, y3 + 2*y0, w4, y02) ;
	ch5.setBounds(x2, y3 + 3*y0, w5, y02) ;
	ch6.setBounds(x2, y3 + 53*y0/10, w6, y02) ;
	labelforcheckbox6.setBounds(x2, y3 + 6*y0, w6 + state.s40, y02) ;
	int x22 = x2  ;
	getCursorStuffWidths();
	labb.setBounds(x22, state.s10 + y3 + 7*y0, wb1, y02) ;
	x22 += wb1 ;
	textb.setBounds(x22, state.s10 + y3 + 7*y0, state.s100, y02) ;
	x22 += state.s100 ; // width of text box
	ulabb.setBounds(x22, state.s12 + y3 + 7*y0, state.s20 + wb2, y02) ;

	sa.setBounds(x2+state.s180, y3 + 5*y0 + state.s20, state.s40, state.s40);
	
	y3 = state.s440 ;
	x2 = state.s170 ;
	reset.setBounds(x2, y3, state.s60, state.s20) ;

	// Two slightly larger panels behind the Clear button frame it, the orange one 1 pixel out and
	// the black one 2 pixels out. The button was added earlier, so it stays above them in AWT
	// stacking order.
	Panel ip = new Panel () ;
	ip.setBackground(Color.orange) ;
	this.add(ip) ;
	ip.setBounds(x2-1, y3-1, state.s60+2, state.s20+2) ;

	Panel ip2 = new Panel () ;
	ip2.setBackground(Color.black) ;
	this.add(ip2) ;
	ip2.setBounds(x2-2, y3-2, state.s60+4, state.s20+4) ;

	// The listener is attached last, so the setValue calls made during setup fire no stateChanged.
	sliderc.addChangeListener(this) ;
    }

    /**
     * Each checkbox width is the width of its caption plus a fixed margin measured from a filler
     * string.
     */
    private void getLabelWidths() {	
	this.setFont(labelfont) ;
	FontMetrics fm = this.getFontMetrics(this.getFont());
	int s1 = fm.stringWidth("gegegege") ;
	w2 = fm.stringWidth("add line source") + s1 ;
	w3 = fm.stringWidth("edit current value") + s1 ;
	w4 = fm.stringWidth("delete line source") + s1 ;
	w5 = fm.stringWidth("drag line source") + s1 ;
	w6 = fm.stringWidth("display magnetic field") + s1 ;
    }
    private void getCursorStuffWidths() {	
	this.setFont(state.ttfFont.deriveFont(14.0f));
	FontMetrics fm = this.getFontMetrics(this.getFont());
	int s1 = fm.stringWidth("gege") ;
	wb1 = fm.stringWidth("B = ") + s1 ;
	wb2 = fm.stringWidth("A/m") + s1 ;
    }

    /**
     * Writes state.bfieldAtCursor in exponent form and switches the arrow on. The arrow also reads
     * state.bfieldThetaAtCursor, so both values should be current before this is called.
     */
    public void showBFieldAtCursor () {
	textb.setText(""+dec3.format(state.bfieldAtCursor));
	sa.draw();		
    }

    /**
     * Parses textc into state.chargeToAdd. An in-range value moves the slider and is truncated to
     * two decimals, so 3.456 gives 3.45. A value above max or below min snaps both the text and
     * the slider to that limit. Unparseable text, or NaN, which matches no branch, gives 0 and
     * leaves the slider where it was.
     */
    public void readTextUpdateSlider() {
	double val = 0;
	ignoreSliderAdjustment = true;
	try {
	    double entered = Double.valueOf(textc.getText()).doubleValue();
	    if (entered<=state.chargeToAddMax && entered>=state.chargeToAddMin) {
		sliderc.setValue((int)(ScrollMax*(entered - state.chargeToAddMin)/(state.chargeToAddMax - state.chargeToAddMin)));
		val = rounder(entered,2); 
	    } else if (entered>state.chargeToAddMax) {
		val = state.chargeToAddMax;
		textc.setText(""+dec.format(state.chargeToAddMax));
		sliderc.setValue(ScrollMax);
	    } else if (entered<state.chargeToAddMin) {
		val = state.chargeToAddMin;
		textc.setText(""+dec.format(state.chargeToAddMin));
		sliderc.setValue(0);
	    }
	} catch (NumberFormatException e) {val = 0;}
	ignoreSliderAdjustment = false;
	state.chargeToAdd = val; 
    }

    /**
     * Turns a user slider move into a charge. With min 0 and max 10, a value of 2500 gives
     * 10*2500/10000 = 2.5, which is then truncated and echoed into textc.
     */
    public void stateChanged (ChangeEvent ae) {
	if (ae.getSource() == sliderc) {
	    if (ignoreSliderAdjustment) {
		ignoreSliderAdjustment = false; 
	    } else {
		// At the top end, the unguarded setValue moves the slider back to ScrollMax. This
		// re-enters the method once, takes the same branch, and fires nothing more.
		if (sliderc.getValue()>=ScrollMax) {
		    state.chargeToAdd = state.chargeToAddMax;
		    sliderc.setValue((int)(ScrollMax*(state.chargeToAdd - state.chargeToAddMin)/(state.chargeToAddMax - state.chargeToAddMin)));
		} else {
		    state.chargeToAdd = state.chargeToAddMin + (state.chargeToAddMax - state.chargeToAddMin)*sliderc.getValue()/ScrollMax ;
		    state.chargeToAdd = rounder(state.chargeToAdd,2);
		}
		textc.setText(""+dec.format(state.chargeToAdd));
	    }
	}
    }

    /**
     * Truncates toward zero rather than rounding, so 2.999 becomes 299/100 = 2.99 and -1.239
     * becomes -1.23. The int cast caps at Integer.MAX_VALUE, which clamps values above about 21
     * million when ndig is 2.
     */
    private double rounder (double val_,int ndig) {
	int mul = 1;
	for (int i=0; i<ndig; i++) {
	    mul *= 10;
	}
	return (1.0*(int)(val_*mul))/mul ;
    }

    /**
     * Restores add mode, a zero readout, a charge of 5 and a hidden arrow. This setValue is not
     * guarded, so if the slider moves, stateChanged recomputes chargeToAdd and textc from the new
     * position.
     */
    public void reset() {
	ch2.setState(true);
	state.bfieldAtCursor = 0;
	textb.setText("0");
	state.chargeToAdd = 5; 
	textc.setText(""+dec.format(state.chargeToAdd));
	sliderc.setValue((int)(ScrollMax*(state.chargeToAdd - state.chargeToAddMin)/(state.chargeToAddMax - state.chargeToAddMin)));
	sa.reset() ;
    }

    public void clearShowBFieldStuff () {
	textb.setText("0");		
        sa.reset();
    }

    /**
     * Hands keyboard focus to the slider on every repaint, before the child components are
     * painted.
     */
    public void paint(Graphics g) {
	g.setColor(bgcolor.darker()) ;	
	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	   RenderingHints.VALUE_ANTIALIAS_ON);
	sliderc.requestFocusInWindow() ;
	super.paint(g);
    }
}
