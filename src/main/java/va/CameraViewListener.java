package va;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

/** What the filter bar tells the camera view. */
public interface CameraViewListener {
    /** option null and position -1: no filter. */
    void onFilterSelected(FilterOption option, int position, boolean fromUser);

    void onFilterConfigToggle();

    void onFilterGroupSelected(FilterGroup group, int position);
}
