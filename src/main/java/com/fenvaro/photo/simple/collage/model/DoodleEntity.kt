/*
 * Stores one doodle stroke as optional geometry: path data, a rectangle, a line or a circle. It
 * also holds the stroke width, colour, alpha and a required shape string. Equality and hashCode
 * cover every field. The parcel layout writes the rectangle as a Parcelable and precedes the line
 * and the circle with 0/1 presence flags. createFromParcel reads all of it back in exactly that
 * order.
 */
package com.fenvaro.photo.simple.collage.model

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

class DoodleEntity(
    val pathData: String?,
    val rect: RectF?,
    val line: DoodleLineEntity?,
    val circle: DoodleCircleEntity?,
    val strokeWidth: Float,
    val color: Int,
    val alpha: Int,
    val shape: String
) : Parcelable {

    /**
     * Every field takes part; the float is compared with compareTo so NaN and signed zero follow
     * the same rules as hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DoodleEntity) return false

        if (pathData != other.pathData) return false
        if (rect != other.rect) return false
        if (line != other.line) return false
        if (circle != other.circle) return false
        if (strokeWidth.compareTo(other.strokeWidth) != 0) return false
        if (color != other.color) return false
        if (alpha != other.alpha) return false
        if (shape != other.shape) return false

        return true
    }

    override fun hashCode(): Int {
        // Null optional fields contribute 0 to the hash; each later field folds in with the usual
        // multiplier of 31.
        var result = pathData?.hashCode() ?: 0
        result = 31 * result + (rect?.hashCode() ?: 0)
        result = 31 * result + (line?.hashCode() ?: 0)
        result = 31 * result + (circle?.hashCode() ?: 0)
        result = 31 * result + strokeWidth.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + shape.hashCode()
        return result
    }

    override fun toString(): String {
        return "DoodleEntity(pathData=$pathData, rect=$rect, line=$line, circle=$circle, strokeWidth=$strokeWidth, color=$color, alpha=$alpha, shape=$shape)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pathData)
        // A null rectangle is written as a null marker, and readParcelable returns null for it, so
        // no presence flag is needed here.
        dest.writeParcelable(rect, flags)
        // The line and circle write their own fields inline, so a flag is needed to tell the
        // reader whether a block follows.
        if (line == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            line.writeToParcel(dest, flags)
        }
        if (circle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            circle.writeToParcel(dest, flags)
        }
        dest.writeFloat(strokeWidth)
        dest.writeInt(color)
        dest.writeInt(alpha)
        dest.writeString(shape)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DoodleEntity> {
        override fun createFromParcel(parcel: Parcel): DoodleEntity {
            // Reads must follow writeToParcel exactly; reading a field out of order would shift
            // every later value.
            val pathData = parcel.readString()
            val rect = parcel.readParcelable<RectF>(DoodleEntity::class.java.classLoader)
            val line =
                if (parcel.readInt() == 0) null else DoodleLineEntity.CREATOR.createFromParcel(
                    parcel
                )
            val circle =
                if (parcel.readInt() == 0) null else DoodleCircleEntity.CREATOR.createFromParcel(
                    parcel
                )
            // The remaining reads take stroke width, colour, alpha and shape in argument order; a
            // null shape string fails the non-null assertion.
            return DoodleEntity(
                pathData,
                rect,
                line,
                circle,
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DoodleEntity?> {
            return arrayOfNulls(size)
        }
    }
}
