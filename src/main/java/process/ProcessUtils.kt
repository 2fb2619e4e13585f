/*
 * Finds the current process's name by trying three sources in turn: Application.getProcessName on
 * API 28 and above, then a reflective call to ActivityThread.currentProcessName, then a scan of
 * ActivityManager's running processes for this pid. getCurrentProcessName moves to the next source
 * only when the previous one gives null or an empty string, and logs each attempt. isMainProcess
 * compares the result with the package name.
 */
package process

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log

/**
 * 获取当前进程名
 */
object ProcessUtils {

    /**
     * 通过ActivityManager 获取进程名，需要IPC通信
     */
    fun getProcessNameFromActivityManager(context: Context): String? {
        val pid = Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The list may be null; then, and when no entry has this pid, the method returns null.
        val processInfoList = mActivityManager.runningAppProcesses
        if (processInfoList != null) {
            for (appProcess in processInfoList) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
        }
        return null
    }

    /**
     * 通过反射ActivityThread获取进程名，避免了ipc
     */
    fun getProcessNameReflective(): String? {
        var processName: String? = null
        try {
            // Loads the class without initializing it, using the framework class loader; any
            // failure, including a missing method, is caught and gives null.
            @SuppressLint("PrivateApi") val activityThread =
                Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
            val getProcessName = activityThread.getDeclaredMethod("currentProcessName")
            getProcessName.isAccessible = true
            // The method is static, so invoke takes a null receiver; a result that is not a String
            // is ignored.
            val result = getProcessName.invoke(null)
            if (result is String) {
                processName = result
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return processName
    }

    /**
     * 通过Application新特性获取进程名
     */
    val processNameApi28: String?
        get() {
            // Below API 28 this returns null, which sends getCurrentProcessName on to the
            // reflective path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName()
            }
            return null
        }

    fun getCurrentProcessName(context: Context): String? {
        var currentProcessName: String? = processNameApi28
        Log.d("Zhouml", "ProcessUtils: currentProcessName1 -> $currentProcessName")
        if (currentProcessName == null || currentProcessName.isEmpty()) {
            currentProcessName = getProcessNameReflective()
            Log.d("Zhouml", "ProcessUtils: currentProcessName2 -> $currentProcessName")
            if (currentProcessName == null || currentProcessName.isEmpty()) {
                currentProcessName = getProcessNameFromActivityManager(context)
                Log.d("Zhouml", "ProcessUtils: currentProcessName3 -> $currentProcessName")
            }
        }
        return currentProcessName
    }

    /**
     * 是否是主进程
     */
    fun isMainProcess(context: Context): Boolean {
        val currentProcessName = getCurrentProcessName(context)
        // A null name counts as not main, and so does any process whose name differs from the
        // package name.
        return currentProcessName != null && currentProcessName == context.packageName
    }
}
