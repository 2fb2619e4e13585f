// Stand-in for org.lasque.tusdkpulse.core.seles.SelesParameters, TuSDK Pulse's filter argument set
// (vendor SDK, not served): named float arguments in a range, with a default, that tell a listener
// when their value changes.
package org.lasque.tusdkpulse.core.seles;

import java.util.ArrayList;
import java.util.List;

public class SelesParameters {
    public enum FilterModel { Filter, Beauty, Plastic, Reshape }

    public final String code;
    public final FilterModel model;
    private final List<FilterArg> args = new ArrayList<>();
    private Listener listener;

    public SelesParameters() {
        this(null, FilterModel.Beauty);
    }

    public SelesParameters(String code, FilterModel model) {
        this.code = code;
        this.model = model;
    }

    public FilterArg appendFloatArg(String key, float value) {
        return appendFloatArg(key, value, 0.0F, 1.0F);
    }

    public FilterArg appendFloatArg(String key, float value, float min, float max) {
        FilterArg arg = getFilterArg(key);
        if (arg == null) {
            arg = new FilterArg(this, key, min, max, value);
            args.add(arg);
        } else {
            arg.setValue(value);
        }
        return arg;
    }

    public FilterArg getFilterArg(String key) {
        for (FilterArg arg : args) {
            if (arg.key.equals(key)) {
                return arg;
            }
        }
        return null;
    }

    public List<FilterArg> getArgs() {
        return args;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onUpdateParameters(SelesParameters parameters, FilterArg arg);
    }

    public static class FilterArg {
        private final SelesParameters owner;
        private final String key;
        private final float minValue;
        private final float maxValue;
        private float value;
        private float defaultValue;

        FilterArg(SelesParameters owner, String key, float minValue, float maxValue, float value) {
            this.owner = owner;
            this.key = key;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.value = clamp(value);
            this.defaultValue = this.value;
        }

        private float clamp(float v) {
            return Math.max(minValue, Math.min(maxValue, v));
        }

        public String getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }

        public float getMinValue() {
            return minValue;
        }

        public float getMaxValue() {
            return maxValue;
        }

        public float getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(float defaultValue) {
            this.defaultValue = clamp(defaultValue);
        }

        /** The value as a fraction 0..1 of the range. */
        public float getPrecentValue() {
            return maxValue == minValue ? 0.0F : (value - minValue) / (maxValue - minValue);
        }

        public void setPrecentValue(float percent) {
            setValue(minValue + percent * (maxValue - minValue));
        }

        public void setValue(float newValue) {
            float next = clamp(newValue);
            if (next == value) {
                return;
            }
            value = next;
            if (owner.listener != null) {
                owner.listener.onUpdateParameters(owner, this);
            }
        }

        public void reset() {
            setValue(defaultValue);
        }
    }
}
