/*
 * Runs the detail screen for one gallery item shown in a pager. It connects the toolbar, the popup
 * menu and the bottom control bar to item actions such as delete, rename, copy, move, share,
 * private and edit, and it finishes permission or picker results in onActivityResult by request
 * code. Each time the pager shows a new item, onItemChanged resets the per-item state: title,
 * label, drag-up detail panel, video progress bar and live-photo player. The live-photo ExoPlayer
 * lives from onAttach to onDetach, while its listener and the EventBus registration follow the
 * view: initView sets them and onDestroyView clears them. Video callbacks from the item fragment
 * returned by detailItemFragment() are mirrored into the play button, the seek bar and the
 * slide-show controller.
 */
package fenvaro.gallery.ui.base.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.HapticFeedbackConstants
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import callback.BottomControlCallback
import bus.EventBusHolder
import base.GalleryViewModel
import common.WallpaperHelper
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity
import com.fenvaro.photos.gallery.common.lib.widget.GalleryDetailBottomControlBar
import fenvaro.gallery.widgets.widgets.ProgressSeekBar
import display.DisplayUtils
import editor.EditorResultHolder
import event.EditorSaveEvent
import format.TimeFormatter
import galleryui.EditorRequest
import galleryui.R
import helper.DialogHelper
import helper.FragmentHelper
import info.MediaInfo
import kotlinx.coroutines.launch
import listener.MediaListListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import preferences.SharePreferenceManager
import screen.ScreenUtils
import settings.SlideShowSettings
import shortcut.ShortcutBuilder
import slideshow.SlideShowController
import slideshow.SlideShowListener
import state.DetailStateCache
import theme.ThemeConfig
import tracking.EventTracker
import utils.SdkUtils
import utils.UiUtils
import viewmodel.DetailViewModel
import java.io.File
import java.util.Collections
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToLong
import gallerybase.R as BaseR
import gallerytheme.R as ThemeR

/**
 * Abstract base implementation of the fragment displayed when a gallery item is selected.
 */
abstract class BaseGalleryDetailFragment : InjectedDetailFragment() {
    /**
     * Scoped to the host activity, so every fragment of that activity shares the same current
     * item, favorites and list operations.
     */
    val viewModel: DetailViewModel by activityViewModels()
    /**
     * Holds the items of a pending move. The album-pick result fills it, the write-permission
     * result (code 8) reads it, and onItemsReplaced compares its size on R and above.
     */
    val moveItems: MutableList<MediaItem> = mutableListOf()
    /**
     * Stays -1 until onAttach reads it from preferences. Any value other than 0, together with
     * system auto-rotate being on, makes the rotate button a lock toggle instead of a
     * fixed-orientation switch.
     */
    private var rotateMode = -1
    /**
     * True when the system ACCELEROMETER_ROTATION setting is 0. It is read only once, in onAttach.
     */
    private var accelerometerOff = true
    /**
     * Comes from the "key-show-video-editor-btn" argument and defaults to true. It only decides
     * whether video items get the editor button.
     */
    private var showVideoEditorBtn = true
    /**
     * Set true for images and false for other items in onItemChanged. The live-photo load checks
     * it when it completes to decide whether the live button is shown.
     */
    private var livePhotoAvailable = true

    /**
     * Whether the user locked the orientation. It is saved and restored under a key prefixed with
     * the runtime class name, so each subclass keeps its own value.
     */
    private var screenLocked = false
    private lateinit var mSharePreferenceManager: SharePreferenceManager
    private var fixedIcon: Drawable? = null
    private var rotateIcon: Drawable? = null
    /**
     * Read from the "key-full-screen" argument. When true, fullScreenChangeSystemBar adds
     * statusBarSpacer and checkFullScreen shows or hides it.
     */
    private var isFullScreenMode = false
    private var statusBarSpacer: View? = null
    /**
     * Passed to the delete dialog, which reports whether the item should go to the recycle bin
     * instead of being deleted.
     */
    private var showRecyclerCheck = false
    private lateinit var mMuteBtn: AppCompatImageView
    /**
     * Loaded from preferences in onAttach and written back on every mute toggle, so the choice
     * carries over to later screens.
     */
    private var muted = false
    private var canEditImage = false
    private var canEditVideo = false
    private lateinit var mDragBottomLayout: ViewGroup
    private lateinit var mDragAddLabel: TextView
    private lateinit var mDragTime: TextView
    private lateinit var mDragName: TextView
    private lateinit var mDragSize: TextView
    private lateinit var mDragPath: TextView
    private lateinit var mDragDetailLayout: View
    /**
     * Negative distance the drag panel may travel upward, computed in onImageSizeChanged and
     * returned by onDragButtonStartDragging. It stays 0 until the first image size is reported.
     */
    private var dragDistance = 0f
    private lateinit var mToolbar: Toolbar
    /**
     * True from onDragButtonStartDragging until exitDragMode. While set, the delayed auto-hide in
     * autoHideControls does nothing.
     */
    private var dragging = false
    private lateinit var mLayoutLive: LinearLayout
    private var moreMenuItem: MenuItem? = null
    private lateinit var mTitle: TextView
    private lateinit var mToolbarTopView: View
    private lateinit var mTopView: ViewGroup
    /**
     * The item whose live-video load was started most recently. loadLivePhoto compares against it
     * so that a result for an item already swiped away is dropped.
     */
    private var livePhotoItem: MediaItem? = null
    /**
     * Built in onAttach and released in onDetach, so it outlives view recreation. The
     * isInitialized checks keep calls from running before onAttach.
     */
    private lateinit var livePlayer: ExoPlayer
    private var livePlayerListener: Player.Listener? = null
    /**
     * Becomes true only after setMediaItem has run on the main thread, and onItemChanged clears
     * it. Until then, the play and replay calls do nothing.
     */
    private var livePhotoReady = false
    private lateinit var mSubTitle: TextView
    private lateinit var mBottomControlBar: GalleryDetailBottomControlBar
    private lateinit var mToolbarGradientView: View
    private lateinit var mBottomGradientView: View
    private lateinit var mLabel: AppCompatTextView
    private lateinit var mPlayBtn: AppCompatImageView
    private lateinit var mPlayerView: PlayerView
    private lateinit var mVideoProgressLayout: ViewGroup
    private lateinit var mVideoProgressSeekbar: ProgressSeekBar
    private lateinit var mVideoTotalTimeView: TextView
    private lateinit var mVideoCurrentTimeView: TextView
    /**
     * Taken from the VideoItem in setupVideo, then replaced by the player's own duration in
     * onPlaybackStarted. It converts seek progress into a position.
     */
    private var videoDuration = 0L
    private var seeking = false
    /**
     * True while the video is held paused, which stops currentTime from moving the bar and blocks
     * auto-hide. During a seek it records whether playback was running, so onSeekEnd knows whether
     * to resume.
     */
    private var videoPaused = false
    /**
     * Set by checkFullScreen and reset per item. Once the user has toggled full screen, the
     * delayed auto-hide no longer fires for that item.
     */
    private var fullScreenToggled = false
    /**
     * Set by renameItem before the write request on R and above, and read when RENAME_REQUEST_CODE
     * returns OK. It is kept in the instance state so the rename can finish after recreation.
     */
    private lateinit var mNewItemName: String
    private lateinit var mNewItemPath: String
    /**
     * Created in initView over the pager and the current media list. It is public so subclasses
     * can drive the slide show.
     */
    lateinit var mSlideControl: SlideShowController
    /**
     * Album chosen for a move on R and above, held until the write-permission result (code 8)
     * arrives.
     */
    private var targetAlbum: AlbumItem? = null

