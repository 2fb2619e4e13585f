/*
 * Collects an ordered set of photos and videos and returns their URI strings as the result. A
 * VideoEditPickerFragment shows the media. Tapped items open a preview with a VideoPickCallback,
 * and picked items sit in a horizontal strip whose order can be changed by dragging. The activity
 * keeps separate photo and video counts for the counter label. Removing items from the strip, one
 * by one or all at once, is also passed to the fragment through SelectionPresenter so both sides
 * stay in step.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.MediaAdapter;
import com.fenvaro.lib.cgallery.adapter.MediaGridAdapter;
import com.fenvaro.lib.cgallery.adapter.MediaPickListener;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaBaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.fragment.SelectionPresenter;
import com.fenvaro.lib.cgallery.fragment.VideoEditPickerFragment;
import com.fenvaro.lib.cgallery.widget.PreviewHelper;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

public class CGalleryVideoEditPickerActivity extends AppCompatActivity implements MediaPickListener, View.OnClickListener,
        MediaAdapter.OnItemClickListener, MediaGridAdapter.OnSelectionChangedListener {
    private FragmentManager mFragmentManager;
    ShimmerTextView maxPickerText;
    TextView nextText;
    ImageView deleteBtn;
    private Toolbar mToolbar;
    TextView pickerTipsDrag;
    TextView pickerTipsText;
    private RecyclerView mPickerList;
    MediaAdapter mMediaAdapter;
    private PreviewHelper mPreviewHelper;

    /**
     * Upper bound on the strip size, read from key-max-picked with a default of 9; onItemClick
     * refuses previews once the strip reaches it.
     */
    int maxPicked = 9;

    /**
     * 状态栏文字深色 true
     * 状态栏文字浅色 false
     */
    private boolean isLightStatusBar = true;
    /**
     * 虚拟按键文字深色 true
     * 虚拟按键文字浅色 false
     */
    private boolean isLightNavigationBar = true;
    /**
     * Per-type counts of the strip's contents. They are not recomputed from the adapter here, so
     * any path that changes the strip must adjust them.
     */
    int photoCount = 0;
    int videoCount = 0;
    /**
     * Set to the fragment (added or restored) in onCreate and cleared in onDestroy. It is used to
     * unselect grid items when they leave the strip.
     */
    SelectionPresenter presenter;
    /**
     * Move hint string, loaded from resources at the end of onCreate.
     */
    String pickerTips;
    /**
     * Built with this activity when the instance is created, and attached to the strip in onCreate
     * so strip items can be moved through PickedItemTouchCallback.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new PickedItemTouchCallback(this));

    /**
     * Has no repeat guard, so each call with a missing permission starts PermissionActivity; it is
     * called only from onCreate.
     */
    private void setPermissions() {
        String[] permissions = getRequiredPermissions();
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(this, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.size() > 0) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    /**
     * Both bars take the primary color here; the light flags are still only added, never cleared.
     */
    private void updateSystemChrome() {
        // Update navigation and status bar styling
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isLightStatusBar) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isLightNavigationBar) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(uiOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_colorPrimary));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_colorPrimary));
        }
    }

    /**
     * The format takes videos first, then photos: 2 videos and 3 photos pass (2, 3).
     */
    final void updateSelectedText() {
        maxPickerText.setText(getString(R.string.cgallery_video_edit_selected, videoCount, photoCount));
    }

    @Override
    public void onItemClick(View view, MediaBaseItem... datas) {
        // A full strip blocks every preview: with maxPicked 9 and 9 items already picked, taps are
        // ignored.
        if (mMediaAdapter.getItemCount() >= maxPicked) {
            return;
        }
        if (datas != null && datas.length > 0) {
            if (datas[0] instanceof MediaItem) {
                // Only media items are previewed, and the tapped view must be an ImageView for the
                // cast to succeed.
                mPreviewHelper.preview((ImageView) view, maxPickerText, new VideoPickCallback(this), datas[0]);
            }
        }
    }

    /**
     * Removes the item from the list the adapter returns, then redraws the whole strip. The count
     * for the item's type drops, and other MediaItem subtypes change neither count.
     */
    @Override
    public void onItemRemoved(MediaItem item) {
        List<MediaItem> mediaList = mMediaAdapter.getItems();
        mediaList.remove(item);
        if (item instanceof ImageItem) {
            photoCount--;
        } else if (item instanceof VideoItem) {
            videoCount--;
        }
        // An empty strip returns the bottom bar to its starting look: buttons disabled, delete
        // button and counter hidden, drag hint text cleared and the tips shown.
        if (mediaList.size() == 0) {
            nextText.setEnabled(false);
            deleteBtn.setEnabled(false);
            nextText.setEnabled(false);
            deleteBtn.setVisibility(View.GONE);
            maxPickerText.setVisibility(View.GONE);
            pickerTipsDrag.setText(null);
            pickerTipsText.setVisibility(View.VISIBLE);
        }
        mMediaAdapter.notifyDataSetChanged();
        updateSelectedText();
        // The presenter is told last so the fragment drops the item too; it must still be set,
        // which holds until onDestroy.
        presenter.unselectMedia(item);
    }

    @Override
    public void onMediaChecked(MediaItem item, int position) {

    }

    /**
     * Unlike onItemRemoved, the item is not taken out of the list here, and the adapter's size is
     * read as it stands at the call. Counts, the empty state and the presenter are updated the
     * same way.
     */
    @Override
    public void onItemDeleted(MediaItem item) {
        int pickedCount = mMediaAdapter.getItemCount();
        if (item instanceof ImageItem) {
            photoCount--;
        } else if (item instanceof VideoItem) {
            videoCount--;
        }
        updateSelectedText();
        if (pickedCount == 0) {
            nextText.setEnabled(false);
            deleteBtn.setEnabled(false);
            nextText.setEnabled(false);
            deleteBtn.setVisibility(View.GONE);
            maxPickerText.setVisibility(View.GONE);
            pickerTipsDrag.setText(null);
            pickerTipsText.setVisibility(View.VISIBLE);
        }
        presenter.unselectMedia(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Next returns the URI strings in the strip's current order, which dragging may have
        // changed, under key-video-edit-picker-uris.
        if (id == R.id.cgallery_multi_next) {
            ArrayList<MediaItem> data = mMediaAdapter.getItems();
            ArrayList<String> uris = new ArrayList<>();
            for (MediaItem item : data) {
                uris.add(item.getUriString());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("key-video-edit-picker-uris", uris);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.cgallery_grid_delete_btn) {
            presenter.clear();
            photoCount = 0;
            videoCount = 0;
            mMediaAdapter.clear();
            nextText.setEnabled(false);
            deleteBtn.setEnabled(false);
            deleteBtn.setVisibility(View.GONE);

            pickerTipsDrag.setVisibility(View.GONE);
            maxPickerText.setVisibility(View.GONE);
            pickerTipsText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPermissions();
        Intent it = getIntent();
        if (it != null) {
            Bundle bundle = it.getExtras();
            if (bundle != null) {
                isLightStatusBar = bundle.getBoolean("key-status-light", isLightStatusBar);
                isLightNavigationBar = bundle.getBoolean("key-navigation-light", isLightNavigationBar);
            }
        }
        updateSystemChrome();
        setContentView(R.layout.cgallery_activity_video_edit_picker);
        maxPickerText = (ShimmerTextView) findViewById(R.id.cgallery_grid_max_picker_shim);
        nextText = (TextView) findViewById(R.id.cgallery_multi_next);
        deleteBtn = (ImageView) findViewById(R.id.cgallery_grid_delete_btn);
        pickerTipsDrag = (TextView) findViewById(R.id.cgllery_picker_drag_tips);
        pickerTipsText = (TextView) findViewById(R.id.cgallery_video_picker_tips);
        mToolbar = (Toolbar) findViewById(R.id.cgallery_grid_picker_toolbar);
        mToolbar.setTitle(R.string.cgallery_title_activity);
        deleteBtn.setEnabled(false);
        nextText.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        // The toolbar's navigation button closes the picker without setting a result.
        mToolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        mPickerList = (RecyclerView) findViewById(R.id.cgallery_grid_picker_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPickerList.setLayoutManager(llm);
        mMediaAdapter = new MediaAdapter(this);
        // Dragging is enabled on the adapter here, and the touch helper is attached to the strip
        // later in onCreate.
        mMediaAdapter.setDragEnabled(true);
        mMediaAdapter.setOnItemClickListener(this);
        mPickerList.setAdapter(mMediaAdapter);
        maxPicked = getIntent().getIntExtra("key-max-picked",9);
        maxPickerText.setText(getString(R.string.cgallery_selected, 0));
        mPreviewHelper = new PreviewHelper((ViewGroup) getWindow().getDecorView());
        // A fresh start adds the fragment and keeps it as the presenter. After a restore, the
        // re-created fragment is looked up by its container id, and it must implement
        // SelectionPresenter or the cast fails.
        if (savedInstanceState == null) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            VideoEditPickerFragment fragment = new VideoEditPickerFragment();
            int mediaType = getIntent().getIntExtra("key-media-type", 0);
            Bundle bundle = new Bundle();
            bundle.putInt("key-media-type", mediaType);
            fragment.setArguments(bundle);
            presenter=fragment;
            transaction.add(R.id.cgallery_grid_picker_fragment, fragment);
            transaction.commit();
        } else {
            presenter = (SelectionPresenter) getSupportFragmentManager().findFragmentById(R.id.cgallery_grid_picker_fragment);
        }
        touchHelper.attachToRecyclerView(mPickerList);
        pickerTips = getResources().getString(R.string.cgallery_video_edit_picker_move_tips);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter=null;
    }

    protected String[] getRequiredPermissions() {
        return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
