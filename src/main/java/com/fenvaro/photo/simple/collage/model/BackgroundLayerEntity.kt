/*
 * Describes a background layer: a content string, optional blur settings, a resource id and the
 * geometry passed to LayerEntity. It can be parcelled and deep-copied. Moshi JSON leaves out the
 * blur settings and the resource id. The parcel layout is content, a presence flag with optional
 * BlurParams, resource, then the five geometry floats. createFromParcel reads these back in the
 * same order.
 */
package com.fenvaro.photo.simple.collage.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
class BackgroundLayerEntity(
    var content: String,
    @field:Json(ignore = true)
    var blurParams: BlurParams?,
    @field:Json(ignore = true)
    var resource: Int = -1,
    override val rotate: Float,
    override val left: Float,
    override val top: Float,
    override val width: Float,
    override val height: Float
) : LayerEntity("0", rotate, left, top, width, height) {

    /**
     * Builds a new BlurParams rather than sharing it, because path is mutable and an edit on the
     * copy would otherwise reach the original.
     */
    override fun copy(): LayerEntity {
        val copyParams = blurParams?.let {
            BlurParams(it.path, it.radius, it.sampling, it.isPick)
        }
        return BackgroundLayerEntity(
            content,
            copyParams,
            resource,
            rotate,
            left,
            top,
            width,
            height
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        // Writes a 0/1 flag before the nested params so the reader knows whether a BlurParams
        // block follows.
        if (blurParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            blurParams!!.writeToParcel(dest, flags)
        }
        dest.writeInt(resource)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
    }

    companion object CREATOR : Parcelable.Creator<BackgroundLayerEntity> {
        override fun createFromParcel(parcel: Parcel): BackgroundLayerEntity {
            val content = parcel.readString()!!
            val blurParams =
                if (parcel.readInt() == 0) null else BlurParams.CREATOR.createFromParcel(parcel)
            // Kotlin evaluates the arguments left to right, so the reads run in the write order:
            // resource, rotate, left, top, width, height.
            return BackgroundLayerEntity(
                content,
                blurParams,
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<BackgroundLayerEntity?> {
            return arrayOfNulls(size)
        }
    }
}
