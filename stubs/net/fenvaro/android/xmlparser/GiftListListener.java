// Stand-in for net.fenvaro.android.xmlparser.GiftListListener of the in-house promotion SDK (not served).
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface GiftListListener {
    void onDataLoaded(ArrayList<GiftItem> list);
}
