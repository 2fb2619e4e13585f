// Stand-in for org.lasque.tusdk.core.seles.tusdk.FilterManager of the TuSDK image engine (vendor
// SDK, not served): holds no filters.
package org.lasque.tusdk.core.seles.tusdk;

public final class FilterManager {
    private static final FilterManager SHARED = new FilterManager();

    public interface FilterManagerDelegate {
        void onFilterManagerInited(FilterManager manager);
    }

    public static FilterManager shared() {
        return SHARED;
    }
}
