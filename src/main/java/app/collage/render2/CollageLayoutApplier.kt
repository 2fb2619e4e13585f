/*
 * Pushes one background choice into two places: the background layer entity of the saved layout
 * model and the first drawable sticker on the canvas. Blur wins over a resource, and a resource
 * wins over a color. Each branch clears the other kinds' fields in the model, so only one
 * background kind stays set there.
 */
package app.collage.render2

import app.collage.editor.BlurUiState
import app.layer.view.FixedSizeCanvasView
import app.layer.view.CollageLayout
import android.content.Context
import blur.BlurFilter
import com.fenvaro.photo.simple.collage.model.BackgroundLayerEntity
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import sticker.DrawableSticker

/** Applies this background (blur / resource / color) to the layout's background sticker and to [layoutBean]. */
fun BlurUiState.BackgroundSpec.applyBackground(
    context: Context,
    layout: CollageLayout?,
    layoutBean: LayoutEntity?
) {
    // Keep layoutBean's background layer in sync with what is shown.
    val bgLayerEntity = layoutBean?.layers
        ?.firstOrNull { it is BackgroundLayerEntity } as? BackgroundLayerEntity
    // Either target may be missing; a null layout or model only skips that half of the update.
    val bgSticker = (layout as? FixedSizeCanvasView)?.layerList
        ?.firstOrNull { it is DrawableSticker } as? DrawableSticker
    val blurParams = blurParams
    // If nothing matches (no blur, resource -1, color Int.MIN_VALUE), neither target changes.
    if (blurParams != null) {
        bgLayerEntity?.apply {
            setBlurParams(blurParams)
            setContent("")
            setResource(-1)
        }
        bgSticker?.apply {
            // A radius of 0 or less loads the file unfiltered.
            loadFromFile(
                context,
                blurParams.path,
                if (blurParams.radius > 0) BlurFilter(blurParams.radius, blurParams.sampling) else null)
        }
    } else if (resource != -1) {
        bgLayerEntity?.apply {
            setResource(this@applyBackground.resource)
            setContent("")
            setBlurParams(null)
        }
        bgSticker?.apply {
            loadFromResource(context, this@applyBackground.resource)
        }
    } else if (color != Int.MIN_VALUE) {
        bgLayerEntity?.apply {
            setResource(-1)
            // Stores all eight hex digits including alpha, e.g. 0xFF00FF00 becomes "#FF00FF00".
            setContent(String.format("#%08X", this@applyBackground.color))
            setBlurParams(null)
        }
        bgSticker?.applyGradient(color)
    }
}
