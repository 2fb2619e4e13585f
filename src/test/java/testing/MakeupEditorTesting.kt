package testing

import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.makeup.ui.MakeupEditorActivity
import com.fenvaro.camera.makeup.commonui.data.UserIntent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/** Steps that the makeup editor, sticker panel and camera makeup tests share. */
object MakeupEditorTesting {
    /** Writes a small coloured JPEG into the cache and opens the makeup photo editor on it through its intent extras. */
    @JvmStatic
    @JvmOverloads
    fun launchOnPhoto(userIntent: UserIntent? = null): MakeupEditorActivity = launchControllerOnPhoto(userIntent).get()

    /** As [launchOnPhoto], giving the activity's controller, so a test can recreate the screen. */
    @JvmStatic
    @JvmOverloads
    fun launchControllerOnPhoto(userIntent: UserIntent? = null): ActivityController<MakeupEditorActivity> {
        val application = RuntimeEnvironment.getApplication()
        val photo = File(application.cacheDir, "face.jpg")
        val picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFCC3366.toInt()) }
        photo.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val intent = Intent(application, MakeupEditorActivity::class.java)
            .putExtra("edit_media_file_path", photo.path)
            .putExtra("edit_user_intent", userIntent)
        val controller = Robolectric.buildActivity(MakeupEditorActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return controller
    }

    /** The device is online: a bundle download waits for a validated network. */
    @JvmStatic
    fun goOnline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
    }

    /** The first shown list below [view] that has items and whose adapter is an [adapterType], or null. */
    @JvmStatic
    fun shownList(view: View, adapterType: Class<*>): RecyclerView? {
        if (view is RecyclerView && adapterType.isInstance(view.adapter) && view.isShown && view.childCount > 0) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) shownList(view.getChildAt(i), adapterType)?.let { return it }
        }
        return null
    }
}
