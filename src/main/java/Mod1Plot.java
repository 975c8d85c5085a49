/*
 * Draws a 2D field map for a set of point charges into an off-screen image and copies it to the
 * screen when the panel repaints. Mouse handlers (placeCharge, removeCharge, changeCharge,
 * moveCharge) edit chargeVector in grid coordinates. drawPlot then copies that vector into the
 * parallel arrays xpos, ypos, charge, elemcharge and pixelPt. From those arrays it computes a
 * magnitude per grid cell, paints the cells blue, overlays direction arrows and charge symbols,
 * and repaints. initialPlot must run first, because it creates the image, its Graphics, the grid
 * arrays and the axis geometry that every other method reads.
 */
import java.awt.BasicStroke;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * The panel's own paint only draws the margins and axes and then copies im on top, so all plot
 * content must be drawn into imG first.
 */
public class Mod1Plot extends Panel {
    
	private static final long serialVersionUID = 352369L;
    private static int NMAX = 5000;
	//sizes
	private static int xscale = 3;
	private static int yscale = 3;
	/**
	 * Each grid cell covers a numberPixelsPerGrid × numberPixelsPerGrid pixel square, so 3 gives
	 * 3×3-pixel cells; every pixel-to-grid conversion and every fillRect size uses this value.
	 */
	private static int numberPixelsPerGrid = 3;
	/**
	 * Pixel/nm scale factors, set once in initialPlot from the tick spacing deltaX.
	 */
	private double nmPerPixel;
	private double pixelsPerNm;
	private double pixelsPerNmOver4piepsilon;
	private double gridsPerNmOver4piepsilon;
	private double pixelsPerNmMuOver4pi;
	private double gridsPerNmMuOver4pi;
    /**
     * Number of charges and the parallel per-charge arrays, rebuilt from chargeVector by drawPlot;
     * the calculation methods read only these arrays, never the vector.
     */
    int ncharges;
    int[] xpos;
    int[] ypos;
    double[] charge;
    double[] elemcharge;
    Point[] pixelPt;
    
    /**
     * Holds the charges the user edits; its positions are grid coordinates, and each element also
     * keeps the pixel point where it is drawn.
     */
    Vector<Charge> chargeVector = new Vector<Charge>();
    
    
    // control panel parameters
    int numEquiLines; 
    /**
     * Default count restored by reset and by changeDeltaV when the slider sits at 10.
     */
    private static final int EQUI_LINES_INIT = 15;
 
    //boundaries
    double[] xrange = new double[3];
    /**
     * xrange and yrange hold [min pixel, max pixel, pixels per tick] for each axis; index 0 is the
     * pixel origin of grid cell (0,0).
     */
    double[] yrange = new double[3];
    
    //grid sizes
    static int nxgrid;
    /**
     * Grid size in cells, set in initialPlot; static, so it is shared by every instance of this
     * panel.
     */
    static int nygrid;
    
    // grids and plotting
    double[][] potential;
    double Emax;
	/**
	 * Extremes over the potential grid, reset and refilled by each calculate_magnetic_field pass;
	 * despite its name the grid holds the magnitude of the summed vector at each cell.
	 */
	double potentialMax;
	double potentialMin;
	int max_number_charges = NMAX;
	Mod1State state;
	/**
	 * Off-screen image and its Graphics; g2d is the same object cast, so a rendering hint set
	 * through either one affects both.
	 */
	Image im;
	Graphics imG;
	Graphics2D g2d;
	
	//main window size
	public int mainWidth;
	public int mainHeight;
	
	// plot layout
	int yMin;		// top of y-axis
	/**
	 * Plot rectangle in pixels: xMin/xMax bound the x-axis, and yMin/yMax run from the top of the
	 * y-axis to the x-axis.
	 */
	int yMax;  	// bottom of x-axis	
	int xMin;   // left of y-axis
	int xMax; 	// right of x-axis
	int yBorder, yOffset, xBorder, xOffset;
	DecimalFormat dec = new DecimalFormat("###.#");
	
	private static final Color bgColor = Color.lightGray;
	double deltaY,deltaX;

    FontMetrics fm;
    int fontHeight; // might not be valid for all fonts
    int ticLength;
        
    public Button small;
    
	public Mod1Plot(Mod1State st) {
		state = st;
	}

