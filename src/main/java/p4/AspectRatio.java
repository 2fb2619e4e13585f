package p4;

/** The photo ratios the camera offers (long side : short side); Wide fills the screen. */
public enum AspectRatio {
    FourThree(4, 3), ThreeTwo(3, 2), OneOne(1, 1), SixteenNine(16, 9), Wide(0, 0);

    public final int longSide;
    public final int shortSide;
    /** How elongated: long side / short side; Wide is the most. */
    public final float min;

    AspectRatio(int longSide, int shortSide) {
        this.longSide = longSide;
        this.shortSide = shortSide;
        this.min = shortSide == 0 ? Float.MAX_VALUE : (float) longSide / shortSide;
    }

    /** The fixed ratio equal to longSide : shortSide, else Wide. */
    public static AspectRatio of(int longSide, int shortSide) {
        for (AspectRatio ratio : values()) {
            if (ratio != Wide && (long) ratio.longSide * shortSide == (long) ratio.shortSide * longSide) {
                return ratio;
            }
        }
        return Wide;
    }
}
