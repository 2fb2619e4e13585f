/*
 * Builds look categories from an XML resource. Each LookGroup tag becomes a category, and its
 * lookList attribute can point to a second XML resource that holds the category's looks and their
 * settings. Both parses run through the base class walker, so errors are logged rather than
 * thrown, and each parser is closed after use.
 */
package app.ralrinia

import android.content.Context
import android.content.res.XmlResourceParser
import android.util.Log
import makeup.model.BeautySettings
import makeup.model.DownloadInfo
import makeup.model.FilterSettings
import makeup.model.LookCategory
import makeup.model.LookItem2
import makeup.model.MakeupSettings

internal class RalriNiaInflater : BaseXmlInflater() {
    /**
     * The parser is closed in finally, so it is released even if inflation throws.
     */
    suspend fun inflateResource(context: Context, resource: Int): List<LookCategory> {
        val parser = context.resources.getXml(resource)
        return try {
            inflateParser(context, parser)
        } finally {
            parser.close()
        }
    }

    private suspend fun inflateParser(
        context: Context,
        parser: XmlResourceParser
    ): List<LookCategory> {
        val list = mutableListOf<LookCategory>()
        parseElements(parser, { _, attrs, name ->
            when {
                // Tags other than LookGroup are skipped.
                name != "LookGroup" -> {
                }
                else -> {
                    val category = LookCategory(context, attrs)
                    // The attribute is read as a resource id in the app namespace, with -1
                    // returned when absent. Only a positive id triggers the nested parse, which
                    // opens a second parser while the outer one is paused.
                    val lookList = parser.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "lookList", -1)
                    if (lookList > 0) {
                        val looks = inflateLookList(context, lookList, category.categoryKey())
                        category.loadLooks(looks)
                    }
                    list.add(category)
                }
            }
        }, { e -> Log.e(TAG, "InflateException: $e") })
        // After a parse error this holds only the categories added before the failure.
        return list
    }

    private suspend fun inflateLookList(context: Context, resource: Int, key: String): List<LookItem2> {
        val list = mutableListOf<LookItem2>()
        // Holds the latest Look, so each LookSkin, LookShape, LookFilter or LookMakeup tag applies
        // to the nearest preceding Look whatever the nesting, and one that comes before any Look
        // is dropped.
        var lookItem: LookItem2? = null
        val xml = context.resources.getXml(resource)
        try {
            parseElements(xml, { _, attrs, name ->
                when(name) {
                    "Look" -> {
                        val look = LookItem2(context, attrs, key)
                        list.add(look)
                        lookItem = look
                    }
                    "LookSkin" -> lookItem?.setSkin(MakeupSettings(context, attrs))
                    "LookShape" -> lookItem?.setShape(BeautySettings(context, attrs))
                    "LookFilter" -> lookItem?.setFilter(FilterSettings(context, attrs))
                    "LookMakeup" -> lookItem?.setMakeup(DownloadInfo(context, attrs))
                }
            }, { e -> Log.e(TAG, "InflateException(inflateLookList:$key): $e") })
        } finally {
            xml.close()
        }
        return list
    }

    companion object {
        private const val TAG = "RalriNiaInflater"
    }
}
