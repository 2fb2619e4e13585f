/*
 * Turns XML resources into makeup configuration: a list resource yields MakeupCombinationGroup
 * objects. Each group may name, through its combinationList attribute, a second resource whose
 * MakeupCombination elements become MakeupSelection entries tagged with that group's name. Both
 * levels walk the XML with the inherited parseElements. Each level collects matching elements into
 * a fresh list and passes exceptions to a logging callback. Elements with any other name are
 * ignored.
 */
package makeup3

import app.ralrinia.BaseXmlInflater
import model.MakeupCombinationGroup
import app.makeup.MakeupSelection
import android.content.Context
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import android.util.Log

object MakeupCombinationConfigInflater : BaseXmlInflater() {
    fun logInflateException(e: Exception) {
        Log.e("MakeupCombinationConfigInflater", "InflateException: $e")
    }

    fun logInflateFailure(e: Exception) {
        Log.e("MakeupCombinationConfigInflater", "InflateException: $e")
    }

    suspend fun inflateGroupsFromResource(
        context: Context,
        id: Int,
        groupName: String
    ): List<MakeupSelection> {
        val parser = context.resources.getXml(id)
        return inflateCombinationGroups(context, parser, groupName)
    }

    suspend fun inflateCombinationGroups(
        context: Context,
        parser: XmlResourceParser,
        groupName: String
    ): List<MakeupSelection> {
        val list = mutableListOf<MakeupSelection>()
        parseElements(
            parser,
            { _: XmlResourceParser, attrs: AttributeSet, name: String ->
                if (name == "MakeupCombination") {
                    // The selection is tagged with the caller's groupName, which, for nested
                    // lists, is the name of the owning group.
                    list.add(MakeupSelection(context, attrs, groupName))
                }
            },
            { e: Exception -> logInflateException(e) })
        return list
    }

    suspend fun inflateListFromResource(context: Context, id: Int): List<MakeupCombinationGroup> {
        val parser = context.resources.getXml(id)
        return inflateCombinationList(context, parser)
    }

    suspend fun inflateCombinationList(
        context: Context,
        parser: XmlResourceParser
    ): List<MakeupCombinationGroup> {
        val list = mutableListOf<MakeupCombinationGroup>()
        parseElements(
            parser,
            { _: XmlResourceParser, attrs: AttributeSet, name: String ->
                if (name == "MakeupCombinationGroup") {
                    val group = MakeupCombinationGroup(context, attrs)
                    // Each group may reference a separate XML resource listing its combinations
                    val groupsId = parser.getAttributeResourceValue(
                        "http://schemas.android.com/apk/res-auto",
                        "combinationList",
                        -1
                    )
                    // -1 is returned when the attribute is absent, so this check skips groups
                    // without a list. The nested resource is fully inflated before the group is
                    // added.
                    if (groupsId > 0) {
                        group.setCombinations(inflateGroupsFromResource(context, groupsId, group.groupName))
                    }
                    list.add(group)
                }
            },
            { e: Exception -> logInflateFailure(e) })
        return list
    }
}
