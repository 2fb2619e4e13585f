/*
 * Runs the app's home screen: a banner carousel, feature tiles and a camera shortcut, each of
 * which passes through a storage or camera permission check before opening a picker, the camera or
 * the photo editor. A click first sets an edit-type code through AnalyticsHelper and then calls
 * checkStoragePermission or checkCameraPermission. Once permission is held, CGallery screens are
 * started with request codes that come back through onActivityResult. A picked image Uri is handed
 * from a worker thread to handlerEdit, which calls editImage on the main looper to open the
 * multi-edit component. An interstitial follows most clicks unless U.isAdFree is true, and the
 * lifecycle methods start and stop the refresh runnable, session tracking and the banner ad.
 */
package com.fenvaro.assemble.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.AnalyticsHelper;
import com.fenvaro.assemble.R;
import com.fenvaro.assemble.TuApplication;
import com.fenvaro.assemble.components.CameraLauncher;
import com.fenvaro.assemble.ui.FilterComponent;
import com.fenvaro.assemble.ui.MultipleEditComponent;
import com.fenvaro.assemble.ui.SkinComponent;
import com.fenvaro.assemble.util.AssembleUtils;
import com.fenvaro.assemble.util.BannerPagerController;
import com.fenvaro.assemble.util.BitmapUtil;
import com.fenvaro.assemble.util.DensityUtil;
import com.fenvaro.assemble.util.FadingScrollView;
import com.fenvaro.assemble.util.HeaderView;
import com.fenvaro.assemble.util.PermissionDialog;
import com.fenvaro.assemble.util.RatioImageView;
import com.fenvaro.assemble.view.GoRefreshLayout;
import com.fenvaro.lib.cgallery.CGallery;
import com.jaeger.library.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.AppInfo;
import net.fenvaro.android.xmlparser.AppListCallback;
import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.U;
import net.fenvaro.android.xmlparser.ads.AdsHelper;

import org.greenrobot.eventbus.EventBus;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;

