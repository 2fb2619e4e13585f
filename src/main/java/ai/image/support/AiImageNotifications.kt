/*
 * Builds the notifications for an image-generation job, all on one low-importance channel that
 * createChannel must set up before any of them is posted. While the work runs, callers post either
 * the indeterminate notification or a progress notification fed by a FakeProgress value. When the
 * job ends, buildResultNotification turns the final TaskState into a dismissible message. Taps go
 * through TaskStackBuilder: the caller's intents form the back stack, history sits above them, and
 * on success the generated-image screen goes on top with the task id.
 */
package ai.image.support

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import ai.images.repository.TaskState
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.fenvaro.assemble.R
import com.fenvaro.ai.images.data.model.FakeProgress
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2
import com.fenvaro.ai.images.feature.history.AiImageHistoryActivity

object AiImageNotifications {

    fun createChannel(context: Context) {

        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager

        // The channel is created only when none with this id exists, so repeated calls add
        // nothing.
        if (manager.getNotificationChannel("AI Photo Generation") == null) {

            val channel = NotificationChannel(
                "AI Photo Generation",
                "AI Photo Generation",
                NotificationManager.IMPORTANCE_LOW
            )

            channel.description =
                "AI Photo generation progress"

            manager.createNotificationChannel(channel)
        }
    }

    fun buildProgressNotification(
        context: Context,
        fakeProgress: FakeProgress,
        intents: Array<Intent>
    ): Notification {

        // Max is fixed at 100, so fakeProgress.progress is read as a percentage. IMMEDIATE asks
        // the system to show the foreground-service notification at once rather than defer it.
        return NotificationCompat
            .Builder(context, "AI Photo Generation")
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .setContentTitle(context.getString(R.string.ai_notification_title))
            .setContentText(context.getString(fakeProgress.textRes))
            .setSmallIcon(R.drawable.ai_notification_icon)
            .setProgress(
                100,
                fakeProgress.progress,
                false
            )
            .setOngoing(true)
            .setContentIntent(createHistoryIntent(context,intents))
            .build()
    }

    fun buildIndeterminateNotification(context: Context): Notification {

        // Used before any progress value exists. The bar is indeterminate, so its 0 is ignored,
        // the text is the first stage string, and there is no tap action.
        return NotificationCompat
            .Builder(context, "AI Photo Generation")
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .setContentTitle(context.getString(R.string.ai_notification_title))
            .setContentText(context.getString(R.string.progress_stage_first))
            .setSmallIcon(R.drawable.ai_notification_icon)
            .setProgress(
                100,
                0,
                true
            )
            .setOngoing(true)
            .setContentIntent(null)
            .build()
    }

    fun buildResultNotification(
        context: Context,
        taskState: TaskState,
        id: Long,
        intents: Array<Intent>
    ): Notification? {

        // Only Success and Failed produce a notification; any other state returns null, leaving
        // the caller nothing to post.
        val resId = when (taskState) {
            is TaskState.Success -> R.string.ai_generation_succeeded
            is TaskState.Failed -> R.string.ai_generation_failed
            else -> null
        } ?: return null

        val message = context.getString(resId)
        val isFailed = resId == R.string.ai_generation_failed

        // Progress 0 of 0 removes any bar, and with ongoing off and auto-cancel on, the user can
        // swipe or tap it away.
        return NotificationCompat
            .Builder(context, "AI Photo Generation")
            .setContentTitle(context.getString(R.string.ai_notification_title))
            .setContentText(message)
            .setSmallIcon(R.drawable.ai_notification_icon)
            .setProgress(
                0,
                0,
                false
            )
            .setOngoing(false)
            .setAutoCancel(true)
            .setContentIntent(
                createResultIntent(
                    context,
                    id,
                    intents,
                    isFailed
                )
            )
            .build()
    }

    fun createHistoryIntent(context: Context, intents: Array<Intent>): PendingIntent {

        val stackBuilder = TaskStackBuilder.create(context)
        for (intent in intents) {
            stackBuilder.addNextIntent(intent)
        }
        // History is added last, so it is the screen that opens, and Back walks down through the
        // caller's intents in order.
        stackBuilder.addNextIntent(Intent(context, AiImageHistoryActivity::class.java))

        // Request code 40 differs from the 50 used for results, so the two taps stay separate
        // PendingIntents.
        return stackBuilder.getPendingIntent(
            40,
            PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE
        )!!
    }

    fun createResultIntent(
        context: Context,
        id: Long,
        intents: Array<Intent>,
        isFailed: Boolean
    ): PendingIntent {

        val stackBuilder = TaskStackBuilder.create(context)

        for (intent in intents) {
            stackBuilder.addNextIntent(intent)
        }
        stackBuilder.addNextIntent(Intent(context, AiImageHistoryActivity::class.java))

        // On success the generated-image screen, carrying task_id, opens above history, so Back
        // returns to history. On failure the tap stops at history.
        if (!isFailed) {
            stackBuilder.addNextIntent(Intent(context, AiImageGeneratedActivity2::class.java).apply {
                putExtra("task_id", id)
            })
        }

        return stackBuilder.getPendingIntent(
            50,
            PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE
        )!!
    }
}
