/*
 * Holds the detail screen's UI signals in two flows, each written from a coroutine in
 * viewModelScope. The StateFlow keeps the latest system-bar request, which the activity collects.
 * The SharedFlow carries one-off events with no replay or buffer, so an event emitted while
 * nothing collects it is lost.
 */
package fenvaro.gallery.selector.ui.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import fenvaro.gallery.selector.data.MediaItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GallerySelectorDetailViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts as Idle, which the activity ignores; a new collector first receives the current
     * value.
     */
    private val mutableState = MutableStateFlow<DetailState>(DetailState.Idle)
    val state: StateFlow<DetailState> = mutableState

    /**
     * Without subscribers, emit returns at once and the event is dropped.
     */
    private val mutableEvents = MutableSharedFlow<GallerySelectorDetailEvent>()
    val events: SharedFlow<GallerySelectorDetailEvent> = mutableEvents

    /**
     * Called with no argument it emits ShowSystemBars(false), which the activity ignores.
     */
    fun showSystemBars(visible: Boolean = false) {
        viewModelScope.launch {
            mutableState.emit(DetailState.ShowSystemBars(visible))
        }
    }

    fun hideSystemBars(visible: Boolean) {
        viewModelScope.launch {
            mutableState.emit(DetailState.HideSystemBars(visible))
        }
    }

    fun scrollToPositionForTransition(position: Int, mediaItem: MediaItem) {
        viewModelScope.launch {
            mutableEvents.emit(GallerySelectorDetailEvent.ScrollToPositionForTransition(position, mediaItem))
        }
    }

    fun notifyTransitionItemReady() {
        viewModelScope.launch {
            mutableEvents.emit(GallerySelectorDetailEvent.OnTransitionItemReady)
        }
    }

    fun finish() {
        viewModelScope.launch {
            mutableEvents.emit(GallerySelectorDetailEvent.FinishResult)
        }
    }
}
