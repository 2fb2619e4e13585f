/*
 * Hosts a MediaDetailFragment built from the launching intent's extras and, when the activity
 * finishes through a transition (including on back press), returns that fragment's current item
 * and type filters as the result. On API 26 only, before super.onCreate, it uses reflection to
 * check whether the window theme is translucent or floating and, if so, clears the recorded screen
 * orientation. While started, it collects the view model's state and shows or hides the system
 * bars, which the user can reveal temporarily by swiping.
 */
package fenvaro.gallery.selector.ui.detail

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import fenvaro.gallery.selector.R
import kotlinx.coroutines.launch

class GallerySelectorDetailActivity : AppCompatActivity() {
    private val viewModel by viewModels<GallerySelectorDetailViewModel>()
    /**
     * Built in onCreate from the intent extras; stays null when the intent has no extras, and then
     * no fragment is added and finishAfterTransition sets no result.
     */
    private var gallerySelectorDetailFragment: MediaDetailFragment? = null
    /**
     * Assigned in onCreate before the state collector is launched, so the collector can always use
     * it.
     */
    private lateinit var windowInsetsController : WindowInsetsControllerCompat

    /*
Android 8.0（API 级别 26）中，对于设置了透明背景或者设置成对话框样式主题的 Activity，
不允许自行设置 Activity 的方向，否则引发崩溃：
java.lang.IllegalStateException: Only fullscreen opaque activities can request orientation

解决方案：

利用反射，将 Activity 的 mActivityInfo 中的 screenOrientation 改为未指定。
*/
    private fun restoreScreenOrientation() {
        // If the field is missing or inaccessible, the exception is only printed and the declared
        // orientation stays in effect.
        try {
            val activity = Activity::class.java
            val activityInfoField =
                activity.getDeclaredField("mActivityInfo")
            activityInfoField.setAccessible(true)
            val activityInfo =
                activityInfoField[this] as ActivityInfo
            // The object read from the field is changed in place, so later orientation checks on
            // this activity see UNSPECIFIED.
            activityInfo.screenOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activityInfoField.setAccessible(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the theme's Window attributes through the internal styleable array and passes them to
     * the static ActivityInfo.isTranslucentOrFloating; any reflective failure leaves the result
     * false.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun isWindowTranslucent(): Boolean {
        var isSwipeBack = false
        var typedArray: TypedArray? = null
        try {
            val window =
                Class.forName("com.android.internal.R\$styleable")
            // A static field, so it is read with a null receiver.
            val windowStyleable = window.getField("Window")[null] as IntArray
            typedArray = obtainStyledAttributes(windowStyleable)
            val isTranslucentOrFloating =
                ActivityInfo::class.java.getMethod(
                    "isTranslucentOrFloating",
                    TypedArray::class.java
                )
            isTranslucentOrFloating.setAccessible(true)
            isSwipeBack = (isTranslucentOrFloating.invoke(
                null,
                typedArray
            ) as Boolean)
            isTranslucentOrFloating.setAccessible(false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // Recycled whether or not the reflective call succeeded; stays null if the failure
            // came before obtainStyledAttributes.
            typedArray?.recycle()
        }
        return isSwipeBack
    }

    /**
     * The result is set before super so the caller gets the fragment's current item and filters
     * when the return transition runs.
     */
    override fun finishAfterTransition() {
        gallerySelectorDetailFragment?.let {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra("shared_media_item", it.currentItem)
                    putExtra("type_filters", it.typeFilters)
                }
            )
        }
        super.finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the orientation is already cleared when the base class
        // sets the activity up.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isWindowTranslucent()) {
                restoreScreenOrientation()
            }
        }
        super.onCreate(savedInstanceState)

        windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContentView(R.layout.activity_gallery_selector_detail)
        if (gallerySelectorDetailFragment == null) {
            gallerySelectorDetailFragment =
                intent?.extras?.let { MediaDetailFragment.newInstance(it) }
        }
        gallerySelectorDetailFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.detail_fragment_container, it).commit()
        }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Routes back presses through finishAfterTransition, so the same result is
                // returned as for a transition finish.
                supportFinishAfterTransition()
            }
        })

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return; the StateFlow then delivers
            // its latest value again.
            repeatOnLifecycle(Lifecycle.State.STARTED){
                viewModel.state.collect{
                    // A state acts only when its visible flag is true: HideSystemBars(false) does
                    // nothing, and Idle falls into the empty branch.
                    when(it){
                        is DetailState.ShowSystemBars -> if (it.visible) windowInsetsController.show(
                            WindowInsetsCompat.Type.systemBars())
                        is DetailState.HideSystemBars -> if (it.visible) windowInsetsController.hide(
                            WindowInsetsCompat.Type.systemBars())
                        else -> {}
                    }
                }
            }
        }
    }
}
