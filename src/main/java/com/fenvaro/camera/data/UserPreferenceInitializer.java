/*
 * Startup initializer that hands the context to SharedPreferenceStore.init. It declares no
 * dependencies, so it can run before any other initializer.
 */
package com.fenvaro.camera.data;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import prefs.SharedPreferenceStore;
import androidx.startup.Initializer;

public class UserPreferenceInitializer implements Initializer<Object> {
    @Override
    public final Object create(Context context) {
        SharedPreferenceStore.init(context);
        // No component object is produced; the effect is only the store's setup.
        return null;
    }

    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
