package bus

import org.greenrobot.eventbus.EventBus

/** Registers a subscriber with the default EventBus once, and unregisters it. */
object EventBusHolder {
    @JvmStatic
    fun register(subscriber: Any) {
        val bus = EventBus.getDefault()
        if (!bus.isRegistered(subscriber)) bus.register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
