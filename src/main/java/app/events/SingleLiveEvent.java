package app.events;

import android.util.Log;

import androidx.lifecycle.G_2;
import androidx.lifecycle.Observer;
import androidx.lifecycle.w_2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends G_2<T> {
    public static final String TAG = "c";

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void i(w_2 owner, Observer<? super T> observer) {

        if (h()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        // Deliver a value only once, and only if it was set after the last delivery
        super.i(owner, t -> {
            // The flag is shared, so only the first wrapper to clear it delivers; any other
            // observer gets nothing for that value.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void p(T t) {
        // The flag is raised before super.p, so a wrapper reached from that call finds it set.
        pending.set(true);
        super.p(t);
    }
}
