/*
 * Apart from the two Flow observers, every member is suspend except upsertBundle and
 * getBundleByFileName, which block the calling thread and so belong off the main thread. Custom
 * makeups have their own upsert, update and delete.
 */
package app.jsonstring

import androidx.room.Dao
import entity.MakeupCombBundle
import entity.MakeupCustomEntity
import kotlinx.coroutines.flow.Flow

/**
 * Access to the makeup combination bundles and the user's custom makeups (see MakeupDaoImpl).
 */
@Dao
interface MakeupDataDao {
    fun upsertBundle(bundle: MakeupCombBundle)

    suspend fun upsertCustom(entity: MakeupCustomEntity)

    suspend fun updateCustom(entity: MakeupCustomEntity)

    suspend fun deleteCustom(entity: MakeupCustomEntity)

    suspend fun getBundleFilePath(fileName: String): String?

    fun observeBundles(): Flow<List<MakeupCombBundle>>

    fun observeCustomEntities(): Flow<List<MakeupCustomEntity>>

    suspend fun getMaxCustomId(): Int?

    fun getBundleByFileName(fileName: String): MakeupCombBundle?
}
