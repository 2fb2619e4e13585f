/*
 * Exposes allPendingJobs unfiltered, so callers see exactly the list the scheduler reports.
 */
package app.jobscheduler

import android.app.job.JobInfo
import android.app.job.JobScheduler

/**
 * 读取 JobScheduler 中所有待处理的任务。
 */
object PendingJobsReader{

    fun getPendingJobs(jobScheduler: JobScheduler): List<JobInfo>{
        return jobScheduler.allPendingJobs
    }
}
