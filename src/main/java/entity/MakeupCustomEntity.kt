package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user-saved custom makeup: its id (0 lets the table assign one), name and parameters as JSON.
 */
@Entity
data class MakeupCustomEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val customParamsJson: String
)
