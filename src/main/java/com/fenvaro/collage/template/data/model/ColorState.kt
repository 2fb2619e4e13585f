/*
 * ColorState is a parcelable color value that holds an ARGB int, its HSV components and whether
 * the color is custom. fromString turns color text into a ColorState and returns null when the
 * text cannot be parsed. Parcel writes and reads use the same field order. equals and hashCode
 * compare the HSV array by its contents.
 */
package com.fenvaro.collage.template.data.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import app.collage.BlurPresets

data class ColorState(
    val color: Int,
    val hsv: FloatArray,
    val isCustom: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * A data class would compare the FloatArray by reference, so two states with equal HSV values
     * would differ; contentEquals compares the values instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorState) return false

        if (color != other.color) return false
        if (!hsv.contentEquals(other.hsv)) return false
        if (isCustom != other.isCustom) return false

        return true
    }

    override fun hashCode(): Int {
        var result = color
        result = 31 * result + hsv.contentHashCode()
        result = 31 * result + isCustom.hashCode()
        return result
    }

    /**
     * The write order of color, hsv and the isCustom int must match createFromParcel, or the
     * fields are read back into the wrong slots.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(color)
        writeFloatArray(hsv)
        writeInt(if (isCustom) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorState> {
            override fun createFromParcel(parcel: Parcel): ColorState = ColorState(
                color = parcel.readInt(),
                hsv = parcel.createFloatArray()!!,
                isCustom = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<ColorState?> = arrayOfNulls(size)
        }

        // A color outside the preset list is custom and gets its HSV values filled in.
        fun fromString(content: String): ColorState? {
            // Color.parseColor throws IllegalArgumentException for text it can't parse, and that
            // is turned into a null result.
            try {
                val color = Color.parseColor(content)
                val isCustom = !BlurPresets.colors().any { it == color }
                // A preset color keeps hsv at all zeros; "#FF0000", if not a preset, becomes [0,
                // 1, 1].
                val hsv = FloatArray(3) { 0f }
                if (isCustom) Color.colorToHSV(color, hsv)
                return ColorState(color, hsv, isCustom)
            } catch (e: IllegalArgumentException) {
                return null
            }
        }
    }
}
