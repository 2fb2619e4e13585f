/*
 * The beauty panel's state, held as TuSDK property builders. setReshapeValue and setPlasticValue
 * create their builder on first use, record the value in it, and append the same value to the
 * filter's SelesParameters with a range of -1 to 1. hasReshape and hasPlastic report whether a
 * builder holds any value that BeautyValueUtil does not count as zero.
 */
package wa;

import com.tusdk.pulse.filter.filters.TusdkBeautFaceV2Filter;
import com.tusdk.pulse.filter.filters.TusdkFacePlasticFilter;
import com.tusdk.pulse.filter.filters.TusdkImageFilter;
import com.tusdk.pulse.filter.filters.TusdkReshapeFilter;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

import java.util.Map;

/** The camera's beauty settings: skin mode and category, face shape values, the filter's values. */
public final class BeautyState {
    /**
     * The reshape and plastic builders stay null until the first matching set call, and the
     * has-checks treat null as nothing set.
     */
    public TusdkReshapeFilter.PropertyBuilder reshapeBuilder;
    public TusdkFacePlasticFilter.PropertyBuilder plasticBuilder;
    public TusdkImageFilter.SkinNaturalPropertyBuilder skinNaturalBuilder;
    public TusdkBeautFaceV2Filter.PropertyBuilder beautyFaceBuilder;
    public TusdkImageFilter.SkinHazyPropertyBuilder skinHazyBuilder;
    public TusdkImageFilter.MapPropertyBuilder filterMapBuilder;
    public BeautyMode mode;
    public String skinKey;

    public void setReshapeValue(String key, float value, SelesParameters params) {
        if (reshapeBuilder == null) {
            reshapeBuilder = new TusdkReshapeFilter.PropertyBuilder();
        }
        // Setting the same key again replaces its value, so each key holds only its latest value.
        reshapeBuilder.values.put(key, (double) value);
        params.appendFloatArg(key, value, -1.0F, 1.0F);
    }

    public void setPlasticValue(String key, float value, SelesParameters params) {
        if (plasticBuilder == null) {
            plasticBuilder = new TusdkFacePlasticFilter.PropertyBuilder();
        }
        plasticBuilder.values.put(key, (double) value);
        params.appendFloatArg(key, value, -1.0F, 1.0F);
    }

    public boolean hasPlastic() {
        return plasticBuilder != null && anySet(plasticBuilder.values);
    }

    public boolean hasReshape() {
        return reshapeBuilder != null && anySet(reshapeBuilder.values);
    }

    /**
     * Returns true at the first value with an absolute size of 0.001 or more. For example, {chin:
     * 0.0005, nose: 0} gives false, {chin: -0.2} gives true, and an empty map gives false.
     */
    private static boolean anySet(Map<String, Double> values) {
        for (Double value : values.values()) {
            if (!BeautyValueUtil.isZero(value)) {
                return true;
            }
        }
        return false;
    }
}
