package wa;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The face shape items of the beauty panel, in its order, with their defaults (all off); the eye
 * and brow ones go to the reshape filter, the rest to the plastic one. Each key names its label
 * and icon ("beauty_<key>_label", "beauty_<key>_icon").
 */
public final class BeautyParamConfig {
    public static final List<String> ITEM_KEYS = Collections.unmodifiableList(Arrays.asList(
            "eye_enlarging", "cheek_thinning", "chin", "nose", "mouth", "forehead", "eye_space", "brow_height"));
    public static final List<String> RESHAPE_KEYS = Collections.unmodifiableList(Arrays.asList("eye_space", "brow_height"));
    public static final Map<String, Float> DEFAULT_VALUES;

    static {
        Map<String, Float> values = new LinkedHashMap<>();
        for (String key : ITEM_KEYS) {
            values.put(key, 0.0F);
        }
        DEFAULT_VALUES = Collections.unmodifiableMap(values);
    }

    private BeautyParamConfig() {
    }
}
