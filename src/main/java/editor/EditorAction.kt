/*
 * Defines the closed set of edit requests for a collage editor, each a small value object carrying
 * what an edit needs, such as a layer id, a transform array, an image path, a background setting
 * or a new layer with its insertion index. The interface is sealed, so a `when` over EditorAction
 * can cover every case without an else branch. Kotlin's generated data-class equality compares
 * arrays by reference, so every class that holds a FloatArray overrides equals and hashCode to
 * compare array contents.
 */
package editor

import app.collage.CollageTemplateText
import app.draw.DrawnShape
import com.fenvaro.collage.template.data.model.CollageTemplateAdjust
import com.fenvaro.collage.template.data.model.CollageTemplateEditableImageLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditablePlaceholderLayer
import com.fenvaro.collage.template.data.model.CollageTemplateEditableTextLayer
import com.fenvaro.collage.template.data.model.CollageTemplateFilter
import com.fenvaro.collage.template.data.model.CollageTemplateStickerParams

/**
 * Adding a new subtype makes every exhaustive `when` over this interface fail to compile until it
 * handles the new case.
 */
sealed interface EditorAction{
    data class RemoveLayerAction(val layerId: Int) : EditorAction
    data class CopyLayerAction(val layerId: Int, val layer: CollageTemplateEditableLayer?) :
        EditorAction

    data class UpdateLayerCropTransform(val layerId: Int, val cropValues: FloatArray) :
        EditorAction {
        /**
         * Two actions built from separate arrays with the same floats are equal. For example,
         * layerId 3 with [1f, 0f] equals another layerId 3 with a new [1f, 0f], which the default
         * array-reference comparison would reject.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateLayerCropTransform) return false
            if (layerId != other.layerId) return false
            if (!cropValues.contentEquals(other.cropValues)) return false
            return true
        }

        /**
         * This must use the same properties as equals so equal actions share a hash. The result is
         * 31 * layerId + the array's content hash, so layerId 3 gives 93 plus that hash.
         */
        override fun hashCode(): Int {
            var result = layerId
            result = 31 * result + cropValues.contentHashCode()
            return result
        }
    }

    data class UpdateLayerTransform(val layerId: Int, val transformValues: FloatArray) :
        EditorAction {
        /**
         * This is the same content-based comparison as the crop action, applied to the general
         * transform array instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateLayerTransform) return false
            if (layerId != other.layerId) return false
            if (!transformValues.contentEquals(other.transformValues)) return false
            return true
        }

        override fun hashCode(): Int {
            var result = layerId
            result = 31 * result + transformValues.contentHashCode()
            return result
        }
    }

    data class ReplaceLayerAction(
        val layerId: Int,
        val newImagePath: String,
        val cropTransformValue: FloatArray
    ) : EditorAction {
        /**
         * The path is compared as a String by value. The crop array is compared by contents, so
         * all three properties must match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReplaceLayerAction) return false
            if (layerId != other.layerId) return false
            if (newImagePath != other.newImagePath) return false
            if (!cropTransformValue.contentEquals(other.cropTransformValue)) return false
            return true
        }

        /**
         * This folds layerId, the path hash and the crop array's content hash in the same order
         * that equals checks them.
         */
        override fun hashCode(): Int {
            var result = layerId
            result = 31 * result + newImagePath.hashCode()
            result = 31 * result + cropTransformValue.contentHashCode()
            return result
        }
    }

    data class SwapLayerAction(
        val fromLayerId: Int, val toLayerId: Int,
        val fromCropTransformValue: FloatArray,
        val toCropTransformValue: FloatArray
    ) : EditorAction {
        /**
         * Direction matters: a swap from 1 to 2 is not equal to a swap from 2 to 1, even with
         * mirrored arrays, because each id and array is compared against its same-named
         * counterpart.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SwapLayerAction) return false
            if (fromLayerId != other.fromLayerId) return false
            if (toLayerId != other.toLayerId) return false
            if (!fromCropTransformValue.contentEquals(other.fromCropTransformValue)) return false
            if (!toCropTransformValue.contentEquals(other.toCropTransformValue)) return false
            return true
        }

        /**
         * Each property is folded in with the factor 31, so swapping the from and to ids usually
         * yields a different hash.
         */
        override fun hashCode(): Int {
            var result = fromLayerId
            result = 31 * result + toLayerId
            result = 31 * result + fromCropTransformValue.contentHashCode()
            result = 31 * result + toCropTransformValue.contentHashCode()
            return result
        }
    }

    data class AddTextLayerAction(val text: CollageTemplateText, val layer: CollageTemplateEditableTextLayer?, val index:Int) :
        EditorAction

    data class UpdateTextLayerAction(val text: CollageTemplateText) : EditorAction

    data class LayerLevelAction(val from: Int, val to: Int) : EditorAction
    data class FilterAction(val filter: CollageTemplateFilter?) : EditorAction
    data class AdjustAction(val adjust: CollageTemplateAdjust) : EditorAction
    data class AddStickerLayerAction(
        val params: CollageTemplateStickerParams,
        val layer: CollageTemplateEditableImageLayer?,
        val index: Int
    ) :
        EditorAction


    /**
     * No override is needed because a String and two Ints already compare by value in the
     * generated equals.
     */
    data class BlurBackgroundAction(val path: String, val radius: Int, val sampling: Int) :
        EditorAction

    data class ColorBackgroundAction(val color: Int, val hsv: FloatArray, val isCustom: Boolean) :
        EditorAction {
        /**
         * The hsv array is compared by contents, while color and isCustom are compared directly.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ColorBackgroundAction) return false
            if (color != other.color) return false
            if (isCustom != other.isCustom) return false
            if (!hsv.contentEquals(other.hsv)) return false
            return true
        }

        /**
         * The hash uses the same three properties as equals, in the order color, isCustom, hsv.
         */
        override fun hashCode(): Int {
            var result = color
            result = 31 * result + isCustom.hashCode()
            result = 31 * result + hsv.contentHashCode()
            return result
        }
    }

    data class GradientBackgroundAction(val drawableRes: Int) : EditorAction

    /**
     * The generated equality compares the list element by element, using each DrawnShape's own
     * equals.
     */
    data class AddDoodleLayerAction(
        val doodles: List<DrawnShape>,
        val layer: CollageTemplateEditableImageLayer?,
        val index: Int
    ) : EditorAction

    data class AddPlaceholderLayerAction(
        val layerId: Int,
        val layer: CollageTemplateEditablePlaceholderLayer?,
        val index: Int
    ) :
        EditorAction

    /**
     * This action carries a single shape, unlike AddDoodleLayerAction, which carries a whole list.
     */
    data class OnDoodlingAddAction(val doodle: DrawnShape) : EditorAction

    data class OnDoodlingRemoveAction(val doodle: DrawnShape) : EditorAction

    data class AddImageLayerAction(
        val path: String,
        val layer: CollageTemplateEditableImageLayer?,
        val index: Int
    ) : EditorAction
}
