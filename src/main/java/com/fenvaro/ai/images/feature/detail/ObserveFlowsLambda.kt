/*
 * Launches three collectors in the caller's scope that turn view-model output into changes on the
 * detail screen. One collector watches detail state through collectDetailStateCoroutine. A second
 * maps each EnhanceEvent to dialogs, subtitle text, toasts, saving, navigation or a permission
 * request. The third closes the activity on each finish event from pointsViewModel. Save branches
 * show the export progress dialog first, then run saveBitmap on Dispatchers.Default with callbacks
 * that pass progress, errors and the saved Uri back to the activity.
 */
package com.fenvaro.ai.images.feature.detail

import ai.image.support.PermissionHelper
import android.net.Uri
import android.widget.Toast
import app.export.progress.ExportProgressDialog
import app.imagegen.ui.AiImageGeneratingDialog
import app.media.types.ImageType
import app.res.R
import com.fenvaro.ai.images.feature.generation.AiImageGeneratedActivity2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads and writes the activity's own members directly (viewModel, binding, pointsViewModel,
 * taskId, sharedPreferences, permissionsLauncher).
 */
internal class ObserveFlowsLambda(
    private val activity: AiImageDetailActivity,
) {
    /**
     * Returns as soon as the three launches are scheduled; each collector keeps running until its
     * flow completes or the scope is cancelled.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        coroutineScope.launch { collectDetailStateCoroutine(activity) }
        coroutineScope.launch {
            // Events are handled one at a time: a save suspends this collector, so later events
            // wait until that save returns.
            activity.viewModel.eventFlow.collect { event ->
                when (event) {
                    is EnhanceEvent.OnEnhanceSuccess -> {
                        // The generating dialog is dismissed before the export progress dialog is
                        // shown.
                        AiImageGeneratingDialog.dismissDialog(activity.supportFragmentManager)
                        activity.binding.subtitleText.setText(R.string.progress_text)
                        activity.viewModel.handleIntent(DetailAction.SetSkipConfirm(false))
                        ExportProgressDialog.show(activity.supportFragmentManager, ImageType.IMAGE)
                        val progressUpdate: suspend (Float) -> Unit = { activity.progressUpdate(it) }
                        val dismissCoroutine: suspend (String) -> Unit = { activity.dismissDialog(it) }
                        // The event's resultImages goes unchanged to the saveBitmap overload that
                        // takes a bitmap and a target directory.
                        val bitmap = event.resultImages
                        val onSaved: suspend (Uri, String) -> Unit = { uri: Uri, displayName: String ->
                            activity.pointsViewModel.showResult(displayName, uri, "image/jpeg")
                            withContext(Dispatchers.Main) { activity.showToast(displayName) }
                        }
                        // Saving runs on Dispatchers.Default, and the collector waits for it to
                        // finish.
                        withContext(Dispatchers.Default) {
                            saveBitmap(
                                context = activity,
                                bitmap = bitmap,
                                targetDir = "AI Photo",
                                onProgress = progressUpdate,
                                onSuccess = onSaved,
                                onFailed = dismissCoroutine,
                            )
                        }
                    }
                    is EnhanceEvent.EnhanceSuccess -> {
                        AiImageGeneratingDialog.dismissDialog(activity.supportFragmentManager)
                        // With an empty list, only the generating dialog is dismissed; nothing is
                        // saved and no message is shown.
                        if (event.resultImages.isNotEmpty()) {
                            activity.binding.subtitleText.setText(R.string.progress_text)
                            activity.viewModel.handleIntent(DetailAction.SetSkipConfirm(false))
                            ExportProgressDialog.show(activity.supportFragmentManager, ImageType.IMAGE)
                            val progressUpdate: suspend (Float) -> Unit = { activity.progressUpdate(it) }
                            val dismissCoroutine: suspend (String) -> Unit = { activity.dismissDialog(it) }
                            // Only the first entry is used, cast to a String path or URL; any
                            // further entries are ignored.
                            val inputPath = event.resultImages[0] as String
                            val savedCallback: suspend (Uri, String) -> Unit = { uri: Uri, displayName: String ->
                                activity.pointsViewModel.showResult(displayName, uri, "image/jpeg")
                                withContext(Dispatchers.Main) {
                                    Toast.makeText(
                                        activity,
                                        activity.getString(R.string.saved_to_format, displayName),
                                        Toast.LENGTH_LONG,
                                    ).show()
                                }
                            }
                            withContext(Dispatchers.Default) {
                                // This is the overload that saves from a url into folderName,
                                // reporting failure through onError.
                                saveBitmap(
                                    url = inputPath,
                                    onError = dismissCoroutine,
                                    context = activity,
                                    folderName = "AI Photo",
                                    onProgress = progressUpdate,
                                    onSaved = savedCallback,
                                )
                            }
                        }
                    }
                    is EnhanceEvent.EnhanceFailed -> {
                        AiImageGeneratingDialog.dismissDialog(activity.supportFragmentManager)
                        activity.binding.subtitleText.setText(R.string.error_text)
                        // Code -2 maps to the network message and -4 to the timeout message; any
                        // other code, for example -3, maps to the unknown-error message.
                        val msg = when (event.code) {
                            -2 -> R.string.network_error_text
                            -4 -> R.string.timeout_error_text
                            else -> R.string.unknown_error_text
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
                    }
                    is EnhanceEvent.GenerationSuccess -> {
                        AiImageGeneratingDialog.dismissDialog(activity.supportFragmentManager)
                        val taskId = event.taskId
                        // Opens the generated-result screen for this task without finishing the
                        // current activity.
                        AiImageGeneratedActivity2.start(activity, taskId)
                    }
                    is EnhanceEvent.GenerationFailed -> {
                        AiImageGeneratingDialog.dismissDialog(activity.supportFragmentManager)
                        // The failed task id is kept on the activity.
                        activity.taskId = event.taskId
                        // Code -5 counts as a cancellation: the skip-confirm flag is cleared, the
                        // subtitle goes back to the progress text and a cancelled toast is shown.
                        // For example, -4 instead gives the error subtitle with the timeout toast.
                        val (subtitleRes, toastRes) = if (event.code == -5) {
                            activity.viewModel.handleIntent(DetailAction.SetSkipConfirm(false))
                            R.string.progress_text to R.string.cancelled_text
                        } else {
                            val toastNum = when (event.code) {
                                -2 -> R.string.network_error_text
                                -4 -> R.string.timeout_error_text
                                else -> R.string.generic_error_text
                            }
                            R.string.error_text to toastNum
                        }
                        activity.binding.subtitleText.setText(subtitleRes)
                        Toast.makeText(activity, toastRes, Toast.LENGTH_LONG).show()
                    }
                    is EnhanceEvent.FakeProgressChanged -> {
                        // Forwards the view model's simulated progress value to the generating
                        // dialog.
                        AiImageGeneratingDialog.updateProgress(
                            activity.supportFragmentManager,
                            event.fakeProgress,
                        )
                    }
                    is EnhanceEvent.PickTipsContinue -> {
                        // Records that the pick tips were shown before media permissions are
                        // requested; apply writes the change asynchronously.
                        val editor = activity.sharedPreferences.edit()
                        editor.putBoolean("pick_tips_showed", true)
                        editor.apply()
                        activity.permissionsLauncher.launch(PermissionHelper.getMediaPermissions(activity))
                    }
                }
            }
        }
        coroutineScope.launch {
            // Any emitted value finishes the activity; the value itself is ignored.
            activity.pointsViewModel.finishEvents.collect {
                activity.finish()
            }
        }
    }
}
