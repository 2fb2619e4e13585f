package data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import model.StickerGroup

/** The sticker shop's view of the groups on the shop server. */
class StickerViewModel(application: Application) : AndroidViewModel(application) {
    private val dao = StickerRepository.getInstance(application).stickerDao

    fun getShopGroups(): LiveData<List<StickerGroup>> = dao.getShopGroups()

    fun getGroup(name: String?): LiveData<StickerGroup?> = dao.getGroup(name)
}
