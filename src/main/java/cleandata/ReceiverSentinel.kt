package cleandata

/** The storage scan's progress: current of total media checked, and whether the scan is done. */
data class ReceiverSentinel(val current: Int, val total: Int, val isFinished: Boolean)
