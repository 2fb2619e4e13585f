/*
 * Sets up skinning at startup: it stores the given factories, prepares the resource holder, then
 * registers the activity lifecycle callbacks.
 */
package skin.lifecycle

import factory.SkinFactory
import engine.SkinResourceHolder
import android.app.Application

object SkinInitializer {
    fun initialize(application: Application, vararg skinFactories: SkinFactory) {
        SkinManager.setSkinFactories(skinFactories.toList())
        SkinResourceHolder.setup(application)
        SkinLifecycleCallbacks.register(application)
    }
}