    /**
     * Assigned to the bottom bar in initView. Every action resolves currentItem() at click time,
     * so it acts on whichever page is showing.
     */
    private val bottomControlCallback = object : BottomControlCallback {
        // The dialog's choice decides between the recycle bin and permanent deletion in
        // deleteItem.
        override fun onDelete() {
            context?.let { context ->
                DialogHelper.showDeleteDialog(context, showRecyclerCheck) { throw2RecyclerBin ->
                    deleteItem(throw2RecyclerBin)
                }
            }
        }

        // Builds the popup menu fresh on every click, so menu visibility and titles follow the
        // current item and list size.
        override fun onMore(view: View) {
            val activity = activity ?: return
            val item = currentItem() ?: return
            val popupThemeContext = FragmentHelper.getPopupThemeContext(this@BaseGalleryDetailFragment, activity)
            // Theme types 2, 5 and 4 get the dark popup style wrapped around the fragment context;
            // every other theme uses the helper's popup context.
            val themedContext =
                if (ThemeConfig.themeType() == 2 || ThemeConfig.themeType() == 5 || ThemeConfig.themeType() == 4)
                    ContextThemeWrapper(context, ThemeR.style.PopupMenuDark)
                else popupThemeContext
            val popupMenu = PopupMenu(themedContext, view)
            popupMenu.inflate(getMenuResource(item))
            popupMenu.setOnMenuItemClickListener(popupMenuListener)
            val menu = popupMenu.menu
            // A slide show is offered only when the list holds more than one item.
            menu.findItem(R.id.slide_show).isVisible = mediaList().size > 1
            moreMenuItem = menu.findItem(R.id.add_tag)
            // The add-tag entry's title depends on whether the item already has a caption.
            if (!TextUtils.isEmpty(item.caption)) {
                moreMenuItem?.title = getString(BaseR.string.create_new_album)
            } else {
                moreMenuItem?.title = getString(BaseR.string.create_new_album_without_move2)
            }
            popupMenu.show()
        }

        override fun onFavorite(favorite: Boolean) {
            currentItem()?.let {
                viewModel.setFavorite(mutableListOf(it), favorite)
            }
        }

        override fun onRotate() {
            changeScreenRotateMode()
        }

        override fun onPrivate() {
            // On R and above, a system request with code 7 is issued and onActivityResult finishes
            // the move. Below R, a confirmation dialog moves the item directly.
            if (SdkUtils.isAtLeastR()) {
                currentItem()?.let {
                    FragmentHelper.requestPrivate(this@BaseGalleryDetailFragment, mutableListOf(it), 7)
                }
            } else {
                context?.let { context ->
                    DialogHelper.showPrivateDialog(context) {
                        currentItem()?.let { item ->
                            viewModel.moveToPrivate(mutableListOf(item))
                        }
                    }
                }
            }
        }

        override fun onLive() {
            playLivePhoto()
        }

        override fun onEdit() {
            currentItem()?.let { item ->
                onEditStart(item)
                // Uses the editor request code from "key-editor_code" in the arguments, or -1 when
                // no arguments exist. onEditStart runs before the editor opens.
                FragmentHelper.startEditor(
                    this@BaseGalleryDetailFragment,
                    item,
                    arguments?.getInt("key-editor_code") ?: -1
                )
                context?.let { EventTracker.track(it, "editor") }
            }
        }

        override fun onShare() {
            context?.let { context ->
                EventTracker.track(context, "share")
                currentItem()?.let { item ->
                    viewModel.recordShare(item)
                    FragmentHelper.share(this@BaseGalleryDetailFragment, item.getUri(context)!!, item.getMimeType())
                }
            }
        }

        override fun onRestore() {
            context?.let { context ->
                DialogHelper.showRestoreDialog(context) {
                    currentItem()?.let { item ->
                        viewModel.restoreItems(mutableListOf(item), mediaListListener)
                    }
                }
            }
        }
    }

    /**
     * Always returns true, so the popup treats every click as handled. Nothing happens when there
     * is no current item.
     */
    private val popupMenuListener = PopupMenu.OnMenuItemClickListener { menuItem ->
        val item = currentItem()
        if (item != null) {
            when (menuItem.itemId) {
                R.id.change -> setAs(item)

                R.id.rename -> {
                    context?.let { context ->
                        DialogHelper.showRenameDialog(context, item) { newName, newPath ->
                            renameItem(item, newName, newPath)
                        }
                    }
                }

                R.id.edit_with -> {
                    editWithOtherApp(item)
                    context?.let { EventTracker.track(it, "editor_method") }
                }

                // The menu id edit is mapped to createShortcut, not to the editor.
                R.id.edit -> createShortcut(item)

                R.id.details -> MediaInfoDialogFragment.newInstance(item)
                    .show(childFragmentManager, MediaInfoDialogFragment::class.simpleName)

                R.id.add_tag -> showLabelDialog(item)

                R.id.slide_show -> startSlideShow()

                R.id.show -> onShowClick(item)

                R.id.copy -> copyItem(item)

                R.id.move -> moveItem(item)
            }
        }
        true
    }

    /**
     * Only auto_change returns true directly. Every other id, handled here or not, falls through
     * to onToolbarMenuItemClick, whose result is returned; the default hook returns false even
     * after a rename or details action.
     */
    private val toolbarMenuListener = Toolbar.OnMenuItemClickListener { item ->
        when (item.itemId) {
            R.id.auto_change -> {
                changeScreenRotateMode()
                return@OnMenuItemClickListener true
            }

            R.id.live -> playLivePhoto()

            R.id.rename -> {
                context?.let { context ->
                    currentItem()?.let { mediaItem ->
                        DialogHelper.showRenameDialog(context, mediaItem) { newName, newPath ->
                            renameItem(mediaItem, newName, newPath)
                        }
                    }
                }
            }

            R.id.edit_with -> currentItem()?.let { editWithOtherApp(it) }

            R.id.details -> currentItem()?.let {
                MediaInfoDialogFragment.newInstance(it)
                    .show(childFragmentManager, MediaInfoDialogFragment::class.simpleName)
            }
        }
        onToolbarMenuItemClick(item)
    }

