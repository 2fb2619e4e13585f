package diff

/** Receives the outcome of a ListDiffer: new items, dropped items and items on both sides. */
interface SubscribePagerFragment {
    fun onAdded(item: Any?)

    fun onRemoved(item: Any?)

    fun onChanged(item: Any?)
}
