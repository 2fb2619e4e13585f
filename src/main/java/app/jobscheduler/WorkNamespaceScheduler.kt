/*
 * Derives a scheduler bound to one fixed namespace; forNamespace needs API level 34 or later.
 */
package app.jobscheduler

import android.app.job.JobScheduler

/**
 * 返回 WorkManager 命名空间下的 JobScheduler。
 */
object WorkNamespaceScheduler {

    fun forWorkNamespace(jobScheduler: JobScheduler): JobScheduler {
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler")
    }
}
