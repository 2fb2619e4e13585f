/*
 * Builds makeup configuration lists from XML resources. Elements are handled in document order:
 * each MakeupClassBean becomes an ItemGroup, and each MakeupBean after it is added to that latest
 * group. Either element may name a makeupOptionList resource. That resource is inflated by a
 * nested call into MakeupSubOption entries tagged with the owning key. Exceptions from
 * parseElements go to callbacks that only log them.
 */
package app.makeup

import android.content.Context
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import android.util.Log
import app.ralrinia.BaseXmlInflater
import makeup.model.ItemGroup
import makeup.model.MakeupBean
import makeup.model.MakeupSubOption

/**
 * XML inflater for makeup configuration: groups, items, and sub-options.
 */
object MakeupConfigInflater : BaseXmlInflater() {

    /**
     * Inflate makeup config from a resource file.
     */
    suspend fun inflateFromResource(context: Context, resourceId: Int): MutableList<ItemGroup> {
        val parser = context.resources.getXml(resourceId)
        return inflateFromParser(context, parser)
    }

    /**
     * Inflate makeup config from a pre-opened XmlResourceParser.
     */
    suspend fun inflateFromParser(context: Context, parser: XmlResourceParser): MutableList<ItemGroup> {
        val list: MutableList<ItemGroup> = ArrayList()
        // The parser keeps the current key and item list, so each MakeupBean joins the most
        // recent MakeupClassBean group.
        val classParser = MakeupClassParser(context, parser, list)
        // The first callback argument is ignored. The element name and attributes are all that the
        // class parser needs to route each element.
        parseElements(parser, { _, attributeSet, elementName ->
            classParser.invokeForElement(attributeSet, elementName)
        }) { e: Exception ->
            logInflateFailure(
                e
            )
        }
        return list
    }

    /**
     * Inflate sub-option list for a makeup bean.
     */
    suspend fun inflateOptionsFromResource(
        context: Context, resourceId: Int, key: String
    ): MutableList<MakeupSubOption> {
        val list: MutableList<MakeupSubOption> = ArrayList()
        val parser = context.resources.getXml(resourceId)
        // Every sub-option created from this resource gets the same key, the one passed in by the
        // caller.
        val subOptionParser = MakeupSubOptionParser(list, context, key)
        parseElements(parser, { _, attributeSet, elementName ->
            subOptionParser(attributeSet, elementName)
        }) { e: Exception ->
            logInflateError(
                e
            )
        }
        return list
    }

    private fun logInflateFailure(e: Exception) {
        Log.e("MakeupConfigInflater", "InflateException: $e")
    }

    private fun logInflateError(e: Exception) {
        Log.e("MakeupConfigInflater", "InflateException: $e")
    }

    private class MakeupClassParser(
        private val context: Context,
        private val parser: XmlResourceParser,
        private val list: MutableList<ItemGroup>
    ) {
        /**
         * key and items hold the most recent group's state. Before any MakeupClassBean is seen, a
         * MakeupBean gets an empty key and goes into a list that no group holds.
         */
        private var key = ""
        private var items: MutableList<MakeupBean> = ArrayList()

        suspend fun invokeForElement(attributeSet: AttributeSet, elementName: String) {
            if ("MakeupClassBean" == elementName) {
                val itemGroup = ItemGroup(context, attributeSet)
                key = itemGroup.key
                // A fresh list stops a new group from sharing items with the previous one. The
                // group keeps this same reference, so beans added later show up in it.
                items = ArrayList()
                itemGroup.items = items
                // The parser sits on the same element as attributeSet, so this reads that
                // element's attribute. It yields -1 when the attribute is absent, and the check
                // below then skips it.
                val listResId = parser.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res-auto",
                    "makeupOptionList", -1
                )
                if (listResId > 0) {
                    itemGroup.subOptions = inflateOptionsFromResource(context, listResId, key)
                }
                list.add(itemGroup)
            } else if ("MakeupBean" == elementName) {
                val makeupBean = MakeupBean(context, attributeSet, key)
                val listResId = parser.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res-auto",
                    "makeupOptionList", -1
                )
                if (listResId > 0) {
                    // A bean's sub-options are keyed by the bean's own key, not by its group's
                    // key.
                    makeupBean.subOptions = inflateOptionsFromResource(context, listResId, makeupBean.key)
                }
                items.add(makeupBean)
            }
        }
    }

    private class MakeupSubOptionParser(
        private val list: MutableList<MakeupSubOption>,
        private val context: Context,
        private val key: String
    ) {
        /**
         * The operator form lets the element callback call the instance like a function. Elements
         * with other names are skipped.
         */
        operator fun invoke(attributeSet: AttributeSet, elementName: String) {
            if ("MakeupSubOption" == elementName) {
                list.add(MakeupSubOption(context, attributeSet, key))
            }
        }
    }
}
