/*
 * Converts dp to pixels and rounds by adding 0.5 before truncating: 11 dp at density 1.5 gives 17.
 */
package com.fenvaro.assemble.util;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
