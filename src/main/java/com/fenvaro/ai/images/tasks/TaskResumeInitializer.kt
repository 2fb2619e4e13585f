/*
 * Acts as an AndroidX App Startup initializer with no prerequisite initializers. Its create step
 * posts the resume worker's enqueue to the main looper rather than running it inline.
 */
package com.fenvaro.ai.images.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.startup.Initializer

class TaskResumeInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context) {
        resumeOnMainThread(context)
    }

    fun resumeOnMainThread(context: Context) {
        Handler(Looper.getMainLooper()).post {
            TaskResumeWorker.enqueue(context)
        }
    }
}
