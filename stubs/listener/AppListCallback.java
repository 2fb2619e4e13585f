// Stand-in for the in-house promotion SDK's cross-promotion app-list callback (not served).
package listener;

import java.util.ArrayList;

public interface AppListCallback {
    void onAppListLoaded(ArrayList<?> list);
}