/**
 * Acts as the click listener for every view wired in bindClickListeners, and as the
 * AppListCallback passed to U.loadAppList in onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AppListCallback {

    GoRefreshLayout refreshLayout;

    LinearLayout advertLayout;
    private LinearLayout settingLine;
    private LinearLayout giftLine;
    /**
     * Created in onCreate and dismissed on every onResume, so a progress indicator left showing is
     * cleared when the user returns to this screen.
     */
    ProgressDialog progressDialog;
    ImageView adImage;
    TextView recommendAd;
    ImageView autoImage;

    private ViewPager viewPager;
    private BannerPagerController bannerController;
    /**
     * Holds one dot per banner page, in page order; it is built by createDotViews and handed to
     * BannerPagerController in setupBanner.
     */
    private List<View> dotViews;
    /**
     * Boxed copy of bannerResIds filled by initBannerImages; its size sets how many pages and dots
     * setupBanner builds.
     */
    private List<Integer> bannerImages;
    /**
     * The three animations for autoImage are chained in initAnimations: inAnim starts exitAnim
     * when it ends, and exitAnim starts enterAnim.
     */
    Animation enterAnim;
    private Animation exitAnim;
    private Animation inAnim;


    ImageView beautyIcon;
    ImageView editIcon;
    ImageView galleryIcon;
    ImageView filterIcon;
    ImageView collageIcon;

    private LinearLayout dotLayout;

    LinearLayout autodLine;
    LinearLayout headLine;
    RelativeLayout headRelative;
    RelativeLayout bottomRelative;
    private LinearLayout fairLine;
    private LinearLayout assembleLine;
    private LinearLayout albumLine;
    private LinearLayout editLine;
    private LinearLayout filtersLine;
    RelativeLayout galleryLine;

    FrameLayout statusBarLayout;
    private FadingScrollView scrollView;
    private TextView titleView;
    /**
     * Request codes checked in onActivityResult: a result under 260 re-checks storage access and
     * one under 259 re-checks camera access, whatever the result code.
     */
    private final int storageRequestCode = 260;
    private final int cameraRequestCode = 259;

    /**
     * handler and running drive refreshTask; running is set true in onResume and false in onPause.
     */
    Handler handler = new Handler();
    boolean running = false;
    /**
     * Banner drawables in page order. setupBanner gives each page the view id at the same index of
     * its imageViewIds, so the two arrays must keep the same length (six), or indexing past
     * imageViewIds throws.
     */
    private int[] bannerResIds = {
            R.drawable.bannar_facelift,
            R.drawable.bannar_sticker,
            R.drawable.bannar_crop,
            R.drawable.bannar_smudge,
            R.drawable.bannar_adjust,
            R.drawable.bannar_aperture,
    };
    /**
     * Storage permissions requested together under request code 1, whose answer is handled in
     * onRequestPermissionsResult.
     */
    static String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Guards checkCameraPermission against a second request or launch while one is pending; it is
     * cleared in onResume and when the user declines the camera dialog in showPermissionDialog.
     */
    private boolean cameraRequested = false;
    // Filter manager initialization callback
    private FilterManager.FilterManagerDelegate filterDelegate = new FilterManager.FilterManagerDelegate() {
        // Left empty: the delegate is only passed to TuSdk.checkFilterManager in onCreate and does
        // nothing when called back.
        @Override
        public void onFilterManagerInited(FilterManager filterManager) {
        }
    };


    /**
     * Handles taps on banner pages, matched by the ids that setupBanner assigns. Each page records
     * its own edit-type code and then opens the single-image picker through
     * checkStoragePermission(2).
     */
    private class PagerImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pager_image1:
                    AnalyticsHelper.setEditType(3);
                    checkStoragePermission(2);
                    // The ad-free check returns before the interstitial; the picker has already
                    // been requested either way.
                    if (U.isAdFree(MainActivity.this)) return;
                    break;
                case R.id.pager_image2:
                    AnalyticsHelper.setEditType(4);
                    checkStoragePermission(2);
                    if (U.isAdFree(MainActivity.this)) return;
                    break;
                case R.id.pager_image3:
                    AnalyticsHelper.setEditType(9);
                    checkStoragePermission(2);
                    if (U.isAdFree(MainActivity.this)) return;
                    break;
                case R.id.pager_image4:
                    AnalyticsHelper.setEditType(6);
                    checkStoragePermission(2);
                    if (U.isAdFree(MainActivity.this)) return;
                    break;
                case R.id.pager_image5:
                    AnalyticsHelper.setEditType(8);
                    checkStoragePermission(2);
                    if (U.isAdFree(MainActivity.this)) return;
                    break;
                case R.id.pager_image6:
                    AnalyticsHelper.setEditType(7);
                    checkStoragePermission(2);
                    if (U.isAdFree(MainActivity.this))
                        return;
                    break;
                // Any other id returns early, so no interstitial is shown.
                default:
                    return;
            }
            // Reached only after a known page was tapped by a user who is not ad-free.
            AdsHelper.getInstance().showInterstitial();
        }
    }


    /**
     * Re-posts itself every 2000 ms while running is true. onPause clears running and removes
     * queued callbacks, so the loop stops whether a run is queued or already executing.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                handler.postDelayed(this, 2000);
            }
        }
    };


    /**
     * Builds one 10 x 10 dp dot with a 4 dp bottom margin, gives it a freshly generated id and
     * returns that id so the caller can look the view up again.
     */
    private int addDotView(LinearLayout dotContainer, Drawable drawable) {
        // 动态创建dot View
        View dotView = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = DensityUtil.dip2px(this, 10.0F);
        params.height = DensityUtil.dip2px(this, 10.0F);
        params.bottomMargin = DensityUtil.dip2px(this, 4.0F);
        dotView.setLayoutParams(params);
        dotView.setBackground(drawable);
        dotView.setId(View.generateViewId());

        // runOnUiThread runs the action at once when called on the UI thread, as it is when
        // setupBanner runs from onCreate. The dot is therefore attached before createDotViews
        // calls findViewById with the returned id.
        runOnUiThread(() -> {
            dotContainer.addView(dotView);
        });
        return dotView.getId();
    }


    /**
     * Wraps ContextCompat.getDrawable so the drawable is resolved against the given context's
     * theme.
     */
    public static Drawable getDrawableCompat(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * Resolves a Uri to a filesystem path. A missing or "file" scheme uses the Uri's own path, and
     * a "content" scheme reads the MediaStore DATA column of the first row. Any other scheme, a
     * null Uri, a null or empty cursor or an absent column yields null.
     */
    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) return null;

        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

            // ContentResolver.query may return null, so the cursor is closed only when one came
            // back.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }


    /**
     * Adds dotCount dots to dotContainer and collects them in creation order; a dotCount of zero
     * returns an empty list.
     */
    private List<View> createDotViews(LinearLayout dotContainer, Drawable drawable, int dotCount) {
        List<View> dotViews = new ArrayList<>();
        // 动态创建dot View
        for (int i = 0; i < dotCount; i++) {
            int viewId = addDotView(dotContainer, drawable);
            // Depends on addDotView having attached the view synchronously; otherwise findViewById
            // would return null for this id.
            dotViews.add(findViewById(viewId));
        }
        return dotViews;
    }

    /**
     * Registers a one-shot global-layout listener on view, whose callback only unregisters itself.
     */
    private void observeLayout(View view) {
        // 监听布局完成事件（布局完成后才能获取到控件的宽高，否则都是0）
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 防止重复监听
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    /**
     * Shows a non-cancelable dialog about a denied permission. Confirming opens this app's entry
     * in system settings and shows a restart hint. Declining a camera-caused prompt clears
     * cameraRequested so the camera shortcut can ask again.
     */
    private void showPermissionDialog(boolean causedByCamera,String message) {
        Dialog dialog = new PermissionDialog(MainActivity.this,
                R.style.MyCustomDialog,
                message,
                getString(R.string.hint)
                , getString(R.string.permission)
                , getString(R.string.Apply)
                , R.drawable.ic_launcher, new PermissionDialog.OkOnClickListener() {
            @Override
            public void okClick(boolean ok) {
                if (ok) {
                    Intent settingsIntent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" Uri points the details screen at this app's own entry.
                    settingsIntent.setData(Uri.parse("package:"
                            + getPackageName()));
                    startActivity(settingsIntent);
                    Toast.makeText(MainActivity.this,getString(R.string.restart),Toast.LENGTH_LONG).show();
                } else {
                    if (causedByCamera) {
                        cameraRequested = false;
                    }
                }

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Converts dp to pixels using the system display density and truncates the result; for
     * example, 3 dp at density 2.5 gives 7.5, which becomes 7.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Type 1 opens the camera and type 2 opens the single-image picker; any other type does
     * nothing. On Android 6.0 and later, both storage permissions are requested under code 1 only
     * when neither write nor read is granted. When a request is made, the action itself is not
     * started, because the grant path in onRequestPermissionsResult only calls CGallery.init.
     * Below 6.0, permissions are granted at install, so the action opens directly.
     */
    private void checkStoragePermission(final int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else if (type == 1) {
                openCamera();
            } else if (type == 2) {
                openUriPicker();
            }
        } else {
            if (type == 1) {
                openCamera();
            } else if (type == 2) {
                openUriPicker();
            }
        }
    }

    /**
     * Starts the CGallery multi-pick screen; its result returns to onActivityResult under
     * requestCode, which is 4 from the assemble tile.
     */
    private void openGallery(int requestCode) {
        CGallery.Builder config = new CGallery.Builder(MainActivity.this,
                "cgallery.intent.action.MULTI-PICK");
        config.setRequestCode(requestCode);
        config.build().start();

    }

    /**
     * Starts the CGallery camera screen with ShowEditActivity as the photo edit target and a video
     * edit intent built from an option object with editing enabled.
     */
    private void openCamera() {
        CGallery.Builder config = new CGallery.Builder(MainActivity.this,
                "cgallery.intent.action.Camera2Detail");
        Intent intent = new Intent(this, ShowEditActivity.class);
        com.fenvaro.video.trimmer.option.VideoEditOption videoEditOption = new com.fenvaro.video.trimmer.option.VideoEditOption(this);
        videoEditOption.setEditEnabled(true);
        Intent videoEditIntent = videoEditOption.buildIntent();
        config.setEditIntent(intent);
        config.setVideoEditIntent(videoEditIntent);
        config.build().start();
    }

    /*
     * The camera interface is dynamically invoked for authority verification
     * */
    final void checkCameraPermission() {
        // The flag is set before anything else, so a second tap cannot start a parallel request or
        // launch while the first is pending. This also covers the Camera_Mode start in onCreate
        // followed by a tap.
        if (!cameraRequested) {
            cameraRequested = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back to onRequestPermissionsResult under 102, which starts the
                // launcher once every entry is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
            } else {
                startCameraLauncher();
            }
        }
    }

    /**
     * Starts a new CameraLauncher with this activity; it is reached only once camera permission is
     * held or not needed.
     */
    private void startCameraLauncher() {
        new CameraLauncher().launch(this);
    }

    /**
     * Looks up the tile views and starts the autoImage animation chain, so initAnimations must run
     * first or inAnim is still null.
     */
    private void initViews() {
        fairLine = (LinearLayout) findViewById(R.id.fair_line);
        assembleLine = (LinearLayout) findViewById(R.id.assemble);
        albumLine = (LinearLayout) findViewById(R.id.album);
        editLine = (LinearLayout) findViewById(R.id.edit_line);
        filtersLine = (LinearLayout) findViewById(R.id.filters_rela);
        refreshLayout = (GoRefreshLayout) findViewById(R.id.goRefreshlayout);
        titleView = (TextView) findViewById(R.id.title);
        autoImage = (ImageView) findViewById(R.id.autod_img);
        autoImage.startAnimation(inAnim);
        SpannableString spannableString = new SpannableString("BeautyCam");
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Bolds the first six characters of the title, indices 0 to 5, because the end index 6 is
        // exclusive.
        spannableString.setSpan(styleSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (titleView != null) {
            titleView.setText(spannableString);
        }

    }


    @Override
    public void onDataLoaded(ArrayList<AppInfo> arrayList) {
        U.setAppList(arrayList);
        invalidateOptionsMenu();
    }

    // 开启编辑界面
    public void editImage(final Uri uri) {
        // Creates the multi-edit component with EditComponentDelegate receiving its results, then
        // replaces the skin, multi-edit and filter sub-components with the app's own classes
        // before anything is shown.
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(
                this,
                new EditComponentDelegate(this));
        component.componentOption().editSkinOption().setComponentClazz(SkinComponent.class);
        component.componentOption().editMultipleOption().setComponentClazz(MultipleEditComponent.class);
        component.componentOption().editFilterOption().setComponentClazz(FilterComponent.class);
        // A null Uri, an unresolved path, a null bitmap or a null rotated bitmap leaves the
        // component unshown, and the method returns without notice.
        if (uri != null) {
            String path = AssembleUtils.getPathFromUri(this, uri);
            if (path != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    if (bitmap != null) {
                        // The rotation angle comes from readPictureDegree on the resolved file
                        // path, and the bitmap decoded from the Uri is turned by that angle before
                        // editing.
                        Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(bitmap, BitmapUtil.readPictureDegree(path));
                        if (rotatedBitmap != null) {
                            AnalyticsHelper.recordImagePath(path);
                            component.setImage(rotatedBitmap).setAutoDismissWhenCompleted(true).showComponent();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 5: the returned Uri is resolved to a path and sent as the "file" extra to
                // ShareActivity; a Uri that cannot be resolved sends a null path.
                case 5:
                    if (data == null) break;
                    Uri uri = data.getData();
                    Intent intent = new Intent(MainActivity.this, ShareActivity.class);
                    intent.putExtra("file", getFilePath(this,uri));
                    startActivity(intent);
                    break;
                // Code 4: the multi-pick result intent is itself launched as a new activity, and
                // that activity's result comes back here as code 5.
                case 4:
                    if (data != null)
                        startActivityForResult(data, 5);
                    break;
                // Code 1176: the picked Uri is wrapped in a Message for handlerEdit, so editImage
                // runs on handlerEdit's looper rather than on this worker thread.
                case 1176: // ACTION-URI_PICKER
                    if (data == null) break;
                    Thread thread = new Thread(() -> {
                        Uri imgUri = data.getData();
                        Message msg = new Message();
                        msg.obj = imgUri;
                        // what carries 1176, though handleMessage reads only obj.
                        msg.what = requestCode;
                        handlerEdit.sendMessage(msg);
                    });
                    thread.start();
                    break;
                default:
                    break;
            }
        }

        if (requestCode == storageRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                // Applies the same rule as checkStoragePermission: when neither storage permission
                // is granted it asks again under code 1; otherwise it initialises CGallery.
                if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                } else {
                    CGallery.init(getApplicationContext());
                }
            }
        } else if (requestCode == cameraRequestCode) {
            // Asks again under 102 only when camera permission is still missing; a granted
            // permission leads to no action here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; the back press is handed to U.handleBackPressed.
        U.handleBackPressed(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album:
                AnalyticsHelper.setEditType(0);
                // Type 1 leads to openCamera once storage access is held, so this tile opens the
                // camera screen.
                checkStoragePermission(1);
                if (U.isAdFree(this))
                    return;
                break;
            case R.id.assemble:
                // Opens multi-pick without a storage check; the result is handled as code 4 in
                // onActivityResult.
                openGallery(4);
                if (U.isAdFree(this))
                    return;
                break;
            case R.id.autod_img:
                AnalyticsHelper.setLaunchMode(1);
                checkCameraPermission();
                // Returns before the interstitial, so the camera shortcut never shows one.
                return;
            case R.id.edit_line:
                AnalyticsHelper.setEditType(0);
                checkStoragePermission(2);
                if (U.isAdFree(this))
                    return;
                break;
            case R.id.fair_line:
                AnalyticsHelper.setEditType(1);
                checkStoragePermission(2);
                if (U.isAdFree(this))
                    return;
                break;
            case R.id.filters_rela:
                AnalyticsHelper.setEditType(5);
                checkStoragePermission(2);
                if (U.isAdFree(this))
                    return;
                break;
            case R.id.line_gift:
                Intent giftIntent = new Intent(this, GiftActivity.class);
                startActivity(giftIntent);
                if (U.isAdFree(this))
                    return;
                break;
            case R.id.line_setting:
                Intent intent = new Intent(this, SettingCameraActivity.class);
                startActivity(intent);
                if (U.isAdFree(this))
                    return;
                break;
            default:
                return;
        }
        AdsHelper.getInstance().showInterstitial();
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so Looper.myLooper
     * gives the main looper and handleMessage runs editImage there.
     */
    Handler handlerEdit = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Uri uri = (Uri) msg.obj;
            // msg.obj is the picked Uri, which may be null; editImage then shows nothing.
            MainActivity.this.editImage(uri);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passes this activity as the AppListCallback, so onDataLoaded receives the loaded list.
        U.loadAppList(this, this, "V2/PhotoAppList.xml");
        U.onActivityCreate(this);

        StatusBarUtil.setTransparent(this);
        // On Android 5.0 and later, the window draws its own bar backgrounds with a transparent
        // status bar, a white navigation bar and dark system icons. The translucent-status flag is
        // added and then cleared, so the transparent colour is what takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor("#ffffff"));
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            // On Android 9 and later, content may extend into a short-edge display cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                this.getWindow().setAttributes(lp);
            }
        }

        TuSdk.checkFilterManager(this.filterDelegate);

        // With the Camera_Mode preference set, the camera flow starts at launch, before the layout
        // is inflated.
        if (TuApplication.getInstance().getSysPreviewFlag("Camera_Mode")) {
            AnalyticsHelper.setLaunchMode(1);
            checkCameraPermission();
        }

        setContentView(R.layout.activity_main);

        initAnimations();
        initViews();
        advertLayout = (LinearLayout) findViewById(R.id.advert);
        settingLine = (LinearLayout) findViewById(R.id.line_setting);
        giftLine = (LinearLayout) findViewById(R.id.line_gift);
        galleryLine =  findViewById(R.id.gallery_line);

        bindClickListeners();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progressDialog));
        progressDialog.setCancelable(true);


        adImage = (ImageView) findViewById(R.id.ima_ad);
        recommendAd = (TextView) findViewById(R.id.recommend_ad);


        // Initialize ViewPager
        viewPager = findViewById(R.id.viewPager);
        dotLayout = findViewById(R.id.lineLayout_dot);


        beautyIcon = (ImageView) findViewById(R.id.ic_beauty);
        editIcon = (ImageView) findViewById(R.id.ic_edit);
        galleryIcon = (ImageView) findViewById(R.id.ic_gallery);
        filterIcon = (ImageView) findViewById(R.id.ic_filter);
        collageIcon = (ImageView) findViewById(R.id.ic_collage);


        autodLine = (LinearLayout) findViewById(R.id.line_autod);
        headRelative = (RelativeLayout) findViewById(R.id.rela_head);
        headLine = (LinearLayout) findViewById(R.id.line_head);
        bottomRelative = (RelativeLayout) findViewById(R.id.rele_bottom);


        // Registers a one-shot layout listener on the header; its callback only unregisters
        // itself.
        ViewTreeObserver vto = headRelative.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                headRelative.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        // Status bar transparent
        statusBarLayout = findViewById(R.id.nac_layout);
        // Sizes the status bar placeholder to the system status_bar_height dimension. If the
        // resource is missing (identifier 0) or its size is zero, the layout's own height stays.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            int statusBarHeight = getResources().getDimensionPixelSize(identifier);

            if (statusBarHeight > 0) {
                ViewGroup.LayoutParams params = statusBarLayout.getLayoutParams();
                params.height = statusBarHeight;
                statusBarLayout.setLayoutParams(params);
            }
        }

        scrollView = (FadingScrollView) findViewById(R.id.nac_root);
        // The placeholder stays invisible at alpha 0 until the first scroll event sets its alpha.
        statusBarLayout.setAlpha(0);
        // Sets the fade distance. For example, at density 3 alphaChange is 300 px, and a scroll y
        // of 150 gives portion 0.5 and alpha 0.5 + 0.5 * 0.5 = 0.75. At y <= 0 or y >= 300, the
        // alpha is 1.
        int alphaChange = dpToPx(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scrollView.setScrollViewListener(new FadingScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(ScrollView scrollView, int x, int y) {
                    if (y < alphaChange && y > 0) {
                        float portion = (float) y / (float) alphaChange;
                        float minAlpha = 0.5f;
                        float alpha = minAlpha + (1 - minAlpha) * (portion);
                        statusBarLayout.setAlpha(alpha);
                        statusBarLayout.setVisibility(View.VISIBLE);
                    } else if (y <= 0) {
                        statusBarLayout.setAlpha(1);
                        statusBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        statusBarLayout.setAlpha(1);
                        statusBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            statusBarLayout.setVisibility(View.GONE);
        }
        HeaderView headerView = new HeaderView(this);
        refreshLayout.setHeaderView(headerView);
        // Pull-to-refresh reloads nothing; it only clears the refreshing state 2000 ms after the
        // gesture.
        refreshLayout.setOnRefreshListener(new GoRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        initBannerImages();// Initialize picture resources
        setupBanner();// Set Banner
    }

    /**
     * Copies every resource id in order; the page order of the banner follows bannerResIds.
     */
    private void initBannerImages() {
        bannerImages = new ArrayList<>();
        for (int i = 0; i < bannerResIds.length; i++) {
            bannerImages.add(bannerResIds[i]);
        }
    }

    private void setupBanner() {
        // ImageView ID
        int[] imageViewIds = {
                R.id.pager_image1,
                R.id.pager_image2,
                R.id.pager_image3,
                R.id.pager_image4,
                R.id.pager_image5,
                R.id.pager_image6
        };
        // Dynamic image View generator
        List<ImageView> imageViews = new ArrayList<>();
        // Creates one RatioImageView per banner resource. Glide shows home_banner_default while
        // loading and on error, and caches the decoded images on disk.
        for (int i = 0; i < bannerImages.size(); i++) {
            ImageView imageView = new RatioImageView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            Glide.with(this)
                    .load(bannerImages.get(i))
                    .placeholder(R.drawable.home_banner_default)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .error(R.drawable.home_banner_default)
                    .into(imageView);
            // Assigns ids from imageViewIds by index; PagerImageClickListener switches on these
            // ids to pick the edit type.
            imageView.setId(imageViewIds[i]);
            imageView.setOnClickListener(new PagerImageClickListener());
            imageViews.add(imageView);
        }
        // Generate dot View
        dotViews = createDotViews(dotLayout, MainActivity.getDrawableCompat(MainActivity.this, R.drawable.ic_dot_focused), imageViews.size());
        // Create banner controller
        bannerController = new BannerPagerController(this, viewPager, dotViews, 5000);
        bannerController.setPageViews(imageViews);
        bannerController.initPager();
        bannerController.startAutoPlay();
    }

    /**
     * Loads the three animations and chains them: inAnim makes autoImage visible and starts
     * exitAnim when it ends, and exitAnim starts enterAnim. enterAnim has no listener, so the
     * chain stops after it plays.
     */
    private void initAnimations() {
        enterAnim = AnimationUtils.loadAnimation(this, R.anim.voice_button_anim);
        exitAnim = AnimationUtils.loadAnimation(this, R.anim.voice_button_exit_anim);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.voice_button_in_anim);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                autoImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                autoImage.startAnimation(exitAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                autoImage.startAnimation(enterAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Routes the six tiles and the camera shortcut to onClick. All of these fields must already be
     * assigned, so the method runs after initViews and the lookups in onCreate.
     */
    private void bindClickListeners() {
        settingLine.setOnClickListener(this);
        giftLine.setOnClickListener(this);
        fairLine.setOnClickListener(this);
        assembleLine.setOnClickListener(this);
        albumLine.setOnClickListener(this);
        editLine.setOnClickListener(this);
        filtersLine.setOnClickListener(this);
        autoImage.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Calls U.onActivityDestroy and unregisters from the default EventBus before the activity
        // is torn down.
        U.onActivityDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lib.stats.session.SessionTracker.pauseSession(this);
        running = false;
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        if (requestCode == 1) {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // When the system would still show a rationale, the shared dialog is used.
                    // Otherwise the system will not prompt again after this denial, so this dialog
                    // offers only the settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[i])) {
                        showPermissionDialog(false,getString(R.string.dlg_cancel));
                    } else {
                        // Unlike showPermissionDialog, this dialog keeps the default cancelable
                        // state, shows no restart hint and leaves cameraRequested as it is.
                        Dialog dialog = new PermissionDialog(MainActivity.this,
                                R.style.MyCustomDialog,
                                getString(R.string.dlg_cancel),
                                getString(R.string.hint)
                                , getString(R.string.permission)
                                , getString(R.string.Apply)
                                , R.drawable.ic_launcher, new PermissionDialog.OkOnClickListener() {
                            @Override
                            public void okClick(boolean ok) {
                                if (ok) {
                                    Intent settingsIntent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    settingsIntent.setData(Uri.parse("package:"
                                            + getPackageName()));
                                    startActivity(settingsIntent);
                                }

                            }
                        });
                        dialog.show();
                    }


                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                CGallery.init(getApplicationContext());
            }
        }

        if (requestCode == 102) {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[i])) {
                        // causedByCamera is true here, so declining in the dialog clears
                        // cameraRequested.
                        showPermissionDialog(true,getString(R.string.Cancel));
                    } else {
                        Dialog dialog = new PermissionDialog(MainActivity.this,
                                R.style.MyCustomDialog,
                                getString(R.string.Cancel),
                                getString(R.string.hint)
                                , getString(R.string.permission)
                                , getString(R.string.Apply)
                                , R.drawable.ic_launcher, new PermissionDialog.OkOnClickListener() {
                            @Override
                            public void okClick(boolean ok) {
                                if (ok) {
                                    Intent settingsIntent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    settingsIntent.setData(Uri.parse("package:"
                                            + getPackageName()));
                                    startActivity(settingsIntent);
                                }

                            }
                        });
                        dialog.show();
                    }
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                startCameraLauncher();
            }
        }
    }

    @Override
    protected void onResume() {
        U.onActivityResume(this);
        lib.stats.session.SessionTracker.resumeSession(this);
        cameraRequested = false;
        if (U.hasPendingDialog()) {
            U.showPendingDialog(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            invalidateOptionsMenu();
        }
        super.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        running = true;
        handler.post(refreshTask);

        if (!U.isAdFree(this)) {
            if (advertLayout != null) {
                AdsHelper.getInstance().loadAd(this, advertLayout,
                        false, new AdsHelper.AdLoadListener() {

                            @Override
                            public void loadCompleted() {

                            }

                            @Override
                            public void loadBegin() {
                            }
                        });
            }
        } else {
            // Ad-free users get no banner space; the layout is removed rather than left empty.
            advertLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        // Calls U.onActivityStart after the framework start.
        super.onStart();
        U.onActivityStart(this);

    }

    /**
     * Opens the URI picker for a single image under request code 1176; onActivityResult forwards
     * the picked Uri to editImage through handlerEdit.
     */
    public void openUriPicker() {
        CGallery.Builder config = new CGallery.Builder(MainActivity.this,
                "cgallery.intent.action.URI-PICK");
        config.setRequestCode(1176);
        config.setMaxCount(1);
        config.build().start();
    }
}
