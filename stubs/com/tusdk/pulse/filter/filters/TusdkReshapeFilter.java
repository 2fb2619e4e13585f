// Stand-in for com.tusdk.pulse.filter.filters.TusdkReshapeFilter, TuSDK Pulse's eye/brow reshape
// filter (vendor SDK with a native renderer, not rebuilt): only its property set, by key.
package com.tusdk.pulse.filter.filters;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TusdkReshapeFilter {
    private TusdkReshapeFilter() {
    }

    public static class PropertyBuilder {
        public final Map<String, Double> values = new LinkedHashMap<>();
    }
}
