package observer

import skin.lifecycle.Skinnable
import java.util.concurrent.CopyOnWriteArrayList

/** The skin manager's observable side: each attached observer hears every skin change. */
open class SkinChangeBase {
    private val observers = CopyOnWriteArrayList<Skinnable>()

    fun attach(observer: Skinnable) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun detach(observer: Skinnable) {
        observers.remove(observer)
    }

    fun notifyObservers() {
        observers.forEach { if (it.skinnable) it.onSkinChanged() }
    }
}
