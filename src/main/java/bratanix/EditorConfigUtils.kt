package bratanix

import com.fenvaro.editor.simple.data.IDataConfig
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix
import java.io.File

/** Paths and states of a live sticker (called under the names EditorConfigHolder/EditorConfigUtils). */
object EditorConfigUtils {
    fun getPagPath(sticker: BrataNix, config: IDataConfig): String =
        File(File(config.getGetDataDir(), config.getLocalBrataNixSaveDir()), sticker.fileName).path

    fun resolvePath(sticker: BrataNix, config: IDataConfig): String = getPagPath(sticker, config)

    /** A sticker not yet on this device (state 0, or 2 with its file gone) is to be loaded first. */
    fun shouldRecord(sticker: BrataNix, config: IDataConfig): Boolean =
        sticker.downloadState == 0 || sticker.downloadState == 2 && !File(getPagPath(sticker, config)).isFile

    fun isOverridden(sticker: BrataNix, config: IDataConfig): Boolean = sticker.isHot

    fun overriddenValue(sticker: BrataNix, config: IDataConfig): Int = sticker.hotIndex

    fun defaultValue(sticker: BrataNix, config: IDataConfig): Int = sticker.listIndex
}
