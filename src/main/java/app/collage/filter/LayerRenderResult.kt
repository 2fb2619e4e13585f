/*
 * Rendered bitmap for one layer plus its contentFill flag.
 */
package app.collage.filter

import android.graphics.Bitmap

data class LayerRenderResult(
    val bitmap: Bitmap,
    val keepGeometry: Boolean,
)
