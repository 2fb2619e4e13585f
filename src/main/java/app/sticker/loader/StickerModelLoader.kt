/*
 * Turns a StickerParameter and a target size into Glide load data: a cache key plus a
 * StickerFetcher that does the reading.
 */
package app.sticker.loader

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.fenvaro.editor.simple.data.StickerParameter

class StickerModelLoader(private val context: Context) :
    ModelLoader<StickerParameter, Drawable> {

    /**
     * Because the size is part of the key, the same sticker requested at two sizes is cached as
     * two separate entries.
     */
    override fun buildLoadData(
        model: StickerParameter,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Drawable> {
        // The cache key joins path, width and height with a ':' separator, so "a.png", 10, 20 gives
        // "a.png:10:20".
        return ModelLoader.LoadData(
            ObjectKey("${model.path}:${width}:${height}"),
            StickerFetcher(context, model, width, height)
        )
    }

    /**
     * Models with an empty or null path are declined here, so Glide does not route them to this
     * loader.
     */
    override fun handles(model: StickerParameter): Boolean {
        return !TextUtils.isEmpty(model.path)
    }
}
