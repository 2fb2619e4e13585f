/*
 * Glide asks this factory for the loader that handles StickerParameter models and yields
 * Drawables. Each build returns a new StickerModelLoader bound to the same Context. The
 * multi-model factory is not used, and teardown has nothing to release.
 */
package app.sticker.loader

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import android.content.Context
import android.graphics.drawable.Drawable
import com.fenvaro.editor.simple.data.StickerParameter

class StickerLoaderFactory(private val context: Context) : ModelLoaderFactory<StickerParameter, Drawable> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<StickerParameter, Drawable> {
        return StickerModelLoader(context)
    }

    override fun teardown() {}
}
