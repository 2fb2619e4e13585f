package bratanix

import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup
import kotlinx.coroutines.flow.Flow

/** Local access to the live-sticker tables; BrataNixLocalDao_Impl implements it. */
interface BrataNixLocalDao {
    fun observeAll(): Flow<List<BrataNix>>

    fun observeById(id: Long): Flow<BrataNix?>

    /** The sticker that is loading now (downloadState 1), if any. */
    fun observeActive(): Flow<BrataNix?>

    fun observeGroup(groupId: Long): Flow<List<BrataNix>>

    fun observeGroups(): Flow<List<BrataNixGroup>>

    fun getById(id: Long): BrataNix?

    fun updateProgress(id: Long, progress: Int)

    fun insertGroups(groups: List<BrataNixGroup>)

    fun insertAll(stickers: List<BrataNix>)

    fun deleteGroup(groupId: Long)
}
