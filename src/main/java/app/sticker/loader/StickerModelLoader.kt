package app.sticker.loader

import A3.m_2
import P3.e_2
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.fenvaro.editor.simple.data.StickerParameter
import u3.i_2

class StickerModelLoader(private val context: Context) :
    m_2<StickerParameter, Drawable> {

    override fun b(
        model: StickerParameter,
        width: Int,
        height: Int,
        options: i_2
    ): m_2.a_2<Drawable> {
        // The cache key joins path, width and height with no separator, so "a.png", 10, 20 gives
        // "a.png1020".
        return m_2.a_2(
            e_2("${model.path}${width}${height}"),
            StickerFetcher(context, model, width, height)
        )
    }

    /**
     * Models with an empty path are not handled by this loader.
     */
    override fun a(model: StickerParameter): Boolean {
        return !TextUtils.isEmpty(model.path)
    }
}
