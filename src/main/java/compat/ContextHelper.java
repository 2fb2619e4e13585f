/*
 * Thin wrappers over colour lookups. getColorStateList goes through ContextCompat, while
 * Api23.getColor calls Context.getColor directly, a method that exists only from API 23.
 */
package compat;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

/** Colour look-ups for the camera screens. */
public final class ContextHelper {
    public static final Object LOCK = new Object();

    private ContextHelper() {
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    public static final class Api23 {
        private Api23() {
        }

        public static int getColor(Context context, int colorRes) {
            return context.getColor(colorRes);
        }
    }
}
