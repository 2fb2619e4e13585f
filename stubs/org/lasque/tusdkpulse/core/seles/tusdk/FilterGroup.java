// Stand-in for org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup, a group of TuSDK Pulse's filter
// list (vendor SDK, not served).
package org.lasque.tusdkpulse.core.seles.tusdk;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup {
    public long groupId;
    public String name;
    public List<FilterOption> filters = new ArrayList<>();
}
