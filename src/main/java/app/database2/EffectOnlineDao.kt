/*
 * Declares reads and writes over online effects and their groups. The find and observe methods
 * return Flows for a caller to collect, while the count and insert methods are plain calls with no
 * suspend modifier.
 */
package app.database2

import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.EffectOnlineGroup
import kotlinx.coroutines.flow.Flow

/** Online sound effects and their groups in the "template-music-db" tables. */
interface EffectOnlineDao {

    fun countEffectOnlineGroups(): Int

    fun findEffectOnlineByTitle(title: String): Flow<List<EffectOnline>>

    fun findEffectOnlineByGroupId(groupId: Long): Flow<List<EffectOnline>>

    fun observeAllGroups(): Flow<List<EffectOnlineGroup>>

    fun countEffectOnlines(): Int

    fun insertGroups(groups: List<EffectOnlineGroup>)

    fun insertEffectOnlines(music: List<EffectOnline>)
}
