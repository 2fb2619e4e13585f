/*
 * Holds one editable text layer: where it sits (rotate, left, top, width, height), its text and
 * text styling, and a nine-value transform. fromTemplate builds it from a TemplateTextLayer, and
 * writeToParcel with the CREATOR pair flatten and rebuild it across an Android Parcel. The reader
 * takes values back in the order they were written, so the two field orders must change together.
 * Equality and hashing are hand-written so that transformValue is compared by its contents.
 */
package com.fenvaro.collage.template.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述 : 可编辑文字图层
 */
data class CollageTemplateEditableTextLayer(
    override val id: Int,
    override var rotate: Float,
    override var left: Float,
    override var top: Float,
    override var width: Float,
    override var height: Float,
    var text: String,
    var textType: TextType,
    var textSize: Float,
    var textColor: String,
    var textStyle: Int,
    var typeface: String,
    var letterSpacing: Float,
    var lineSpacing: Float,
    var alignment: String,
    val length: Int,
    var backgroundColor: Int = Int.MIN_VALUE,
    val transformValue: FloatArray = floatArrayOf(
        1f, 0f, 0f,
        0f, 1f, 0f,
        0f, 0f, 1f,
    )
) : CollageTemplateEditableLayer() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes every constructor field, in constructor order, because createFromParcel reads them
     * back by position; any change here needs the same change there. textType goes out as its enum
     * name and is rebuilt with valueOf.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeFloat(rotate)
        dest.writeFloat(left)
        dest.writeFloat(top)
        dest.writeFloat(width)
        dest.writeFloat(height)
        dest.writeString(text)
        dest.writeString(textType.name)
        dest.writeFloat(textSize)
        dest.writeString(textColor)
        dest.writeInt(textStyle)
        dest.writeString(typeface)
        dest.writeFloat(letterSpacing)
        dest.writeFloat(lineSpacing)
        dest.writeString(alignment)
        dest.writeInt(length)
        dest.writeInt(backgroundColor)
        // writeFloatArray also stores the array length, so createFloatArray rebuilds an array of
        // the same size, which is nine floats for the default identity matrix.
        dest.writeFloatArray(transformValue)
    }

    // textType 和 backgroundColor 不参与比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollageTemplateEditableTextLayer) return false

        if (id != other.id) return false
        if (rotate != other.rotate) return false
        if (left != other.left) return false
        if (top != other.top) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (textSize != other.textSize) return false
        if (textStyle != other.textStyle) return false
        if (letterSpacing != other.letterSpacing) return false
        if (lineSpacing != other.lineSpacing) return false
        if (length != other.length) return false
        if (text != other.text) return false
        if (textColor != other.textColor) return false
        if (typeface != other.typeface) return false
        if (alignment != other.alignment) return false
        // contentEquals compares element by element, so two layers holding separate
        // identity-matrix arrays are still equal; a plain array equality check would compare
        // references.
        if (!transformValue.contentEquals(other.transformValue)) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, in the same order, so equal layers always
     * give equal hashes; each step multiplies by 31 and adds the next field's hash.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + rotate.hashCode()
        result = 31 * result + left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + textSize.hashCode()
        // Int fields such as textStyle and length are added as they are, with no hashCode call.
        result = 31 * result + textStyle
        result = 31 * result + letterSpacing.hashCode()
        result = 31 * result + lineSpacing.hashCode()
        result = 31 * result + length
        result = 31 * result + text.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + typeface.hashCode()
        result = 31 * result + alignment.hashCode()
        result = 31 * result + transformValue.contentHashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollageTemplateEditableTextLayer> = TextLayerCreator()

        class TextLayerCreator : Parcelable.Creator<CollageTemplateEditableTextLayer> {
            // Arguments are read positionally in writeToParcel's order. The !! throws when a
            // string slot reads back as null, and TextType.valueOf throws IllegalArgumentException
            // for a name it does not know.
            override fun createFromParcel(parcel: Parcel): CollageTemplateEditableTextLayer {
                return CollageTemplateEditableTextLayer(
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readString()!!,
                    TextType.valueOf(parcel.readString()!!),
                    parcel.readFloat(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.createFloatArray()!!,
                )
            }

            override fun newArray(size: Int): Array<CollageTemplateEditableTextLayer?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies the template field by field. textType is parsed from its string with valueOf, so
         * an unknown name throws IllegalArgumentException. backgroundColor keeps its Int.MIN_VALUE
         * default, and transformValue keeps its identity-matrix default.
         */
        fun fromTemplate(layer: TemplateTextLayer): CollageTemplateEditableTextLayer {
            return CollageTemplateEditableTextLayer(
                id = layer.id,
                rotate = layer.rotate,
                left = layer.left,
                top = layer.top,
                width = layer.width,
                height = layer.height,
                text = layer.text,
                textType = TextType.valueOf(layer.textType),
                textSize = layer.textSize,
                textColor = layer.textColor,
                textStyle = layer.textStyle,
                typeface = layer.typeface,
                letterSpacing = layer.letterSpacing,
                lineSpacing = layer.lineSpacing,
                alignment = layer.alignment,
                length = layer.length,
            )
        }
    }
}