	public void initialPlot(){
		// Null layout, so the button keeps the absolute bounds given by setBounds below.
		setLayout(null);
		setBackground(bgColor);
		//size graphics
		mainWidth  = state.s630;
		mainHeight = state.s576;
		// The translucent image matches the panel's size, and every drawing step writes to it
		// before paint copies it to the screen.
		im = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(mainWidth,mainHeight, Transparency.TRANSLUCENT);
		imG = im.getGraphics();

	    small = new Button("Instructions");
	    add(small);
	    small.setBackground(Color.white);
	    small.setBounds(state.s500,state.s5,state.s120,state.s20);
        small.setFont(new Font("SansSerif", Font.BOLD, state.font12));
	    
		//panel layout
		numEquiLines = EQUI_LINES_INIT;
	    
	    yOffset = state.s10;
	    yBorder = state.s20;
	    xOffset = state.s13;
	    xBorder = state.s20;
	    xMin = xBorder + xOffset; // left of y-axis
	    xMax = state.s589;	// right of x-axis
	    yMin = yBorder + yOffset;  	// top of y-axis
	    yMax = state.s546;	// bottom of x-axis	
	    
	    // Axis ticks
	    deltaY = (yMax-yMin)/(12.0);
	    // Twelve equal ticks fill the y-axis, and x uses the same spacing so one grid unit is the
	    // same length on both axes.
	    deltaX = deltaY;
	    g2d = (Graphics2D) imG;
	    
	    //sizes
		nmPerPixel = 1.0/deltaX;
		// One tick is one nm, so pixelsPerNm equals the tick spacing.
		pixelsPerNm = deltaX/1.0;
		pixelsPerNmOver4piepsilon = pixelsPerNm/1.112123799370787e-19;
		gridsPerNmOver4piepsilon = pixelsPerNmOver4piepsilon/numberPixelsPerGrid;
        // Feeds gridsPerNmMuOver4pi, the factor getBFieldValueAtPoint multiplies its sums by.
        pixelsPerNmMuOver4pi = pixelsPerNm*(1e-7);
        gridsPerNmMuOver4pi = pixelsPerNmMuOver4pi/numberPixelsPerGrid;

        // Grid spans 12 ticks vertically and 13 horizontally; for example, if yMax - yMin were
        // 516, deltaY is 43, giving nygrid = (int)(12*43/3) = 172 and nxgrid = (int)(13*43/3) =
        // 186.
        nygrid  = (int)(12.0*pixelsPerNm/numberPixelsPerGrid);
        nxgrid  = (int)(13.0*pixelsPerNm/numberPixelsPerGrid);

        //allocate space for the field grid
        potential = new double[nxgrid][nygrid];
	
	    // The y and x tick spacings are equal, so xrange[2] and yrange[2] both hold the same step.
	    xrange[0] = xMin;
	    xrange[1] = xMax;
	    xrange[2] = deltaX;
	    yrange[0] = yMin;
	    yrange[1] = yMax;
	    yrange[2] = deltaY;
	    
	    setFont(TheFonts.sanSerif12);
	    // Font metrics are read after setFont so drawAxisTicks can centre labels with this font's
	    // widths and height.
	    fm = getFontMetrics(this.getFont());
	    fontHeight = fm.getHeight();
	    ticLength = state.s6;  //length of axis tick marks

	    paintImage();
	    repaint();
	 
	}
    
    /*
     * The plot will not redraw unless the slider was set at a different value this time than last time.
     */
    public boolean changeDeltaV(int slideVal) {
       // The slider's midpoint is 10, and each step away changes the line count by 1.5, truncated:
       // slideVal 12 gives 15 - 3 = 12, and slideVal 9 gives (int)16.5 = 16. It returns true only
       // when the count changes, so callers can skip a redraw otherwise.
       int delta = slideVal-10;
       int changedNumEquiLines;
       if (delta==0) changedNumEquiLines = (EQUI_LINES_INIT);
       else changedNumEquiLines = (int) (EQUI_LINES_INIT-1.5*delta);
       if (changedNumEquiLines != numEquiLines) {		
		   numEquiLines = changedNumEquiLines;
	       return true;								// indicate that we really do want to redraw plot
       } else return false;
    }

    /**
     * Reads the arrays from the last drawPlot, so a charge added since then has no effect here
     * until the next rebuild.
     */
    public void getBFieldAtCursor(Point  p) {
    	// p IS IN PIXELS
    	Point gridpt = getGridPointFromPixelPoint(p);
    	// The result is the clamped, scaled magnitude and its angle, stored into state for
    	// display.
    	ActualVector actval = getBFieldValueAtPoint(gridpt);
   		state.bfieldAtCursor = actval.ee;
   		state.bfieldThetaAtCursor = actval.theta;
    }
    
	/**
	 * Moves only the first charge found within three grid cells of moveFromPoint. It updates both
	 * the grid position and the pixel point, so the charge is drawn exactly at moveToPoint rather
	 * than snapped to the grid.
	 */
	public void moveCharge() {
    		Point movefrompx = new Point(state.moveFromPoint.x, state.moveFromPoint.y);
    		Point movetopx = new Point(state.moveToPoint.x, state.moveToPoint.y);
    		Point fromgridpt = getGridPointFromPixelPoint(movefrompx);
    		Point togridpt = getGridPointFromPixelPoint(movetopx);
  	    	Charge m = null;
	    	for(int i=0;i<chargeVector.size();i++){
	    		Charge c = chargeVector.elementAt(i);
	    		xpos[i] = c.xpos;
	    		ypos[i] = c.ypos;
	            if(withinReasonableRange(xpos[i],ypos[i],fromgridpt.x,fromgridpt.y)){
	            	m = c;
	            	break;
	            }
	    	}
	    	if (m!=null) {
	    		m.xpos = togridpt.x;
	    		m.ypos = togridpt.y;
	    		m.pixelPt = new Point(movetopx);
	    	}
	}
	
    /**
     * True when (xs, ys) lies within ±3 cells of (x, y) on both axes, inclusive; that is a
     * 7×7-cell box, about ±9 pixels at 3 pixels per cell.
     */
    private boolean withinReasonableRange(int x, int y, int xs, int ys){

        if((xs >= (x - 2-1)) && (xs <= (x + 2+1)) && (ys >= (y - 2-1)) && (ys <= (y + 2+1))){
          return true;
        }
    	   return false;
      }
    
    /**
     * The slider value is fixed at 10, so delta is 0 and numEquiLines returns to 15. The parallel
     * arrays keep their old contents until drawPlot next rebuilds them.
     */
    public void reset(){
	int slideVal = 10;	
	int delta = slideVal-10;
    numEquiLines = (int)(EQUI_LINES_INIT-1.5*delta);
	chargeVector = new Vector<Charge>();
	state.moveFromPoint = new Point(-1,-1);
	state.moveToPoint = new Point(-1,-1);
	imG.clearRect(0,0,mainWidth,mainHeight);
    }	
    
    /**
     * Stores the charge at its snapped grid cell while keeping the click point p unchanged for
     * drawing.
     */
    public void placeCharge(Point p) {
    	// p IS IN PIXELS
    	Point gridpt = getGridPointFromPixelPoint(p);
	    int xs = gridpt.x;
	    int ys = gridpt.y;
	    
	    // The double charge and the elementary charge both come from state.chargeToAdd.
	    Charge a_charge = new Charge(xs,ys,1.0*state.chargeToAdd,state.chargeToAdd,p);		
	    chargeVector.addElement(a_charge);
    }

