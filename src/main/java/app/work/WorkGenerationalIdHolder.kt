/*
 * Wraps a single WorkGenerationalId in a plain holder object.
 */
package app.work

import androidx.work.impl.model.WorkGenerationalId

class WorkGenerationalIdHolder(
    val id: WorkGenerationalId
)
