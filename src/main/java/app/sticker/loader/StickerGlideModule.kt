package app.sticker.loader

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import com.caverock.androidsvg.SVG
import com.fenvaro.editor.simple.data.StickerParameter
import java.io.InputStream

/**
 * Registers the sticker loader (StickerParameter → Drawable) and the SVG decoder and transcoder
 * with Glide; the base of app.collage3.DrawableGlideModule, which the manifest's GlideModule meta-data names.
 */
@Suppress("DEPRECATION")
open class StickerGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(StickerParameter::class.java, Drawable::class.java, StickerLoaderFactory(context))
            .register(SVG::class.java, PictureDrawable::class.java, SvgResourceTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgStreamDecoder())
    }
}
