/*
 * Lets Room store a GenerateMethod as its integer code and rebuild it through
 * GenerateMethod.fromCode.
 */
package v4

import androidx.room.TypeConverter
import com.fenvaro.ai.images.data.model.GenerateMethod

class GenerateMethodConverter {
    @TypeConverter
    fun methodToCode(value: GenerateMethod): Int = value.code

    @TypeConverter
    fun methodFromCode(code: Int): GenerateMethod = GenerateMethod.fromCode(code)
}
