/*
 * Converts an SVG resource, the type SvgStreamDecoder produces, into a PictureDrawable by
 * recording the SVG into a Picture.
 */
package app.sticker.loader

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG
import android.graphics.drawable.PictureDrawable

class SvgResourceTranscoder : ResourceTranscoder<SVG, PictureDrawable> {
    override fun transcode(
        toTranscode: Resource<SVG>,
        options: Options
    ): Resource<PictureDrawable> {
        val svg = toTranscode.get()
        // The picture's size is taken from the SVG's document width and height.
        val picture = svg.renderToPicture()

        val drawable = PictureDrawable(picture)
        return SimpleResource(drawable)
    }
}
