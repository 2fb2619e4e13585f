package app.work

import app.items.flow.WorkGenerationalId

/**
 * This is a plain class, not a data class. Two holders with equal ids are still unequal.
 */
class WorkGenerationalIdHolder(
    val id: WorkGenerationalId
)
