/*
 * Context helpers read the app name, version and debug flag from the Application, and a user
 * statistics report builds on them. reportUserStatistics loads the stored user or creates one with
 * a random UUID, and decides whether a report is due. It sends the report through StatisticsClient
 * and records the upload time only on a 200 code, so an existing user is reported again only once
 * the day after its last recorded upload has begun.
 */
package stats

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import app.statistics.StatisticsClient
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.po.User
import config.AppConfig
import app.statistics2.MissingConfigException
import java.util.Calendar
import java.util.UUID

/**
 * Returns null only when applicationContext is not an Application; an Application that is not
 * AppConfig, or an empty appName, throws MissingConfigException.
 */
internal fun Context.getAppName(): String? {
    getApplication()?.let { app ->
        if (app is AppConfig) {
            if (TextUtils.isEmpty(app.appName()))
                throw MissingConfigException()
            return app.appName()
        } else {
            throw MissingConfigException()
        }
    }
    return null
}

fun Context.getVersionName(): String {
    try {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        return packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    // This fallback is returned when the package lookup fails.
    return "1.0.0"
}

fun Context.getApplication(): Application? {
    val app = applicationContext
    return if (app is Application) app else null
}

/**
 * Returns false when there is no Application or it does not implement AppConfig.
 */
internal fun Context.isDebugMode(): Boolean {
    val app = getApplication()
    return if (app != null && app is AppConfig)
        app.isDebug()
    else false
}

fun Context.reportUserStatistics(statisticsDatabase: StatisticsDatabase, appName: String?): Boolean {
    val list = statisticsDatabase.userDao().getAll()
    var user: User
    var isNew = false
    var upload: Boolean

    // An empty table means a first run: a new user that is always due for upload.
    if (list.isEmpty()) {
        upload = true
        isNew = true
        user = User(UUID.randomUUID().toString())
    } else {
        upload = false
        user = list[0]
    }

    // Returns before anything is sent or stored, so a new user created above is discarded.
    if (appName.isNullOrEmpty()) return false

    user.appName = appName
    user.appVer = getVersionName()

    // Finds the next local midnight after the last upload: an upload at 23:50 makes a report due
    // ten minutes later, while one at 00:10 waits almost 24 hours.
    if (!isNew) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = user.uploadTime
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val firstDayMillis = calendar.timeInMillis
        upload = System.currentTimeMillis() >= firstDayMillis
    }

    // When no report is due the function returns true without a network call.
    if (upload) {
        try {
            val call =
                StatisticsClient.getService(applicationContext).statisticsUser(hashMapOf(
                        Pair("Content-Type", "application/x-www-form-urlencoded"),
                        Pair("Accept", "application/json")
                    ), hashMapOf(
                        Pair("uu", user.id),
                        Pair("aa", if (isNew) "1" else "0"),
                        Pair("ii", user.appName),
                        Pair("app_ver", user.appVer),
                        Pair("rr", "${System.currentTimeMillis()}")
                    ))
            val result = call.execute()
            // Only a successful response whose head code is 200 records the upload.
            if (result.isSuccessful) {
                val body = result.data()
                if (body?.head?.code == 200) {
                    // A new user is inserted only after a confirmed upload, so if the first report
                    // fails the next call treats it as new again with a fresh UUID.
                    if (isNew) {
                        user.uploadTime = System.currentTimeMillis()
                        statisticsDatabase.userDao().insert(user)
                    } else {
                        statisticsDatabase.userDao().updateUploadTime(user.id, System.currentTimeMillis())
                    }
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else
        return true
    // Reached when a due report failed, got another code or threw.
    return false
}
