package model

import android.content.Context
import android.util.AttributeSet
import app.makeup.MakeupSelection
import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory
import com.fenvaro.assemble.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import makeup3.MakeupCombinationConfigInflater
import java.io.File

/**
 * One tab of the makeup panel: a group <MakeupCombinationGroup key name version/> of the combination
 * config and its combinations; it is new until its version has been seen.
 */
class MakeupCombinationGroup(context: Context, attrs: AttributeSet) {
    val key: String = attrs.getAttributeValue(null, "key")
    val groupName: String = key
    val title: String = attrs.getAttributeResourceValue(null, "name", 0).let {
        if (it != 0) context.getString(it) else attrs.getAttributeValue(null, "name").orEmpty()
    }
    val version: Int = attrs.getAttributeIntValue(null, "version", 0)
    var isNew: Boolean = version > app.viewmodel.ResourceProvider.seenVersion(context, key)
    private var combinations: List<MakeupSelection> = emptyList()

    /** The combinations as shown: copies of the config's, so that the panel's marks stay its own. */
    var items: List<MakeupSelection> = emptyList()
        private set

    fun setCombinations(list: List<MakeupSelection>) {
        combinations = list
        items = list
    }

    companion object {
        /**
         * The combination groups of res/xml/makeup_combinations, each remote combination marked
         * downloaded (with its bundle's values) once the makeup table holds its bundle file.
         */
        fun observe(context: Context): Flow<List<MakeupCombinationGroup>> = combine(
            flow { emit(MakeupCombinationConfigInflater.inflateListFromResource(context, R.xml.makeup_combinations)) },
            ConfigFileAnalysisWorkFactory.database(context).getMakeupDao().observeBundles()
        ) { groups, bundles ->
            val files = bundles.filter { it.state == BundleState.STATE_DOWNLOADED }
                .associate { it.fileName to it.filePath?.let(::File) }
            groups.onEach { group ->
                group.items = group.combinations.map { item ->
                    files[item.url]?.takeIf { item.state == BundleState.STATE_REMOTE && it.isFile }
                        ?.let { item.downloaded(it) } ?: MakeupSelection(item)
                }
            }
        }.flowOn(Dispatchers.IO)
    }
}
