/*
 * Reads makeup configuration XML into a list of MakeupItemHost objects. Inflate opens the resource
 * and hands its parser to inflateParser, which walks the elements through the inherited parseXml.
 * Each MakeupClassBean becomes a top-level MakeupItem, and the MakeupBean elements that follow it
 * are collected as that item's options. A makeupOptionList attribute on either element names a
 * further XML resource, which inflateResource reads into MakeupSubOption entries. Parse errors go
 * to logInflateException.
 */
package makeup3

import android.content.Context
import android.content.res.XmlResourceParser
import android.util.Log
import makeup.bean.MakeupBean
import makeup.bean.MakeupItem
import makeup.bean.MakeupItemHost
import makeup.bean.MakeupOption
import sticker.repo.OnlineAdapterCallback

object MakeupConfigInflater : OnlineAdapterCallback() {
    /**
     * Passed to parseXml as its error handler, so a failure is logged under this tag rather than
     * handled here.
     */
    private fun logInflateException(e: Exception) {
        Log.e("MakeupConfigInflater", "InflateException: $e")
    }

    suspend fun inflate(context: Context, resId: Int): List<MakeupItemHost> {
        val parser: XmlResourceParser = context.resources.getXml(resId)
        return inflateParser(context, parser)
    }

    suspend fun inflateParser(context: Context, parser: XmlResourceParser): List<MakeupItemHost> {
        val makeupItems = mutableListOf<MakeupItemHost>()
        // These two values carry state between callback invocations. A MakeupBean that appears
        // before any MakeupClassBean gets an empty type and goes into this first list.
        var option = mutableListOf<MakeupItemHost>()
        var type: String = ""
        parseXml(parser, { _, attrs, name ->
            if (name == "MakeupClassBean") {
                MakeupItem(context, attrs).let { mu ->
                    type = mu.readType()
                    // A fresh list for each MakeupClassBean keeps every item's MakeupBean entries
                    // apart.
                    option = mutableListOf()
                    mu.setOptionList(option)
                    // A missing attribute yields -1, which takeIf filters out, so the nested
                    // resource is read only when the attribute is present.
                    parser.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "makeupOptionList", -1)
                        .takeIf { it > 0 }?.let {
                            val inflateResource = inflateResource(context, it, type)
                            mu.setOptions(inflateResource)
                        }
                    makeupItems.add(mu)
                }
            } else if (name == "MakeupBean") {
                // MakeupBean entries go into the option list of the preceding MakeupClassBean
                MakeupBean(context, attrs, type).let { mu ->
                    parser.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "makeupOptionList", -1)
                        .takeIf { it > 0 }?.let {
                            // Nested sub-options inherit the bean's own type name, not the class
                            // type.
                            val inflateResource = inflateResource(context, it, mu.getTypeName())
                            mu.setOptions(inflateResource)
                        }
                    option.add(mu)
                }
            }
        }, ::logInflateException)
        return makeupItems
    }

    /**
     * Collects only MakeupSubOption elements and ignores all others. Every entry gets the same
     * typeName.
     */
    suspend fun inflateResource(context: Context, resId: Int, typeName: String): List<MakeupItemHost> {
        val makeupItems = mutableListOf<MakeupItemHost>()
        parseXml(context.resources.getXml(resId), { _, attrs, name ->
            if (name == "MakeupSubOption") {
                MakeupOption(context, attrs, typeName).let { mu ->
                    makeupItems.add(mu)
                }
            }
        }, ::logInflateException)
        return makeupItems
    }
}
