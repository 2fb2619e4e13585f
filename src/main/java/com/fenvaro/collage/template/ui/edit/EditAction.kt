/*
 * Defines the closed set of commands for editing a collage template. They cover layer transform
 * and crop values, text, background and bitmap changes, and adding, copying, removing and
 * reordering layers. They also cover adjustment sync and the doodle editor's start, settings,
 * strokes, thumbnail and stop. Because the interface is sealed, a when over an EditAction can
 * cover every case without an else branch. Most variants are plain data classes whose equality
 * comes from their fields, and the two variants holding a FloatArray override equality to keep
 * that true.
 */
package com.fenvaro.collage.template.ui.edit

import android.graphics.Bitmap
import app.collage.CollageTemplateText
import app.collage.TransformOp
import app.draw.DrawnShape
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayout
import app.shape.ShapeType

sealed interface EditAction {
    /**
     * Without these overrides the generated equals would compare the FloatArray by reference, so
     * two updates with identical values would not be equal.
     */
    data class UpdateLayerTransform(val layerId: Int, val transformValue: FloatArray) : EditAction {
        // Arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateLayerTransform) return false
            return layerId == other.layerId && transformValue.contentEquals(other.transformValue)
        }

        /**
         * Kept consistent with equals: a layerId of 2 contributes 62, and the array's content hash
         * is added to it, so equal contents always give equal hashes.
         */
        override fun hashCode(): Int = layerId * 31 + transformValue.contentHashCode()
    }

    /**
     * Mirrors UpdateLayerTransform for crop values, with the same content-based equality and
     * 31-weighted hash.
     */
    data class UpdateLayerCropTransform(val layerId: Int, val cropTransformValue: FloatArray) : EditAction {
        // Arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateLayerCropTransform) return false
            return layerId == other.layerId && cropTransformValue.contentEquals(other.cropTransformValue)
        }

        override fun hashCode(): Int = layerId * 31 + cropTransformValue.contentHashCode()
    }

    data class UpdateTextLayer(val text: CollageTemplateText) : EditAction
    data class UpdateLayerColorBackground(val color: Int) : EditAction
    data class UpdateLayerGradientBackground(val drawableRes: Int) : EditAction
    data class UpdateLayerBlurBackground(val path: String, val radius: Int, val sampling: Int) :
        EditAction

    data class UpdateLayerBitmap(
        val layerId: Int,
        val bitmap: Bitmap,
        val keepGeometry: Boolean,
    ) : EditAction

    data class AddLayer(
        val layout: CollageTemplateEditableLayout,
        val layer: CollageTemplateEditableLayer,
        val index: Int,
    ) : EditAction

    data class CopyLayer(
        val layout: CollageTemplateEditableLayout,
        val layer: CollageTemplateEditableLayer,
    ) : EditAction

    data class RemoveLayer(val layerId: Int) : EditAction
    data class SyncAdjust(val adjust: CollageTemplateAdjust) : EditAction
    data class ApplyLayerTransformOperation(val layerId: Int, val op: TransformOp, val amount: Float) : EditAction
    data class UpdateLayerIndex(val fromPosition: Int, val toPosition: Int) : EditAction

    /**
     * Variants without parameters are data objects, so each is a single instance with a readable
     * toString.
     */
    data object StartDoodleEditor : EditAction
    data class SetEditorDoodleShape(val shape: ShapeType) : EditAction
    data class SetEditorDoodleColor(val color: Int) : EditAction
    data class SetEditorDoodleStrokeWidth(val strokeWidth: Float) : EditAction
    data class SetEditorDoodleStrokePreview(val enable: Boolean) : EditAction
    data class SetEditorDoodleAlpha(val alpha: Int) : EditAction
    data class SetEditorDoodleEraserStrokeWidth(val strokeWidth: Float) : EditAction
    data class SetEditorDoodleEraserStrokePreview(val enable: Boolean) : EditAction
    data class OnDoodlingAdd(val doodle: DrawnShape) : EditAction
    data class OnDoodlingRemove(val doodle: DrawnShape) : EditAction
    data object ClearDoodles : EditAction
    data class UpdateDoodleThumbnail(val layerId: Int, val bitmap: Bitmap) : EditAction
    data class StopDoodleEditor(val addDoodles: Boolean) : EditAction
    data object RequestTextEdit : EditAction
    data object ClosePanel : EditAction
    data class ShowBackgroundPanel(val show: Boolean) : EditAction
}
