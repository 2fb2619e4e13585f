/*
 * Defines the closed set of edit actions as one sealed interface, and each subtype carries only
 * the values its action needs, such as a layer id, an image path, a colour or a transform. Because
 * the hierarchy is sealed, a when over EditIntent can be exhaustive, so adding a subtype stops
 * every such exhaustive when from compiling until it handles the new case. Actions without
 * parameters are data objects, so each is a single instance equal only to itself, while the rest
 * are data classes compared field by field.
 */
package com.fenvaro.collage.template.ui.edit

import android.graphics.Matrix
import androidx.annotation.DrawableRes
import app.collage.CollageTemplateText
import app.collage.TransformOp
import app.draw.DrawnShape
import app.layer.view.CollageLayout
import app.shape.ShapeType
import com.fenvaro.collage.template.data.model.AdjustType
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust
import com.fenvaro.collage.template.data.model.CollageTemplateFilter
import com.fenvaro.collage.template.data.model.CollageTemplateStickerParams

sealed interface EditIntent {
    data class ParseTemplate(val templateIdentity: Long) : EditIntent
    data object ClearDoodles : EditIntent
    data class AddDoodleLayer(val doodleList: List<DrawnShape>) : EditIntent
    data class AddImageLayer(val path: String) : EditIntent
    data class AddStickerLayer(
        val stickerParams: CollageTemplateStickerParams
    ) : EditIntent

    data class AddTextLayer(
        val text: CollageTemplateText
    ) : EditIntent
    data class BeginAdjust(val adjustType: AdjustType) : EditIntent
    data class RemoveLayer(val layerId: Int) : EditIntent
    data class CopyLayer(val layerId: Int) : EditIntent

    /**
     * The generated data-class equality would compare the hsv FloatArray by reference, so equals
     * and hashCode are overridden here to make two intents with the same colour, flag and hsv
     * values equal.
     */
    data class ApplyColorBackground(
        val color: Int,
        val hsv: FloatArray,
        val isCustom: Boolean
    ) : EditIntent {
        // Compares the hsv array by content rather than by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplyColorBackground) return false
            if (color != other.color) return false
            if (isCustom != other.isCustom) return false
            if (!hsv.contentEquals(other.hsv)) return false
            return true
        }

        /**
         * Folds in the same three fields that equals checks, multiplying by 31 at each step, so
         * equal intents always hash alike; contentHashCode keeps the hash in step with
         * contentEquals.
         */
        override fun hashCode(): Int {
            var result = color
            result = 31 * result + isCustom.hashCode()
            result = 31 * result + hsv.contentHashCode()
            return result
        }
    }

    data class ApplyGradientBackground(
        @param:DrawableRes val drawableRes: Int
    ) : EditIntent

    data class ApplyBlurBackground(
        val path: String?,
        val radius: Int,
        val sampling: Int
    ) : EditIntent

    data class ResetBlurImage(
        val updateRender: Boolean
    ) : EditIntent

    data class SelectLayer(val layerId: Int) : EditIntent
    data class ReplacePlaceholder(
        val layerId: Int,
        val newImagePath: String
    ) : EditIntent

    data class RestorePlaceholder(val layerId: Int) : EditIntent
    /**
     * cropValues is also an array, so equality is rewritten here for the same reason as in
     * ApplyColorBackground, comparing the elements together with layerId.
     */
    data class UpdateLayerCropTransform(
        val layerId: Int,
        val cropValues: FloatArray
    ) : EditIntent {
        // Compares the crop values by content rather than by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateLayerCropTransform) return false
            if (layerId != other.layerId) return false
            if (!cropValues.contentEquals(other.cropValues)) return false
            return true
        }

        /**
         * Starts from layerId and folds in the array's content hash, covering exactly the two
         * fields that equals compares.
         */
        override fun hashCode(): Int {
            var result = layerId
            result = 31 * result + cropValues.contentHashCode()
            return result
        }
    }

    data class TransformSelectedLayer(
        val layerId: Int,
        val op: TransformOp
    ) : EditIntent

    /**
     * Unlike ApplyFilter and ApplyAdjust, addToHistory has no default here, so every caller must
     * choose it explicitly.
     */
    data class UpdateLayerTransform(
        val layerId: Int,
        val matrix: Matrix,
        val addToHistory: Boolean
    ) : EditIntent

    data class SetDoodleShape(val shape: ShapeType) : EditIntent

    data class SetDoodleColor(val color: Int) : EditIntent

    data object BeginDoodling : EditIntent

    data class EndDoodling(val addDoodles: Boolean) : EditIntent

    data class OnDoodlingAdded(val doodle: DrawnShape) : EditIntent

    data class SetDoodleStrokePreview(val enable: Boolean) : EditIntent

    data class SetDoodleStrokeWidth(val strokeWidth: Float) : EditIntent

    data class SetDoodleAlpha(val alpha: Int) : EditIntent

    data class SetDoodleEraserStrokePreview(val enable: Boolean) : EditIntent

    data class SetDoodleEraserStrokeWidth(val strokeWidth: Float) : EditIntent
    data class SetCurrentText(val layerId: Int) : EditIntent

    data class UpdateTextLayer(val text: CollageTemplateText) : EditIntent

    /**
     * Takes list positions, while SwapLayer below takes layer ids, so the two moves are addressed
     * differently.
     */
    data class UpdateLayerIndex(val fromPosition: Int, val toPosition: Int) : EditIntent

    data class SwapLayer(val fromLayerId: Int, val toLayerId: Int) : EditIntent


    data class Export(val layout: CollageLayout, val size: Int, val folderName: String?) : EditIntent

    data class SelectFilter(
        val lutName: String
    ) : EditIntent

    /**
     * addToHistory defaults to false, so a caller that omits it builds an intent with false, and
     * true must be passed on purpose.
     */
    data class ApplyFilter(
        val filter: CollageTemplateFilter,
        val addToHistory: Boolean = false
    ) : EditIntent

    data object GenerateFilterPreviewBitmap : EditIntent

    data object DeselectLayer : EditIntent

    /**
     * addToHistory defaults to false here too; the trailing comma after it does not change the
     * parameter list.
     */
    data class ApplyAdjust(
        val adjust: CollageTemplateAdjust,
        val addToHistory: Boolean = false,
    ) : EditIntent

    data object BeginFilterAdjust: EditIntent

    data object BeginColorPicking : EditIntent

    data class EndColorPicking(val cancelled: Boolean) : EditIntent

    data object StartLayerObserver : EditIntent

    data object RequestTextEdit : EditIntent

    data class ShowBackgroundPanel(val show: Boolean) : EditIntent

    data object ClosePanel : EditIntent
}
