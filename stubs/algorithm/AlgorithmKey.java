package algorithm;

/** Stand-in for the native GPU image processor's algorithm keys (ids the native side reads). */
public enum AlgorithmKey {
    BASE_BLACK_WHITE(1),
    BASE_BRIGHTNESS(2),
    BASE_COLOR_TEMPERATURE(3),
    BASE_CONTRAST(4),
    BASE_EXPOSURE(5),
    BASE_HUE(6),
    BASE_NOISE(7),
    BASE_SATURATION(8),
    BASE_SHADOWS(9),
    BASE_SHARPNESS(10),
    BASE_VIBRANCE(11),
    LENS_BLUR(12),
    LOOKUP_TABLE_FILTER(13);

    private final int id;

    AlgorithmKey(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
