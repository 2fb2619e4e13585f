package app.sticker.loader

import java.io.IOException
import java.io.InputStream
import o4.g_2
import o4.j_2
import u3.i_2
import u3.k_2
import engine.resource.y_2

class SvgStreamDecoder : k_2<InputStream, g_2> {

    /**
     * Every stream is accepted, and parse errors surface in a() instead.
     */
    override fun b(source: InputStream, options: i_2): Boolean {
        return true
    }

    @Throws(IOException::class)
    override fun a(
        source: InputStream,
        width: Int,
        height: Int,
        options: i_2
    ): y_2<g_2> {
        try {
            val svg = g_2.h(source)
            svg.q(16843096f)
            svg.p(16843092f)
            return C3.i_2(svg)
        } catch (e: j_2) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }

}
