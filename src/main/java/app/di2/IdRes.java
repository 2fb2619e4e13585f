package app.di2;

import com.fenvaro.assemble.R;

/**
 * Named view ids used by the camera host.
 */
public abstract class IdRes {

    /** The camera home's navigation host. */
    public static int containerView = R.id.nav_host_fragment;

}
