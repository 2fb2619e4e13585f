/*
 * Lazily builds one OkHttp client and one Retrofit EmailService per CaptchaService instance, and
 * exposes a shared service through the singleton in Holder. The first read of the companion's
 * service property uses Holder's instance, whose EmailService then builds and reuses that
 * instance's client. Each lazy uses Kotlin's default synchronized mode, so concurrent first reads
 * build the value only once.
 */
package app.captcha

import com.fenvaro.notes.encryption.network.service.EmailService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class CaptchaService {

    private val captchaClientLazy = lazy { createCaptchaClient() }
    private val emailServiceLazy = lazy { createEmailService(this) }
    object Holder {
        private val SERVICE = CaptchaService()
        fun getServiceInstance(): CaptchaService {
            return SERVICE
        }
    }
    companion object Instances {
        private val sharedEmailServiceLazy = lazy { createDefaultEmailService() }

        private fun createCaptchaClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(100, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build()
        }

        /**
         * The base URL comes from a system property with a default, plus a trailing slash, because
         * Retrofit rejects base URLs that do not end in one.
         */
        private fun createEmailService(captchaService: CaptchaService): EmailService {
            return Retrofit.Builder()
                .client(captchaService.getCaptchaClient())
                .baseUrl(System.getProperty("backend.captcha.example", "https://captcha.example") + "/")
                .build()
                .create(EmailService::class.java)
        }

        fun createDefaultEmailService(): EmailService {
            return Holder.getServiceInstance().getEmailService()
        }

        val service: EmailService
            get() = sharedEmailServiceLazy.value
    }

    /**
     * The client is shared by every service built from this instance, so the timeouts apply to all
     * of its calls.
     */
    fun getCaptchaClient(): OkHttpClient = captchaClientLazy.value

    fun getEmailService(): EmailService = emailServiceLazy.value
}
