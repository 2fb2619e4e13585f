/*
 * Holds an editable image layer whose picture path is resolved against a directory and whose 3x3
 * transform matrix is stored as a nine-float array. The factory builds a fresh layer from a
 * template image layer with an identity matrix and no sticker or doodle data. Because an array
 * field would make the generated data-class equality compare by reference, equals and hashCode are
 * written by hand over every field.
 */
package com.fenvaro.collage.template.data.model

import kotlinx.parcelize.Parcelize
import java.io.File

@Parcelize
data class CollageTemplateEditableImageLayer(
    override val id: Int,
    override var rotate: Float,
    override var left: Float,
    override var top: Float,
    override var width: Float,
    override var height: Float,

    var path: String,
    val clipPath: String,
    val transformValue: FloatArray = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f),
    val stickerParams: CollageTemplateStickerParams? = null,
    val doodleList: List<CollageTemplateDoodle>? = null,
) : CollageTemplateEditableLayer() {

    // The transform matrix is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollageTemplateEditableImageLayer) return false

        // Fields are checked in declaration order, and the first mismatch returns false without
        // comparing the rest.
        if (id != other.id) return false
        if (rotate != other.rotate) return false
        if (left != other.left) return false
        if (top != other.top) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (path != other.path) return false
        if (clipPath != other.clipPath) return false
        if (!transformValue.contentEquals(other.transformValue)) return false
        if (stickerParams != other.stickerParams) return false
        if (doodleList != other.doodleList) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, using contentHashCode for the matrix, so two
     * layers with equal matrices in separate arrays also produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + rotate.hashCode()
        result = 31 * result + left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + clipPath.hashCode()
        result = 31 * result + transformValue.contentHashCode()
        // A null sticker or doodle list adds 0, so null and non-null values still mix into the
        // hash differently.
        result = 31 * result + (stickerParams?.hashCode() ?: 0)
        result = 31 * result + (doodleList?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Paths are joined with File, so dirPath "/a/b" and resource "x.png" give "/a/b/x.png".
         * The matrix keeps its identity default, and the sticker and doodle data stay null.
         */
        fun fromImageLayer(layer: TemplateImageLayer, dirPath: String): CollageTemplateEditableImageLayer {
            return CollageTemplateEditableImageLayer(
                layer.id,
                layer.rotate,
                layer.left,
                layer.top,
                layer.width,
                layer.height,
                File(dirPath, layer.resource).path,
                layer.clipPath
            )
        }
    }
}
