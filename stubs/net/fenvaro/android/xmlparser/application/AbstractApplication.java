// Stand-in for net.fenvaro.android.xmlparser.application.AbstractApplication, the in-house
// promotion SDK's Application base (not served). The app's TuApplication extends it.
package net.fenvaro.android.xmlparser.application;

import android.app.Application;

public abstract class AbstractApplication extends Application {
}
