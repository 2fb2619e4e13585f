/*
 * Runs a multi-pick screen. A media list fragment fills the main area, and tapping an album stacks
 * that album's children fragment on top of it. Tapping a media item opens a preview with a
 * GridPickCallback bound to this activity. Picked items sit in a horizontal strip backed by a
 * MediaAdapter, and the counter label and the next and delete buttons follow that adapter's size.
 * Next hands the strip's URIs to SimpleGridEditActivity and closes the picker, and storage
 * permissions are checked on create and on every resume.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.MediaAdapter;
import com.fenvaro.lib.cgallery.adapter.MediaPickListener;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaBaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragment.AlbumChildrenFragment;
import com.fenvaro.lib.cgallery.fragment.MediaListFragment;
import com.fenvaro.lib.cgallery.widget.PreviewHelper;
import com.fenvaro.lib.grid.simple.SimpleGridEditActivity;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

public class CGalleryGridEditorPickerActivity extends AppCompatActivity implements View.OnClickListener, MediaPickListener, MediaAdapter.OnItemClickListener {
    private FragmentManager mFragmentManager;
    private TextView mNavigationIcon;
    ShimmerTextView maxPickerText;
    TextView nextText;
    ImageView deleteBtn;
    /**
     * Holds the action mode started when an album is opened; its title is the album's name.
     */
    private ActionMode mActionMode;
    private RecyclerView mPickerList;
    MediaAdapter mMediaAdapter;
    private PreviewHelper mPreviewHelper;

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
     * Read from the key-max-picked extra in onCreate, and 9 when the extra is absent.
     */
    int maxPicked = 9;

    /**
     * Set while a PermissionActivity launched by this activity has not yet returned.
     */
    private boolean mPermissionRequested;

    /**
     * Collects every required permission not yet granted and, if any remain, launches
     * PermissionActivity unless the guard is already set. onCreate sets the guard, so the onResume
     * right after it skips a second launch. The onResume after returning from PermissionActivity
     * checks again and relaunches if a permission is still missing.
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
        if (missingPermissions.size() > 0 && !mPermissionRequested) {
            mPermissionRequested = true;
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    /**
     * From Jelly Bean up, content is laid out under the status and navigation bars with stable
     * insets; from Lollipop up, both bars are colored from resources. The light flags are only
     * OR-ed into the current visibility, so a false value leaves an already set light flag in
     * place instead of clearing it. Example: with isLightStatusBar true, API 23 adds the light
     * status flag, while API 22 skips it and only the colors apply.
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
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        }
    }

    /**
     * Only the first item decides the action, and null or empty input does nothing. An album
     * pushes an AlbumChildrenFragment in mode 2, given this activity's intent, onto the back
     * stack, so Back returns to the list. A media item is previewed from the tapped view, which
     * must be an ImageView or the cast fails.
     */
    @Override
    public void onItemClick(View view, MediaBaseItem... datas) {
        if (datas != null && datas.length > 0) {
            if (datas[0] instanceof AlbumItem) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.cgallery_grid_picker_fragment,
                        AlbumChildrenFragment.newInstance(2, (AlbumItem) datas[0], getIntent()));
                transaction.addToBackStack("gridPicker2AlbumChildren");
                transaction.commit();
                String name = ((AlbumItem) datas[0]).getName();
                mActionMode = startSupportActionMode(new AlbumActionModeCallback(this, name));

            } else if (datas[0] instanceof MediaItem) {
                mPreviewHelper.preview((ImageView) view, maxPickerText,
                        new GridPickCallback(this), datas[0]);
            }
        }
    }

    @Override
    public void onMediaChecked(MediaItem item, int position) {
    }

    /**
     * Refreshes the counter from the size the adapter reports at the call. Buttons are only
     * disabled here, never re-enabled: at a count of 1 next is disabled and delete stays as it
     * was, and at 0 both are disabled.
     */
    @Override
    public void onItemDeleted(MediaItem item) {
        int pickedCount = mMediaAdapter.getItemCount();
        maxPickerText.setText(getString(R.string.cgallery_selected,
                pickedCount));
        if (pickedCount <= 1) {
            nextText.setEnabled(false);
        }
        if (pickedCount < 1) {
            deleteBtn.setEnabled(false);
        }
    }

    /**
     * The navigation icon and the next button both fall through to finish(). The delete button and
     * any other view return early and keep the screen open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cgallery_grid_picker_toolbar_navi_icon) {
            // the navigation icon only closes the picker
        } else if (id == R.id.cgallery_multi_next) {
            // The strip's items, in adapter order, become a list of URIs for the grid editor.
            ArrayList<MediaItem> data = mMediaAdapter.getItems();
            ArrayList<Uri> uris = new ArrayList<>();
            for (MediaItem item : data) {
                uris.add(item.getUri());
            }
            Intent intent = new Intent(this, SimpleGridEditActivity.class);
            intent.putParcelableArrayListExtra("result_multi_pick", uris);
            // The editor also receives an intent for CGalleryPickerActivity under intent-picker;
            // this activity builds it but does not start it.
            intent.putExtra("intent-picker", new Intent(this, CGalleryPickerActivity.class));
            // A MULTI-PICK caller gets the editor intent back as the result, and any other launch
            // opens the editor directly; either way the picker then finishes.
            if ("cgallery.intent.action.MULTI-PICK".equals(getIntent().getAction())) {
                setResult(RESULT_OK, intent);
            } else {
                startActivity(intent);
            }
        } else {
            // Delete empties the whole strip at once, resets the counter to 0 and disables both
            // buttons.
            if (id == R.id.cgallery_grid_delete_btn) {
                mMediaAdapter.clear();
                maxPickerText.setText(getString(R.string.cgallery_selected,
                        0));
                nextText.setEnabled(false);
                deleteBtn.setEnabled(false);
            }
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style extras are read before updateSystemChrome so it applies the caller's choice
        // rather than the defaults.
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
        setContentView(R.layout.cgallery_activity_grid_picker);
        mNavigationIcon = (TextView) findViewById(R.id.cgallery_grid_picker_toolbar_navi_icon);
        maxPickerText = (ShimmerTextView) findViewById(R.id.cgallery_grid_max_picker_shim);
        nextText = (TextView) findViewById(R.id.cgallery_multi_next);
        deleteBtn = (ImageView) findViewById(R.id.cgallery_grid_delete_btn);
        deleteBtn.setEnabled(false);
        mNavigationIcon.setOnClickListener(this);
        nextText.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        mPickerList = (RecyclerView) findViewById(R.id.cgallery_grid_picker_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPickerList.setLayoutManager(llm);
        mMediaAdapter = new MediaAdapter(this);
        mMediaAdapter.setOnItemClickListener(this);
        mPickerList.setAdapter(mMediaAdapter);
        maxPicked = getIntent().getIntExtra("key-max-picked", 9);
        maxPickerText.setText(getString(R.string.cgallery_selected,
                0));
        mPreviewHelper = new PreviewHelper((ViewGroup) getWindow().getDecorView());
        // Fragments are added only on a fresh start, because after a restore the fragment manager
        // re-creates the list fragment and any stacked album fragments by itself.
        if (savedInstanceState == null) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            MediaListFragment m = MediaListFragment.newInstance(1);
            transaction.add(R.id.cgallery_grid_picker_fragment, m);
            transaction.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The check runs first and the guard is cleared afterwards, so the next resume can launch
     * PermissionActivity again if a permission is still missing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setPermissions();
        mPermissionRequested = false;
    }

    /**
     * Storage read and write permissions; being protected, a subclass can override what is
     * checked.
     */
    protected String[] getRequiredPermissions() {
        return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
