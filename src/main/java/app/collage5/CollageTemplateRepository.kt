/*
 * Loads lists of LayoutEntity templates from JSON files bundled in the app's assets, one file per
 * feature and, where given, per category. Each public suspend function only builds an asset path
 * and hands it to loadJson, which reads and parses the file on Dispatchers.IO. A single Moshi
 * instance decodes the layers polymorphically on their "type" field. getInstance hands out one
 * shared repository.
 */
package app.collage5

import android.app.Application
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.fenvaro.photo.simple.collage.model.BackgroundLayerEntity
import com.fenvaro.photo.simple.collage.model.ImageLayerEntity
import com.fenvaro.photo.simple.collage.model.LayerEntity
import com.fenvaro.photo.simple.collage.model.LayoutEntity
import com.fenvaro.photo.simple.collage.model.PlaceholderLayerEntity
import com.fenvaro.photo.simple.collage.model.TextLayerEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

class CollageTemplateRepository(
    private val application: Application,
) {

    /**
     * The "type" field picks the subtype: "0" background, "1" placeholder, "2" image, "3" text.
     * Any other label makes parsing throw. The polymorphic factory is added first because Moshi
     * asks factories in the order they were added, so it handles LayerEntity ahead of
     * KotlinJsonAdapterFactory.
     */
    private val moshi = Moshi.Builder()
        .add(
            PolymorphicJsonAdapterFactory
                .of(LayerEntity::class.java, "type")
                .withSubtype(BackgroundLayerEntity::class.java, "0")
                .withSubtype(PlaceholderLayerEntity::class.java, "1")
                .withSubtype(ImageLayerEntity::class.java, "2")
                .withSubtype(TextLayerEntity::class.java, "3")
        )
        .add(
            KotlinJsonAdapterFactory()
        )
        .build()

    /**
     * For example, category 3 reads "collage/3/collage.json".
     */
    suspend fun collage(category: Int): List<LayoutEntity> {
        return loadJson("collage/$category/collage.json")
    }

    suspend fun free(): List<LayoutEntity> {
        return loadJson("free/free.json")
    }

    /**
     * A missing asset makes open throw. A JSON literal null yields an empty list. use closes the
     * stream even when parsing fails.
     */
    private suspend fun loadJson(json: String): List<LayoutEntity> {
        return withContext(Dispatchers.IO) {
            application.assets.open(json).use { stream ->
                val listLayoutEntityType = Types.newParameterizedType(
                    MutableList::class.java,
                    LayoutEntity::class.java
                )
                // The adapter is looked up again on every call, with the element type built from
                // the java.util.List class that MutableList maps to.
                moshi.adapter<List<LayoutEntity>>(listLayoutEntityType)
                    .fromJson(stream.source().buffer())
                    ?: emptyList()
            }
        }
    }

    suspend fun poster(category: Int): List<LayoutEntity> {
        return loadJson("poster/$category/poster.json")
    }

    suspend fun splicing(category: Int): List<LayoutEntity> {
        return loadJson("splicing/$category/splicing.json")
    }

    companion object {

        @Volatile
        private var instance: CollageTemplateRepository? = null

        /**
         * Double-checked locking: the Application from the first call is kept, and later arguments
         * are ignored.
         */
        fun getInstance(application: Application): CollageTemplateRepository {
            return instance ?: synchronized(this) {
                instance ?: CollageTemplateRepository(application).also {
                    instance = it
                }
            }
        }

    }

}
