/*
 * Hosts the full-screen camera screen: it wires a RecordView, a TuCameraImpl camera and a
 * RecordController session, and forwards lifecycle, key, orientation and status events between
 * them. onCreate lays out edge-to-edge, measures status and navigation bar space, restores the
 * saved mode and calls openCamera once camera permission is held, or requests it. openCamera
 * creates the session once, queuing init, size, listener and view-attach tasks in that order, then
 * builds and configures the camera and may queue a feature action chosen by intent extras.
 * onResume and onPause start and stop the preview. onDestroy releases the camera and launches a
 * release task on the session. The album thumbnail comes from a direct path load plus an
 * AlbumViewModel observer, and the two are kept from loading the same picture twice.
 */
package com.fenvaro.tucamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.graphics.drawable.Drawable;
import n4.CameraMode;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;

import camera.CameraManager;

import capture.CaptureListener;
import sa.CameraPermissions;
import capture.PreviewSizeObserver;
import capture.PreviewState;

import com.fenvaro.tucamera.views.record.RecordView;

import common.Utils;

import compat.ContextHelper;

import config.CameraConfig;

import core.VoidValue;

import db.FeatureModeElevenAction;
import db.FeatureModeOneAction;
import db.FeatureModeThreeAction;
import db.FeatureModeTwoAction;
import db.TaggedFeature31Action;
import db.TaggedFeature32Action;
import db.TaggedFeature33Action;
import db.TaggedFeature34Action;

import functions.Block;
import functions.SuspendBlock;

import xa.PermissionHelper;

import yc.ListItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import media.AlbumItem;
import media.AlbumViewModel;

import org.lasque.tusdkpulse.core.listener.TuSdkOrientationEventListener;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.StringHelper;
import org.lasque.tusdkpulse.core.utils.anim.AnimHelper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.AlbumHelper;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.impl.TuCameraImpl;

import permission.PermissionRequester;

import prefs.SharedPreferenceStore;

import recorder.ActionTask;
import recorder.AttachViewTask;
import recorder.DelayedActionTask;
import recorder.InitTask;
import recorder.ListenerTask;
import recorder.OrientationTask;
import recorder.ReadyQueryTask;
import recorder.RecordCallback;
import wa.RecordController;
import wa.RecordState;
import recorder.ReleaseTask;
import recorder.SessionIntTask;
import recorder.WrapSizeTask;

import ji.StatusItem;
import ji.StatusListener;

import cb.StickerGroupItem;

import text.Strings;

import tracking.ActivityTracker;

import ui.BorderTransformation;
import ui.ScreenUtils;

import viewutil.PreDrawCallback;

public class CameraActivity extends BaseActivity implements RecordView.CameraActivityDelegate, TuSdkOrientationEventListener.TuSdkOrientationDelegate, TuCamera.TuCameraListener, StatusListener, RecordCallback, View.OnApplyWindowInsetsListener {

    /**
     * Public constant, assigned 0 in the static block below; the permission callback reads it but
     * uses nothing from it.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Null until openCamera builds it and null again after onDestroy; openCamera returns early
     * while it is non-null, so one camera instance lives per create/destroy cycle.
     */
    public TuCameraImpl camera;
    public RecordView recordView;

    public FrameLayout cameraContainer;
    /**
     * Created lazily by the first openCamera call and set to null in onDestroy; every helper that
     * launches a task checks it first, so calls made before the camera opens or after teardown do
     * nothing.
     */
    public RecordController cameraSession;

    public TuSdkOrientationEventListener orientationListener;
    public PermissionRequester permissionRequester;
    public AlbumViewModel albumViewModel;
    /**
     * Path of the image last loaded into the thumbnail, so the album observer can skip reloading a
     * picture that is already shown.
     */
    public String currentAlbumPath;
    /**
     * Last item delivered by the album observer; an equal item arriving again is ignored.
     */
    public AlbumItem currentAlbumItem;


    /**
     * Bottom system-window inset from the latest onApplyWindowInsets call; 0 until the first
     * insets arrive.
     */
    public int bottomInset = 0;


