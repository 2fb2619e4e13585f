/*
 * Routes a chosen value to one Selectable provider by key and to every registered Observer, and
 * keeps the last dispatched value as pending. A dispatch first flushes any earlier pending entry,
 * replaying it with cancelable false, then sends the new one with cancelable true. isPendingValue
 * and isPendingFor let callers ask whether a value is the one still pending.
 */
package app.makeup4

class ProviderRegistry {
    /**
     * Keyed by provider.key; registering a second provider with the same key replaces the first.
     */
    private val providers = mutableMapOf<String, Selectable>()
    /**
     * Holds the key and value of the last cancelable dispatch until flushPending clears it.
     */
    private var pendingEntry: Pair<String, Any?>? = null
    private val observers = ArrayList<Observer>()

    interface Observer {
        fun onValueChanged(value: Any?, cancelable: Boolean)
    }

    fun registerProvider(provider: Selectable) {
        providers[provider.key] = provider
    }

    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    fun flushPending() {
        pendingEntry?.let {
            // Cleared before notifying, so a dispatch made from inside an observer does not flush
            // this entry a second time.
            pendingEntry = null
            notifyObservers(providers[it.first], it.second, false)
        }
    }

    fun isPendingValue(value: Any?): Boolean {
        pendingEntry?.let { entry ->
            if (value != null) {
                // With no provider under the stored key, this falls back to plain equality.
                return if (providers[entry.first] != null) {
                    providers[entry.first]!!.matches(entry.second, value)
                } else {
                    entry.second == value
                }
            }
        }
        return false
    }

    fun isPendingFor(value: Any?, key: String): Boolean {
        return pendingEntry?.let {
            // True only when the key matches and a provider is registered under it.
            it.first == key && providers[key]?.matches(it.second, value) == true
        } == true
    }

    private fun notifyObservers(provider: Selectable?, value: Any?, cancelable: Boolean) {
        provider?.applyValue(value, cancelable)
        observers.forEach { it.onValueChanged(value, cancelable) }
    }

    fun dispatchValue(value: Any?, providerKey: String? = null): Boolean {
        pendingEntry?.let { flushPending() }
        // A registered key takes the value directly. An unknown non-null key returns false without
        // the search below.
        if (providerKey != null && providers.containsKey(providerKey)) {
            pendingEntry = providerKey to value
            notifyObservers(providers[providerKey], value, true)
            return true
        }
        if (providerKey == null) {
            // Without a key, the first provider that knows the value takes it
            providers.forEach { (key, provider) ->
                if (provider.indexOf(value) != -1) {
                    pendingEntry = key to value
                    notifyObservers(provider, value, true)
                    return true
                }
            }
        }
        return false
    }
}
