package sticker

import com.fenvaro.camera.beauty.fu.data.base.entity.sticker.JsonStringBean
import entity.BundleNameEntry

/** Turns a remote strings entry into a stored row; a language without a name gets the English one. */
object StickerStringMapper {
    fun toEntry(bean: JsonStringBean): BundleNameEntry {
        val en = bean.names["en"].orEmpty()
        fun name(tag: String) = bean.names[tag] ?: en
        return BundleNameEntry(
            characterUuid = bean.key, zhCN = name("zh-CN"), zhTW = name("zh-TW"), zhHK = name("zh-HK"),
            ar = name("ar"), bn = name("bn"), de = name("de"), es = name("es"), fr = name("fr"), hi = name("hi"),
            _in = name("in"), it = name("it"), ja = name("ja"), ko = name("ko"), ms = name("ms"), pt = name("pt"),
            ru = name("ru"), th = name("th"), tr = name("tr"), en = en, fil = name("fil"), ur = name("ur"), vi = name("vi")
        )
    }
}
