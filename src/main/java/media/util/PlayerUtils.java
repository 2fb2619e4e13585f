/*
 * Helpers for a media player screen: a clamped progress percentage, an mm:ss time label, and
 * showing or hiding system bars by platform version.
 */
package media.util;

import android.os.Build;
import android.view.View;

public abstract class PlayerUtils {
    /**
     * Read once when the class loads, and used to pick which system UI flags apply.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static int percentage(long value, long total) {
        int percent = 0;
        if(total > 0L) {
            // Computed in double so that long division does not truncate to 0 before scaling. 250
            // of 1000 gives 25, and 999 of 1000 gives 99 because the cast truncates.
            percent = ((int)(((1.0 * value) / total) * 100.0));
        }
        // Clamps the result to 0..100. A negative value, or one above total, stays in range, and a
        // total of 0 or less gives 0.
        return Math.min(Math.max(0, percent), 100);
    }

    // Formats milliseconds as mm:ss; minutes are not wrapped at an hour.
    public static String formatTime(long millis) {
        StringBuilder sb = new StringBuilder();
        // 3,725,000 ms gives 62 minutes and 5 seconds, printed as 62:05.
        long minutes = millis / 60 / 1000;
        long seconds = millis % 3600000 % 60000 / 1000;
        // Pads to two digits. A negative input falls into the last branch for both parts and
        // prints 00:00.
        if(minutes >= 10L) {
            sb.append(minutes);
        }
        else if(minutes > 0L) {
            sb.append(0);
            sb.append(minutes);
        }
        else {
            sb.append(0);
            sb.append(0);
        }

        sb.append(":");
        if(seconds >= 10L) {
            sb.append(seconds);
        }
        else if(seconds > 0L) {
            sb.append(0);
            sb.append(seconds);
        }
        else {
            sb.append(0);
            sb.append(0);
        }

        return sb.toString();
    }

    public static void setFullscreen(View view, boolean exitFullscreen) {
        if(view == null) {
            return;
        }

        // Setting only the visible flag clears any immersive or low-profile flags set earlier.
        if(exitFullscreen) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            return;
        }
        // Newer platforms use immersive mode and hide both bars over a stable layout. Jelly Bean
        // hides only the status bar and dims the controls, and older versions only dim.
        if(sdkVersion >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        else if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
}
