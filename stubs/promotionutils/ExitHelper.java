// Stand-in for promotionutils.ExitHelper of the in-house promotion SDK (not served): its exit and
// rate dialogs are offered to users who have not paid to remove ads (every user here), and its EU
// country list is the app's eu_countries array.
package promotionutils;

import android.app.Application;
import android.content.Context;

import com.fenvaro.assemble.R;

import java.util.Arrays;
import java.util.List;

import net.fenvaro.android.xmlparser.U;

public final class ExitHelper {
    private ExitHelper() {
    }

    public static boolean shouldShowExit(Application application) {
        return !U.isAdFree(application);
    }

    public static List<String> getEuCountries(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.eu_countries));
    }
}
