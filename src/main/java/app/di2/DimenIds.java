package app.di2;

import com.fenvaro.assemble.R;

/**
 * Named dimension resource ids used by the subscribe and reward screens.
 */
public abstract class DimenIds {

    public static int statusBarHeight = R.dimen.reward_status_bar_height;
    public static int spacing = R.dimen.reward_spacing;
    public static int tabTopMargin = R.dimen.subscribe_tab_top_margin;

}
