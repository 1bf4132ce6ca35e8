package pl.com.obtalor.jpalio.util.gui;

/**
 * A colour given by its red, green and blue values, each from 0 to 255.
 */
public class RGBColor {

    public static final RGBColor BLACK = new RGBColor(0, 0, 0);
    public static final RGBColor BLUE = new RGBColor(0, 0, 255);

    private final int red;
    private final int green;
    private final int blue;

    public RGBColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