    /**
     * Removes every charge within the 7×7-cell box around the click, not just the first.
     */
    public void removeCharge(Point p) {
    	// p IS IN PIXELS
    	Point gridpt = getGridPointFromPixelPoint(p);
    	Charge m = null;
    	for(int i=0;i<chargeVector.size();i++){
    		m = chargeVector.elementAt(i);
    		xpos[i] = m.xpos;
    		ypos[i] = m.ypos;
            if(withinReasonableRange(xpos[i],ypos[i],gridpt.x,gridpt.y)){
            	// After a removal the next element moves into slot i, so i is stepped back to
            	// examine that slot again rather than skip it.
            	chargeVector.removeElementAt(i--);
            }

    	}
    }
    
    /**
     * Unlike moveCharge, this sets the new charge value on every charge in range, not just the
     * first.
     */
    public void changeCharge(Point p) {
    	// p IS IN PIXELS
    	Point gridpt = getGridPointFromPixelPoint(p);
    	Charge m = null;
    	for(int i=0;i<chargeVector.size();i++){
    		m = chargeVector.elementAt(i);
    		xpos[i] = m.xpos;
    		ypos[i] = m.ypos;
            if(withinReasonableRange(xpos[i],ypos[i],gridpt.x,gridpt.y)){
            	m.charge = 1.0*state.chargeToAdd;
            	m.elemcharge = state.chargeToAdd;
            }

    	}
    }

/**
 * Subtracts the plot origin and divides by the cell size, truncating, then clamps into the grid.
 * For example, a pixel 10 to the right of xrange[0] maps to column 3, and any point past the right
 * edge maps to nxgrid-1.
 */
private Point getGridPointFromPixelPoint(Point pt) {
    Point gridptpx = new Point(0,0);
gridptpx.x = (int)((pt.x-xrange[0])/numberPixelsPerGrid);
gridptpx.y = (int)((pt.y-yrange[0])/numberPixelsPerGrid);
if (gridptpx.x >= nxgrid) gridptpx.x = nxgrid-1;
else if (gridptpx.x < 0) gridptpx.x = 0;
if (gridptpx.y >= nygrid) gridptpx.y = nygrid-1;
else if (gridptpx.y < 0) gridptpx.y = 0;
return gridptpx;
}

/**
 * Inverse of getGridPointFromPixelPoint: it returns the top-left pixel of the cell, without
 * clamping.
 */
private Point getPixelPointFromGridPoint(Point pt) {
    Point pxptgt = new Point(0,0);
pxptgt.x = (int) (pt.x*numberPixelsPerGrid+xrange[0]);
pxptgt.y = (int) (pt.y*numberPixelsPerGrid+yrange[0]);
return pxptgt;
}


/**
 * Same per-charge sum as calculate_magnetic_field, but for one cell. The sum is scaled by
 * 2·gridsPerNmMuOver4pi·1e9 and each component is capped at ±50000 before the magnitude and angle
 * are formed.
 */
private ActualVector getBFieldValueAtPoint(Point gridpt) {
	// p NEED NOT BE A GRID POINT
	double Evmax = state.vmax;
    double Ex,Ey,ee;
	int xelec, yelec;
	xelec = gridpt.x;
	yelec = gridpt.y;
 
    double cumEx,cumEy,fx,fy;
    double r,rsq;
    cumEx = 0;
    cumEy = 0;
    // Cap applied to each scaled component, not to the magnitude, so the magnitude can reach about
    // 70711 when both components hit the cap.
    double arrowMax = 50000;

    // For electron at x,y :
    // sum charge and distance parts
    for(int j_charge=0;j_charge<ncharges;j_charge++){
    	// On the charge's own cell r² would be zero, so both components are set to ±Evmax by the
    	// charge's sign instead.
    	if((xelec == xpos[j_charge]) && (yelec==ypos[j_charge])){
    	if(charge[j_charge] >= 0.0){
    		fx = Evmax;
    		fy = Evmax;
    	} else{
    		fx = (-1.0)*Evmax;
    		fy = (-1.0)*Evmax;
    	}
    	} else{
    	// The contribution is q/r² times (-dy, dx), a vector perpendicular to the line from the
    	// charge with length q/r. For a charge q at (0,0) and the cell (3,4), that gives (-4q/25,
    	// 3q/25), of length q/5.
    	rsq = square(((double)xelec-xpos[j_charge])) + square(((double)yelec-ypos[j_charge]));
    	r = charge[j_charge]/rsq;
    	fx = -((double)yelec-ypos[j_charge])*r;
    	fy =  ((double)xelec-xpos[j_charge])*r;
    	}
    	// sum over charges -- should lie between -qv & qv => do it this fudgy way	
	    	if(Math.abs(fx) < Evmax) {
	    		// A contribution below Evmax is added. A larger one replaces the running sum with
	    		// ±Evmax, which drops what earlier charges added, while later charges still add on
	    		// top.
	    		cumEx += fx ;
	    	} else{
	    		if(fx > 0){
	    			cumEx = Evmax;
	    		} else{
	            	cumEx = (-1.0)*Evmax;
	    		}
	    	}
	    	if(Math.abs(fy) < Evmax) {
	    		cumEy += fy ;
	    	} else{
	    		if(fy > 0){
	    			cumEy = Evmax;
	    		} else{
	            	cumEy = (-1.0)*Evmax;
	    		}
	    	}
    }
	// Both components are scaled by the same factor, so the clamping above still decides the
	// direction.
	Ex = cumEx * ((2.0)*gridsPerNmMuOver4pi*1e9);
	Ey = cumEy * ((2.0)*gridsPerNmMuOver4pi*1e9);
	if(Math.abs(Ex) > arrowMax) {
	if(Ex>0) Ex = (arrowMax);
	else Ex = (-1.0)*(arrowMax);
	} 
	if(Math.abs(Ey) > arrowMax) {
	if(Ey>0) Ey = (arrowMax);
	else Ey = (-1.0)*(arrowMax);
	}

	ee = Math.sqrt(square(Ex)+square(Ey));
	// Ex is negated inside atan2, so the angle is measured against the negated x component.
	double theta = Math.atan2(Ey,-1*Ex);	
	return new ActualVector(ee,theta);
}

