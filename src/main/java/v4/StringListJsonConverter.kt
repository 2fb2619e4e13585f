/*
 * Lets Room keep a list of strings in one JSON text column, with all instances sharing a single
 * Moshi adapter held in the companion object.
 */
package v4

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class StringListJsonConverter {
    companion object {
        private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        private val listAdapter = moshi.adapter<List<String>>(
            Types.newParameterizedType(List::class.java, String::class.java)
        )
    }

    @TypeConverter
    fun toJson(list: List<String>?): String {
        // A null list is written as an empty JSON array, the same as an empty list.
        return listAdapter.toJson(list ?: emptyList())
    }

    @TypeConverter
    fun fromJson(json: String?): List<String> {
        if (json.isNullOrEmpty()) return emptyList()
        // Malformed JSON or a JSON null gives an empty list instead of an exception.
        return runCatching { listAdapter.fromJson(json) }.getOrNull() ?: emptyList()
    }
}
