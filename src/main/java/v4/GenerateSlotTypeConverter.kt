/*
 * Lets Room store a GenerateSlotType column as its integer code, read back later through
 * GenerateSlotType.fromCode.
 */
package v4

import androidx.room.TypeConverter
import com.fenvaro.ai.images.data.model.GenerateSlotType

class GenerateSlotTypeConverter {
    @TypeConverter
    fun slotTypeToCode(value: GenerateSlotType): Int = value.code

    @TypeConverter
    fun slotTypeFromCode(code: Int): GenerateSlotType = GenerateSlotType.fromCode(code)
}
