/**
 * Size and direction of the field at a point, as Mod1Plot.getBFieldValueAtPoint returns it.
 */
public class ActualVector {

    public double ee, theta;

    public ActualVector(double ee, double theta) {
	this.ee = ee;
	this.theta = theta;
    }
}
