package p4;

/** A preview's long and short side, its ratio, and scale = long side / short side. */
public class PreviewSize {
    public final int longSide;
    public final int shortSide;
    public final AspectRatio ratio;
    public final float scale;

    public PreviewSize(int longSide, int shortSide) {
        this.longSide = longSide;
        this.shortSide = shortSide;
        this.ratio = AspectRatio.of(longSide, shortSide);
        this.scale = shortSide == 0 ? 0.0F : (float) longSide / shortSide;
    }
}
