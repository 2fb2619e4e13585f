/*
 * Loads a sticker as a Drawable for Glide. The path is opened as a file on disk when one exists,
 * and otherwise as an app asset. SVG stickers are parsed from the XML stream. Other images are
 * decoded from bytes, downsampled when a positive target size is given. The result or the failure
 * goes to the Glide callback, and the opened stream is kept in a field so that cleanup can close
 * it after the load.
 */
package app.sticker.loader

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Xml
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.fenvaro.editor.simple.data.StickerParameter
import imaging.SampleSizeCalculator
import org.xmlpull.v1.XmlPullParser
import svg.SvgDrawableParser
import com.bumptech.glide.load.DataSource
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class StickerFetcher(
    private val context: Context,
    private val sticker: StickerParameter,
    private val width: Int,
    private val height: Int,
) : DataFetcher<Drawable> {

    /**
     * Stays null until loadData opens a stream, and is closed by cleanup.
     */
    private var inputStream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
        // TextUtils.isEmpty counts null as empty, so a missing or empty path fails here before any
        // stream is opened.
        if (TextUtils.isEmpty(sticker.path)) {
            callback.onLoadFailed(IllegalArgumentException("Sticker path must not empty"))
            return
        }
        val file = File(sticker.path)
        inputStream = if (file.exists()) FileInputStream(file) else context.assets.open(
            sticker.path.removePrefix("file:///android_asset/")
        )
        var drawable: Drawable? = null

        if (sticker.isSvg) {
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setInput(inputStream, "UTF-8")
            drawable = SvgDrawableParser.parse(parser, true)
        } else {
            // The bytes are read once so they can be decoded twice: first for bounds, then for
            // pixels.
            val bytes = inputStream!!.readBytes()
            val options = if (width > 0 && height > 0) BitmapFactory.Options().apply {
                // With inJustDecodeBounds set, this decode returns no bitmap and only fills
                // outWidth and outHeight, which the sample-size calculation then reads.
                inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
                inJustDecodeBounds = false
                inSampleSize = SampleSizeCalculator.calculateInSampleSize(this, width, height)
            } else {
                // Without a positive width and height, null options decode the image at full size.
                null
            }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            // decodeByteArray returns null for data it cannot decode; the drawable then stays null
            // and the load is reported as failed.
            if (bitmap != null) {
                drawable = BitmapDrawable(null, bitmap)
            }
        }
        if (drawable != null) {
            // Bounds are forced to the requested size only when both sides are positive; otherwise
            // the drawable keeps the bounds it already has.
            if (width > 0 && height > 0) {
                drawable.bounds = Rect(0, 0, width, height)
            }
            callback.onDataReady(drawable)
        } else {
            callback.onLoadFailed(java.lang.Exception("load failed"))
        }
    }

    override fun cleanup() {
        inputStream?.close()
    }

    override fun cancel() {
    }

    override fun getDataClass(): Class<Drawable> {
        return Drawable::class.java
    }

    /**
     * Reported as LOCAL because the bytes come from device storage or the app's assets.
     */
    override fun getDataSource(): DataSource {
        return DataSource.LOCAL
    }

}
