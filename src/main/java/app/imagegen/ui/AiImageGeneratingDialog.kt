/*
 * Shows a non-cancelable dialog for image generation progress in one of two modes. In self-driven
 * mode, a main-looper handler steps through four stages; each stage sets a text and animates the
 * progress bar with a ValueAnimator, and the animator's end listener posts the next stage. In
 * externally driven mode no animation runs, callers push FakeProgress values through
 * updateProgress, and an action button hands control back to the host activity. The companion
 * finds the single instance under a fixed tag, and show, updateProgress and dismissDialog all look
 * it up that way.
 */
package app.imagegen.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.ai.images.data.model.FakeProgress
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.fenvaro.assemble.R
import ui.binding.LottieProgressBinding

class AiImageGeneratingDialog : DialogFragment() {

    interface OnRunInBackgroundListener {
        fun onRunInBackground()
    }

    private var externalDriven: Boolean = false
    /**
     * Matches the fallback in onCreate, so a dialog built without arguments still gets a 28-second
     * schedule.
     */
    private var durationMs: Long = 28000L

    private val handler = ProgressHandler(Looper.getMainLooper())

    private var progressAnimator: ValueAnimator? = null

    private lateinit var binding: LottieProgressBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.GeneratingDialog)

        arguments?.let { args ->
            durationMs = args.getLong("duration", 28_000L)
            externalDriven = args.getBoolean("external_driven", false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LottieProgressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        progressAnimator?.cancel()
        progressAnimator = null
        handler.removeCallbacksAndMessages(null)
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()
        )
        // Pads the bottom by the system bar inset so the content sits above the navigation bar.
        v.setPadding(0, 0, 0, systemBars.bottom)
        return insets
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, i -> applyWindowInsets(v, i) }
        dialog?.setCancelable(false)
        if (!externalDriven) {
            // Starts the stage chain; each later stage is posted by the animation that ends before
            // it.
            handler.sendEmptyMessage(MSG_SELECTED)
            binding.actionButton.visibility = View.GONE
            binding.secondaryText.visibility = View.VISIBLE
        } else {
            binding.actionButton.visibility = View.VISIBLE
            binding.secondaryText.visibility = View.GONE
        }

        binding.actionButton.setOnClickListener {
            onRunInBackgroundClicked()
        }
    }

    private fun onRunInBackgroundClicked() {
        // If the activity does not implement the listener, the click does nothing and the dialog
        // stays open.
        if (activity is OnRunInBackgroundListener) {
            dismiss()
            (activity as OnRunInBackgroundListener).onRunInBackground()
        }
    }

    fun onUpdateProgress(progress: FakeProgress) {
        // Calls made before the fragment is attached are dropped, not queued.
        if (!isAdded) {
            return
        }

        binding.progressBar.progress = progress.progress
        binding.primaryText.setText(progress.textRes)
    }

    private fun onAnimationUpdate(animator: ValueAnimator) {
        val progress = animator.animatedValue as Int
        binding.progressBar.progress = progress
    }

    /**
     * An inner class so it can read durationMs and binding; the stage durations are 2, 4, 6 and 16
     * parts of 28, which add up to the whole durationMs.
     */
    private inner class ProgressHandler(looper: android.os.Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SELECTED -> {
                    // Long times Int divided by Float gives a Float; with 28000 ms this is 2000 ms
                    // for the climb to 18.
                    val duration = durationMs * 2 / 28.0f
                    binding.primaryText.setText(R.string.generating_start_text)
                    // Starts from the bar's current value, so each stage continues where the
                    // previous one stopped.
                    animateProgress(binding.progressBar.progress, 18, duration.toLong(), MSG_ENCODING)
                }
                MSG_ENCODING -> {
                    val duration = durationMs * 4 / 28.0f
                    binding.primaryText.setText(R.string.generating_early_text)
                    animateProgress(binding.progressBar.progress, 54, duration.toLong(), MSG_PROCESSING)
                }
                MSG_PROCESSING -> {
                    val duration = durationMs * 6 / 28.0f
                    binding.primaryText.setText(R.string.generating_middle_text)
                    // With 28000 ms this stage takes 6000 ms, going from 54 to 90.
                    animateProgress(binding.progressBar.progress, 90, duration.toLong(), MSG_FINISHING)
                }
                MSG_FINISHING -> {
                    val duration = durationMs * 16 / 28.0f
                    binding.primaryText.setText(R.string.generating_final_text)
                    // Passing -1 ends the chain, so the bar rests at 98 until the dialog is
                    // dismissed.
                    animateProgress(binding.progressBar.progress, 98, duration.toLong(), -1)
                }
            }
        }
    }

    private fun animateProgress(fromProgress: Int, toProgress: Int, duration: Long, nextMessage: Int) {
        val animator = ValueAnimator.ofInt(fromProgress, toProgress)
        animator.addUpdateListener { valueAnimator ->
            onAnimationUpdate(valueAnimator)
        }
        animator.duration = duration
        animator.addListener(AnimationEndListener(nextMessage, this))
        // Only the latest animator is kept, and the stages never overlap, so it is the only one
        // that can still be running.
        progressAnimator = animator
        animator.start()
    }

    /**
     * A nested, not inner, class given an explicit dialog reference so it can post to that
     * dialog's handler.
     */
    private class AnimationEndListener(
        private val nextMessage: Int,
        private val dialog: AiImageGeneratingDialog
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Animator.cancel also ends up here, so a cancelled stage still posts its successor;
            // onDestroyView clears that message afterwards.
            if (nextMessage != -1) {
                dialog.handler.sendEmptyMessage(nextMessage)
            }
        }
    }

    companion object {
        /**
         * The canonical class name serves both as the fragment tag and as the log tag.
         */
        private val tag = AiImageGeneratingDialog::class.java.canonicalName!!
        fun getLogTag(): String = tag

        // Messages for handler
        private const val MSG_SELECTED = 0
        private const val MSG_ENCODING = 1
        private const val MSG_PROCESSING = 2
        private const val MSG_FINISHING = 3

        fun show(fragmentManager: FragmentManager, duration: Long) {
            // When this returns an AiImageGeneratingDialog for the tag, it is shown again unless
            // already added, and the new duration is not applied.
            val dialog = fragmentManager.findFragmentByTag(tag)
            if (dialog is AiImageGeneratingDialog) {
                if (!dialog.isAdded) {
                    dialog.show(fragmentManager, tag)
                }
                return
            }
            // The duration travels in the arguments bundle, which onCreate reads, so it is kept if
            // the fragment is recreated.
            val newDialog = AiImageGeneratingDialog()
            val bundle = Bundle()
            bundle.putLong("duration", duration)
            bundle.putBoolean("external_driven", false)
            newDialog.arguments = bundle
            newDialog.show(fragmentManager, tag)
        }

        fun showExternallyDriven(fragmentManager: FragmentManager) {
            val dialog = fragmentManager.findFragmentByTag(tag)
            if (dialog is AiImageGeneratingDialog) {
                if (!dialog.isAdded) {
                    dialog.show(fragmentManager, tag)
                }
                return
            }
            val newDialog = AiImageGeneratingDialog()
            val bundle = Bundle()
            // The flag makes onViewCreated show the action button and skip the handler chain.
            bundle.putBoolean("external_driven", true)
            newDialog.arguments = bundle
            newDialog.show(fragmentManager, tag)
        }

        fun updateProgress(fragmentManager: FragmentManager, progress: FakeProgress) {
            val dialog = fragmentManager.findFragmentByTag(tag)
            // Does nothing when no dialog with the tag exists in this fragment manager.
            if (dialog is AiImageGeneratingDialog) {
                dialog.onUpdateProgress(progress)
            }
        }

        fun dismissDialog(fragmentManager: FragmentManager) {
            val dialog = fragmentManager.findFragmentByTag(tag)
            if (dialog is AiImageGeneratingDialog) {
                dialog.dismiss()
            }
        }
    }
}
