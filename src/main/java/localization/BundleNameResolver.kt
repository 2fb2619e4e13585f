package localization

import entity.BundleNameEntry

/**
 * Picks an item's name in an app language tag ("zh-CN", "zh-TW", "zh-HK", "in", "fil", or a
 * language such as "de" or "de-DE"); other languages get the English name.
 */
object BundleNameResolver {
    fun resolve(entry: BundleNameEntry, languageTag: String): String = when (languageTag) {
        "zh-CN" -> entry.zhCN
        "zh-TW" -> entry.zhTW
        "zh-HK" -> entry.zhHK
        else -> when (languageTag.substringBefore('-')) {
            "ar" -> entry.ar
            "bn" -> entry.bn
            "de" -> entry.de
            "es" -> entry.es
            "fr" -> entry.fr
            "hi" -> entry.hi
            "in", "id" -> entry._in
            "it" -> entry.it
            "ja" -> entry.ja
            "ko" -> entry.ko
            "ms" -> entry.ms
            "pt" -> entry.pt
            "ru" -> entry.ru
            "th" -> entry.th
            "tr" -> entry.tr
            "fil" -> entry.fil
            "ur" -> entry.ur
            "vi" -> entry.vi
            else -> entry.en
        }
    }
}
