/*
 * Describes a collage layout: its id, cover and thumbnail strings with the cover size, the canvas
 * width and height, editable padding, layer margin and corner values, and the list of layers. As a
 * data class it also gets equals, hashCode and copy from these fields. Its parcel form writes the
 * scalar fields first, then a layer count, then each layer tagged with its class.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
data class LayoutEntity(
    val id: Int,
    val cover: String,
    val thumb: String,
    val coverWidth: Int,
    val coverHeight: Int,
    val width: Float,
    val height: Float,
    var padding: Float,
    var layerMargin: Float,
    var corner: Float,
    val layers: MutableList<LayerEntity>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LayoutEntity> = LayoutCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(cover)
        dest.writeString(thumb)
        dest.writeInt(coverWidth)
        dest.writeInt(coverHeight)
        dest.writeFloat(width)
        dest.writeFloat(height)
        dest.writeFloat(padding)
        dest.writeFloat(layerMargin)
        dest.writeFloat(corner)
        val size = layers.size
        dest.writeInt(size)
        // writeParcelable stores each layer's class name before its fields, so on read the
        // matching subclass's CREATOR, such as ImageLayerEntity's, rebuilds it instead of
        // LayerEntity's.
        layers.forEach { dest.writeParcelable(it, flags) }
    }

    class LayoutCreator : Parcelable.Creator<LayoutEntity> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): LayoutEntity {
            val id = parcel.readInt()
            val cover = parcel.readString()!!
            val thumb = parcel.readString()!!
            val coverWidth = parcel.readInt()
            val coverHeight = parcel.readInt()
            val width = parcel.readFloat()
            val height = parcel.readFloat()
            val padding = parcel.readFloat()
            val layerMargin = parcel.readFloat()
            val corner = parcel.readFloat()
            val size = parcel.readInt()
            // The list is built as nullable because readParcelable can return null, then cast
            // without a check to the non-null type the constructor needs.
            val layers = ArrayList<LayerEntity?>(size).apply {
                for (i in 0 until size) {
                    add(parcel.readParcelable<LayerEntity>(LayoutEntity::class.java.classLoader))
                }
            }
            return LayoutEntity(
                id,
                cover,
                thumb,
                coverWidth,
                coverHeight,
                width,
                height,
                padding,
                layerMargin,
                corner,
                layers as MutableList<LayerEntity>
            )
        }

        override fun newArray(size: Int): Array<LayoutEntity?> {
            return arrayOfNulls(size)
        }
    }
}
