package data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.util.ServerConfig
import kotlinx.coroutines.Dispatchers
import model.StickerGroup
import org.json.JSONObject
import java.io.File
import java.net.URL

/**
 * The sticker shop's groups: the list sticker/shop.json of the shop server (ServerConfig.getBaseUrl),
 * each group marked downloaded when its folder files/sticker/<name> holds stickers.
 */
class StickerRepository private constructor(context: Context) {
    val stickerDao = StickerDao(context.applicationContext)

    companion object {
        @Volatile
        private var instance: StickerRepository? = null

        @JvmStatic
        fun getInstance(context: Context): StickerRepository =
            instance ?: synchronized(this) { instance ?: StickerRepository(context).also { instance = it } }
    }
}

class StickerDao(private val context: Context) {
    fun getShopGroups(): LiveData<List<StickerGroup>> = liveData(Dispatchers.IO) { emit(load()) }

    fun getGroup(name: String?): LiveData<StickerGroup?> =
        liveData(Dispatchers.IO) { emit(load().firstOrNull { it.groupName == name }) }

    /** An unreachable server or a broken list gives no groups. */
    private fun load(): List<StickerGroup> = runCatching {
        val groups = JSONObject(URL(ServerConfig.getBaseUrl() + "sticker/shop.json").readText()).getJSONArray("groups")
        (0 until groups.length()).map { i ->
            val item = groups.getJSONObject(i)
            val name = item.getString("name")
            StickerGroup(i.toLong(), item.optString("icon"), name).apply {
                type = 1
                this.name = item.optString("title", name)
                count = item.optInt("count")
                iconPath = item.optString("icon")
                previewPath = item.optString("preview")
                isDownloaded = File(context.filesDir, "sticker/$name").list()?.isNotEmpty() == true
            }
        }
    }.getOrDefault(emptyList())
}
