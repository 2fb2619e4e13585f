/*
 * Models one placeholder layer of an editable template. It holds rotation, position, size, image
 * paths, clip and shape strings, two nine-value transform arrays that default to an identity
 * matrix, an optional filter and an ordered set of adjustments. fromTemplateLayer builds a layer
 * from a TemplatePlaceholderLayer by resolving its resource against a directory. writeToParcel and
 * PlaceholderParcelCreator write and rebuild every field in one fixed order that both must keep.
 * equals and hashCode are written by hand so that the arrays are compared by content.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcel
import android.os.Parcelable

import java.io.File
import java.util.LinkedHashSet

data class CollageTemplateEditablePlaceholderLayer(
    override val id: Int,
    override var rotate: Float, override var left: Float,
    override var top: Float, override var width: Float,
    override var height: Float, var path: String, val originalPath: String,
    val clipPath:String, val shapeType: ShapeType, val shape: String,
    val transformValue: FloatArray = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f),
    val cropTransformValue: FloatArray = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f),
    var filter: CollageTemplateFilter? = null,
    var adjustSet: MutableSet<CollageTemplateAdjust> = mutableSetOf()
) : CollageTemplateEditableLayer() {

    override fun describeContents(): Int {
        return 0
    }

    // shapeType and shape are not part of equality
    override fun equals(other: Any?): Boolean {
        // A data class's generated equals would compare FloatArray fields by reference, so two
        // equal-looking layers would differ; these checks use contentEquals instead.
        if (this === other) return true
        if (other !is CollageTemplateEditablePlaceholderLayer) return false
        if (id != other.id) return false
        if (rotate != other.rotate) return false
        if (left != other.left) return false
        if (top != other.top) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (path != other.path) return false
        if (originalPath != other.originalPath) return false
        if (clipPath != other.clipPath) return false
        if (!transformValue.contentEquals(other.transformValue)) return false
        if (!cropTransformValue.contentEquals(other.cropTransformValue)) return false
        if (filter != other.filter) return false
        if (adjustSet != other.adjustSet) return false
        return true
    }

    /**
     * Mirrors equals field by field, with contentHashCode for the arrays and without shapeType and
     * shape, so layers that compare equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + rotate.hashCode()
        result = 31 * result + left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + originalPath.hashCode()
        result = 31 * result + clipPath.hashCode()
        result = 31 * result + transformValue.contentHashCode()
        result = 31 * result + cropTransformValue.contentHashCode()
        // A null filter contributes 0 to the hash.
        result = 31 * result + (filter?.hashCode() ?: 0)
        result = 31 * result + adjustSet.hashCode()
        return result
    }

    /**
     * A Parcel stores no field names, so this write order must match createFromParcel exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
        dest.writeString(path)
        dest.writeString(originalPath)
        dest.writeString(clipPath)
        dest.writeString(shapeType.name)
        dest.writeString(shape)
        dest.writeFloatArray(transformValue)
        dest.writeFloatArray(cropTransformValue)
        // The filter is nullable, so a 0 or 1 marker is written first, and the reader only calls
        // the filter CREATOR when it reads 1.
        if (filter == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The filter's fields are written inline with no class name, which is why the reader
            // calls CollageTemplateFilter.CREATOR directly.
            filter!!.writeToParcel(dest, flags)
        }
        // The set size comes first, then each adjustment inline, which lets the reader rebuild the
        // same number of entries.
        dest.writeInt(adjustSet.size)
        for (adjust in adjustSet) {
            adjust.writeToParcel(dest, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CollageTemplateEditablePlaceholderLayer> = PlaceholderParcelCreator()

        /**
         * Both path and originalPath start as the same file under dirPath. For example, dirPath
         * "/x" and resource "a.png" give "/x/a.png". path is a var and can change later, while
         * originalPath keeps the starting file. The transforms, filter and adjustments take their
         * default values.
         */
        fun fromTemplateLayer(layer: TemplatePlaceholderLayer, dirPath: String): CollageTemplateEditablePlaceholderLayer {
            val id = layer.id
            val rotate = layer.rotate
            val left = layer.left
            val top = layer.top
            val width = layer.width
            val height = layer.height
            val path = File(dirPath, layer.resource).path
            val originalPath = File(dirPath, layer.resource).path
            val clipPath = layer.clipPath
            // valueOf throws IllegalArgumentException when the template's shapeType string matches
            // no ShapeType constant.
            val shapeType = ShapeType.valueOf(layer.shapeType)
            val shape = layer.shape

            return CollageTemplateEditablePlaceholderLayer(id, rotate, left, top, width,
                    height, path, originalPath, clipPath, shapeType, shape)
        }

    }

    class PlaceholderParcelCreator : Parcelable.Creator<CollageTemplateEditablePlaceholderLayer> {

        override fun createFromParcel(parcel: Parcel): CollageTemplateEditablePlaceholderLayer {
            val id = parcel.readInt()
            val rotate = parcel.readFloat()
            val left = parcel.readFloat()
            val top = parcel.readFloat()
            val width = parcel.readFloat()
            val height = parcel.readFloat()
            // writeToParcel always writes these strings non-null, and the !! turns an unexpected
            // null into a NullPointerException here.
            val path = parcel.readString()!!
            val originalPath = parcel.readString()!!
            val clipPath = parcel.readString()!!
            // shapeType was written by its enum name, so valueOf restores the same constant.
            val shapeType = ShapeType.valueOf(parcel.readString()!!)
            val shape = parcel.readString()!!
            val transformValue = parcel.createFloatArray()!!
            val cropTransformValue = parcel.createFloatArray()
            val filter = if (parcel.readInt() == 0) {
                null
            } else {
                CollageTemplateFilter.CREATOR.createFromParcel(parcel)
            }
            val size = parcel.readInt()
            // A LinkedHashSet keeps the adjustments in the order they were written.
            val adjustSet = LinkedHashSet<CollageTemplateAdjust>(size)
            repeat(size) {
                adjustSet += CollageTemplateAdjust.CREATOR.createFromParcel(parcel)
            }

            // cropTransformValue is checked for null here rather than when it is read.
            return CollageTemplateEditablePlaceholderLayer(id, rotate, left, top, width,
                    height, path, originalPath, clipPath, shapeType, shape, transformValue, cropTransformValue!!,
                    filter, adjustSet)
        }

        override fun newArray(size: Int): Array<CollageTemplateEditablePlaceholderLayer?> {
            return arrayOfNulls(size)
        }

    }

}