    val mediaListListener: MediaListListener = object : MediaListListener {
        override fun onListChanged(mediaList: List<MediaItem>) {
            onMediaListChanged(mediaList)
        }

        // On R and above, the list is replaced and the toast shown only when the count of old
        // items equals moveItems.size: one moved item gives 1 == 1. Below R, the list is always
        // replaced and the toast shows when both lists are non-empty.
        override fun onItemsReplaced(oldList: List<MediaItem>, newList: List<MediaItem>) {
            super.onItemsReplaced(oldList, newList)
            if (SdkUtils.isAtLeastR()) {
                if (oldList.size == moveItems.size) {
                    context?.let {
                        Toast.makeText(it, BaseR.string.file_removed_success, Toast.LENGTH_SHORT).show()
                    }
                    viewModel.replaceItems(oldList, newList)
                }
            } else {
                viewModel.replaceItems(oldList, newList)
                if (oldList.isNotEmpty() && newList.isNotEmpty()) {
                    context?.let {
                        Toast.makeText(it, BaseR.string.file_removed_success, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Updates the current item in place and refreshes the drag panel's name and path, but only
        // when the ids match.
        override fun onItemUpdated(newItem: MediaItem) {
            val item = currentItem() ?: return
            if (item.getId() == newItem.getId()) {
                item.setDataPath(newItem.getDataPath())
                item.setFileName(newItem.getFileName())
                mDragPath.text = newItem.getDataPath()
                mDragName.text = newItem.getFileName()
            }
        }
    }

    /**
     * onSlideShowStop acts only while slide-locked and onSlideShowStart only while not, so each
     * toggles full screen once. The keep-screen-on flag is added for the slide show and cleared
     * when it ends.
     */
    private val keepScreenOnListener: SlideShowListener = object : SlideShowListener {
        override fun onSlideShowStop() {
            if (isSlideLocked()) {
                fullScreenHelper().toggle()
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        override fun onSlideShowStart() {
            if (!isSlideLocked()) {
                fullScreenHelper().toggle()
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * Subclasses return the popup menu layout, which may differ per item.
     */
    abstract fun getMenuResource(mediaItem: MediaItem): Int

    /**
     * Preferences and the system auto-rotate setting are read once per attach, so a later change
     * in system settings is seen only after the fragment attaches again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mSharePreferenceManager = SharePreferenceManager.getInstance(context)
        rotateMode = mSharePreferenceManager.rotateMode()
        accelerometerOff = Settings.System.getInt(
            context.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION, 0
        ) == 0
        muted = mSharePreferenceManager.isMuted()
        livePlayer = ExoPlayer.Builder(context).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read before any view exists; initView and fullScreenChangeSystemBar rely
        // on these flags.
        arguments?.let {
            isFullScreenMode = it.getBoolean("key-full-screen")
            showRecyclerCheck = it.getBoolean("key-show-recycler_check")
            showVideoEditorBtn = it.getBoolean("key-show-video-editor-btn", true)
        }
        savedInstanceState?.let {
            screenLocked = it.getBoolean(this.javaClass.simpleName + "key-screen-locked")
            // The pending rename target is restored only if it was saved, so the lateinit fields
            // may stay uninitialized.
            it.getString("key-new-item-name")?.let { name -> mNewItemName = name }
            it.getString("key-new-item-path")?.let { path -> mNewItemPath = path }
        }
    }

    /**
     * Also stores the current index in the shared DetailStateCache next to the bundle values.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        DetailStateCache.getInstance().setPosition(currentIndex())
        outState.putBoolean(this.javaClass.simpleName + "key-screen-locked", screenLocked)
        // Both pending rename fields are written only when both were set by renameItem.
        if (::mNewItemName.isInitialized && ::mNewItemPath.isInitialized) {
            outState.putString("key-new-item-name", mNewItemName)
            outState.putString("key-new-item-path", mNewItemPath)
        }
    }

    /**
     * Removes the listener and unbinds the PlayerView from the player, but the player itself is
     * kept until onDetach, because onAttach created it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHolder.unregister(this)
        livePlayerListener?.let {
            livePlayer.removeListener(it)
            mPlayerView.player = null
        }
        livePlayerListener = null
    }

    override fun onDetach() {
        super.onDetach()
        livePlayer.release()
    }

    /**
     * Acts only on RESULT_OK with a current item. Each request code finishes an action started
     * elsewhere in this fragment after a system prompt or a picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val item = currentItem() ?: return
            when (requestCode) {
                // Only R and above needs this step; below R, deleteItem deletes directly.
                DELETE_REQUEST_CODE -> {
                    if (SdkUtils.isAtLeastR()) {
                        viewModel.deleteItems(mutableListOf(item))
                    }
                }

                RENAME_REQUEST_CODE -> {
                    viewModel.renameItem(item, mNewItemName, mNewItemPath, mediaListListener)
                }

                // Code 16 is the album picker launched by copyItem. The item is copied and a
                // success toast is shown.
                16 -> {
                    data?.getParcelableExtra<AlbumItem>("key-result-pick-album")?.let { album ->
                        viewModel.copyToAlbum(album, mutableListOf(item))
                        context?.let {
                            Toast.makeText(it, BaseR.string.create_add_album_success, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Code 9 is the album picker launched by moveItem. Picking the item's own album
                // only shows a toast. Otherwise, R and above first asks for write access with code
                // 8 and stops here, while below R the item moves at once.
                9 -> {
                    data?.getParcelableExtra<AlbumItem>("key-result-pick-album")?.let { album ->
                        if (GalleryViewModel.albumPath(item) != album.path) {
                            targetAlbum = album
                            moveItems.clear()
                            moveItems.addAll(listOf(item))
                            if (SdkUtils.isAtLeastR()) {
                                FragmentHelper.requestWrite(this, moveItems, 8)
                                return
                            }
                            viewModel.moveToAlbum(album, mutableListOf(item), mediaListListener)
                        } else {
                            context?.let {
                                Toast.makeText(it, BaseR.string.moved_album_same, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }

                // Code 8 completes the move using the album and items stored when code 9 returned.
                8 -> {
                    targetAlbum?.let {
                        viewModel.moveToAlbum(it, moveItems, mediaListListener)
                    }
                }

                // Code 7 completes the private move started in onPrivate. The favorite flag is
                // cleared first and the item is removed from favorites.
                7 -> {
                    item.setFavorite(false)
                    viewModel.moveToPrivateGranted(mutableListOf(item))
                    viewModel.removeFavorites(mutableListOf(item))
                }

                // Code 4 is the trash request from deleteItem. It is only acted on from R upward.
                4 -> {
                    if (SdkUtils.isAtLeastR()) {
                        viewModel.moveToRecycleBinGranted(mutableListOf(item))
                    }
                }

                // After editing, the current item is found again by id and the pager is moved to
                // it. The return inside the loop leaves onActivityResult at the first match.
                EditorRequest.EDIT.requestCode() -> {
                    val result = EditorResultHolder.get()
                    if (result != null && result.result() != null) {
                        if (currentItemId() != -1) {
                            mediaList().forEachIndexed { index, mediaItem ->
                                if (currentItemId() == mediaItem.getId()) {
                                    if (index >= 0 && index < mediaList().size) {
                                        setCurrentIndex(index)
                                        viewPager().currentItem = currentIndex()
                                    }
                                    return
                                }
                            }
                        } else {
                            // With no current item id, the pending item's index is looked up
                            // instead. A missing item gives -1 and leaves the pager unchanged.
                            pendingItem()?.let {
                                val index = mediaList().indexOf(it)
                                if (index >= 0 && index < mediaList().size) {
                                    setCurrentIndex(index)
                                    viewPager().currentItem = currentIndex()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initObservers() {
        super.initObservers()
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.currentItemLiveData().observe(viewLifecycleOwner) { item ->
            if (item != null) {
                onCurrentItemUpdated(item)
                // The observed item also becomes the live-photo target.
                livePhotoItem = item
                // binarySearch only finds the item if mediaList() is sorted by
                // MediaItem.comparator(). A negative result leaves the pager where it is.
                val index = Collections.binarySearch(mediaList(), item, MediaItem.comparator())
                if (index >= 0 && index != currentIndex()) {
                    setCurrentIndex(index)
                    viewPager().setCurrentItem(currentIndex(), false)
                }
            }
        }
    }

    override fun initView(view: View) {
        // Registered here and unregistered in onDestroyView, so onEditorSaveEvent is received only
        // while a view exists.
        EventBusHolder.register(this)
        canEditImage = FragmentHelper.canEditImage(view.context)
        canEditVideo = FragmentHelper.canEditVideo(view.context)
        val viewContext = view.context
        fixedIcon = UiUtils.getAttrDrawable(viewContext, R.attr.cg_private_option)
        rotateIcon = UiUtils.getAttrDrawable(viewContext, R.attr.cg_private_option_after)
        mLayoutLive = view.findViewById(R.id.live_gv)
        mToolbar = view.findViewById(R.id.toolbar)
        mToolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        mTitle = view.findViewById(R.id.title)
        mSubTitle = view.findViewById(R.id.sub_title)
        mPlayerView = view.findViewById(R.id.video_view)
        mBottomControlBar = view.findViewById(R.id.bottom_control_bar)
        mBottomControlBar.mCallback = bottomControlCallback
        mToolbarGradientView = view.findViewById(R.id.outer_top_layout)
        mBottomGradientView = view.findViewById(R.id.bottom_layout_bg)
        mLabel = view.findViewById(R.id.tv_item_label)
        // Built over the pager and list as they are at this point; the settings instance must
        // exist.
        mSlideControl = SlideShowController(
            SlideShowSettings.getInstance(view.context)!!,
            viewPager(), mediaList(), keepScreenOnListener
        )
        mVideoProgressLayout = view.findViewById(R.id.video_progress_layout)
        // Returning true consumes every touch on the progress area, so taps on its empty space do
        // not reach the views behind it.
        mVideoProgressLayout.setOnTouchListener { _, _ -> true }
        mVideoProgressSeekbar = mVideoProgressLayout.findViewById(R.id.seek_view)
        mVideoProgressSeekbar.setSeekListener(object : ProgressSeekBar.OnSeekListener {
            override fun onSeekEnd() {
                seeking = false
                // Resumes 400 ms after the seek ends, and only if playback was running when the
                // seek started and the fragment is still added.
                mVideoProgressSeekbar.postDelayed({
                    if (isAdded && videoPaused) {
                        detailItemFragment()?.play()
                        mPlayBtn.isSelected = true
                        videoPaused = false
                    }
                }, 400L)
            }

            // Seeks the item fragment and shows the matching time: progress 0.5 with videoDuration
            // 90000 gives position 45000, which is rounded and formatted.
            override fun onSeekChanged(progress: Float) {
                detailItemFragment()?.seekTo(progress)
                val position = progress * videoDuration
                mVideoCurrentTimeView.text = TimeFormatter.formatDuration(position.roundToLong())
            }

            // Remembers whether the video was playing and pauses it, so seeking does not fight
            // playback.
            override fun onSeekStart() {
                mPlayBtn.isSelected = false
                seeking = true
                videoPaused = detailItemFragment()?.isPlaying() ?: false
                detailItemFragment()?.pause()
            }
        })
        mPlayBtn = mVideoProgressLayout.findViewById(R.id.painting_action_play_pause)
        // The selected state means playing: a click on a selected button pauses, otherwise it
        // plays, and then the state flips.
        mPlayBtn.setOnClickListener { button ->
            detailItemFragment()?.let { fragment ->
                val selected = button.isSelected
                if (selected) {
                    fragment.pause()
                    videoPaused = true
                } else {
                    fragment.play()
                    videoPaused = false
                }
                button.isSelected = !selected
            }
        }
        mVideoTotalTimeView = view.findViewById(R.id.timeline_video_total)
        mVideoCurrentTimeView = view.findViewById(R.id.timeline_video_position)
        mMuteBtn = mVideoProgressLayout.findViewById(R.id.action_mute)
        // Selected means sound on, the inverse of muted.
        mMuteBtn.isSelected = !muted
        VideoPlayer.getInstance().setMuted(muted)
        mMuteBtn.setOnClickListener {
            muted = !muted
            mMuteBtn.isSelected = !muted
            mSharePreferenceManager.setMuted(muted)
            VideoPlayer.getInstance().setMuted(muted)
            // Audio focus is requested only when unmuting while the shared player is playing;
            // every other toggle abandons it.
            if (!muted && VideoPlayer.getInstance().isPlaying()) {
                audioManager()?.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            } else {
                audioManager()?.abandonAudioFocus(null)
            }
        }
        changeOrientation()
        toolbarMenu()
        // Must run after toolbarMenu, because it looks up the auto_change item in the inflated
        // toolbar menu.
        update2RotateIcon(viewContext)
        fullScreenChangeSystemBar(view)
        mDragBottomLayout = view.findViewById(R.id.drag_detail_layout)
        mDragAddLabel = view.findViewById(R.id.tv_drag_add_label)
        mDragTime = view.findViewById(R.id.tv_modify_time)
        mDragName = view.findViewById(R.id.tv_drag_name)
        mDragSize = view.findViewById(R.id.tv_drag_size)
        mDragPath = view.findViewById(R.id.tv_drag_path)
        mDragDetailLayout = view.findViewById(R.id.nested_scroll_layout)
        // Tapping the detail panel opens the full media info dialog for the current item.
        mDragDetailLayout.setOnClickListener {
            currentItem()?.let {
                MediaInfoDialogFragment.newInstance(it)
                    .show(childFragmentManager, MediaInfoDialogFragment::class.simpleName)
            }
        }
        mDragAddLabel.setOnClickListener {
            currentItem()?.let {
                showLabelDialog(it)
            }
        }
        mTopView = view.findViewById(R.id.inner_top_layout)
        mToolbarTopView = view.findViewById(R.id.toolbar_top_view)
        // The spacer above the toolbar is sized to the status bar height, so the toolbar starts
        // below it.
        val statusBarHeight = UiUtils.getStatusBarHeight(mDragAddLabel.context)
        val layoutParams = mToolbarTopView.layoutParams
        layoutParams.height = statusBarHeight
        mToolbarTopView.layoutParams = layoutParams
        // While playing, the player view is shown and the item fragment is told. Otherwise the
        // view becomes INVISIBLE and keeps its layout space.
        livePlayerListener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                if (isPlaying) {
                    mPlayerView.visibility = View.VISIBLE
                    detailItemFragment()?.onLivePhotoPlaying()
                    return
                }
                mPlayerView.visibility = View.INVISIBLE
            }
        }
        livePlayerListener?.let { livePlayer.addListener(it) }
        mPlayerView.player = livePlayer
        mLayoutLive.setOnClickListener { playLivePhoto() }
    }

    /**
     * Does nothing until a live video has been loaded for the current item.
     */
    override fun pauseLivePlayer() {
        if (livePhotoReady && ::livePlayer.isInitialized) {
            livePlayer.pause()
        }
    }

    /**
     * Restarts the loaded live video from the start with a long-press haptic.
     */
    override fun replayLivePhoto() {
        if (livePhotoReady && ::livePlayer.isInitialized) {
            mPlayerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            livePlayer.prepare()
            livePlayer.seekTo(0L)
            livePlayer.play()
        }
    }

    override fun isSlideShowPlaying(): Boolean {
        return mSlideControl.isPlaying()
    }

    /**
     * Plays only when the item is set, the video is loaded and nothing is already playing, so
     * repeated taps do not restart it.
     */
    private fun playLivePhoto() {
        if (livePhotoItem != null && livePhotoReady && ::livePlayer.isInitialized) {
            if (!livePlayer.isPlaying) {
                livePlayer.prepare()
                livePlayer.seekTo(0L)
                livePlayer.volume = 1.0f
                livePlayer.play()
            }
        }
    }

    /**
     * In slide-lock mode nothing is shown. The play button and progress bar appear only for video
     * items.
     */
    override fun showControllers() {
        if (!isSlideLocked()) {
            mTopView.visibility = View.VISIBLE
            mToolbar.visibility = View.VISIBLE
            val item = currentItem()
            val isVideo = item is VideoItem
            mPlayBtn.visibility = if (isVideo) View.VISIBLE else View.GONE
            mBottomControlBar.visibility = View.VISIBLE
            mToolbarGradientView.visibility = View.VISIBLE
            mBottomGradientView.visibility = View.VISIBLE
            if (isVideo) {
                mVideoProgressLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A visible, playing live video is paused and the player view is always hidden. The remaining
     * controls are hidden only outside slide-lock mode.
     */
    override fun hideControllers() {
        super.hideControllers()
        if (mPlayerView.visibility == View.VISIBLE) {
            if (livePlayer.isPlaying) {
                livePlayer.pause()
            }
        }
        mPlayerView.visibility = View.GONE
        if (!isSlideLocked()) {
            mTopView.visibility = View.GONE
            mToolbar.visibility = View.GONE
            mBottomControlBar.visibility = View.GONE
            mPlayBtn.visibility = View.GONE
            mToolbarGradientView.visibility = View.GONE
            mBottomGradientView.visibility = View.GONE
            mVideoProgressLayout.visibility = View.GONE
        }
    }

    /**
     * Runs for each new page. It resets video and full-screen state, stops any live video, then
     * rebuilds the title, label, control bar and video layout for the item.
     */
    override fun onItemChanged(mediaItem: MediaItem?) {
        videoPaused = true
        fullScreenToggled = false
        livePhotoReady = false
        if (::livePlayer.isInitialized) {
            livePlayer.stop()
        }
        mediaItem?.let {
            // Posted so the title and control bar update after the current layout pass.
            mTitle.post { updateTitle(it) }
            mBottomControlBar.mFavorited = it.isFavorite()
            val isImageItem = it is ImageItem
            if (isImageItem) {
                livePhotoAvailable = true
                // The live-photo load is skipped when the fragment has no activity.
                if (activity != null) {
                    loadLivePhoto(it as ImageItem)
                }
            } else {
                mLayoutLive.visibility = View.GONE
                livePhotoAvailable = false
                if (it is VideoItem) {
                    setupVideo(it)
                }
            }
            mBottomControlBar.post { updateControlBar(it) }
            updateLabel(it)
            updateVideoLayout(it)
            val isVideoItem = it is VideoItem
            // Because && binds before ||, this reads (video and flag) or image: a video with the
            // flag false hides the button, an image always shows it.
            if (isVideoItem && showVideoEditorBtn || isImageItem) {
                mBottomControlBar.showEditorButton()
            } else {
                mBottomControlBar.hideEditorButton()
            }
            // Editing is enabled only when the device reported editing support for that media
            // type.
            val enableEdit =
                isImageItem && canEditImage || isVideoItem && canEditVideo
            mBottomControlBar.setEditEnabled(enableEdit)
        }
    }

    private fun updateTitle(mediaItem: MediaItem) {
        val title = mediaItem.getMediaTitle()
        // Falls back to the formatted date taken when the item has no title.
        mTitle.text = title ?: TimeFormatter.formatTitleDate(mediaItem.getDateTaken())
        val description = MediaInfo.describe(mediaItem)
        val date = TimeFormatter.formatSubtitleDate(mediaItem.getDateTaken())
        // With a non-empty description, the subtitle becomes date, then " | ", then the
        // description; otherwise it is the date alone.
        if (description.length > 0) {
            mSubTitle.text = String.format("%s | %s", date, description)
            return
        }
        mSubTitle.text = date
    }

    private fun updateControlBar(mediaItem: MediaItem) {
        mBottomControlBar.mRecycled = mediaItem.isRecycled()
        mBottomControlBar.mPrivated = mediaItem.isPrivate()
    }

    /**
     * Names the shortcut after the file, or after the default bucket name string when the file
     * name is null.
     */
    fun createShortcut(mediaItem: MediaItem) {
        val activity = activity ?: return
        val builder = ShortcutBuilder(activity)
        builder.setType(1)
        val bucketName =
            mediaItem.getFileName() ?: activity.getString(BaseR.string.default_scan_image_bucket_name)
        builder.create(bucketName, mediaItem.getUri())
    }

    /**
     * On R and above, the new name and path are stored and write access is requested;
     * onActivityResult finishes the rename with RENAME_REQUEST_CODE. Below R, the rename runs
     * directly.
     */
    private fun renameItem(mediaItem: MediaItem, newName: String, newPath: String) {
        val list = mutableListOf(mediaItem)
        if (SdkUtils.isAtLeastR()) {
            mNewItemName = newName
            mNewItemPath = newPath
            FragmentHelper.requestWrite(this, list, RENAME_REQUEST_CODE)
            return
        }
        viewModel.renameItem(mediaItem, newName, newPath, mediaListListener)
    }

    /**
     * Writes the picker flags into the fragment's own arguments bundle when it exists, and copies
     * all of its extras into the picker intent.
     */
    private fun pickAlbum(requestCode: Int, mediaItem: MediaItem) {
        val intent = Intent(context, GalleryPickerActivity::class.java)
        val isVideo = mediaItem is VideoItem
        val args = arguments ?: Bundle()
        args.putBoolean("supportMoviesDir", isVideo)
        args.putBoolean("key-select-album", true)
        intent.putExtras(args)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Opens the chooser for ACTION_ATTACH_DATA with a read grant on the item's Uri.
     */
    fun setAs(mediaItem: MediaItem) {
        if (context != null) {
            // When Build.DISPLAY contains the checked marker, the wallpaper is set through
            // WallpaperHelper directly and no chooser is shown.
            if (Build.DISPLAY.contains("Flyme")) {
                WallpaperHelper.setWallpaper(this, mediaItem.getDataPath(), -1, false)
                return
            }
            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.setDataAndType(mediaItem.getUri(), mediaItem.getMimeType())
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, getString(BaseR.string.set_as)))
        }
    }

    /**
     * Only in full-screen mode: it pushes the submenu below the status bar, turns off
     * system-window fitting and appends a status-bar-height strip colored with the top gradient
     * attribute.
     */
    private fun fullScreenChangeSystemBar(view: View) {
        if (isFullScreenMode) {
            val viewContext = view.context
            val statusBarHeight = UiUtils.getStatusBarHeight(viewContext)
            val mLayout = view.findViewById<View>(R.id.sub_menu_layout) as ViewGroup
            val lp = mLayout.layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                lp.topMargin = statusBarHeight
            }
            mLayout.fitsSystemWindows = false
            titleLayout().fitsSystemWindows = false
            val topGradientView = View(viewContext).apply {
                // -1 is MATCH_PARENT, so the strip spans the full width.
                layoutParams = ConstraintLayout.LayoutParams(-1, statusBarHeight)
                setBackgroundColor(
                    UiUtils.getAttrColor(viewContext, R.attr.top_bar_gradient_color)
                )
            }
            if (view is ViewGroup)
                view.addView(topGradientView)
            statusBarSpacer = topGradientView
        }
    }

    /**
     * Phones get the subclass menu with the click listener attached. Tablets inflate the tablet
     * menu and attach no listener here.
     */
    private fun toolbarMenu() {
        val context = mToolbar.context
        if (!ScreenUtils.isTablet(context)) {
            mToolbar.inflateMenu(getToolbarMenuResource())
            mToolbar.setOnMenuItemClickListener(toolbarMenuListener)
            return
        }
        mToolbar.inflateMenu(R.menu.menu_detail_tablet)
    }

    /**
     * On phones the auto_change toolbar item shows the state, on tablets the bottom bar does. With
     * locking enabled, the icon shows locked or rotating; otherwise the fixed icon is shown.
     */
    private fun update2RotateIcon(context: Context) {
        if (!supportRotate()) return
        val item = mToolbar.menu.findItem(R.id.auto_change)
        // On Android O, both rotate controls are hidden and nothing else is set.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            item?.isVisible = false
            mBottomControlBar.hideRotateButton()
            return
        }
        if (rotateMode != 0 && !accelerometerOff) {
            if (!ScreenUtils.isTablet(context) && item != null) {
                item.isVisible = true
                if (screenLocked) {
                    item.icon = UiUtils.getAttrDrawable(context, R.attr.fixed_portrait)
                } else {
                    rotateIcon?.let { item.icon = it }
                }
            } else {
                if (screenLocked) {
                    mBottomControlBar.showRotateLocked()
                } else {
                    rotateIcon?.let { mBottomControlBar.showRotateIcon(it) }
                }
            }
        } else {
            // Nothing changes when the fixed-orientation drawable could not be resolved.
            val drawable = fixedIcon
            if (drawable != null) {
                if (!ScreenUtils.isTablet(context) && item != null) {
                    item.isVisible = true
                    item.icon = drawable
                    return
                }
                mBottomControlBar.showFixedIcon(drawable)
            }
        }
    }

    /**
     * Phones show the title views and subtitle; tablets hide them and let the pager and root view
     * fit system windows. The IllegalStateException from requireContext or requireView when
     * detached is logged.
     */
    private fun changeOrientation() {
        try {
            val context = requireContext()
            val isTablet = ScreenUtils.isTablet(context)
            titleLayout().visibility = if (!isTablet) View.VISIBLE else View.GONE
            titleBackground().visibility = if (!isTablet) View.VISIBLE else View.GONE
            mSubTitle.visibility = if (!isTablet) View.VISIBLE else View.GONE
            viewPager().fitsSystemWindows = isTablet
            requireView().fitsSystemWindows = isTablet
        } catch (e: IllegalStateException) {
            Log.e("BaseGalleryDetailFragment", "setupOrientation: $e")
        }
    }

    private fun updateVideoLayout(mediaItem: MediaItem) {
        val isVideo = mediaItem is VideoItem
        // The video controls appear only for videos, and only when neither slide lock nor a
        // running slide show is active.
        if (isVideo && !isSlideLocked() && !isSlideShowPlaying()) {
            mPlayBtn.visibility = View.VISIBLE
            mVideoProgressLayout.visibility = View.VISIBLE
        } else {
            mPlayBtn.visibility = View.GONE
            mVideoProgressLayout.visibility = View.GONE
        }
        try {
            val context = requireContext()
            if (!ScreenUtils.isTablet(context)) {
                // On phones, the toolbar's change and edit entries are hidden for videos.
                mToolbar.menu.findItem(R.id.change)?.isVisible = !isVideo
                mToolbar.menu.findItem(R.id.edit)?.isVisible = !isVideo
            }
        } catch (e: IllegalStateException) {
            Log.e("BaseGalleryDetailFragment", "showVideoLayout: $e")
        }
    }

    /**
     * A paused video is resumed first, and the controller is told a video is playing before the
     * slide show starts.
     */
    open fun startSlideShow() {
        val item = currentItem()
        if (item != null && item is VideoItem) {
            val fragment = detailItemFragment()
            if (fragment != null && !fragment.isPlaying() && fragment.isPaused()) {
                fragment.play()
            }
            mSlideControl.setVideoPlaying(true)
        }
        mSlideControl.start()
    }

    private fun showLabelDialog(mediaItem: MediaItem) {
        val labelDialog = CaptionEditDialogFragment.newInstance(mediaItem)
        labelDialog.setSubmitListener(object : CaptionEditDialogFragment.OnCaptionSubmitListener {
            override fun onSubmit(label: String) {
                // An empty caption restores the add-label prompt on the drag panel and clears the
                // overlay label.
                if (TextUtils.isEmpty(label)) {
                    mDragAddLabel.text = getString(BaseR.string.add_label)
                } else {
                    mDragAddLabel.text = label
                }
                mLabel.text = label
            }
        })
        // showNow adds the dialog at once, so the listener set above is in place before any
        // submit.
        labelDialog.showNow(childFragmentManager, CaptionEditDialogFragment::class.java.simpleName)
    }

    /**
     * Compares how far the panel has moved with half the drag distance. With height 600 and
     * dragDistance -800, translationY 100 gives |100-600| = 500 > 400, so it returns true.
     */
    override fun onDragButtonReleased(): Boolean {
        val maxTranslation = mDragBottomLayout.height.toFloat()
        return abs(mDragBottomLayout.translationY - maxTranslation) > abs(dragDistance / 2)
    }

    /**
     * Starts the 2-second auto-hide unless slide-locked. autoHideControls checks its conditions
     * again when the delay ends.
     */
    override fun onPlaybackStarting() {
        mSlideControl.setVideoPlaying(true)
        videoPaused = false
        mPlayBtn.isSelected = true
        if (!isSlideLocked()) {
            mPlayBtn.postDelayed({ autoHideControls() }, 2000L)
        }
    }

    /**
     * Hides the controls only when no seek, drag, pinch, pause or manual full-screen toggle has
     * happened in the meantime.
     */
    private fun autoHideControls() {
        if (!isSlideLocked() && !videoPaused && !fullScreenToggled && !isScaling() && !seeking && !dragging) {
            fullScreenHelper().toggle()
        }
    }

    /**
     * Pauses a visible live video, resets the window color mode to default, hides the player view
     * and notifies the item fragment.
     */
    private fun stopLivePhoto() {
        if (::livePlayer.isInitialized && ::mPlayerView.isInitialized) {
            if (mPlayerView.visibility == View.VISIBLE && livePlayer.isPlaying) {
                livePlayer.pause()
            }
        }
        activity?.window?.colorMode = ActivityInfo.COLOR_MODE_DEFAULT
        if (::mPlayerView.isInitialized) {
            mPlayerView.visibility = View.GONE
        }
        detailItemFragment()?.onLivePhotoStopped()
    }

    /**
     * Undoes onDragButtonStartDragging. Outside slide lock the bars and title return, with video
     * controls for videos and title views on phones only. In slide lock only the label returns.
     */
    override fun exitDragMode() {
        if (!isSlideLocked()) {
            getTopView().visibility = View.VISIBLE
            bottomBar()?.visibility = View.VISIBLE
            val item = currentItem()
            if (item != null && item is VideoItem) {
                mVideoProgressLayout.visibility = View.VISIBLE
                mPlayBtn.visibility = View.VISIBLE
            }
            val viewContext = titleLayout().context
            if (!ScreenUtils.isTablet(viewContext)) {
                titleLayout().visibility = View.VISIBLE
                titleBackground().visibility = View.VISIBLE
            }
        } else {
            mLabel.visibility = View.VISIBLE
        }
        viewPager().isUserInputEnabled = true
        detailItemFragment()?.setDragMode(false)
        mDragBottomLayout.visibility = View.GONE
        dragging = false
    }

    override fun stopSlideShow() {
        mSlideControl.stop()
    }

    /**
     * Fills both the overlay label and the drag panel from the item. The path is shown only for
     * items that are neither recycled nor private.
     */
    private fun updateLabel(mediaItem: MediaItem) {
        val label = mediaItem.caption
        if (!TextUtils.isEmpty(label)) {
            mLabel.text = label
            mDragAddLabel.text = label
        } else {
            mDragAddLabel.setText(BaseR.string.add_label)
            mLabel.text = ""
        }
        mDragName.text = mediaItem.getFileName()
        if (!mediaItem.isRecycled() && !mediaItem.isPrivate()) {
            mDragPath.visibility = View.VISIBLE
            mDragPath.text = mediaItem.getDataPath()
        } else {
            mDragPath.visibility = View.GONE
        }
        mDragTime.text = TimeFormatter.formatDate(mediaItem.getDateTaken())

        var size = mediaItem.getSize()
        // A negative stored size falls back to the file's length on disk, when a data path exists.
        if (size < 0L && mediaItem.getDataPath() != null) {
            size = File(mediaItem.getDataPath()!!).length()
        }
        var sizeStr = UiUtils.formatSize(size)
        // Dimensions are appended only when both are non-zero, e.g. the formatted size, two
        // spaces, then "4000 X 3000".
        if (mediaItem.getWidth() != 0 && mediaItem.getHeight() != 0) {
            sizeStr = sizeStr + "  " + mediaItem.getWidth() + " X " + mediaItem.getHeight()
        }
        mDragSize.text = sizeStr

        // Posted so the panel's height is measured before it is moved.
        mDragBottomLayout.post { configDragBottom() }
    }

    /**
     * Leaves an open drag panel, then sets translationY to its own height, which moves the panel
     * down by exactly its height.
     */
    private fun configDragBottom() {
        if (mDragBottomLayout.visibility == View.VISIBLE) {
            exitDragMode()
        }
        mDragBottomLayout.translationY = mDragBottomLayout.height.toFloat()
    }

    /**
     * Follows the finger from the resting offset: height 600 with totalDistanceY -250 gives
     * translationY 350.
     */
    override fun onDragChange(totalDistanceY: Float) {
        mDragBottomLayout.translationY = mDragBottomLayout.height + totalDistanceY
    }

    /**
     * Marks the video as stopped and resets the time text and seek bar to zero.
     */
    override fun onPlaybackCompleted() {
        super.onPlaybackCompleted()
        mSlideControl.setVideoPlaying(false)
        videoPaused = true
        mPlayBtn.isSelected = false
        mVideoCurrentTimeView.text = TimeFormatter.formatDuration(0L)
        mVideoProgressSeekbar.setProgress(0f)
    }

    /**
     * Hides the controls and shows the drag detail layout; returns the distance the drag may travel.
     */
    override fun onDragButtonStartDragging(): Float {
        // Setting dragging here blocks the delayed auto-hide for the whole drag.
        dragging = true
        // In slide lock the overlay label is hidden and full screen is toggled before the panel
        // opens.
        if (isSlideLocked()) {
            mLabel.visibility = View.GONE
            fullScreenHelper().toggle()
        }
        getTopView().visibility = View.GONE
        bottomBar()?.visibility = View.GONE
        if (mVideoProgressLayout.visibility == View.VISIBLE) {
            mVideoProgressLayout.visibility = View.GONE
        }
        // Pager input is off so vertical drags do not turn pages; exitDragMode turns it back on.
        viewPager().isUserInputEnabled = false
        mPlayBtn.visibility = View.GONE
        detailItemFragment()?.setDragMode(true)
        mDragBottomLayout.visibility = View.VISIBLE
        titleLayout().visibility = View.GONE
        titleBackground().visibility = View.GONE
        return dragDistance
    }

    /**
     * Keeps the play button and videoPaused in step with a pause coming from the player.
     */
    override fun onPlaybackPaused() {
        super.onPlaybackPaused()
        mPlayBtn.isSelected = false
        videoPaused = true
    }

    /**
     * Resets the progress UI for a new video and tells the slide show that a video is playing.
     */
    private fun setupVideo(videoItem: VideoItem) {
        mPlayBtn.isSelected = false
        mSlideControl.setVideoPlaying(true)
        videoDuration = videoItem.getDuration()
        mVideoTotalTimeView.text = TimeFormatter.formatDuration(videoDuration)
        mVideoCurrentTimeView.text = TimeFormatter.formatDuration(0L)
        mVideoProgressSeekbar.setProgress(0f)
    }

    /**
     * Always true for this screen.
     */
    override fun needPadDetail(): Boolean {
        return true
    }

    /**
     * Ignored while the video is held paused. Otherwise progress is currentTime over total: 30000
     * of 120000 gives 0.25.
     */
    override fun currentTime(currentTime: Long, total: Long) {
        if (!videoPaused) {
            mVideoCurrentTimeView.text = TimeFormatter.formatDuration(currentTime)
            mVideoProgressSeekbar.setProgress(currentTime.toFloat() / total)
        }
    }

    /**
     * orientation is 1 on tablets and 0 on phones. With locking enabled, the lock sets orientation
     * xor 1 (phone 1, tablet 0) and the unlock sets SCREEN_ORIENTATION_USER. Otherwise the raw
     * value is set (phone 0, tablet 1).
     */
    private fun changeScreenRotateMode() {
        try {
            val context = requireContext()
            val orientation = if (ScreenUtils.isTablet(context)) 1 else 0
            if (rotateMode != 0 && !accelerometerOff) {
                activity?.let {
                    if (!screenLocked) {
                        screenLocked = true
                        it.requestedOrientation = orientation xor 1
                    } else {
                        screenLocked = false
                        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                    }
                }
            } else {
                activity?.requestedOrientation = orientation
            }
            update2RotateIcon(context)
        } catch (e: IllegalStateException) {
            Log.e("BaseGalleryDetailFragment", "changeScreenRotateMode: $e")
        }
    }

    /**
     * Recycled and private items get no drag detail. With no current item it returns true.
     */
    override fun canShowDragDetail(): Boolean {
        val item = currentItem()
        if (item != null) {
            return !item.isRecycled() && !item.isPrivate()
        }
        return true
    }

    /**
     * Takes the duration from the shared player, which replaces the VideoItem value set in
     * setupVideo.
     */
    override fun onPlaybackStarted() {
        super.onPlaybackStarted()
        videoDuration = VideoPlayer.getInstance().duration()
        mVideoTotalTimeView.post { updateVideoTotalTime() }
    }

    private fun updateVideoTotalTime() {
        mVideoTotalTimeView.text = TimeFormatter.formatDuration(videoDuration)
    }

    fun copyItem(item: MediaItem) {
        // Pause the video so the picker does not cover a running player
        if (item is VideoItem) {
            detailItemFragment()?.pause()
            mPlayBtn.isSelected = false
        }
        // Code 16 is finished by the copy branch of onActivityResult.
        pickAlbum(16, item)
    }

    /**
     * Records that the user toggled full screen, which stops auto-hide for this item. The overlay
     * label is shown only in full screen, the opposite of the other controls.
     */
    override fun checkFullScreen(fullScreen: Boolean) {
        super.checkFullScreen(fullScreen)
        fullScreenToggled = true
        val item = currentItem()
        if (item != null && item is VideoItem) {
            mPlayBtn.visibility = if (!fullScreen) View.VISIBLE else View.GONE
            mVideoProgressLayout.visibility = if (!fullScreen) View.VISIBLE else View.GONE
        }
        mBottomControlBar.visibility = if (!fullScreen) View.VISIBLE else View.GONE
        mToolbarGradientView.visibility = if (!fullScreen) View.VISIBLE else View.GONE
        mBottomGradientView.visibility = if (!fullScreen) View.VISIBLE else View.GONE
        if (isFullScreenMode) {
            // The status-bar strip exists only in full-screen mode and follows the other bars.
            statusBarSpacer?.visibility = if (!fullScreen) View.VISIBLE else View.GONE
        }
        mLabel.visibility = if (fullScreen) View.VISIBLE else View.GONE
    }

    /**
     * On R and above, the system asks first: trash with code 4 for non-recycled items when the
     * recycle bin was chosen, otherwise delete with DELETE_REQUEST_CODE. Below R, the view model
     * acts directly.
     */
    private fun deleteItem(throw2RecyclerBin: Boolean) {
        val item = currentItem() ?: return
        val list = mutableListOf(item)
        if (SdkUtils.isAtLeastR()) {
            if (!item.isRecycled() && throw2RecyclerBin) {
                FragmentHelper.requestTrash(this, list, 4)
                return
            }
            FragmentHelper.requestDelete(this, list, DELETE_REQUEST_CODE)
            return
        }
        if (!item.isRecycled() && throw2RecyclerBin) {
            viewModel.moveToRecycleBin(list)
            return
        }
        viewModel.deleteItems(list)
    }

    /**
     * Returns null on tablets, so callers using ?. leave the tablet layout alone.
     */
    override fun bottomBar(): ViewGroup? {
        val context = mBottomControlBar.context
        if (!ScreenUtils.isTablet(context)) {
            return mBottomControlBar
        }
        return null
    }

    /**
     * Sends ACTION_EDIT for images or videos. If no activity can start, a toast matching the media
     * type is shown.
     */
    private fun editWithOtherApp(mediaItem: MediaItem) {
        activity?.let { ctx ->
            val intent = Intent(Intent.ACTION_EDIT)
            val isImage = mediaItem is ImageItem
            if (isImage) {
                intent.setDataAndType((mediaItem as ImageItem).getUri(), "image/*")
            } else if (mediaItem is VideoItem) {
                intent.setDataAndType(mediaItem.getUri(), "video/*")
            }
            // From R upward only read access is granted; older versions also grant write access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            } else {
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            try {
                ctx.startActivity(intent)
            } catch (e: Exception) {
                if (isImage) {
                    Toast.makeText(ctx, BaseR.string.activity_phone_setting, Toast.LENGTH_SHORT).show()
                } else if (mediaItem is VideoItem) {
                    Toast.makeText(ctx, BaseR.string.activity_video_phone_setting, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Menu shown in the toolbar; recycled items get their own menu.
     */
    open fun getToolbarMenuResource(): Int {
        // Uses entryItem(), not currentItem(), so the toolbar menu follows the item the screen
        // opened with.
        val item = entryItem()
        if (item != null && item.isRecycled()) {
            return R.menu.menu_detail_recycle
        }
        return R.menu.menu_detail
    }

    /**
     * Records the target item, builds the media3 item from its Uri on the IO dispatcher, then
     * posts back to the main thread to hand it to the player.
     */
    private fun loadLivePhoto(item: ImageItem) {
        livePhotoItem = item
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val liveVideo = androidx.media3.common.MediaItem.fromUri(item.getUri()!!)
            mLayoutLive.post {
                // A newer item, or a fragment that is no longer added, drops this result, so a
                // slow load cannot attach the wrong video.
                if (livePhotoItem != item || !isAdded) return@post
                livePlayer.setMediaItem(liveVideo)
                livePhotoReady = true
                mLayoutLive.visibility = if (livePhotoAvailable) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Delivered on the main thread. It re-runs onItemChanged for the current item through a post,
     * so the saved edit shows up, but only while the fragment is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditorSaveEvent(editorSaveEvent: EditorSaveEvent) {
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            mTitle.post {
                if (isAdded) {
                    currentItem()?.let { onItemChanged(it) }
                }
            }
        }
    }

    /**
     * Subclasses may return false to leave the rotate controls untouched.
     */
    open fun supportRotate(): Boolean {
        return true
    }

    fun moveItem(item: MediaItem) {
        // Pause the video so the picker does not cover a running player
        if (item is VideoItem) {
            detailItemFragment()?.pause()
            mPlayBtn.isSelected = false
        }
        // Code 9 is finished by the move branch of onActivityResult, possibly after a code 8 write
        // request.
        pickAlbum(9, item)
    }

    /**
     * Hook for the show menu entry; it does nothing here.
     */
    open fun onShowClick(mediaItem: MediaItem) {
    }

    /**
     * Hook called from mediaListListener when the list changes; it does nothing here.
     */
    open fun onMediaListChanged(items: List<MediaItem>) {
    }

    override fun getTopView(): ViewGroup {
        return mTopView
    }

    /**
     * Its return value becomes the toolbar listener's result for every id except auto_change.
     */
    open fun onToolbarMenuItemClick(menuItem: MenuItem): Boolean {
        return false
    }

    /**
     * On phones the image's on-screen half-height is estimated. Images smaller than the screen are
     * scaled by the smaller fit ratio: 500x400 on a 1000x2000 screen gives 200 × min(2, 5) = 400.
     * The offset is the panel top minus (1000 + 400) plus the inner detail top; tablets use 0.
     */
    override fun onImageSizeChanged(imageWidth: Int, imageHeight: Int) {
        val context = context ?: return
        val screenHeight = DisplayUtils.getScreenHeight(context)
        val isTablet = ScreenUtils.isTablet(context)
        val offset: Float
        if (!isTablet) {
            val screenWidth = DisplayUtils.getScreenWidth()
            val height = imageHeight.toFloat()
            var halfImageHeight = height / 2.0f
            if (imageWidth < screenWidth && imageHeight < screenHeight) {
                halfImageHeight *= min(screenWidth * 1.0f / imageWidth, screenHeight * 1.0f / height)
            }
            val halfScreenHeight = screenHeight / 2
            val layoutOffset = mDragBottomLayout.top - (halfScreenHeight + halfImageHeight)
            offset = layoutOffset + mDragDetailLayout.top
        } else {
            offset = 0.0f
        }
        // Counts the gap between the screen height and the display height as the navigation bar.
        val navigationBarHeight = screenHeight - DisplayUtils.getDisplayHeight()
        // A positive offset makes the detail height, offset and navigation bar the travel
        // distance; otherwise the panel's own height is used.
        val distance = if (offset > 0.0f) {
            mDragDetailLayout.height + offset + navigationBarHeight
        } else {
            mDragBottomLayout.height.toFloat()
        }
        // Stored negative because the panel is dragged upward.
        dragDistance = -distance
    }

    /**
     * Request codes shared by deleteItem, renameItem and onActivityResult.
     */
    companion object {
        const val DELETE_REQUEST_CODE = 2
        const val RENAME_REQUEST_CODE = 3
    }

}
