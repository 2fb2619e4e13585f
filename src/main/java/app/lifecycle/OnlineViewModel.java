package app.lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import app.observer.AppLifecycleListener;
import app.util.CollectionUtils;

/**
 * Keeps AppLifecycleListener instances and forwards each lifecycle callback to every listener
 * currently registered.
 */
public final class OnlineViewModel implements AppLifecycleObserver {
    /**
     * Backed by a WeakHashMap, so listeners are held weakly and drop out once nothing else
     * references them. Adding the same listener twice keeps one entry.
     */
    public final Set<AppLifecycleListener> observers = Collections.newSetFromMap(new WeakHashMap());

    public void clearObservers() {
        this.observers.clear();
    }

    public List<AppLifecycleListener> getObservers() {
        return CollectionUtils.toList(this.observers);
    }

    public void addObserver(AppLifecycleListener listener) {
        this.observers.add(listener);
    }

    public void removeObserver(AppLifecycleListener listener) {
        this.observers.remove(listener);
    }

    @Override
    public void onDestroy() {
        for (AppLifecycleListener listener : CollectionUtils.toList(this.observers)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (AppLifecycleListener listener : CollectionUtils.toList(this.observers)) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (AppLifecycleListener listener : CollectionUtils.toList(this.observers)) {
            listener.onStop();
        }
    }
}
