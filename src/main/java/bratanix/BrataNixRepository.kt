/*
 * Gives access to stored BrataNix entries through a DAO from AppDatabase. The observe methods
 * return the DAO's Flows directly, while the single read and the progress update are suspend
 * functions switched to Dispatchers.IO. Default preferences, an IDataConfig built on them and a
 * DataServices instance are all created at construction.
 */
package bratanix

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.fenvaro.editor.simple.data.AppDatabase
import com.fenvaro.editor.simple.data.IDataConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import com.fenvaro.editor.simple.data.bratanix.bean.BrataNix as EditorConfigHolder
import app.videoeditor.data.SharedPrefsDataConfig

/**
 * 仓库，封装贴纸数据的本地访问
 */
class BrataNixRepository(context: Context) {


  /**
   * The app's default shared preferences, which back dataConfig.
   */
  private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

  /**
   * 数据本地持久化模块
   */
  private val dataConfig: IDataConfig = SharedPrefsDataConfig(context, preferences)
  /**
   * 本地数据库模块
   */
  private val dao = AppDatabase.getInstance(context).brataNixDao()

  /**
   * 数据服务模块
   */
  private val dataServices = DataServices(dataConfig)


  fun observeAll(): Flow<List<EditorConfigHolder>> = dao.observeAll()


  fun observeSticker(id: Long): Flow<EditorConfigHolder?> =
    dao.observeById(id)


  fun observeActive(): Flow<EditorConfigHolder?> = dao.observeActive()

  /**
   * Switches to the IO dispatcher, so callers on the main thread can use it; it returns whatever
   * the DAO yields for the id, including null.
   */
  suspend fun getSticker(id: Long): EditorConfigHolder? = withContext(Dispatchers.IO) {
    dao.getById(id)
  }

  /**
   * 更新进度
   */
  suspend fun updateProgress(id: Long, progress: Int) {
    // Like getSticker, this runs the DAO write off the caller's thread.
    withContext(Dispatchers.IO) {
      dao.updateProgress(id,progress)
    }
  }




  companion object {


  }
}
