/*
 * Lazily creates one ApiService shared across the process, from a builder chain set up once when
 * the object initializes; three of its calls each receive 5 seconds. getService returns the cached
 * instance and builds one only inside a synchronized block when none exists. The base address is
 * chosen on that first build only, so later calls with other arguments still get the first
 * instance.
 */
package app.statistics

import co.C_2
import com.fenvaro.promotion.statistics.api.ApiService
import app.reflect.t_2
import sj.b_2
import stats.AppStatsUtils
import Zo.y_2
import android.content.Context
import java.util.concurrent.TimeUnit

object StatisticsClient {

    // 5秒超时
    private val httpClient = C_2.a_2()
        .e(5, TimeUnit.SECONDS)
        .S(5, TimeUnit.SECONDS)
        .f(5, TimeUnit.SECONDS)
        .c()

    private val baseClient = t_2.a_2()
        .b(b_2())
        .c()

    private val retrofitBuilder = y_2.b_2()
        .f(httpClient)
        .a(bp.a_2.f(baseClient))

    /**
     * Volatile so the unsynchronized first check sees a fully published instance.
     */
    @Volatile
    private var apiService: ApiService? = null
    
    fun getService(context: Context, needGoogleService: Boolean = false): ApiService {
        // 双重检查锁定
        apiService?.let { return it }
        synchronized(this) {
            if (apiService == null) {
                apiService = retrofitBuilder
                    .apply {
                        // Debug mode takes precedence over needGoogleService.
                        val baseUrl = when {
                            AppStatsUtils.isDebugMode(context) -> "https://files.vendor.example/"
                            needGoogleService -> "https://appcommon.vendor.example/"
                            else -> "https://pro.vendor.example/"
                        }

                        c(baseUrl)
                    }
                    .d()
                    .b(ApiService::class.java)
            }

            return apiService!!
        }
    }

}
