// Stand-in for com.tusdk.pulse.filter.filters.TusdkImageFilter, TuSDK Pulse's image filters (vendor
// SDK with a native renderer, not rebuilt): only their property sets.
package com.tusdk.pulse.filter.filters;

import java.util.HashMap;
import java.util.Map;

public final class TusdkImageFilter {
    private TusdkImageFilter() {
    }

    public static class SkinNaturalPropertyBuilder {
        public double smoothing;
        public double fair;
        public double ruddy;
    }

    public static class SkinHazyPropertyBuilder {
        public double smoothing;
        public double fair;
        public double ruddy;
    }

    /** A colour filter's arguments by name. */
    public static class MapPropertyBuilder {
        public Map<String, Double> pars = new HashMap<>();
    }
}
