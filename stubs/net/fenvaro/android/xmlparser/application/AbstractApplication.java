// Stand-in for net.fenvaro.android.xmlparser.application.AbstractApplication, the in-house
// promotion SDK's Application base (not served). The app's TuApplication extends it.
package net.fenvaro.android.xmlparser.application;

import android.app.Application;
import android.util.Pair;

public abstract class AbstractApplication extends Application {
    private static AbstractApplication application;

    /** The running application (set when it is created). */
    public static AbstractApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /**
     * The package and feedback e-mail that the rate dialog uses. An application overrides it;
     * this base has no address to give.
     */
    public Pair<String, String> rateParams() {
        return new Pair<>(getPackageName(), "");
    }
}