    /**
     * Must be called after initialPlot. It redraws the whole image in a fixed order: background
     * cells, then arrows, then charges on top, then margins and axes.
     */
    public void drawPlot() {
//      When charges have been added, moved, removed or changed, refresh the arrays from the charge vector
        if (state.currentAction==2 || state.currentAction==4 || state.currentAction==5 || state.currentAction==3 ) { 
        		// The arrays are rebuilt only for action codes 2, 3, 4 and 5. Other actions reuse
        		// the arrays from the previous rebuild, so a slider redraw does not pick up
        		// unrebuilt vector edits.
        		ncharges = chargeVector.size();
        		//allocate space for charges, etc.
        		xpos = new int[ncharges];
        		ypos = new int[ncharges];
        		charge = new double[ncharges];
        		elemcharge = new double[ncharges];
        		pixelPt = new Point[ncharges];
        		
        		Charge m = null;
        		for(int i=0;i<ncharges;i++){
        			m = chargeVector.elementAt(i);
        			xpos[i] = m.xpos;
        			ypos[i] = m.ypos;
        			charge[i] = m.charge;
        			elemcharge[i] = m.elemcharge;     
        			pixelPt[i] = m.pixelPt;
        		}
        }

        // Clears the old image first, because the cell fill and overlays are drawn without erasing
        // what was there before.
        imG.clearRect(0,0,mainWidth,mainHeight);
	    
	    // Later steps set their own hints, and draw_magnetic_field switches antialiasing off, so
	    // this setting lasts only until then.
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	            RenderingHints.VALUE_ANTIALIAS_ON);
	    // draw to imG then move to screen

	    
	    //calculate field magnitude over grid
	    calculate_magnetic_field();
	    
	    // draw colors
	    draw_magnetic_field();
	    
	    //draw field vectors
	    draw_magneticfield_vectors();
	    
	    //draw charges
	    draw_charges();
	    
