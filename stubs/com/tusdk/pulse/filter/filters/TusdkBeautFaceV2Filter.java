// Stand-in for com.tusdk.pulse.filter.filters.TusdkBeautFaceV2Filter, TuSDK Pulse's face beauty
// filter (vendor SDK with a native renderer, not rebuilt): only its property set.
package com.tusdk.pulse.filter.filters;

public final class TusdkBeautFaceV2Filter {
    private TusdkBeautFaceV2Filter() {
    }

    public static class PropertyBuilder {
        public double smoothing;
        public double whiten;
        public double sharpen;
    }
}
