/*
 * Parses an SVG stream with AndroidSVG, overrides the document size with the width and height
 * Glide requested, and wraps the result in a resource.
 */
package app.sticker.loader

import java.io.IOException
import java.io.InputStream
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException

class SvgStreamDecoder : ResourceDecoder<InputStream, SVG> {

    /**
     * Accepts every stream without checking its content, so any stream routed here is treated as
     * SVG; non-SVG data fails in decode.
     */
    override fun handles(source: InputStream, options: Options): Boolean {
        return true
    }

    @Throws(IOException::class)
    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: Options
    ): Resource<SVG> {
        try {
            val svg = SVG.getFromInputStream(source)
            // A request of 200 by 100 sets the document to 200 wide and 100 high, replacing the
            // file's own size.
            svg.setDocumentWidth(width.toFloat())
            svg.setDocumentHeight(height.toFloat())
            return SimpleResource(svg)
        } catch (e: SVGParseException) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }

}