	    paintImage();
	    repaint();
    }
    
    /**
     * Fills potential[xs][ys] with the length of the summed per-charge vector at every cell, using
     * the same contribution and clamping rules as getBFieldValueAtPoint but without the output
     * scaling. Cost is nxgrid·nygrid·ncharges.
     */
    private void calculate_magnetic_field() {
        int j_charge;

        int xs,ys;
        double cumEx,cumEy,r,rsq,fx,fy;
        
    	double Evmax = state.vmax;
    	// Start values assume magnitudes lie between the two bounds; each pass replaces them with
    	// the real extremes of the grid.
    	potentialMax = -10000;
    	potentialMin = 10000;
    	
    	for(xs=0;xs<nxgrid;xs++){
    		for(ys=0;ys<nygrid;ys++){
    			//for electron at xs,ys
    	        cumEx = 0;
    	        cumEy = 0;
    	        for(j_charge=0;j_charge<ncharges;j_charge++){
    	        	// Same zero-distance case as in getBFieldValueAtPoint: the charge's own cell
    	        	// gets ±Evmax on both components.
    	        	if((xs == xpos[j_charge]) && (ys==ypos[j_charge])){
    	        		if(charge[j_charge] >= 0.0){
    	        			fx = Evmax;
    	        			fy = Evmax;
    	        		} else{
    	        			fx = (-1.0)*Evmax;
    	        			fy = (-1.0)*Evmax;
    	        		}
    	        	} else{
    	        		// With no charges the inner loop does not run, and every cell stays 0.
    	        		rsq = square(((double)xs-xpos[j_charge])) + square(((double)ys-ypos[j_charge]));
    	        	
    	        		r = charge[j_charge]/rsq;
    	        		fx = -((double)ys-ypos[j_charge])*(r);
    	        		fy =  ((double)xs-xpos[j_charge])*(r);
    	        	}

    	        	// sum over charges -- should lie between -qv & qv => do it this fudgy way	
    	        	if(Math.abs(fx) < Evmax) {
    	        		// Same replace-instead-of-add rule for large contributions as
    	        		// getBFieldValueAtPoint.
    	        		cumEx = cumEx + fx ;
    	        		} else{
    	        			if(fx > 0.0){
    	        				cumEx = Evmax;
    	        	        } else{
    	        	            	cumEx = (-1.0)*Evmax;
    	        	        }
    	        	}
    	        	if(Math.abs(fy) < Evmax) {
    	        		cumEy = cumEy + fy ;
    	        	} else{
    	        		if(fy > 0.0){
    	        			cumEy = Evmax;
    	        		} else{
    	        			cumEy = (-1.0)*Evmax;
    	        		}
    	        	}
    	        }

    			// The magnitude cannot be negative, so the minimum is 0 or greater.
    			potential[xs][ys] = Math.sqrt(square(cumEx)+square(cumEy));
        		if(potential[xs][ys] > potentialMax) {potentialMax = potential[xs][ys];}
        		if(potential[xs][ys] < potentialMin) {potentialMin = potential[xs][ys];}
    				
    		}
    	}
    }
    
    /**
     * Fills each cell with a colour from state.lookup, indexed by its magnitude scaled so the grid
     * maximum maps to index 1000.
     */
    private void draw_magnetic_field() {
        int xp,yp;
    	Graphics2D g2d = (Graphics2D) imG;
    	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF); // otherwise fillRect has spillover in y
        int index;
   	    double c;
   	    Color plotcolor;
   	    // When potentialMax is 0, as with no charges, f is infinite and 0·f is NaN. (int)NaN is 0,
   	    // so every cell uses lookup[0].
   	    double f = 1000.0/(potentialMax);
   	    for(xp=0;xp<nxgrid;xp++){
   	    	for(yp=0;yp<nygrid;yp++){
   	    		if(potential[xp][yp] >= 0.0){
   	   	    		// A cell at potentialMax gives index 1000, so lookup must have at least 1001
   	   	    		// entries; half the maximum gives 500.
   	   	    		index = (int)(f*potential[xp][yp]);
   				    c = state.lookup[index];	//from 0 to 1
				    // c = 0 gives white and c = 1 gives pure blue, since only the red and green
				    // channels drop.
				    plotcolor = new Color(1.0f-(float)c, 1.0f-(float)c, 1.0f);	//blue
					imG.setColor(plotcolor);
		        	g2d.fillRect((int)xrange[0]+xp*numberPixelsPerGrid,(int)yrange[0]+yp*numberPixelsPerGrid,numberPixelsPerGrid,numberPixelsPerGrid);		        	
   	    		} else{
   	   	    		index = (int)((-1.0)*f*potential[xp][yp]);
	    	        c = state.lookup[index];	//from 0 to 1
				     plotcolor = new Color(1.0f, 1.0f-(float)c, 1.0f-(float)c);	//red
					imG.setColor(plotcolor);
			        	imG.fillRect((int)xrange[0]+xp*numberPixelsPerGrid,(int)yrange[0]+yp*numberPixelsPerGrid,numberPixelsPerGrid,numberPixelsPerGrid);		              			
   	    		}
   	    	}
   	    }
   	    return;
    }
    
    /**
     * Computes the field at every tenth grid cell, starting at cell 3, and draws an orange arrow
     * pointing along it. Components are capped at ±21 and reversed in sign before the angle is
     * taken.
     */
    private void draw_magneticfield_vectors() {
    	int i,j;
        double xs, ys;
        double fx, fy;
        double theta;
        int nelecfield = 10;	// grid spacing between arrows
        int xs3, ys3;
        int nxpos,nypos;
    	double cumEx, cumEy;
    	double r,rsq;
    	double Evmax = state.vmax;
    	// With no charges, no arrows are drawn.
    	if (ncharges==0) return;
           
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    			RenderingHints.VALUE_ANTIALIAS_ON);
        // One slot per sampled cell; for example, nxgrid 186 gives 19 slots for x = 3, 13, …, 183.
        nxpos = nxgrid/nelecfield + 1;
        nypos = nygrid/nelecfield + 1;
    	double fieldX[][] = new double[nxpos][nypos];
    	double fieldY[][] = new double[nxpos][nypos];
    	
    	double maxE = 0;		// Set maxE; vectors are drawn with this length; but if lengths bigger than cutoff, cut 'em 
    	double cutoff = 21.0;
    	
    	// Both bounds are checked so the arrays are never overrun, whatever the grid size.
    	for(xs3=3,i=0;xs3<nxgrid && i<nxpos;xs3=xs3+nelecfield,i++) {
    		xs = xs3;
    		for(ys3=3,j=0;ys3<nygrid && j<nypos;ys3=ys3+nelecfield,j++) {
    			//for electric/'magnetic' field at xs3,ys3 from all other charges
    	        cumEx = 0;
    	        cumEy = 0;
    	        for(int j_charge=0;j_charge<ncharges;j_charge++){
        			ys = ys3;
                	if((xs == xpos[j_charge]) && (ys==ypos[j_charge])){
                		if(charge[j_charge] >= 0.0){ fx = Evmax; fy = Evmax; }
                		else {fx = (-1.0)*Evmax; fy = (-1.0)*Evmax;}
                	} else{
                		rsq = square(xs-xpos[j_charge]) + square(ys-ypos[j_charge]);
                		r = charge[j_charge]/rsq;
                		fx = -1.*(ys-ypos[j_charge])*r;
                		fy =  1.*(xs-xpos[j_charge])*r;
    	        	}

                // sum over charges -- should lie between -qv & qv => do it this fudgy way	
    	        	if(Math.abs(fx) < Evmax) {
    	        		cumEx = cumEx + fx ;
    	        	} else{
    	        		if(fx > 0){
    	        			cumEx = Evmax;
    	        		} else{
    	        			cumEx = (-1.0)*Evmax;
    	        		}
    	        	}
    	        	if(Math.abs(fy) < Evmax) {
    	        		cumEy = cumEy + fy ;
    	        	} else{
    	        		if(fy > 0){
    	        			cumEy = Evmax;
    	        		} else{
    	        			cumEy = (-1.0)*Evmax;
    	        		}
    	        	}
	            }

    	        // The ±21 cap keeps one near charge from setting the sign of every component
    	        // alone; arrow length is fixed, so only the angle uses these values.
    	        if(Math.abs(cumEx) > cutoff) {
    	        	if(cumEx > 0) cumEx = cutoff; else cumEx = (-1.0)*cutoff;
    	        } 
    	        if(Math.abs(cumEy) > cutoff) {
    	        	if(cumEy > 0) cumEy = cutoff; else cumEy = (-1.0)*cutoff;
    	        }

    	        	// reverse the direction
    	        	cumEx = (-1.0)*cumEx;
    	        	// Reversed sign points each arrow the opposite way from the summed vector.
    	        	cumEy = (-1.0)*cumEy;
    	        fieldX[i][j] = cumEx;
    	        fieldY[i][j] = cumEy;
    	        if(Math.abs(fieldX[i][j]) > maxE) maxE = Math.abs(fieldX[i][j]);
    	        if(Math.abs(fieldY[i][j]) > maxE) maxE = Math.abs(fieldY[i][j]);
    	        
	    	}	// loop over ys3/j
    	} 	// loop over xs3/i
        
        double[] color = new double[3];
        double length = 10.0 ;
        double ddx = 1.0/nxgrid;
        double ddy = 1.0/nxgrid;
        double ddd = 1.0/maxE;
        
        
        double arrowx[] = new double[2];
        double arrowy[] = new double[2];
        
        // The arrow template runs from (-8, 8) to (0, 0), so only its length, about 11.3 pixels,
        // is used; the polygon is always built along the x-axis.
        arrowx[0] = -8.0;
        arrowy[0] = 8.0;
        arrowx[1] = 0.0;
        arrowy[1] = 0.0;

        // Same sampling as the first loop, so fieldX[i][j] belongs to cell (xs3, ys3).
        for(xs3=3,i=0;xs3<nxgrid && i<nxpos;xs3=xs3+nelecfield,i++){
        	for(ys3=3,j=0;ys3<nygrid && j<nypos;ys3=ys3+nelecfield,j++){
	    	// fieldY is negated because screen y grows downward, while rotate_polyline takes theta
	    	// counterclockwise as seen on screen.
	    	theta = Math.atan2(-fieldY[i][j],fieldX[i][j]);
		   // The arrow is centred on the top-left pixel of the sampled cell.
		   Point p = getPixelPointFromGridPoint(new Point(xs3,ys3));
			plot_arrowline_local( length, arrowx, arrowy, theta, p);
        	}
        }
    }
    
    
    /**
     * Draws each charge centred on its stored pixel point: a yellow disc with a black outline, a
     * plus or minus sign, and its absolute elementary charge written to the right.
     */
    private void draw_charges() {
	    String astring = new String();
	    double[] arrow = new double[2];	
	    int canvaswidth, canvassize;
	    String testStr = new String();
	    
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
	    
        canvaswidth = (int)(xrange[1] - xrange[0]);
        canvassize = (int)(yrange[1] - yrange[0]);        
        if(canvaswidth > canvassize) canvassize = canvaswidth;
        int deltax = numberPixelsPerGrid;
        int deltay = numberPixelsPerGrid;
        int chargerad_pix =  state.s6;	// charge radius
        // Reads only the arrays from the last rebuild, so the charges shown match those used in
        // the field calculation.
        for(int j_charge=0;j_charge < ncharges;j_charge++){
            imG.setColor(Color.orange);
            Point pp =  pixelPt[j_charge];
            int px = pp.x;
            int py = pp.y;
    		// The bounding box starts at (px - r, py - r) and is 2r wide, so the full 0–360°
    		// circle is centred on the charge.
    		fillArcThick(imG,px-chargerad_pix,py-chargerad_pix,2*chargerad_pix,0,360,state.s0,Color.yellow);
    		drawArcThick(imG,px-chargerad_pix,py-chargerad_pix,2*chargerad_pix,0,360,state.s0,Color.black);
    		// charge symbol
    		drawLineThick( imG, px-state.s3,py,    px+state.s3,py,state.s1,Color.black);
    		// A horizontal bar is always drawn; the vertical bar turns it into a plus, so zero
    		// counts as positive.
    		if (elemcharge[j_charge]>=0)
    		drawLineThick( imG, px,    py+state.s3,px,    py-state.s3,state.s1,Color.black);
            // Only the magnitude is printed, since the sign is already shown by the symbol.
            imG.drawString(String.valueOf(Math.abs(elemcharge[j_charge])),pp.x+state.s9,pp.y+state.s5);
        }
        
    }
    
    /**
     * Builds a seven-point arrow along the x-axis: a shaft 2 pixels wide and a head 6 pixels long
     * and 5.6 pixels wide, ending at x = len. It rotates the shape by theta about its midpoint,
     * moves that midpoint to p, truncates the points to int and fills the polygon.
     */
    private void plot_arrowline_local(double length, double[] xar, double[] yar, double theta, Point p) {
	/*
	Builds an arrow polygon from the supplied x/y arrays, rotates it by theta, centres it on p and fills it
	xar, yar gives [x0, xn] & [y0, yn]
	Uses pixel coords
	 */
	
	double xel[] = new double[7];
	double yel[] = new double[7];
	double[] xyarraysub = new double[2];
	double headlengthfactor = 4;
	double dlwidth_pix = 2.0;
	
	// Only the length of the segment from (xar[0], yar[0]) to (xar[1], yar[1]) is used, not its
	// direction.
	xyarraysub[0] = xar[1]-xar[0];	// sub-array along axis of line
	xyarraysub[1] = yar[1]-yar[0];
	double len = Math.sqrt(square(xyarraysub[0])+square(xyarraysub[1]));

	//index0 x0,y0
	xel[0] = 0.0;
	yel[0] = (0.5)*dlwidth_pix;
	//index1 x1,y1
	xel[1] = (len-(headlengthfactor-1.0)*dlwidth_pix);
	yel[1] = (yel[0]);
	// index 2 x2,y2
	xel[2] = (len-(headlengthfactor-1.0)*dlwidth_pix);
	// Head half-width is 1 + 0.5·3·2·0.6 = 2.8 pixels, which is wider than the shaft's half-width
	// of 1.
	yel[2] = (yel[0]+(0.5*(headlengthfactor-1.0)*dlwidth_pix)*0.6);
	//index 3 x3,y3
	xel[3] = (len);
	// The tip lies on the axis; points 4–6 mirror 2, 1 and 0 below it, closing the outline.
	yel[3] = (0.);
	//index 4 x4,y4
	xel[4] = (len-(headlengthfactor-1.0)*dlwidth_pix);
	yel[4] = (-1.0*yel[2]);
	//index 5 x5,y5
	xel[5] = (len-(headlengthfactor-1.0)*dlwidth_pix);
	yel[5] = (-1.0*yel[1]);
	//index 6 x6,y6														
	xel[6] = (xel[0]);
	yel[6] = (-1.0*yel[0]);
	
	//rotate
	rotate_polyline(xel,yel,theta, len/2.0, 0.0);
	//move polyline so its centre lies at p
	translate_polyline(xel,yel,p.x-len/2.0,p.y-0.0);
	// Each arrow is rotated about (len/2, 0) and then shifted by (p.x - len/2, p.y), so its
	// midpoint lands on p.
	imG.setColor(Color.orange.darker());
	int[] xchoose = new int[xel.length]; int[] ychoose = new int[yel.length];
	for (int i=0;i<xel.length;i++) {
		xchoose[i] = (int)xel[i];	ychoose[i] = (int)yel[i];
	}
	// The int casts truncate each vertex, so the drawn outline can differ by up to a pixel from
	// the double coordinates.
	imG.fillPolygon(xchoose, ychoose, xel.length);
	}

	/**
	 * Rotates each point in place about (xrel, yrel). Local y is flipped before and after the
	 * rotation, so a positive theta turns the shape counterclockwise as seen on screen; for
	 * example, at 90° a point one pixel right of the pivot ends up one pixel above it.
	 */
	private void rotate_polyline(double[] xel, double[] yel, double theta, double xrel, double yrel) {
		// xel,yel - the actual polyline
		// xrel,yrel - offset
		for (int j=0;j<xel.length;j++) {
		// (yrel - yel[j]) is the offset measured upward, which turns screen coordinates into a
		// y-up frame for the standard rotation.
		double xt = Math.cos(theta)*(xel[j]-xrel) - Math.sin(theta)*(yrel-yel[j]);
		double yt = Math.sin(theta)*(xel[j]-xrel) + Math.cos(theta)*(yrel-yel[j]);

		xel[j] = xt + xrel;	// x coordinates	
        yel[j] = yrel - yt;	//  accomodates y increasing as you go down the screen
		}
	}

	/**
	 * Shifts every point in place by the same offset.
	 */
	private void translate_polyline(double[] xel, double[] yel, double xrel, double yrel) {
		// xel,yel - the actual polyline
		// xrel,yrel - offset
		for (int j=0;j<xel.length;j++) {
			xel[j] += xrel;
			yel[j] += yrel;
		}
	}

	
	//-----------------------------------Paint image to screen---------------------------------------
    public void paintImage() {
    	// Turn on antialiasing
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Paints white margins around the plot rectangle in the image, then draws the axes and
        // ticks over them, so no field cells show outside the axes.
        imG.setColor(Color.white);
 	    imG.fillRect(0,0,xMin,mainHeight);		// left
 	    imG.fillRect(0,0,mainWidth,yMin);
 	    imG.fillRect(0,yMax,mainWidth,mainHeight);

 	    imG.fillRect(xMax,0,mainWidth,mainHeight);	// right
        drawAxis(imG);
        drawAxisTicks(imG);
    }

    /**
     * Draws both axes with arrowheads into the given Graphics; both paintImage and paint call it.
     */
    private void drawAxis(Graphics g) {
    	// Turn on antialiasing
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // y-axis
        drawLineThick( g, xMin, yOffset + state.s10, xMin, yMax, state.s1, Color.black);
        // x-axis
        drawLineThick( g, xMin, yMax, xMax + xBorder, yMax, state.s1, Color.black);
//      Draw arrowheads at the end of each axis
        g.setColor(Color.black);
        // Arrowheads are drawn just past the axis ends: the top of the y-axis and 10 scaled units
        // beyond xMax + xBorder.
        MyArrows.drawDblUpArrow(g, xMin, yOffset, 1.2*(state.sfactor) );
        MyArrows.drawDblRightArrow(g, xMax + xBorder + state.s10, yMax, 1.2*(state.sfactor) );
    }

    /**
     * Draws 13 y ticks labelled 12 at the top down to 0 at the x-axis, and 14 x ticks labelled 0
     * to 13 from the left, one tick per nm. It then writes the axis titles.
     */
    private void drawAxisTicks(Graphics g) {
    	
    	// A local g2d, so the field keeps pointing at the off-screen image.
    	Graphics2D g2d = (Graphics2D) g;
    	// Turn on antialiasing
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(Color.white);
 	    g2d.setFont(TheFonts.sanSerif12);
		// This bold font replaces the one set just above and is the font used for the tick labels.
		g2d.setFont(new Font("SansSerif", Font.BOLD, state.font12));
		int x;
		String label;
		
		// Tick marks parallel to y-axis
        for (int i = 0; i < 13; i++) {
        	// i·deltaY is counted down from the top, so label 12 - i puts 12 at yMin and 0 at
        	// yMax.
        	x = (int) ((i * deltaY)) + yMin; 
            drawLineThick( g, xMin - ticLength, x, xMin, x, state.s1, Color.black);
// Label
            label = dec.format(12-i);
            g.setColor(Color.black);
            // Right-aligns each label 5 scaled units left of its tick and shifts it down by half
            // the font height, so the number sits centred on the tick.
            g2d.drawString(label, xMin - ticLength - fm.stringWidth(label) - state.s5, x - (int) (-0.5 * fontHeight) );
        }        
		// Tick marks parallel to x-axis
        for (int i = 0; i < 14; i++) {
        	// deltaX equals deltaY, so the x ticks share the y spacing.
        	x = (int) ((i * deltaX)) + xMin; 
            drawLineThick( g, x, yMax+ ticLength, x, yMax, state.s1, Color.black);
// Label
            label = dec.format(i);
            // Centres each label under its tick, one font height below the tick's lower end.
            g2d.drawString(label, x - (int) (0.5 * fm.stringWidth(label)), yMax + ticLength + fontHeight);
        }


//		Labels for axes       
		if (state.OS_Mac) g.setFont(new Font("SansSerif", Font.BOLD, state.font12));
		else {if (state.OS_Windows) g.setFont(new Font("SansSerif", Font.BOLD, state.font13)); else   g.setFont(new Font("SansSerif", Font.BOLD, state.font13));}
		// Titles use the font chosen just above; Windows and other platforms both get font13.
		g.drawString("y(nm)",state.s45,state.s20);
		g.drawString(" x(nm)",xMax,yMax + -state.s8);
		 

    }  
    /*
     * Paint directly without clearing first.
     */
    @Override
    public void update(Graphics g) {
        // AWT's default update clears the panel before calling paint; skipping that clear avoids a
        // blank flash between frames.
        paint(g);
    }
     
    /**
     * Draws margins and axes straight to the screen, then copies the off-screen image over the
     * whole panel, so the image's margins and axes are what show at the end.
     */
    @Override
    public void paint(Graphics g) {
        g.setColor(Color.white);
  	    g.fillRect(0,0,xMin,mainHeight);		// left
  	    g.fillRect(0,0,mainWidth,yMin);
  	    g.fillRect(0,yMax,mainWidth,mainHeight);
  	    g.fillRect(xMax,0,mainWidth,mainHeight);	// right

  	 	drawAxis(g);
  	 	drawAxisTicks(g);

  	 	// The image is drawn at (0, 0) at its full size, so it covers the whole panel.
  	 	g.drawImage(im,0,0,this); 
    }
    
    //-------------------------------------------------------------------------------------------
	// some tools
	//-------------------------------------------------------------------------------------------
	private void drawLine(Graphics g, int x0, int y0, int x1, int y1) {
		// Draws a 2-pixel line as two 1-pixel lines: side by side in x for any line that is not
		// horizontal, and stacked in y for horizontal ones.
		if(y0 != y1) {
			g.drawLine(x0,y0,x1,y1);
			g.drawLine(x0+1,y0,x1+1,y1);
		} else{
			g.drawLine(x0,y0,x1,y1);
			g.drawLine(x0,y0+1,x1,y1+1);
		}
	}
	/**
	 * Joins n points with n-1 segments; for n of 1 or less, nothing is drawn.
	 */
	private void drawPolyline(Graphics g, int[] xarray, int[] yarray, int n){
		for(int m=0;m<n-1;m++){
			drawLine(g,xarray[m],yarray[m],xarray[m+1],yarray[m+1]);
		}
	}
	private double square(double v) {
		return v * v;
	}

	/**
	 * Requires g to be a Graphics2D. It draws with butt caps, so the line ends square at its
	 * endpoints, and leaves the paint set to c.
	 */
	public static void drawLineThick(Graphics g, double x1, double y1, double x2, double y2, int thickness, Color c) {
	    // The thickness we want for the line
	    Graphics2D g2d = (Graphics2D) g;
	    g2d.setPaint(c);
	    g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));	// gives rectangular tips	    
	    
	    // turn on antialiasing
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	            RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    // Draw the thick line!
	    g2d.draw(new Line2D.Double(x1, y1, x2, y2));
	    // Resets the stroke to 1 pixel so later drawing on the same Graphics is not thick, but the
	    // colour and antialiasing setting stay as left here.
	    g2d.setStroke(new BasicStroke(1));
	    return;
	}
	/**
	 * Dashed variant: dashon pixels drawn, then dashoff pixels skipped, starting at the dash
	 * pattern's beginning.
	 */
	public static void drawLineThickB(Graphics g, double x1, double y1, double x2, double y2, int thickness,
			int dashon, int dashoff, Color c) {
	    // The thickness we want for the line
	    Graphics2D g2d = (Graphics2D) g;
	    g2d.setPaint(c);
	    float[] dash1 = {dashon,dashoff};
	    // The 10 is the miter limit; the dash phase 0 starts the pattern on a drawn segment.
	    g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10,dash1,0.0f));	// dash
	    
	    // turn on antialiasing
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	            RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    // Draw the thick line!
	    g2d.draw(new Line2D.Double(x1, y1, x2, y2));
	    // Restores a plain 1-pixel solid stroke so the dash pattern does not carry over to later
	    // drawing.
	    g2d.setStroke(new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
	    return;
	}
	//	---------------------Arc--------------------------
	public static void drawArcThick(Graphics g, double cx, double cy, double rad, double theta0, double theta1,int thickness, Color c) {
	    // The thickness we want for the line
	    Graphics2D g2d = (Graphics2D) g;
	    // Arc2D.Double reads cx, cy as the top-left of the bounding box, rad as both its width and
	    // height, theta0 as the start angle and theta1 as the extent, all in degrees.
	    g2d.setPaint(c);
	    g2d.setStroke(new BasicStroke(thickness));
	    // turn on antialiasing
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	            RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    // Draw the thick arc
	    g2d.draw(new Arc2D.Double(cx, cy, rad, rad, theta0, theta1,Arc2D.OPEN));
	    // Resets the stroke width to 1, like drawLineThick.
	    g2d.setStroke(new BasicStroke(1));
	    return;
	}
	/**
	 * Same geometry as drawArcThick but filled; an OPEN arc filled over 0–360° gives a full disc.
	 * The stroke width does not affect fill.
	 */
	public static void fillArcThick(Graphics g, double cx, double cy, double rad, double theta0, double theta1,int thickness, Color c) {
	    // The thickness we want for the line
	    Graphics2D g2d = (Graphics2D) g;
	    g2d.setPaint(c);
	    g2d.setStroke(new BasicStroke(thickness));
	    // turn on antialiasing
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	            RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    // Fill the arc
	    g2d.fill(new Arc2D.Double(cx, cy, rad, rad, theta0, theta1,Arc2D.OPEN));
	    // Resets the stroke width to 1 for later drawing.
	    g2d.setStroke(new BasicStroke(1));
	    return;
	}

}
