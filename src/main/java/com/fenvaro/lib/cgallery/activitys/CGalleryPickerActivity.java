/*
 * Shows an album list and returns a single pick to the caller, with the intent action choosing
 * what the result holds. An ALBUM-PICK caller gets the tapped album itself. Otherwise tapping an
 * album stacks its children fragment. A tapped media item is returned whole for MEDIA-PICK, or as
 * just its URI in the result data for any other action. Each finished pick sets RESULT_OK and
 * closes the activity, and PermissionActivity is launched while storage permissions are missing.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.MediaPickListener;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaBaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragment.AlbumChildrenFragment;
import com.fenvaro.lib.cgallery.fragment.AlbumListFragment;

import java.util.ArrayList;
import java.util.List;

public class CGalleryPickerActivity extends AppCompatActivity implements MediaPickListener {
    private FragmentManager mFragmentManager;
    private boolean isLightStatusBar = true;
    private boolean isLightNavigationBar = true;
    /**
     * Stops the onResume that follows onCreate from launching PermissionActivity a second time;
     * onResume clears it after its own check.
     */
    private boolean mPermissionScreenStarted = false;

    /**
     * Launches PermissionActivity when any required permission is not granted and the guard is not
     * yet set.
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

        if (missingPermissions.size() > 0 && !mPermissionScreenStarted) {
            mPermissionScreenStarted = true;
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    /**
     * Light bar flags are only added, never cleared, and on Lollipop and later both bars take the
     * cgallery status and navigation colors.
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
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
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
     * Only the first item counts; null, empty or other item types leave the screen unchanged.
     */
    @Override
    public void onItemClick(View view, MediaBaseItem... datas) {
        if (datas != null && datas.length > 0) {
            Intent intent = getIntent();
            if (datas[0] instanceof AlbumItem) {
                // ALBUM-PICK returns the album under key-result-pick-album and then reaches
                // finish().
                if (intent != null
                        && "cgallery.intent.action.ALBUM-PICK".equals(intent.getAction())) {
                    Intent result = new Intent();
                    result.putExtra("key-result-pick-album", (AlbumItem) datas[0]);
                    setResult(RESULT_OK, result);
                } else {
                    // Any other action opens the album. AlbumChildrenFragment in mode 1 gets the
                    // caller's intent, and the back stack entry lets Back return to the list. The
                    // early return keeps the activity open.
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.add(R.id.cgallery_picker_fragment,
                            AlbumChildrenFragment.newInstance(1, (AlbumItem) datas[0], getIntent()));
                    transaction.addToBackStack("main2AlbumChildren");
                    transaction.commit();
                    return;
                }

            } else if (datas[0] instanceof MediaItem) {
                Intent result = new Intent();
                // MEDIA-PICK returns the whole MediaItem as an extra; any other action, including
                // none, returns only its URI through setData.
                if (intent != null
                        && "cgallery.intent.action.MEDIA-PICK".equals(intent.getAction())) {
                    result.putExtra("key-result-pick-media", (MediaItem) datas[0]);
                } else {
                    result.setData(((MediaItem) datas[0]).getUri());
                }
                setResult(RESULT_OK, result);
            } else {
                return;
            }
            finish();
        }
    }

    @Override
    public void onMediaChecked(MediaItem item, int position) {
    }

    /**
     * Delegates to the default behavior, which pops an opened album fragment before it closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
        setContentView(R.layout.cgallery_activity_picker);
        // The manager is stored before the restore check because onItemClick uses it to open
        // albums, including after a restore.
        mFragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            Fragment fragment = new AlbumListFragment();
            // The media type extra, or 0 when it is missing, is passed to the album list as its
            // argument.
            if (it != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("key-media-type", it.getIntExtra("key-media-type", 0));
                fragment.setArguments(bundle);
            }
            fragmentTransaction.add(R.id.cgallery_picker_fragment, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks first, then clears the guard so a later resume can relaunch PermissionActivity if
        // anything is still missing.
        setPermissions();
        mPermissionScreenStarted = false;
    }

    protected String[] getRequiredPermissions() {
        return new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

}
