package paths

import com.fenvaro.assemble.TuApplication
import java.io.File

/** Root folder of the camera's downloaded resources: the app's files folder. */
object ResourcePaths {
    fun rootDir(): File = TuApplication.getInstance().filesDir
}
