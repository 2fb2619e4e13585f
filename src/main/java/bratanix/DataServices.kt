/*
 * Pairs an IDataConfig with the CoService instance obtained for it once, at construction.
 */
package bratanix

import com.fenvaro.editor.simple.data.IDataConfig
import com.fenvaro.editor.simple.data.task.CoService

/**
 * 服务模块
 *
 */
class DataServices(
  val config: IDataConfig
) {


  val coService: CoService = CoService.getInstance(config)


}
