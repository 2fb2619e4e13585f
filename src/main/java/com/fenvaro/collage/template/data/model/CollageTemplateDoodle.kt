/*
 * Describes one drawn doodle: optional path data, bounding rect, line or circle geometry, plus
 * stroke width, color, alpha and a shape name. writeToParcel and createFromParcel must walk the
 * fields in the same order. The line and circle are written inline behind an int presence flag
 * rather than through writeParcelable, and the reader checks the same flags to decide whether to
 * call each CREATOR.
 */
package com.fenvaro.collage.template.data.model

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

data class CollageTemplateDoodle(
    val pathData: String?,
    val rect: RectF?,
    val line: CollageTemplateDoodleLine?,
    val circle: CollageTemplateDoodleCircle?,
    val strokeWidth: Float,
    val color: Int,
    val alpha: Int,
    val shape: String,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pathData)
        dest.writeParcelable(rect,flags)
        // A 0 marks a missing line; after a 1 the line's own fields follow directly, with no class
        // name, so the reader must use the line CREATOR rather than readParcelable.
        if (line == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            line.writeToParcel(dest, flags)
        }
        if (circle == null){
            dest.writeInt(0)
        } else{
            dest.writeInt(1)
            circle.writeToParcel(dest, flags)
        }
        dest.writeFloat(strokeWidth)
        dest.writeInt(color)
        dest.writeInt(alpha)
        // shape is written as-is but read back with a non-null assertion.
        dest.writeString(shape)
    }

    companion object CREATOR : Parcelable.Creator<CollageTemplateDoodle> {
        override fun createFromParcel(parcel: Parcel): CollageTemplateDoodle {
            return CollageTemplateDoodle(
                parcel.readString(),
                parcel.readParcelable<RectF>(CollageTemplateDoodle::class.java.classLoader),
                if (parcel.readInt() == 0) null else CollageTemplateDoodleLine.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CollageTemplateDoodleCircle.CREATOR.createFromParcel(parcel),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<CollageTemplateDoodle?> {
            return arrayOfNulls(size)
        }
    }

}
