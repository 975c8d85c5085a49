/*
 * Each test builds a fresh Mod1Main on the event thread and disposes its frame afterward, so no
 * sources or mode carry over between tests. The helpers build mouse, item and action events and
 * dispatch them through invokeAndWait, so each call returns only after the listener in Mod1Main
 * has run. The sources are then read back from the plot's chargeVector, ncharges, charge, xpos,
 * ypos and pixelPt. A pixel (px, py) falls in cell ((px-33)/3, (py-30)/3), truncated.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the window that Mod1Main builds, driven by AWT events sent to its components on the
 * event thread, then the rules they rest on. The plot's grid starts at pixel (33, 30) with 3-px
 * cells and 43 px a nm.
 */
class Mod1MainTest {

    private Mod1Main m;

    /**
     * MouseEvent's static setup takes the AWT lock, which the toolkit thread holds while it makes
     * its own MouseEvents: set the class up here, before any window can get one.
     */
    @BeforeAll
    static void loadMouseEvent() throws Exception {
	// Class.forName runs the static initialiser now, on the test thread.
	Class.forName(MouseEvent.class.getName());
    }

    @BeforeEach
    void open() throws Exception {
	// Building on the event thread puts all AWT work on the thread where the listeners will run.
	EventQueue.invokeAndWait(() -> m = new Mod1Main());
    }

    @AfterEach
    void close() {
	m.frame.dispose();
    }

    private void send(Component c, AWTEvent e) throws Exception {
	// invokeAndWait blocks until dispatch ends, and an exception thrown in a listener comes back
	// wrapped and fails the test.
	EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
    }

    private void mouse(int id, int x, int y) throws Exception {
	// Time 0, no modifiers, click count 1, no popup trigger, in plot coordinates.
	send(m.plot, new MouseEvent(m.plot, id, 0, 0, x, y, 1, false));
    }

    private void click(int x, int y) throws Exception {
	mouse(MouseEvent.MOUSE_PRESSED, x, y);
	mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    private void choose(Checkbox ch) throws Exception {
	// setState fires no ItemEvent, so the box is ticked first and the event is sent by hand.
	ch.setState(true);
	send(ch, new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, ch, ItemEvent.SELECTED));
    }

