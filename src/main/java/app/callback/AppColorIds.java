package app.callback;

import com.fenvaro.assemble.R;

/**
 * Named colour resource ids used by the camera activities.
 */
public abstract class AppColorIds {

    public static int navigationBarColor = R.color.navigation_bar_color;

}
