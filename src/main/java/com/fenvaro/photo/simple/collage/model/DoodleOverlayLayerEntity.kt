/*
 * Stores a doodle overlay layer as a list of DoodleEntity items plus the geometry fields of
 * OverlayLayerEntity, and always passes the fixed type tag "4" up to that parent. Its parcel
 * layout is its own: id, item count, each item, the transform array, then rotate, left, top, width
 * and height. DoodleOverlayLayerCreator reads that same sequence back.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable

class DoodleOverlayLayerEntity(
    override val id: Int,
    val doodleList: MutableList<DoodleEntity>,
    override val transformValue: FloatArray,
    override var rotate: Float,
    override val left: Float,
    override val top: Float,
    override val width: Float,
    override val height: Float
) : OverlayLayerEntity("4", id, transformValue, rotate, left, top, width, height) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DoodleOverlayLayerEntity> = DoodleOverlayLayerCreator()
    }

    /**
     * The copy receives the same doodleList and transformValue objects, not new ones, so edits to
     * the list or array through either layer show in both.
     */
    override fun copy(): LayerEntity {
        return DoodleOverlayLayerEntity(id, doodleList, transformValue, rotate, left, top, width, height)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // The count goes first because items are written bare, without a class name, so the reader
        // needs it to know how many DoodleEntity.CREATOR calls to make; with zero items the read
        // loop runs no times.
        dest.writeInt(doodleList.size)
        doodleList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeFloatArray(transformValue)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    class DoodleOverlayLayerCreator : Parcelable.Creator<DoodleOverlayLayerEntity> {
        override fun createFromParcel(parcel: Parcel): DoodleOverlayLayerEntity {
            val id = parcel.readInt()
            val listSize = parcel.readInt()
            val doodleList = ArrayList<DoodleEntity>(listSize).apply {
                for (i in 0 until listSize) {
                    val item = DoodleEntity.CREATOR.createFromParcel(parcel)
                    add(item)
                }
            }
            val transformValue = parcel.createFloatArray()!!
            val rotate = parcel.readFloat()
            val left = parcel.readFloat()
            val top = parcel.readFloat()
            val width = parcel.readFloat()
            val height = parcel.readFloat()
            return DoodleOverlayLayerEntity(
                id, doodleList, transformValue, rotate, left, top, width, height
            )
        }

        override fun newArray(size: Int): Array<DoodleOverlayLayerEntity?> {
            return arrayOfNulls(size)
        }
    }
}
