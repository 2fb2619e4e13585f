// Stand-in for org.lasque.tusdkpulse.core.seles.tusdk.FilterOption, one filter of TuSDK Pulse's
// filter list (vendor SDK, not served): its code, name and argument defaults as strings.
package org.lasque.tusdkpulse.core.seles.tusdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class FilterOption {
    public long id;
    public String code;
    public String name;
    public long groupId;
    public Map<String, String> args = new LinkedHashMap<>();
}
