/*
 * Lets Room store a GenerationTaskState by its name and restore it through valueOf when reading.
 */
package v4

import androidx.room.TypeConverter
import com.fenvaro.ai.images.data.model.GenerationTaskState

class GenerationTaskStateConverter {
    @TypeConverter
    fun stateToName(value: GenerationTaskState) = value.name

    @TypeConverter
    fun stateFromName(value: String) = GenerationTaskState.valueOf(value)
}
