package bratanix

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.fenvaro.editor.simple.data.AppDatabase
import com.fenvaro.editor.simple.data.IDataConfig
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNixGroup
import sticker.BrataNixType

/** The live-sticker groups, one sticker-panel tab each. */
class BrataNixViewModel(application: Application) : AndroidViewModel(application) {
    fun queryBrataNixGroups() = AppDatabase.getInstance(getApplication()).brataNixDao().observeGroups()
}

/** The group's tab icon on the live-sticker host. */
fun getCoverUrl(group: BrataNixGroup, config: IDataConfig): String =
    config.getRemoteBrataNixDirUrl(false, BrataNixType.PRESET) + "/" + group.groupIcon
