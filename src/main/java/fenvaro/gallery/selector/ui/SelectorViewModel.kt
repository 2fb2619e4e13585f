/*
 * Prepares a media selection before it is returned. Selected items are filtered down to images or
 * videos that need processing, and items with a cached output are dropped from that work list. The
 * remainder is processed one at a time through callbacks, with Loading, Progress and Result events
 * published on a shared flow. The shared `index` counter tracks the position in the work list
 * across those asynchronous callbacks.
 */
package fenvaro.gallery.selector.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import fenvaro.gallery.selector.data.MediaItem
import filters.isImageOrVideo
import filters.needsProcessing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import processing.MediaProcessor

class SelectorViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Replay is zero, so events emitted while nobody collects are lost.
     */
    private val mutableEvents = MutableSharedFlow<Any>()
    val events: Flow<Any> = mutableEvents

    /**
     *  处理器
     */
    private val processor = MediaProcessor(
        viewModelScope,
        application
    )

    /**
     * Stops the conversion and reports it cancelled.
     */
    fun requestLoading() {
        // Cancelled is emitted from a coroutine only after prepare() returns.
        processor.prepare()
        viewModelScope.launch {
            mutableEvents.emit(SelectorEvent.Cancelled)
        }
    }

    /**
     * Position in the current work list; reset per run and advanced by each completed or failed
     * callback.
     */
    private var index = 0

    fun processSelection(selectedItems: List<Any>, videoDefinition: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            //过滤出有效资源
            //Filter out valid resources
            val imageAndVideoItems = selectedItems.filterTo(ArrayList<Any>()) {
                // Everything else stays in selectedItems unchanged and is still returned in the
                // Result.
                it is MediaItem && (isImageOrVideo(it) && needsProcessing(it, videoDefinition))
            }
            // Items that already have an output need no further processing
            val iterator = imageAndVideoItems.listIterator()
            while (iterator.hasNext()) {
                val mediaItem = (iterator.next() as MediaItem)
                // A cached item gets its outputPath but leaves only the work list. For example,
                // three items with one cached gives Loading(2), and the Result still holds all
                // three.
                processor.findCachedOutput(mediaItem.path)?.let {
                    mediaItem.outputPath = it
                    iterator.remove()
                }
            }
            if (imageAndVideoItems.isNotEmpty()) {
                index = 0
                val total = imageAndVideoItems.size
                mutableEvents.emit(SelectorEvent.Loading(total))
                processNext(selectedItems, imageAndVideoItems, videoDefinition)
            } else {
                // Nothing needs work, so the original list is returned at once.
                mutableEvents.emit(SelectorEvent.Result(selectedItems as ArrayList<Any>))
            }
        }
    }

    /**
     * Processes the remaining items one after another and emits the selection once all are done.
     */
    private fun processNext(
        items: List<Any>,
        imageAndVideoItems: List<Any>,
        videoDefinition: Int
    ) {
        if (index >= imageAndVideoItems.size) {
            // Callbacks may arrive outside a coroutine, so the final emit is launched on
            // viewModelScope.
            viewModelScope.launch {
                mutableEvents.emit(SelectorEvent.Result(items as ArrayList<Any>))
            }
            return
        }
        val item = (imageAndVideoItems[index] as MediaItem)
        processor.process(
            item.path,
            object : MediaProcessor.Callback {

                override fun onProgress(progress: Int) {
                    // Position is 1-based: while index is 1 of 3 items, the event carries 2 and 3.
                    viewModelScope.launch {
                        mutableEvents.emit(
                            SelectorEvent.Progress(
                                progress,
                                index + 1, imageAndVideoItems.size, item
                            )
                        )
                    }
                }

                override fun onCompleted(outputPath: String) {
                    item.outputPath = outputPath
                    // Advancing before recursing moves to the next item; the last completion makes
                    // index equal the size and triggers the Result.
                    index++
                    processNext(items, imageAndVideoItems, videoDefinition)
                }


                // A failed item keeps its previous outputPath, and the run continues, so one
                // failure does not block the Result.
                override fun onFailed() {
                    index++
                    processNext(items, imageAndVideoItems, videoDefinition)
                }

            },
            videoDefinition
        )

    }

}
