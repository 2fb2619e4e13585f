package app.usage.report

/** Guards the stored promotion time while it is read and advanced. */
object PromotionLock
