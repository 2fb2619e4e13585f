/*
 * Hooks into every activity's lifecycle to give each activity its own SkinLayoutFactory and
 * SkinObserver, both kept in weak-keyed maps. On creation, the layout factory is written by
 * reflection into the mFactory2 field of the activity's inflater. On each resume, the activity
 * becomes the current one, and its observer is attached to SkinManager and updated at once. On
 * destruction, the observer is detached and both map entries are dropped.
 */
package skin.lifecycle

import factory.SkinLayoutFactory
import observer.SkinObserver
import reflect.ReflectUtils
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import java.lang.ref.WeakReference
import java.util.WeakHashMap

internal object SkinLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private val factoryByActivity = WeakHashMap<Activity, SkinLayoutFactory>()
    private val observerByActivity = WeakHashMap<Activity, SkinObserver>()
    var currentActivityRef: WeakReference<Activity>? = null
        private set

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun installLayoutFactory(activity: Activity) {
        val inflater = LayoutInflater.from(activity)
        // When findField returns null, the inflater is left without the skin factory and no error
        // is raised.
        val mFactory2 = ReflectUtils.findField(
            LayoutInflater::class.java,
            true,
            "mFactory2"
        )
        if (mFactory2 != null) {
            ReflectUtils.setField(
                mFactory2,
                inflater,
                getLayoutFactory(activity)
            )
        }
    }

    fun attachObserver(activity: Activity) {
        val observer = getObserver(activity)
        SkinManager.attach(observer)
        // The update runs on every resume, not only when SkinManager notifies, so the activity
        // reflects the skin state it returns to.
        observer.update()
    }

    fun getLayoutFactory(activity: Activity): SkinLayoutFactory {
        // Get-or-create: repeated calls for the same activity return the same factory until the
        // activity is destroyed.
        val factory = factoryByActivity[activity] ?: SkinLayoutFactory()
        factoryByActivity[activity] = factory
        return factory
    }

    fun getObserver(activity: Activity): SkinObserver {
        val observer = observerByActivity[activity] ?: SkinObserver(activity)
        observerByActivity[activity] = observer
        return observer
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        installLayoutFactory(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Only the most recently resumed activity is kept, and the reference is not cleared on
        // pause or destroy.
        currentActivityRef = WeakReference(activity)
        attachObserver(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // If no observer was stored yet, getObserver creates one here, and it is detached and
        // removed straight away.
        SkinManager.detach(getObserver(activity))
        observerByActivity.remove(activity)
        factoryByActivity.remove(activity)
    }
}