    private void press(Button b) throws Exception {
	send(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    private void enter(String text) throws Exception {
	m.input.textc.setText(text);
	// Sets the text and sends the action that Enter in the field would send.
	send(m.input.textc, new ActionEvent(m.input.textc, ActionEvent.ACTION_PERFORMED, text));
    }

    private double[] currents() {
	return m.plot.chargeVector.stream().mapToDouble(c -> c.charge).toArray();
    }

    private String bBox() {
	for (Component c : m.input.getComponents()) {
	    // Returns the first TextField on the panel other than the value field, or null if there is
	    // none.
	    if (c instanceof TextField && c != m.input.textc) return ((TextField) c).getText();
	}
	return null;
    }

    @Test
    void clickAddsALineSourceAndDrawsIt() throws Exception {
	// (183, 240) is cell (150/3, 210/3) = (50, 70), added with the default current of 5.
	click(183, 240);
	assertArrayEquals(new double[] {5}, currents());
	assertEquals(1, m.plot.ncharges);
	BufferedImage im = (BufferedImage) m.plot.im;
	// (186, 243) is one cell right and down from the source, inside the yellow mark drawn for it.
	assertEquals(Color.yellow.getRGB(), im.getRGB(186, 243));
	// the colour map still shows the field 10 cells away
	Color map = new Color(im.getRGB(183, 270));
	assertTrue(map.getBlue() > map.getRed() + 30, map.toString());
    }

    @Test
    void valueFieldAndSliderSetTheCurrentToAdd() throws Exception {
	// the panel's paint draws the slider too
	BufferedImage im = new BufferedImage(m.input.getWidth(), m.input.getHeight(), BufferedImage.TYPE_INT_RGB);
	EventQueue.invokeAndWait(() -> m.input.paint(im.getGraphics()));
	Rectangle r = m.input.sliderc.getBounds();
	assertNotEquals(Color.black.getRGB(), im.getRGB(r.x + r.width/2, r.y + r.height/2));
	// 7.25 lies (7.25 + 10)/20 of the way along the slider's 0 to 10000 range, which is 8625.
	enter("7.25");
	assertEquals(7.25, m.state.chargeToAdd);
	assertEquals(8625, m.input.sliderc.getValue());
	// In the other direction, 2500 is a quarter of the range, -10 + 20/4 = -5, and the text has no
	// decimal part.
	m.input.sliderc.setValue(2500);
	assertEquals(-5, m.state.chargeToAdd);
	assertEquals("-5", m.input.textc.getText());
    }

    @Test
    void editModeGivesTheNearSourceTheNewValue() throws Exception {
	click(183, 240);
	click(333, 390);
	choose(m.input.ch3);
	enter("-4");
	// (186, 243) is cell (51, 71), one cell from the first source at (50, 70). That source takes
	// -4 and the second keeps 5.
	click(186, 243);
	assertArrayEquals(new double[] {-4, 5}, currents());
	assertEquals(-4, m.plot.charge[0]);
    }

    @Test
    void deleteModeRemovesTheNearSource() throws Exception {
	click(183, 240);
	click(333, 390);
	choose(m.input.ch4);
	// (333, 390) is cell (100, 120), the second source, so the first remains at x = 50.
	click(333, 390);
	assertEquals(1, m.plot.ncharges);
	assertEquals(50, m.plot.xpos[0]);
    }

    @Test
    void dragModeMovesTheSource() throws Exception {
	click(183, 240);
	choose(m.input.ch5);
	mouse(MouseEvent.MOUSE_PRESSED, 184, 241);
	// The release at (303, 400) lands in cell (90, 123), since 370/3 = 123.33 is truncated, and
	// pixelPt keeps the raw release point.
	mouse(MouseEvent.MOUSE_RELEASED, 303, 400);
	assertEquals(90, m.plot.xpos[0]);
	assertEquals(123, m.plot.ypos[0]);
	assertEquals(new Point(303, 400), m.plot.pixelPt[0]);
    }

    @Test
    void cursorModeShowsTheFieldUntilTheCursorLeaves() throws Exception {
	click(183, 240);
	choose(m.input.ch6);
	// 30 px to the right of the source is 10 cells, or 30/43 nm.
	mouse(MouseEvent.MOUSE_MOVED, 213, 240);
	// mu0 I / (2 pi r) with I = 5 A and r = 30/43 nm, pointing up on the right of the source
	double b = 4e-7*Math.PI*5/(2*Math.PI*30/43*1e-9);
	assertEquals(b, m.state.bfieldAtCursor, b*1e-9);
	assertEquals(Math.PI/2, m.state.bfieldThetaAtCursor, 1e-12);
	// 1433.33 T is shown as 1.43333E3.
	assertEquals("1.43333E3", bBox());
	mouse(MouseEvent.MOUSE_EXITED, 700, 240);
	assertEquals("0", bBox());
    }

    @Test
    void clearEmptiesThePlotAndRestoresAdd() throws Exception {
	click(183, 240);
	enter("3");
	choose(m.input.ch4);
	// Clear undoes the source, the typed value and the chosen mode, so a later click adds 5 A
	// again.
	press(m.input.reset);
	assertEquals(0, m.plot.ncharges);
	assertEquals("5", m.input.textc.getText());
	assertEquals(2, m.state.currentAction);
	assertTrue(m.input.ch2.getState());
	click(183, 240);
	assertArrayEquals(new double[] {5}, currents());
    }

    @Test
    void instructionsTakeThePlotsPlaceUntilClosed() throws Exception {
	press(m.plot.small);
	assertTrue(m.instructions.isVisible());
	assertFalse(m.plot.isVisible());
	BufferedImage im = new BufferedImage(630, 576, BufferedImage.TYPE_INT_RGB);
	// The hidden panel is given the plot's unscaled size, and drawCanvas is called directly into
	// the image.
	m.instructions.setSize(630, 576);
	m.instructions.drawCanvas(im.getGraphics());
	// inside the blue x-y plane of the sketch
	Color plane = new Color(im.getRGB(110, 420));
	assertTrue(plane.getBlue() > plane.getRed() + 30, plane.toString());
	press(m.instructions.closeIt);
	assertFalse(m.instructions.isVisible());
	assertTrue(m.plot.isVisible());
    }

    @Test
    void valueFieldClampsToTheRangeAndReadsTextAsZero() throws Exception {
	// Values outside the range are clamped to ±10 and written back with the slider at its end, and
	// text that is not a number gives 0.
	enter("25");
	assertEquals(10, m.state.chargeToAdd);
	assertEquals("10", m.input.textc.getText());
	assertEquals(10000, m.input.sliderc.getValue());
	enter("-40");
	assertEquals(-10, m.state.chargeToAdd);
	assertEquals("-10", m.input.textc.getText());
	assertEquals(0, m.input.sliderc.getValue());
	enter("abc");
	assertEquals(0, m.state.chargeToAdd);
    }

    @Test
    void sliderSnapsBackFromItsTopToTheMaximum() throws Exception {
	// One step past the top is pulled back to 10000 and shows as the maximum current.
	m.input.sliderc.setValue(10001);
	assertEquals(10000, m.input.sliderc.getValue());
	assertEquals(10, m.state.chargeToAdd);
	assertEquals("10", m.input.textc.getText());
    }

    @Test
    void aClickPicksASourceWithinThreeCellsOnly() throws Exception {
	click(183, 240);
	choose(m.input.ch4);
	// (195, 240) is cell (54, 70), 4 cells off, so nothing is removed. (192, 249) is cell (53,
	// 73), 3 cells off on both axes, and is removed, so the pick window is square, not round.
	click(195, 240);
	assertEquals(1, m.plot.ncharges);
	click(192, 249);
	assertEquals(0, m.plot.ncharges);
    }

    @Test
    void pointsOutsideTheAxesSnapToTheEdgeCells() throws Exception {
	// Off-plot clicks clamp each axis on its own: x left of the grid gives cell 0, y far below
	// gives 171, and the far right gives 185.
	click(-20, 900);
	click(2000, 5);
	assertArrayEquals(new int[] {0, 185}, m.plot.xpos);
	assertArrayEquals(new int[] {171, 0}, m.plot.ypos);
    }

    @Test
    void fieldAtCursorTurnsWithTheCurrentAndIsCappedOnTheSource() throws Exception {
	// A negative current turns the field half a turn, to -PI/2 at the same spot.
	enter("-5");
	click(183, 240);
	choose(m.input.ch6);
	mouse(MouseEvent.MOUSE_MOVED, 213, 240);
	assertEquals(4e-7*Math.PI*5/(2*Math.PI*30/43*1e-9), m.state.bfieldAtCursor, 1e-6);
	assertEquals(-Math.PI/2, m.state.bfieldThetaAtCursor, 1e-12);
	// on the source's own cell both components are -vmax grid units
	mouse(MouseEvent.MOUSE_MOVED, 184, 241);
	// vmax A per cell in teslas is 2e-7 T·m/A times 43/3 cells per nm times 1e9 nm per m, about
	// 2.87e4 T.
	double cap = m.state.vmax*2*43e-7/3*1e9;
	// With both components at the cap the size is sqrt(2) times it, about 4.05e4 T.
	assertEquals(Math.sqrt(2)*cap, m.state.bfieldAtCursor, 1e-6);
	assertEquals(-Math.PI/4, m.state.bfieldThetaAtCursor, 1e-12);
    }

    @Test
    void changeDeltaVCountsLinesAndSkipsARepeatedValue() {
	// A new spacing returns true and sets the line count, while the same spacing again returns
	// false and leaves the count unchanged.
	assertTrue(m.plot.changeDeltaV(12));
	assertEquals(12, m.plot.numEquiLines);
	assertFalse(m.plot.changeDeltaV(12));
	assertTrue(m.plot.changeDeltaV(8));
	assertEquals(18, m.plot.numEquiLines);
    }
}
