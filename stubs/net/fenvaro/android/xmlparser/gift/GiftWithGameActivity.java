// Stand-in for net.fenvaro.android.xmlparser.gift.GiftWithGameActivity, the in-house promotion SDK's
// gift-and-game screen (not served). Its server is not available, so it shows an empty list.
package net.fenvaro.android.xmlparser.gift;

import net.fenvaro.android.xmlparser.GiftActivity;

public class GiftWithGameActivity extends GiftActivity {
}
