package app.sticker.loader

import A3.m_2
import A3.n_2
import A3.q_2
import android.content.Context
import android.graphics.drawable.Drawable
import com.fenvaro.editor.simple.data.StickerParameter

/**
 * A new StickerModelLoader is built on every call, each sharing this factory's context.
 */
class StickerLoaderFactory(private val context: Context) : n_2<StickerParameter, Drawable> {

    override fun b(multiFactory: q_2): m_2<StickerParameter, Drawable> {
        return StickerModelLoader(context)
    }
}
