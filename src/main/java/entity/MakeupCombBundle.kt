package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import model.BundleState

/**
 * A makeup combination bundle file: its name, local path once present, and download state.
 */
@Entity
data class MakeupCombBundle(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val fileName: String,
    var filePath: String?,
    var state: BundleState
)
