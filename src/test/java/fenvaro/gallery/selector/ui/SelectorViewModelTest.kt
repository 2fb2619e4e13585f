/*
 * processSelection is given an image and a 3840×2160 video whose converted copy already sits in
 * the cache. The test expects the Result event at once. The video should carry the cached path and
 * the image no output path.
 */
package fenvaro.gallery.selector.ui

import android.media.MediaMetadataRetriever
import org.robolectric.RuntimeEnvironment
import fenvaro.gallery.selector.data.MediaItem
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelectorViewModelTest {
    /** An image needs no work and a 4K video already converted before takes its cached output: no conversion starts. */
    @Test
    fun selectionWithNothingToConvertIsReportedAtOnce() {
        val app = RuntimeEnvironment.getApplication()
        val video = MediaItem(3, "/sdcard/Movies/big.mp4", 4000, "big.mp4", "video/mp4")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "2160")
        // The cache name is the path's hashCode read as unsigned, so a hash of -1 gives
        // 4294967295.mp4 rather than a name with a minus sign.
        val cached = File(File(app.cacheDir, "converted"), "${video.path.hashCode().toUInt()}.mp4")
        cached.parentFile!!.mkdirs()
        cached.writeText("converted")
        val image = MediaItem(7, "/sdcard/DCIM/a.jpg", 0, "a.jpg", "image/jpeg")

        val vm = SelectorViewModel(app)
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val event = GlobalScope.async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { vm.events.first() }
        // The collector above was started UNDISPATCHED, so it is already waiting on events before
        // this call emits and cannot miss the event.
        vm.processSelection(arrayListOf<Any>(image, video), 1080)
        // Waits at most five seconds; the cast fails if the first event is not a Result.
        val result = runBlocking { withTimeout(5000) { event.await() } } as SelectorEvent.Result

        assertEquals(listOf(image, video), result.items)
        assertNull(image.outputPath)
        assertEquals(cached.path, video.outputPath)
    }
}
