package app.work

import androidx.work.WorkManager
import com.fenvaro.ai.images.tasks.TaskResumeWorker

/** Resumes the unfinished AI image tasks: queues TaskResumeWorker's unique "task_resume" work. */
fun startPendingTasks(workManager: WorkManager) = TaskResumeWorker.enqueue(workManager)
