/*
 * Checks that starting the app's startup provider queues the resume of unfinished AI tasks. It
 * also checks that the app's worker factory can build the queued worker. WorkManager's static
 * instances are cleared first, so startup has to create its own.
 */
package com.fenvaro.ai.images.tasks

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's start (its startup provider) queues the resume of unfinished AI tasks, which WorkManager builds through the app's factory. */
@RunWith(RobolectricTestRunner::class)
class TaskResumeInitializerTest {
    @Test
    fun startupQueuesTheTaskResumeWorker() {
        // Both static WorkManager instances are cleared, so no earlier instance answers
        // getInstance.
        testing.Singletons.reset(androidx.work.impl.WorkManagerImpl::class.java, "sDefaultInstance")
        testing.Singletons.reset(androidx.work.impl.WorkManagerImpl::class.java, "sDelegatedInstance")
        testing.Singletons.startStartupProvider()
        // Runs anything startup posted to the main looper before the queue is read.
        shadowOf(Looper.getMainLooper()).idle()

        val app = RuntimeEnvironment.getApplication()
        // single() requires exactly one work entry under the unique name "task_resume".
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("task_resume").get().single()
        assertEquals(setOf(TaskResumeWorker::class.java.name), work.tags)
        // The factory is fetched through the application's Configuration.Provider, the same way
        // WorkManager gets it.
        assertTrue((app as Configuration.Provider).workManagerConfiguration.workerFactory
            .createWorkerWithDefaultFallback(app, TaskResumeWorker::class.java.name, workerParams()) is TaskResumeWorker)
    }
}