    /**
     * Queues a suspend block on the session as an ActionTask; silently does nothing when no
     * session exists yet or it was already released.
     */
    public final void runAction(SuspendBlock action) {
        RecordController session = cameraSession;
        if (session != null) {
            session.launch(new ActionTask(session, action, null, null));
        }
    }

    /**
     * Queues a block to run after delayMillis through a DelayedActionTask; openCamera passes 0 to
     * run feature actions on the session without delay. No-op without a session.
     */
    public final void runDelayedAction(long delayMillis, Block<VoidValue> action) {
        RecordController session = cameraSession;
        if (session != null) {
            session.launch(new DelayedActionTask(delayMillis, action, null));
        }
    }

    /**
     * Shows the newest album image in target and, on the first call that holds storage permission,
     * starts watching the album for newer items. Nothing happens for a null target or a destroyed
     * activity.
     */
    public final void loadAlbumThumbnail(final ImageView target, String imagePath) {
        if (target != null && !isDestroyed()) {
            boolean hasPermission = PermissionHelper.hasPermissions(this, CameraPermissions.STORAGE);
            // Without storage permission only the placeholder is set and the method returns before
            // the view model is created, so the album observer is not registered until a later
            // call has permission.
            if (!hasPermission) {
                int placeholder = this.recordView.getAlbumHolderRes();
                target.setImageResource(placeholder);
                return;
            }
            // A null path skips the direct load but still falls through to the one-time view-model
            // setup below.
            if (imagePath != null) {
                com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(this).load(imagePath).placeholder(this.recordView.getAlbumHolderRes());

                Object borderColor = BorderTransformation.ID;
                int borderColorRes = R.color.thumb_gallery_border;
                Object lock = ContextHelper.LOCK;

                int borderColorValue = ContextHelper.Api23.getColor(this, borderColorRes);
                // Glide skips its memory cache here, so the image is not served from a cached
                // copy; centerCrop and the border are applied before loading into target.
                requestBuilder
                        .transform(new BorderTransformation(borderColorValue))
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(target);
                // Recorded so the observer below will not reload this same path when the album
                // reports it.
                this.currentAlbumPath = imagePath;
            }
            // The view model and its observer are set up only once per activity; later calls only
            // do the direct load above.
            if (this.albumViewModel != null) {
                return;
            }
            AlbumViewModel viewModel = getViewModelProvider().get(AlbumViewModel.class);
            this.albumViewModel = viewModel;
            // Removing any pending message 1 before sending it leaves a single request of that
            // kind queued on the handler.
            if (viewModel.handler.hasMessages(1)) {
                viewModel.handler.removeMessages(1);
            }
            viewModel.handler.sendEmptyMessage(1);

            // Fires on each new latest album item while the activity is at least started; it is
            // tied to this activity's lifecycle.
            viewModel.latestItem.observe(this, new Observer() {
                @Override
                public final void onChanged(Object obj) {
                    AlbumItem albumItem = (AlbumItem) obj;
                    if (albumItem != null) {
                        AlbumItem current = CameraActivity.this.currentAlbumItem;
                        // An item equal to the last one seen is ignored entirely. For example, if
                        // the direct load showed /a.jpg and the album then reports an item with
                        // path /a.jpg, no reload happens, but the item is still stored as current.
                        if (current == null || !current.equals(albumItem)) {
                            String currentPath = CameraActivity.this.currentAlbumPath;
                            if (currentPath == null || !currentPath.equals(albumItem.path)) {
                                com.bumptech.glide.RequestBuilder<Drawable> albumRequest = com.bumptech.glide.Glide.with(CameraActivity.this)
                                        .load(albumItem.getUri())
                                        .placeholder(CameraActivity.this.recordView.getAlbumHolderRes());

                                Object itemBorderColor = BorderTransformation.ID;
                                int itemBorderColorRes = R.color.thumb_gallery_border;
                                Object itemLock = ContextHelper.LOCK;

                                int appColorValue = ContextHelper.Api23.getColor(CameraActivity.this, itemBorderColorRes);

                                albumRequest
                                        .transform(new BorderTransformation(appColorValue))
                                        .skipMemoryCache(true)
                                        .centerCrop()
                                        .into(target);

                                // Both path and item are updated, so either a direct load or an
                                // observed item blocks a repeat of the same picture.
                                CameraActivity.this.currentAlbumPath = albumItem.path;
                            }
                            CameraActivity.this.currentAlbumItem = albumItem;
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void onRecordItemUpdate(ListItem item, int position) {
        RecordView recordView = this.recordView;
        if (recordView != null) {
            recordView.onRecordItemUpdate(item, position);
        }
    }

    @Override
    public final boolean onStatusUpdated(ArrayList<StatusItem> items) {
        RecordView recordView = this.recordView;
        if (recordView != null) {
            recordView.updateGiftCount();
        }
        return false;
    }

    @Override
    public final boolean isCurrentGroup(ListItem item) {
        RecordView recordView = this.recordView;
        if (recordView != null) {
            long groupId = ((StickerGroupItem) item).group.groupId;
            if (recordView.selectedGroupId == groupId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        RecordView view = this.recordView;
        // The view gets the first chance to consume back, for example to close an open panel; the
        // activity only finishes when it declines.
        if ((view != null && view.handleBackPress())) return;
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Log.d("CameraActivity", " onCreate ");
        ActivityTracker.onActivityCreated();
        int sdkInt = Build.VERSION.SDK_INT;
        // The SDK level is read before super.onCreate and reused for every version check below.
        super.onCreate(bundle);
        this.permissionRequester = new PermissionRequester(this);
        CameraConfig holder = CameraManager.getConfig();
        // Preferences are initialised only when the camera manager's config exists and reports a
        // non-null source.
        boolean hasSource = (holder == null || holder.getSource() == null) ? false : true;
        if (hasSource) {
            SharedPreferenceStore.init(this);
        }
        Window window = getWindow();
        // A null window background avoids drawing a background layer under the camera preview.
        window.setBackgroundDrawable(null);
        View decorView = window.getDecorView();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent
        // status and navigation bar colors set below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN together, so content is
        // drawn behind both system bars.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES lets the layout extend into a
            // cutout on the short edges.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
            if (sdkInt >= Build.VERSION_CODES.Q) {
                // Since Q this stops the system from adding a contrast scrim, which would
                // otherwise tint the transparent navigation bar.
                window.setNavigationBarContrastEnforced(false);
            }
        }

        setContentView(R.layout.activity_new_record_full_screen);

        // initViews must run before any other RecordView use below, since later steps read its
        // action bar and set its fields.
        View view = findViewById(R.id.lsq_movie_record_view);
        this.recordView = (RecordView) view;
        ((RecordView) view).initViews(this);

        RecordView recordView = this.recordView;
        Objects.requireNonNull(recordView);

        // Stays 0 below Android O, so the action bar keeps its layout margin there.
        int topPadding = 0;
        if (sdkInt >= Build.VERSION_CODES.O) {
            // Vendor-specific checks for a display notch; if present, the top bar is pushed below the status bar
            Context context = getApplicationContext();
            int notchProperty = 0;
            try {
                Class<?> sysPropsClass = context.getClassLoader().loadClass("android.os.SystemProperties");
                Method getIntMethod = sysPropsClass.getMethod("getInt", String.class, Integer.TYPE);
                // Reads a vendor system property through reflection with a default of 0; any
                // failure, such as the class or method being absent, leaves notchProperty at 0.
                Object result = getIntMethod.invoke(sysPropsClass, new String("ro.miui.notch"), new Integer(0));
                notchProperty = ((Integer) result).intValue();
            } catch (Exception ignored) {
            }
            // Checks run from cheapest to broadest and each one runs only while no earlier check
            // found a notch.
            boolean hasNotch = notchProperty == 1 || ScreenUtils.getDisplayCutout(this) != null;

            if (!hasNotch) {
                boolean hasHuawei = false;
                try {
                    Class<?> hwNotchClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method hasNotchMethod = hwNotchClass.getMethod("hasNotchInScreen");
                    Object result = hasNotchMethod.invoke(hwNotchClass);
                    hasHuawei = ((Boolean) result).booleanValue();
                } catch (Throwable ignored) {
                }
                hasNotch = hasHuawei;
            }
            if (!hasNotch) {
                boolean hasOppo = false;
                try {
                    hasOppo = context.getApplicationContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                } catch (Exception ignored) {
                }
                hasNotch = hasOppo;
            }
            if (!hasNotch) {
                boolean hasFt = false;
                try {
                    Class<?> ftClass = context.getClassLoader().loadClass("android.util.FtFeature");
                    Method isFeatureSupportMethod = ftClass.getMethod("isFeatureSupport", Integer.TYPE);
                    // Any failure loading the class or invoking the method leaves hasFt false.
                    Object result = isFeatureSupportMethod.invoke(ftClass, 32);
                    hasFt = ((Boolean) result).booleanValue();
                } catch (Throwable ignored) {
                }
                hasNotch = hasFt;
            }
            if (!hasNotch) {
                boolean hasDisplayCutout = false;
                try {
                    Resources res = context.getResources();
                    String resourceName = "config_mainBuiltInDisplayCutout";
                    String defType = "string";
                    String defPackage = "android";
                    int resId = res.getIdentifier(resourceName, defType, defPackage);
                    String value = resId > 0 ? res.getString(resId) : null;
                    // A missing resource gives resId 0 and a null value, which counts as no
                    // cutout, as does an empty string.
                    hasDisplayCutout = (value == null || TextUtils.isEmpty(value)) ? false : true;
                } catch (Exception ignored) {
                    hasDisplayCutout = false;
                }
                // As a last fallback the display cutout lookup is repeated, so a cutout found
                // either way marks a notch.
                if (!hasDisplayCutout && ScreenUtils.getDisplayCutout(this) == null) {
                    hasNotch = false;
                } else {
                    hasNotch = true;
                }
            }
            if (hasNotch) {
                Resources res = getResources();
                int resId = res.getIdentifier("status_bar_height", "dimen", "android");
                // The top offset becomes the system status bar height, truncated to int; for
                // example a 24.75 px dimension gives 24. With no such resource it is 0.
                topPadding = resId > 0 ? (int) res.getDimension(resId) : 0;
            } else {
                topPadding = 0;
            }
        }
        recordView.statusBarHeight = topPadding;

        // The margin is changed only for a positive height, so devices without a notch keep the
        // layout's own top margin.
        if (recordView.statusBarHeight > 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recordView.actionBar.getLayoutParams();
            layoutParams.topMargin = recordView.statusBarHeight;
            recordView.actionBar.setLayoutParams(layoutParams);
        }

        Resources res = getResources();
        int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Navigation bar height in whole pixels from the system dimension, or 0 when the resource
        // is absent; it is used both as the bar height and as the bottom bar offset.
        int navBarHeight = resId != 0 ? res.getDimensionPixelSize(resId) : 0;
        recordView.navigationBarHeight = navBarHeight;
        recordView.bottomBarOffset = navBarHeight;
        // Setting the delegate here lets the view call back into this activity, for example to run
        // the delayed feature actions.
        recordView.delegate = this;

        // The mode name comes from onSaveInstanceState. Enum valueOf throws
        // IllegalArgumentException for a name no longer in CameraMode, so renaming a constant
        // breaks restoring older saved state.
        if (bundle != null) {
            String modeName = bundle.getString("current_mode", null);
            if (modeName != null) {
                CameraMode mode = CameraMode.valueOf(modeName);
                recordView.pendingMode = mode;
            }
        }

        View frameLayout = findViewById(R.id.lsq_cameraView);
        this.cameraContainer = (FrameLayout) frameLayout;

        // Each new preview size hands a PreviewResizeRunnable for the container to
        // PreDrawCallback.add.
        PreviewState.previewSize.observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                Size size = (Size) obj;
                PreDrawCallback.add(CameraActivity.this.cameraContainer, new PreviewResizeRunnable(CameraActivity.this, size));
            }
        });

        TuSdkOrientationEventListener listener = new TuSdkOrientationEventListener(this);
        this.orientationListener = listener;
        // The listener reports orientation to this activity with no camera attached; it starts
        // delivering only after enable in onResume.
        listener.setDelegate((TuSdkOrientationEventListener.TuSdkOrientationDelegate) this, (TuCamera) null);

        // Photos saved through AlbumHelper are named by the nested delegate below.
        AlbumHelper.setDelegate(new PhotoFileNameDelegate());

        Bundle extras = getIntent().getExtras();
        // Mode defaults to 0 when the intent has no extras or no such key.
        int cameraMode = extras != null ? extras.getInt("cam_camera_mode", 0) : 0;
        recordView.setCameraMode(cameraMode);

        String[] permissions = CameraPermissions.CAMERA;
        String[] requiredPermissions = permissions;
        boolean hasAllPermissions = PermissionHelper.hasPermissions(this, requiredPermissions);
        // With permission the camera opens at once. In mode 2 the hint is shown without asking.
        // Otherwise permission is requested and the hint shown; the grant callback opens the
        // camera.
        if (hasAllPermissions) {
            openCamera();
        } else if (cameraMode == 2) {
            recordView.setPermissionHintVisible(true);
        } else {
            requestPermissions(permissions);
            recordView.setPermissionHintVisible(true);
        }

        // Insets now reach onApplyWindowInsets, which stores the bottom inset.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
    }

    @Override
    public final void onDestroy() {
        Log.d("CameraActivity", " onDestroy ");
        RecordView recordView = this.recordView;
        if (recordView != null) {
            // Clearing the adapter detaches the sticker pages before the activity goes away.
            ViewPager2 viewPager = recordView.stickerViewPager;
            if (viewPager != null) {
                viewPager.setAdapter(null);
            }

            recordView.onPause();

            // The preview bitmap is recycled only if it is still live, then both it and the
            // capture result are dropped.
            if (recordView.previewBitmap != null && !recordView.previewBitmap.isRecycled()) {
                recordView.previewBitmap.recycle();
            }
            recordView.previewBitmap = null;
            recordView.captureResult = null;

            // Throws if the view's uiHandler is null; no other use of it is made here.
            Objects.requireNonNull(recordView.uiHandler);
        }

        // Assumes onCreate ran, since the listener is created there; clearing the delegate stops
        // callbacks into a destroyed activity.
        this.orientationListener.setDelegate(null, null);
        TuCamera cameraInstance = this.camera;
        if (cameraInstance != null) {
            cameraInstance.release();
        }
        // Nulling the camera means a later openCamera would build a fresh instance.
        this.camera = null;

        RecordController session = this.cameraSession;
        if (session != null) {
            // Release runs as a task on the session and the field is nulled at once, so runAction,
            // getSessionInt and similar calls made afterwards become no-ops.
            session.launch(new ReleaseTask(session, null));
            this.cameraSession = null;
        }

        super.onDestroy();
        ActivityTracker.onActivityDestroyed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        RecordView view = this.recordView;
        Objects.requireNonNull(view);
        boolean isHandled = false;

        // 24 and 25 are Android's volume up and volume down key codes.
        boolean isVolumeKey = (24 == keyCode) ? true : 25 == keyCode;
        if (isVolumeKey) {
            // Volume keys act as a shutter unless the pref_camera_volume_key preference is false;
            // it defaults to true.
            boolean isEnabled = view.getPrefBoolean("pref_camera_volume_key", true);
            if (isEnabled) {
                // A visibility of 0 means VISIBLE, so the keys are left to the system while the
                // captured preview is shown.
                boolean isVisible = view.previewImageLayout.getVisibility() == 0;
                if (!isVisible) {
                    CameraMode mode = view.currentMode;
                    // In CAMERA mode key-down takes a photo; in VIDEO mode it reports the shutter
                    // pressed with true. The key counts as handled in any mode, so other modes
                    // just swallow it.
                    if (mode == CameraMode.CAMERA) {
                        view.takePhoto();
                    } else if (mode == CameraMode.VIDEO) {
                        view.onShutterButtonPressed(true);
                    }
                    isHandled = true;
                }
            }
        }

        if (isHandled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        RecordView recordView = this.recordView;
        Objects.requireNonNull(recordView);
        boolean isHandled = false;

        // Mirrors onKeyDown so every volume key-down this activity consumes also has its key-up
        // consumed.
        boolean keyUp = (24 == keyCode) ? true : 25 == keyCode;
        if (keyUp) {
            boolean isEnabled = recordView.getPrefBoolean("pref_camera_volume_key", true);
            if (isEnabled) {
                boolean isVisible = recordView.previewImageLayout.getVisibility() == 0;
                if (!isVisible) {
                    CameraMode mode = recordView.currentMode;

                    // Only VIDEO mode acts on release, passing false to end the press; a photo was
                    // already taken on key-down.
                    if (mode != CameraMode.CAMERA) {
                        if (mode == CameraMode.VIDEO) {
                            recordView.onShutterButtonPressed(false);
                        }
                    }
                    isHandled = true;
                }
            }
        }

        if (isHandled) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onOrientationChanged(InterfaceOrientation orient) {
        RecordController session = this.cameraSession;
        if (session != null) {
            // The session is told the new rotation in degrees through an OrientationTask; without
            // a session only the buttons rotate.
            int rotation = orient.getDegree();
            Objects.requireNonNull(session);
            session.launch(new OrientationTask(rotation, null));
        }

        RecordView recordView = this.recordView;
        if (recordView != null) {
            // The eleven toolbar and shutter buttons each animate to the new orientation with the
            // same 200 argument.
            AnimHelper.rotateAnimation(recordView.moreSettingButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.flashButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.countDownButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.galleryButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.switchButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.ratioButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.filterButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.beautyButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.stickerButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.speedButton, orient, 200);
            AnimHelper.rotateAnimation(recordView.shutterButton, orient, 200);
        }
    }

    @Override
    public final void onPause() {
        Log.d("CameraActivity", "onPause");
        // Orientation tracking stops before the activity pauses and resumes in onResume.
        this.orientationListener.disable();
        super.onPause();

        TuCamera cameraInstance = this.camera;
        if (cameraInstance != null) {
            // Only the preview stops; the camera object is kept, so openCamera in onResume returns
            // early and startPreview restarts it.
            cameraInstance.stopPreview();
        }

        RecordView recordView = this.recordView;
        if (recordView != null) {
            recordView.onPause();
        }

        // FLAG_KEEP_SCREEN_ON is set again by onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onResume() {
        Log.d("CameraActivity", "onResume");
        // Re-enables the listener disabled in onPause.
        this.orientationListener.enable();
        super.onResume();

        RecordView recordView = this.recordView;
        if (recordView != null) {
            recordView.onResume();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String[] permissions = CameraPermissions.CAMERA;
        boolean hasPermissions = PermissionHelper.hasPermissions(this, permissions);
        if (hasPermissions) {
            // On the first resume after a permission grant this builds the camera. Later it
            // returns early because the camera exists, so only startPreview has effect.
            openCamera();
            TuCamera cameraInstance = this.camera;
            if (cameraInstance != null) {
                cameraInstance.startPreview();
            }
        }

        if (recordView != null) {
            // The album thumbnail is refreshed on every resume, picking up photos taken while
            // paused.
            recordView.refreshAlbumThumb(null);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        RecordView recordView = this.recordView;
        if (recordView != null) {
            // This writes the enum name that onCreate reads back with CameraMode.valueOf, so the
            // key and its format must match that reader.
            String stateName = recordView.currentMode.name();
            bundle.putString("current_mode", stateName);
        }
    }

    @Override
    public final void onStatusChanged(CameraConfigs.CameraState status, TuCamera camera) {
        RecordView recordView = this.recordView;
        if (recordView != null) {
            recordView.onStatusChanged(status, camera);
        }
    }


    @Override
    public final List<ListItem> getItems(int state) {
        RecordView recordView = this.recordView;
        if (recordView != null) {
            return recordView.getItems(state);
        }
        return null;
    }


    /**
     * Runs a SessionIntTask through Utils.runBlocking and returns its result as an int; 0 when no
     * session exists.
     */
    public final int getSessionInt() {
        RecordController session = this.cameraSession;
        if (session != null) {
            Object result = common.Utils.runBlocking(new SessionIntTask(session, null));
            return ((Number) result).intValue();
        } else {
            return 0;
        }
    }

    public final void openCamera() {
        // Re-entry guard: onCreate, onResume and the permission callback may all call this, and
        // only the first call with a null camera continues.
        if (this.camera != null) {
            return;
        }

        // The session and its four setup tasks are created once per activity, in the order init,
        // wrap size, listener, attach view; a null wrap size or container stops here with an error
        // from requireNotNull.
        if (cameraSession == null) {
            RecordController session = new RecordController(getApplicationContext());
            cameraSession = session;

            session.launch(new InitTask(session, null));

            TuSdkSize size = this.recordView.getWrapSize();
            Utils.requireNotNull(size, "size");
            session.launch(new WrapSizeTask(size, null));

            session.launch(new ListenerTask(this, null));

            FrameLayout container = this.cameraContainer;
            Utils.requireNotNull(container, "parent");
            session.launch(new AttachViewTask(container, null));
        }

        TuCameraImpl cameraImpl = new TuCameraImpl();
        this.camera = cameraImpl;
        // The camera draws into the surface holder owned by the session created above.
        cameraImpl.setSurfaceHolder(cameraSession.surfaceHolder);

        camera.setFullFrame(false);

        // Parameters, facing, orientation and listeners are set only if prepare succeeds; on
        // failure the unconfigured camera is still handed to the view below.
        if (this.camera.prepare()) {
            CameraConfigs.CameraAntibanding antibanding = CameraConfigs.CameraAntibanding.Auto;
            camera.cameraParams().setAntibandingMode(antibanding);

            CameraConfigs.CameraWhiteBalance whiteBalance = CameraConfigs.CameraWhiteBalance.Auto;
            camera.cameraParams().setWhiteBalance(whiteBalance);

            PreviewState.previewSize.observe(this, new PreviewSizeObserver(this));

            CameraConfigs.CameraFacing facing = CameraConfigs.CameraFacing.Front;
            camera.cameraBuilder().setDefaultFacing(facing);

            InterfaceOrientation orientation = InterfaceOrientation.Portrait;
            camera.cameraOrient().setOutputImageOrientation(orientation);

            // Front-camera frames are mirrored horizontally, and output is fixed to portrait
            // whatever the device orientation.
            camera.cameraOrient().setHorizontallyMirrorFrontFacingCamera(true);

            camera.setCameraListener(this);

            // Shot results go to a CaptureListener for this activity.
            camera.cameraShot().setShotListener(new CaptureListener(this));
        }

        this.recordView.setUpCamera(this.camera);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Feature mode defaults to 0 and tag to -1, so an intent without these extras matches
            // no case and nothing is queued.
            int mode = bundle.getInt("cam_feature_mode", 0);
            int categoryId = bundle.getInt("cam_feature_tag", -1);

            RecordView recordView = this.recordView;
            Objects.requireNonNull(recordView);
            // Each known mode queues its action through the view's delegate, which is this
            // activity, with a 0 ms delay on the session. Modes 31 to 34 also receive the tag, for
            // example mode 32 with tag 5 gives TaggedFeature32Action(recordView, 5). Any other
            // mode does nothing.
            switch (mode) {
                case 1:
                    RecordView.CameraActivityDelegate delegate1 = recordView.getDelegate();
                    FeatureModeOneAction action1 = new FeatureModeOneAction(recordView);
                    ((CameraActivity) delegate1).runDelayedAction(0L, action1);
                    return;
                case 2:
                    RecordView.CameraActivityDelegate delegate2 = recordView.getDelegate();
                    FeatureModeTwoAction action2 = new FeatureModeTwoAction(recordView);
                    ((CameraActivity) delegate2).runDelayedAction(0L, action2);
                    return;
                case 3:
                    RecordView.CameraActivityDelegate delegate3 = recordView.getDelegate();
                    FeatureModeThreeAction action3 = new FeatureModeThreeAction(recordView);
                    ((CameraActivity) delegate3).runDelayedAction(0L, action3);
                    return;
                case 11:
                    RecordView.CameraActivityDelegate delegate4 = recordView.getDelegate();
                    FeatureModeElevenAction action4 = new FeatureModeElevenAction(recordView);
                    ((CameraActivity) delegate4).runDelayedAction(0L, action4);
                    return;
                case 31:
                    RecordView.CameraActivityDelegate delegate5 = recordView.getDelegate();
                    TaggedFeature31Action action5 = new TaggedFeature31Action(recordView, categoryId);
                    ((CameraActivity) delegate5).runDelayedAction(0L, action5);
                    return;
                case 32:
                    RecordView.CameraActivityDelegate delegate6 = recordView.getDelegate();
                    TaggedFeature32Action action6 = new TaggedFeature32Action(recordView, categoryId);
                    ((CameraActivity) delegate6).runDelayedAction(0L, action6);
                    return;
                case 33:
                    RecordView.CameraActivityDelegate delegate7 = recordView.getDelegate();
                    TaggedFeature33Action action7 = new TaggedFeature33Action(recordView, categoryId);
                    ((CameraActivity) delegate7).runDelayedAction(0L, action7);
                    return;
                case 34:
                    RecordView.CameraActivityDelegate delegate8 = recordView.getDelegate();
                    TaggedFeature34Action action8 = new TaggedFeature34Action(recordView, categoryId);
                    ((CameraActivity) delegate8).runDelayedAction(0L, action8);
                    return;
            }
        }
    }

    /**
     * Runs a ReadyQueryTask through Utils.runBlocking and returns its Boolean result; false when
     * no session exists.
     */
    public final boolean isSessionReady() {
        RecordController session = this.cameraSession;
        if (session != null) {
            Object result = common.Utils.runBlocking(new ReadyQueryTask(session, null));
            return (Boolean) result;
        } else {
            return false;
        }
    }

    /**
     * Throttles UI updates to at most one per 100 ms of recorded time. For example, with 1000 last
     * shown, 1050 is skipped and 1150 is shown; progressFraction 0.5 fills 180 of the 360 progress
     * units.
     */
    public final void updateRecordProgress(float progressFraction, long currentTime) {
        RecordView recordView = this.recordView;
        long previousTime = recordView.recordElapsedMillis;

        // A time lower than the last shown one, such as after a reset, always updates, and an
        // exact value of 300000 is shown even inside the 100 ms window.
        if (previousTime > currentTime || currentTime - previousTime > 100L || currentTime == 300000L) {
            recordView.shutterButton.setCurrentProgress((int) (progressFraction * 360.0F));
            recordView.recordTimeText.setText(Utils.formatDuration(currentTime));
            recordView.recordElapsedMillis = currentTime;
        }
    }

    /**
     * Every recorder state change is passed straight to the view; assumes the view has been set
     * up.
     */
    public final void handleRecordEvent(RecordState recordState) {
        RecordView recordView = this.recordView;
        recordView.onRecordStateChanged(recordState);
    }

    public final void requestPermissions(String[] permissions) {
        PermissionRequester requester = this.permissionRequester;
        // On grant the callback calls openCamera, which returns early if a camera already exists.
        PermissionHelper.Callback grantedAction = new PermissionHelper.Callback() {
            @Override
            public final void onGranted() {
                CameraActivity activity = CameraActivity.this;
                int defaultValue = CameraActivity.DEFAULT_VALUE;
                activity.openCamera();
            }
        };
        PermissionHelper.request(this, requester, grantedAction, permissions, false);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Stores the bottom inset and returns the insets unchanged, so child views still receive
        // them.
        this.bottomInset = insets.getSystemWindowInsetBottom();
        return insets;
    }

    /**
     * Names saved photos "IMG_" plus a time-stamp string plus ".jpg"; photos taken within the same
     * time-stamp value get the same name.
     */
    public static final class PhotoFileNameDelegate implements AlbumHelper.AlbumHelperDelegate {
        @Override
        public final String getAlbumFileName() {
            String timestamp = StringHelper.timeStampString();
            String fileName = Strings.concat("IMG_", timestamp, ".jpg");
            return fileName;
        }
    }
}
