package testing;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

/** Robolectric keeps static singletons across tests of one JVM; tests drop the ones that hold an earlier test's state. */
public final class Singletons {
    private Singletons() {
    }

    public static void reset(Class<?> c, String field) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** AndroidViewModelFactory keeps the first Application it saw, maybe another test's. */
    public static void resetViewModelFactory() throws ReflectiveOperationException {
        reset(ViewModelProvider.AndroidViewModelFactory.class, "_instance");
    }

    /**
     * Creates the manifest's androidx.startup provider, as Android does at start (Robolectric only on
     * first use); AppInitializer keeps what an earlier test's application initialized, so it is dropped first.
     */
    public static void startStartupProvider() throws ReflectiveOperationException {
        reset(androidx.startup.AppInitializer.class, "sInstance");
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                org.robolectric.RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
    }

    /**
     * A fresh WorkManager for this test's application: WorkManagerImpl keeps the first instance it built
     * (sDelegatedInstance, with that test's files) for every later one. Work runs at once only in the app's
     * default process, which the host names here.
     */
    public static void resetWorkManager() throws ReflectiveOperationException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
        reset(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance");
        reset(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance");
    }
}
