package tasks

import androidx.lifecycle.MutableLiveData

/**
 * The background tasks that run for the camera home; it cancels and drops them when it closes.
 * liveTasks tells observers the current list.
 */
class TaskRegistry private constructor() {
    val tasks: MutableList<Task> = ArrayList()
    val liveTasks = MutableLiveData<List<Task>>(ArrayList())

    fun interface Task {
        fun cancel()
    }

    companion object {
        private val INSTANCE = TaskRegistry()

        @JvmStatic
        fun instance(): TaskRegistry = INSTANCE
    }
}
