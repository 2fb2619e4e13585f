package app.sticker.loader

import I3.e_2
import android.graphics.drawable.PictureDrawable
import o4.g_2
import u3.i_2
import engine.resource.y_2

class SvgResourceTranscoder : e_2<g_2, PictureDrawable> {
    override fun a(
        toTranscode: y_2<g_2>,
        options: i_2
    ): y_2<PictureDrawable> {
        val svg = toTranscode.get()
        // The parsed SVG is rendered to a Picture and wrapped for drawing.
        val picture = svg.k()

        val drawable = PictureDrawable(picture)
        return C3.i_2(drawable)
    }
}
