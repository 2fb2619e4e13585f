/*
 * Extension helpers for fragment transactions, the soft keyboard and a one-clip timeline. The four
 * transaction helpers differ only in the host manager (child or activity-level) and in add versus
 * replace. Each one sets the same slide animations, optionally records the change on the back
 * stack, and commits.
 */
package app.media.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.media.R
import seekbar.BaseTimelineSeekbar
import timeline.TimeLineItem

fun Fragment.addChildFragment(
    fragment: Fragment, containerViewId: Int, tag: String?, addToBackStack: Boolean,
) {
    val transaction = childFragmentManager.beginTransaction()
    // The four ids are enter, exit, pop-enter and pop-exit; the last two play only when a
    // back-stack pop reverses this transaction.
    transaction.setCustomAnimations(
        R.anim.rtl_push_in_right,
        R.anim.rtl_push_out_left,
        R.anim.rtl_push_in_left,
        R.anim.rtl_push_out_right
    )
    transaction.add(containerViewId, fragment, tag)
    if (addToBackStack) {
        // A null name lets the entry be popped only in order, not by name; without this call, Back
        // does not undo the transaction.
        transaction.addToBackStack(null)
    }
    // commit() schedules the transaction rather than running it now, and throws if the host has
    // already saved its state.
    transaction.commit()
}

fun Fragment.replaceChildFragment(
    fragment: Fragment, containerViewId: Int, tag: String?, addToBackStack: Boolean,
) {
    val transaction = childFragmentManager.beginTransaction()
    transaction.setCustomAnimations(
        R.anim.rtl_push_in_right,
        R.anim.rtl_push_out_left,
        R.anim.rtl_push_in_left,
        R.anim.rtl_push_out_right
    )
    transaction.replace(containerViewId, fragment, tag)
    if (addToBackStack) {
        transaction.addToBackStack(null)
    }
    transaction.commit()
}

fun FragmentActivity.addFragment(
    fragment: Fragment, containerViewId: Int, tag: String?, addToBackStack: Boolean,
) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.setCustomAnimations(
        R.anim.rtl_push_in_right,
        R.anim.rtl_push_out_left,
        R.anim.rtl_push_in_left,
        R.anim.rtl_push_out_right
    )
    transaction.add(containerViewId, fragment, tag)
    if (addToBackStack) {
        transaction.addToBackStack(null)
    }
    transaction.commit()
}

fun FragmentActivity.replaceFragment(
    fragment: Fragment, containerViewId: Int, tag: String?, addToBackStack: Boolean,
) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.setCustomAnimations(
        R.anim.rtl_push_in_right,
        R.anim.rtl_push_out_left,
        R.anim.rtl_push_in_left,
        R.anim.rtl_push_out_right
    )
    transaction.replace(containerViewId, fragment, tag)
    if (addToBackStack) {
        transaction.addToBackStack(null)
    }
    transaction.commit()
}

fun Fragment.showKeyboard(editText: EditText) {
    // Focus is requested even when the fragment is detached; only the keyboard request is skipped
    // then.
    editText.requestFocus()
    activity?.run {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun Fragment.hideKeyboard(editText: EditText) {
    activity?.run {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The EditText's window token picks the window, and flag 0 hides the keyboard however it
        // was shown.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}

/**
 * Builds one video item spanning the whole clip at speed 1, hands it to the seekbar, and returns
 * that same list; duration 5000 gives start and end, and startValue and endValue, of 0 and 5000.
 */
fun BaseTimelineSeekbar.createVideoMediaList(videoPath: String, duration: Long): MutableList<TimeLineItem> {
    val list = mutableListOf<TimeLineItem>()
    list.add(
        TimeLineItem(
            mediaPath = videoPath,
            mimeType = "video/*",
            startTime = 0,
            endTime = duration,
            speed = 1f,
            startValue = 0,
            endValue = duration,
        )
    )
    setMediaList(list)
    return list
}
