/*
 * Holds an editable collage layout, made of a canvas width and height plus an ordered list of
 * layers, and carries it through an Android Parcel. writeToParcel writes the width, the height,
 * the layer count and then each layer. ParcelCreator reads them back in that same order, so the
 * two sides must change together.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class CollageTemplateEditableLayout(val width: Float, val height: Float,
                                         val layers: List<CollageTemplateEditableLayer>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(width)
        dest.writeFloat(height)
        // The count is written ahead of the layers so that createFromParcel knows how many
        // readParcelable calls to make.
        dest.writeInt(layers.size)
        for (layer in layers) {
            dest.writeParcelable(layer, flags)
        }
    }

    class ParcelCreator : Parcelable.Creator<CollageTemplateEditableLayout> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): CollageTemplateEditableLayout {
            val width = parcel.readFloat()
            val height = parcel.readFloat()
            val size = parcel.readInt()
            val layers = ArrayList<CollageTemplateEditableLayer?>(size)
            repeat(size) {
                // writeParcelable records each layer's concrete class, and this class loader is
                // used to find that subclass again when reading.
                layers.add(parcel.readParcelable(CollageTemplateEditableLayout::class.java.classLoader))
            }
            return CollageTemplateEditableLayout(width, height, layers as List<CollageTemplateEditableLayer>)
        }

        override fun newArray(size: Int): Array<CollageTemplateEditableLayout?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CollageTemplateEditableLayout> = ParcelCreator()

    }

}
