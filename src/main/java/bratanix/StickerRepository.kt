package bratanix

import android.content.Context
import com.fenvaro.editor.simple.data.AppDatabase

/** The live stickers that the sticker panel lists: all, one group's, and the one loading now. */
class StickerRepository(context: Context) {
    private val dao = AppDatabase.getInstance(context).brataNixDao()

    fun observeAll() = dao.observeAll()

    fun observeGroup(groupId: Long) = dao.observeGroup(groupId)

    fun observeLive() = dao.observeActive()
}
