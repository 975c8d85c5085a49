/*
 * One shared 12-point plain SansSerif font, fixed and not scaled by sfactor.
 */
import java.awt.Font;

public class TheFonts {

    public static final Font sanSerif12 = new Font("SansSerif", Font.PLAIN, 12);
}
