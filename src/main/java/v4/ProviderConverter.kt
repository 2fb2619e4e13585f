/*
 * Lets Room store a Provider as its string value, rebuilt through Provider.fromValue.
 */
package v4

import androidx.room.TypeConverter
import com.fenvaro.ai.images.data.model.Provider

class ProviderConverter {
    @TypeConverter
    fun providerToValue(value: Provider) = value.value

    @TypeConverter
    fun providerFromValue(value: String) = Provider.fromValue(value)
}
