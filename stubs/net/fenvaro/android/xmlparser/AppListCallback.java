// Stand-in for net.fenvaro.android.xmlparser.AppListCallback of the in-house promotion SDK (not served).
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface AppListCallback {
    void onDataLoaded(ArrayList<AppInfo> list);
}
