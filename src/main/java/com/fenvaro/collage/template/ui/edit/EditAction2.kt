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

/**
 * Every edit request is one of these cases. Being sealed, an exhaustive when over it fails to
 * compile until a newly added case is handled.
 */
sealed interface EditAction2 {
    data class ParseTemplate(val templateIdentity: Long) : EditAction2
    data object ClearDoodles : EditAction2
    data class AddDoodleLayer(val doodleList: List<DrawnShape>) : EditAction2
    data class AddImageLayer(val path: String) : EditAction2
    data class AddStickerLayer(
        val stickerParams: CollageTemplateStickerParams
    ) : EditAction2

    data class AddTextLayer(
        val text: CollageTemplateText
    ) : EditAction2
    data class BeginAdjust(val adjustType: AdjustType) : EditAction2
    data class RemoveLayer(val layerId: Int) : EditAction2
    data class CopyLayer(val layerId: Int) : EditAction2

    data class ApplyColorBackground(
        val color: Int,
        val hsv: FloatArray,
        val isCustom: Boolean
    ) : EditAction2 {
        // Compares the hsv array by content rather than by reference.
        override fun equals(other: Any?): Boolean {
            // Identity check first is a cheap shortcut. The scalar fields are compared before the
            // array walk.
            if (this === other) return true
            if (other !is ApplyColorBackground) return false
            if (color != other.color) return false
            if (isCustom != other.isCustom) return false
            // contentEquals also returns false when the arrays differ in length.
            if (!hsv.contentEquals(other.hsv)) return false
            return true
        }

        /**
         * Must stay in step with equals: it hashes the same three fields, with hsv by content, so
         * two equal actions always give the same hash in sets and maps.
         */
        override fun hashCode(): Int {
            var result = color
            result = 31 * result + isCustom.hashCode()
            result = 31 * result + hsv.contentHashCode()
            return result
        }
    }

    /**
     * The use-site target puts the lint annotation on the constructor parameter, so callers
     * passing a non-drawable int get flagged.
     */
    data class ApplyGradientBackground(
        @param:DrawableRes val drawableRes: Int
    ) : EditAction2

    data class ApplyBlurBackground(
        val path: String?,
        val radius: Int,
        val sampling: Int
    ) : EditAction2

    data class ResetBlurImage(
        val updateRender: Boolean
    ) : EditAction2

    data class SelectLayer(val layerId: Int) : EditAction2
    data class ReplacePlaceholder(
        val layerId: Int,
        val newImagePath: String
    ) : EditAction2

    data class RestorePlaceholder(val layerId: Int) : EditAction2
    data class UpdateLayerCropTransform(
        val layerId: Int,
        val cropValues: FloatArray
    ) : EditAction2 {
        // Compares the crop values by content rather than by reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateLayerCropTransform) return false
            if (layerId != other.layerId) return false
            // Arrays of different lengths are never equal, even if one is a prefix of the other.
            if (!cropValues.contentEquals(other.cropValues)) return false
            return true
        }

        /**
         * Kept consistent with equals: crop values are hashed by content, so two actions for the
         * same layer with the same values hash alike.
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
    ) : EditAction2

    data class UpdateLayerTransform(
        val layerId: Int,
        val matrix: Matrix,
        val addToHistory: Boolean
    ) : EditAction2

    data class SetDoodleShape(val shape: ShapeType) : EditAction2

    data class SetDoodleColor(val color: Int) : EditAction2

    data object BeginDoodling : EditAction2

    data class EndDoodling(val addDoodles: Boolean) : EditAction2

    data class OnDoodlingAdded(val doodle: DrawnShape) : EditAction2

    data class SetDoodleStrokePreview(val enable: Boolean) : EditAction2

    data class SetDoodleStrokeWidth(val strokeWidth: Float) : EditAction2

    data class SetDoodleAlpha(val alpha: Int) : EditAction2

    data class SetDoodleEraserStrokePreview(val enable: Boolean) : EditAction2

    data class SetDoodleEraserStrokeWidth(val strokeWidth: Float) : EditAction2
    data class SetCurrentText(val layerId: Int) : EditAction2

    data class UpdateTextLayer(val text: CollageTemplateText) : EditAction2

    data class UpdateLayerIndex(val fromPosition: Int, val toPosition: Int) : EditAction2

    data class SwapLayer(val fromLayerId: Int, val toLayerId: Int) : EditAction2


    data class Export(val layout: CollageLayout, val size: Int, val folderName: String?) : EditAction2

    data class SelectFilter(
        val lutName: String
    ) : EditAction2

    /**
     * Defaults to false, so only callers that pass true set the history flag.
     */
    data class ApplyFilter(
        val filter: CollageTemplateFilter,
        val addToHistory: Boolean = false
    ) : EditAction2

    data object GenerateFilterPreviewBitmap : EditAction2

    data object DeselectLayer : EditAction2

    data class ApplyAdjust(
        val adjust: CollageTemplateAdjust,
        val addToHistory: Boolean = false,
    ) : EditAction2

    data object BeginFilterAdjust: EditAction2

    data object BeginColorPicking : EditAction2

    data class EndColorPicking(val cancelled: Boolean) : EditAction2

    data object StartLayerObserver : EditAction2

    data object RequestTextEdit : EditAction2

    data class ShowBackgroundPanel(val show: Boolean) : EditAction2

    data object ClosePanel : EditAction2
}
