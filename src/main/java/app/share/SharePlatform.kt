/*
 * Holds a share target's nullable package name, display title and icon resource id.
 */
package app.share

data class SharePlatform(
    val packageName: String?,
    val title: String,
    val iconResId: Int
)
