/*
 * Holds extension helpers for fragment transactions, album-art lookup and hiding the keyboard. The
 * three transaction helpers share one pattern: start a transaction, set the shared FragmentAnims
 * enter, exit and pop animations, add or replace the fragment in the container, optionally record
 * an unnamed back-stack entry, then commit.
 */
package app.util4

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import anim.FragmentAnims
import com.fenvaro.music.selector.data.MusicItem
import media.MediaUris

/**
 * Add a Fragment with consistent transition animations.
 */
fun FragmentActivity.addFragment(
    fragment: Fragment,
    containerId: Int,
    tag: String?,
    addToBackStack: Boolean = true
) {
    // The activity's supportFragmentManager is used, so the fragment goes into a container in the
    // activity's layout.
    val trans = supportFragmentManager.beginTransaction()
    trans.setCustomAnimations(
        FragmentAnims.enter,
        FragmentAnims.exit,
        FragmentAnims.popEnter,
        FragmentAnims.popExit
    )
    trans.add(containerId, fragment, tag)
    if (addToBackStack) {
        // The back-stack entry has no name, so back navigation can pop it but cannot find it by
        // name.
        trans.addToBackStack(null)
    }
    // A plain commit schedules the transaction to run asynchronously, and calling it after the
    // activity has saved its state throws IllegalStateException.
    trans.commit()
}

/**
 * This does the same as addFragment except that replace removes the fragments in the container,
 * and addToBackStack has no default value here.
 */
fun FragmentActivity.replaceFragment(
    fragment: Fragment,
    containerId: Int,
    tag: String?,
    addToBackStack: Boolean
) {
    val trans = supportFragmentManager.beginTransaction()
    trans.setCustomAnimations(
        FragmentAnims.enter,
        FragmentAnims.exit,
        FragmentAnims.popEnter,
        FragmentAnims.popExit
    )
    trans.replace(containerId, fragment, tag)
    if (addToBackStack) {
        trans.addToBackStack(null)
    }
    trans.commit()
}

fun Fragment.replaceChildFragment(
    fragment: Fragment,
    containerId: Int,
    tag: String?,
    addToBackStack: Boolean
) {
    // The child fragment manager scopes the transaction to a container inside this fragment's own
    // view.
    val trans = childFragmentManager.beginTransaction()
    trans.setCustomAnimations(
        FragmentAnims.enter,
        FragmentAnims.exit,
        FragmentAnims.popEnter,
        FragmentAnims.popExit
    )
    trans.replace(containerId, fragment, tag)
    if (addToBackStack) {
        trans.addToBackStack(null)
    }
    trans.commit()
}

/** Resolve the best-effort album art Uri for this item (may be null) */
fun MusicItem.albumArtUri(): Uri? =
    if (albumId >= 0) ContentUris.withAppendedId(
        MediaUris.albumArtBaseUri(),
        albumId
    ) else null

/**
 * When the fragment is not attached, activity is null and the call does nothing. The editText's
 * window token picks the window whose keyboard is hidden.
 */
fun Fragment.hideKeyboard(editText: EditText) {
    activity?.let {
        val imm =
            it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
