/*
 * Writes take whole lists; the strings are read once through getAll, or watched through the Flow
 * of observeAll.
 */
package app.jsonstring

import androidx.room.Dao
import entity.BundleNameEntry
import kotlinx.coroutines.flow.Flow

/**
 * Access to the localized name strings (see JsonStringRepository).
 */
@Dao
interface JsonStringDao {
    suspend fun insertAll(nodes: List<BundleNameEntry>)

    suspend fun upsertAll(nodes: List<BundleNameEntry>)

    suspend fun deleteAll(nodes: List<BundleNameEntry>)

    fun observeAll(): Flow<List<BundleNameEntry>>

    suspend fun getAll(): List<BundleNameEntry>
}
