/*
 * Holds the values the panels share. Each pixel size and font size is its number times sfactor,
 * rounded, and is computed once in the field initialisers. The brightness table of the colour map
 * is filled in the constructor. The mode, the current to add, the drag points and the field at the
 * cursor are public fields that the panels read and write directly, so any panel sees a change
 * made through another.
 */
import java.awt.Font;
import java.awt.Point;

/**
 * The one state object every panel holds: the layout scale and the sizes scaled by it, the fonts,
 * the colour lookup of the field map, the current to add, the chosen action and the field at the
 * cursor.
 */
public class Mod1State {

    /**
     * This is declared before the sizes because field initialisers run in order: they see 1.0, and
     * a later assignment to sfactor leaves them unchanged.
     */
    public double sfactor = 1.0;

    // sN is N pixels scaled by sfactor, and fontN an N-point size scaled the same way.
    public int s0 = scale(0), s1 = scale(1), s2 = scale(2), s3 = scale(3), s4 = scale(4),
	s5 = scale(5), s6 = scale(6), s7 = scale(7), s8 = scale(8), s9 = scale(9),
	s10 = scale(10), s11 = scale(11), s12 = scale(12), s13 = scale(13), s14 = scale(14),
	s16 = scale(16), s18 = scale(18), s19 = scale(19), s20 = scale(20), s21 = scale(21),
	s22 = scale(22), s24 = scale(24), s25 = scale(25), s27 = scale(27), s30 = scale(30),
	s34 = scale(34), s35 = scale(35), s40 = scale(40), s45 = scale(45), s50 = scale(50),
	s55 = scale(55), s60 = scale(60), s70 = scale(70), s75 = scale(75), s80 = scale(80),
	s83 = scale(83), s90 = scale(90), s98 = scale(98), s100 = scale(100), s103 = scale(103),
	s105 = scale(105), s110 = scale(110), s112 = scale(112), s113 = scale(113),
	s118 = scale(118), s120 = scale(120), s123 = scale(123), s125 = scale(125),
	s130 = scale(130), s140 = scale(140), s145 = scale(145), s170 = scale(170),
	s180 = scale(180), s196 = scale(196), s200 = scale(200), s202 = scale(202),
	s230 = scale(230), s270 = scale(270), s350 = scale(350), s435 = scale(435),
	s440 = scale(440), s500 = scale(500), s546 = scale(546), s576 = scale(576),
	s589 = scale(589), s630 = scale(630);
    /**
     * Font sizes go through the same rounding, so at 1.0 each one equals its number.
     */
    public int font12 = scale(12), font13 = scale(13), font14 = scale(14), font15 = scale(15),
	font16 = scale(16);

    /**
     * Sized from font14, so it follows the same scale.
     */
    public Font ttfFont = new Font("SansSerif", Font.PLAIN, font14);

    /**
     * Each flag is true only when os.name starts with that prefix, and both are false on any other
     * system.
     */
    public boolean OS_Mac = System.getProperty("os.name").startsWith("Mac");
    public boolean OS_Windows = System.getProperty("os.name").startsWith("Windows");

    // Colour depth of the field map, 0 at index 0 rising to 1 at index 1000 (the largest field).
    public double[] lookup = new double[1001];
    // Cap on one source's field components in grid units: 10 A one grid cell away.
    public double vmax = 10;

    // current of the next line source in A, and the slider's range
    public double chargeToAdd = 5, chargeToAddMin = -10, chargeToAddMax = 10;

    /**
     * Written by the plot in mode 6. The size is in teslas, and the angle is in radians with PI/2
     * pointing up.
     */
    public double bfieldAtCursor, bfieldThetaAtCursor;

    /**
     * These stay at (-1, -1) until the first drag: mousePressed in mode 5 sets the start and
     * mouseReleased sets the end.
     */
    public Point moveFromPoint = new Point(-1,-1), moveToPoint = new Point(-1,-1);

    // 2 add, 3 edit current value, 4 delete, 5 drag, 6 display B at cursor
    public int currentAction = 2;

    public Mod1State() {
	// A quarter power keeps the field's fall-off visible far from the sources, where it is a
	// small fraction of the field on a source's own cell.
	for (int i = 0; i < lookup.length; i++) {
	    // For example, index 100, a tenth of the maximum, gets depth 0.1^0.25 ≈ 0.56, and index 1
	    // still gets about 0.18.
	    lookup[i] = Math.pow(i/1000.0, 0.25);
	}
    }

    private int scale(int n) {
	// Math.round rounds halves up, so scale(5) at sfactor 1.5 gives 7.5, which rounds to 8.
	return (int) Math.round(n*sfactor);
    }
}
