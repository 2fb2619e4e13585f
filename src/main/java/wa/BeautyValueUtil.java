package wa;

/** Beauty values below 0.001 count as off. */
public final class BeautyValueUtil {
    private BeautyValueUtil() {
    }

    public static boolean isZero(double value) {
        return Math.abs(value) < 0.001;
    }
}
