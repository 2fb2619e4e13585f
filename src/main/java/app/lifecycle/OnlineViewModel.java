/*
 * Fans out Glide lifecycle callbacks to listeners that are held only weakly. The set is backed by
 * a WeakHashMap, so a listener that nothing else references drops out without being removed. Each
 * callback iterates over a snapshot copy, so a listener may add or remove listeners during
 * dispatch without disturbing the loop.
 */
package app.lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

/**
 * Keeps LifecycleListener instances and forwards each lifecycle callback to every listener
 * currently registered.
 */
public final class OnlineViewModel implements LifecycleListener {
    public final Set<LifecycleListener> observers = Collections.newSetFromMap(new WeakHashMap());

    public void clearObservers() {
        this.observers.clear();
    }

    /**
     * Returns a copy, so callers can't change the registered set through it.
     */
    public List<LifecycleListener> getObservers() {
        return Util.getSnapshot(this.observers);
    }

    /**
     * Adding the same listener twice keeps one entry, because the collection is a set.
     */
    public void addObserver(LifecycleListener listener) {
        this.observers.add(listener);
    }

    public void removeObserver(LifecycleListener listener) {
        this.observers.remove(listener);
    }

    @Override
    public void onDestroy() {
        for (LifecycleListener listener : Util.getSnapshot(this.observers)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener listener : Util.getSnapshot(this.observers)) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener listener : Util.getSnapshot(this.observers)) {
            listener.onStop();
        }
    }
}
