// Stand-in for org.lasque.tusdkpulse.core.utils.StringHelper, TuSDK Pulse's string helpers (vendor
// SDK, not served).
package org.lasque.tusdkpulse.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringHelper {
    private StringHelper() {
    }

    /** The current time as "yyyyMMdd_HHmmssSSS". */
    public static String timeStampString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }
}
