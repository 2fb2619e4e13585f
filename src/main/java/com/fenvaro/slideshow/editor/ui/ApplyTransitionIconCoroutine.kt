/*
 * Looks up the drawable for a named transition, sets it as the icon of every given media item, and
 * then runs onDone on the main thread.
 */
package com.fenvaro.slideshow.editor.ui

import androidx.lifecycle.viewModelScope
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.fenvaro.slideshow.editor.data.SimpleMedia
import com.fenvaro.slideshow.editor.data.Transitions
import kotlinx.coroutines.launch

suspend fun SlideshowEditorViewModel.applyTransitionIcon(
    transitionName: String,
    mediaList: List<SimpleMedia>,
    onDone: () -> Unit,
) {
    val resId = Transitions.TRANSITION_MAP[transitionName]
    val icon: Drawable? = resId?.let { ContextCompat.getDrawable(getApplication(), it) }
    // An unknown name or a drawable that cannot load leaves existing icons as they were, but
    // onDone still runs.
    if (icon != null) {
        mediaList.forEach { it.icon = icon }
    }
    viewModelScope.launch(kotlinx.coroutines.Dispatchers.Main) { onDone.invoke() }
}
