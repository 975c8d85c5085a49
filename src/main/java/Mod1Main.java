/*
 * Builds the plot, the input panel and the instructions around one Mod1State, draws the first
 * plot, lays them out in sizes read from the state, and then routes events. The checkboxes only
 * set state.currentAction, so the mode takes effect at the next mouse event. A press runs add,
 * edit or delete and then redraws, or it records the start of a drag. A release finishes the drag,
 * and a move in mode 6 reports the field. Button and text events reset everything, read the value
 * field, or swap the instructions with the plot.
 */
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

/**
 * Starts the program: one null-layout Frame with the title across the top, the plot on the left
 * (or the instructions in its place) and the input panel on the right. It is also the listener
 * that joins the plot's mouse and the input panel's widgets to the plot.
 */
public class Mod1Main extends WindowAdapter
implements ActionListener, ItemListener, MouseListener, MouseMotionListener {

    Mod1State state = new Mod1State();
    Mod1Plot plot = new Mod1Plot(state);
    Mod1Input input = new Mod1Input(state);
    Instructions instructions = new Instructions(state);
    Frame frame = new Frame("Magnetic Field of Line Sources");

    public static void main(String[] args) {
	new Mod1Main();
    }

    public Mod1Main() {
	plot.initialPlot();
	input.initialize();
	plot.drawPlot();

	frame.setLayout(null);
	// addNotify creates the frame's peer, so getInsets returns the real border sizes instead of
	// zeros that would put the panels under the title bar.
	frame.addNotify();
	Insets in = frame.getInsets();
	int x = in.left, y = in.top + state.s40;
	// The client area is the title strip (s40 high) above a row s576 high that holds the plot
	// (s630 wide) and the input panel (s350 wide). At scale 1 that is 980 by 616 plus the insets.
	frame.setSize(x + state.s630 + state.s350 + in.right, y + state.s576 + in.bottom);
	TitlePanel title = new TitlePanel("Magnetostatics", "Magnetic Field of Line Sources", state);
	frame.add(title);
	title.setBounds(x, in.top, state.s630 + state.s350, state.s40);
	// The instructions and the plot share one rectangle, and the plot is the one shown at start.
	frame.add(instructions);
	instructions.setBounds(x, y, state.s630, state.s576);
	instructions.setVisible(false);
	frame.add(plot);
	plot.setBounds(x, y, state.s630, state.s576);
	frame.add(input);
	input.setBounds(x + state.s630, y, state.s350, state.s576);

	frame.addWindowListener(this);
	plot.addMouseListener(this);
	plot.addMouseMotionListener(this);
	plot.small.addActionListener(this);
	instructions.closeIt.addActionListener(this);
	input.reset.addActionListener(this);
	input.textc.addActionListener(this);
	// The order of modes() fixes the action number each checkbox gives in itemStateChanged.
	for (Checkbox ch : modes()) {
	    ch.addItemListener(this);
	}
	frame.setVisible(true);
    }

    // the checkboxes of actions 2 to 6
    private Checkbox[] modes() {
	return new Checkbox[] {input.ch2, input.ch3, input.ch4, input.ch5, input.ch6};
    }

    public void actionPerformed(ActionEvent e) {
	// Enter in the value field sets the current to add and moves the slider to match.
	if (e.getSource() == input.textc) {
	    input.readTextUpdateSlider();
	} else if (e.getSource() == input.reset) {
	    input.reset();
	    plot.reset();
	    // ch2.setState in input.reset fires no ItemEvent
	    state.currentAction = 2;
	    plot.drawPlot();
	} else {
	    // Instructions shows the instructions in the plot's place, and their CLOSE brings the
	    // plot back.
	    boolean show = e.getSource() == plot.small;
	    // Only plot.small and instructions.closeIt reach this branch, so closeIt gives show =
	    // false and the plot comes back.
	    instructions.setVisible(show);
	    plot.setVisible(!show);
	}
    }

    public void itemStateChanged(ItemEvent e) {
	// indexOf gives 0 for ch2 up to 4 for ch6, so ch4 sets action 4. Clearing the field display
	// keeps a value from mode 6 from staying on screen in another mode.
	state.currentAction = 2 + Arrays.asList(modes()).indexOf(e.getSource());
	input.clearShowBFieldStuff();
    }

    /**
     * Every change to the sources is followed by drawPlot while the action is still 2 to 5, so
     * the plot's arrays, which the next change writes into, match the source list.
     */
    public void mousePressed(MouseEvent e) {
	Point p = e.getPoint();
	switch (state.currentAction) {
	case 2: plot.placeCharge(p); break;
	case 3: plot.changeCharge(p); break;
	case 4: plot.removeCharge(p); break;
	// In drag mode a press only records the start, and the move and the redraw wait for
	// mouseReleased.
	case 5: state.moveFromPoint = p; return;
	// In mode 6, or with any other value, a press does nothing.
	default: return;
	}
	plot.drawPlot();
    }

    public void mouseReleased(MouseEvent e) {
	// Releases in other modes are ignored, so each click adds, edits or deletes once, on the
	// press.
	if (state.currentAction == 5) {
	    state.moveToPoint = e.getPoint();
	    plot.moveCharge();
	    plot.drawPlot();
	}
    }

    public void mouseMoved(MouseEvent e) {
	// The plot computes the field at the point into state.bfieldAtCursor and bfieldThetaAtCursor,
	// and the panel then shows those values.
	if (state.currentAction == 6) {
	    plot.getBFieldAtCursor(e.getPoint());
	    input.showBFieldAtCursor();
	}
    }

    public void mouseExited(MouseEvent e) {
	// This runs in every mode and leaves the field box reading 0.
	input.clearShowBFieldStuff();
    }

    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    /**
     * Motion during a drag changes nothing, so a drag is applied once, on release.
     */
    public void mouseDragged(MouseEvent e) {}

    public void windowClosing(WindowEvent e) {
	// Closing the window ends the whole JVM.
	System.exit(0);
    }
}
