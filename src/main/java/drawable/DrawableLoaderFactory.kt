/*
 * Glide factory that builds a loader for sticker items: each built loader wraps the item's local
 * path in a sticker parameter and hands loading to its own sticker model loader.
 */
package drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import app.sticker.loader.StickerModelLoader
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.fenvaro.editor.simple.data.StickerParameter
import sticker.StickerItem

/** Loads a downloaded sticker (its local file, svg or bitmap) as a Drawable, through the sticker loader. */
class DrawableLoaderFactory(private val context: Context) : ModelLoaderFactory<StickerItem, Drawable> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<StickerItem, Drawable> =
        object : ModelLoader<StickerItem, Drawable> {
            // Created once per built loader and shared by all of that loader's loads.
            private val stickers = StickerModelLoader(context)

            override fun buildLoadData(model: StickerItem, width: Int, height: Int, options: Options) =
                stickers.buildLoadData(StickerParameter(model.localPath), width, height, options)

            // Items whose local path is null or empty are declined, leaving them to other
            // registered loaders.
            override fun handles(model: StickerItem): Boolean = !TextUtils.isEmpty(model.localPath)
        }

    /**
     * Nothing to release.
     */
    override fun teardown() {}
}
