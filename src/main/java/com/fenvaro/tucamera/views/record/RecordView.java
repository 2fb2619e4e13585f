/*
 * Builds and drives the camera screen: the constructor inflates the record_view layout into this
 * RelativeLayout, and initViews must then run once to look up every control, attach listeners, and
 * load camera modes and watermark ids from the current camera session. User actions and camera
 * callbacks meet here. Photo mode can run a countdown and a screen flash before `takePhoto`. Video
 * mode is started and stopped through timed messages on `UiMessageHandler`. The filter, beauty and
 * sticker panels share `subMenuContainer` and `runningAnimator` and are shown and hidden by
 * `animateSubMenuIn` and `hideSubMenu`. Effects and recording commands leave through the delegate,
 * which every caller casts to CameraActivity, and `onPreviewLayoutChanged` repositions and retints
 * the controls whenever the preview geometry changes.
 */
package com.fenvaro.tucamera.views.record;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.assemble.activity.SettingCameraActivity;
import camera.CameraManager;
import com.fenvaro.camera.view.WrapRecordView;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.BeautyConfigSeekbar;
import com.fenvaro.tucamera.views.CountDownView;
import com.fenvaro.tucamera.views.GuideLineView;
import com.fenvaro.tucamera.views.ParamsConfigView;
import com.fenvaro.tucamera.views.ProgressRecordImageButton;
import com.fenvaro.tucamera.views.ShutterButton;
import com.fenvaro.tucamera.views.TabPagerIndicator;
import com.fenvaro.tucamera.views.filter.TuGroupRecycleView;
import com.google.android.material.tabs.TabLayout;
import com.tusdk.pulse.filter.filters.TusdkBeautFaceV2Filter;
import com.tusdk.pulse.filter.filters.TusdkFacePlasticFilter;
import com.tusdk.pulse.filter.filters.TusdkImageFilter;
import com.tusdk.pulse.filter.filters.TusdkReshapeFilter;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import db.BackPressHandler;
import db.BeautyAnimationUpdater;
import db.BeautyPreviewEvent;
import db.BeautyStateChangeEvent;
import db.EditImageErrorHandler;
import db.EditImageSuccessHandler;
import db.EditImageTask;
import db.FilterAnimationListener;
import db.FilterSelectedEvent;
import db.PreviewReadyEvent;
import db.SaveImageEvent;
import db.ShareErrorHandler;
import db.ShareImageTask;
import db.ShareSuccessHandler;
import db.StickerClearEvent;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import androidx.core.view.ViewCompat;

import n4.CameraMode;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.struct.ViewSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.image.AlbumHelper;
import org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlHelper;
import org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;
import org.lasque.tusdkpulse.impl.view.widget.RegionDefaultHandler;

import p4.AspectRatio;
import p4.PreviewSize;

import q4.CameraViewLayouter;

import ta.CameraModeAdapter;
import ta.SubMenuPanel;
import ta.WatermarkAdapter;

import va.CameraViewListener;

import ji.StatusListener;

import bb.StickerDataSource;

import wa.BeautyMode;
import wa.BeautyParamConfig;
import wa.BeautyState;
import wa.BeautyValueUtil;
import wa.PreviewRatioEvent;
import wa.SpeedChangeEvent;

import xa.ClickThrottle;
import xa.PermissionHelper;

import yc.ListItem;

import z5.PermissionHintClickListener;

import za.ActionbarLayoutAnimation;
import za.PlasticAdapter;
import za.SmartAdapter;
import za.TabChangeListener;

/**
 * The view itself is the single callback target for camera status, shutter, sticker data,
 * sub-menu, click, layout and mode-carousel events. Most handlers cast `delegate` to
 * CameraActivity, so `delegate` must hold one before any callback that uses it fires; `initViews`
 * must also have run, because nearly every handler touches fields it assigns.
 */
public class RecordView extends RelativeLayout implements TuCamera.TuCameraListener, CameraViewListener, StatusListener,
        ShutterButton.ShutterButtonListener, StickerDataSource.StickerDataCallback<ListItem>,
        SubMenuPanel.SubMenuListener, View.OnClickListener, CameraViewLayouter.LayoutListener,
        DiscreteScrollView.OnItemChangedListener<CameraModeAdapter.CameraModeViewHolder>, DiscreteScrollView.ScrollStateChangeListener {
    /**
     * Set to 0 by the static initializer below.
     */
    public static final int ZERO_INDEX;
    public CameraModeAdapter cameraModeAdapter;
    public ImageView galleryButton;
    public View watermarkRemoveButton;
    public ImageView beautyButton;
    public ImageView watermarkRemoveAdButton;
    public ImageView stickerButton;
    public View watermarkContainer;
    public ImageView filterButton;
    public ImageView watermarkImageButton;
    public AnimatorSet runningAnimator;
    public TextView resetSubmenuButton;
    public TextView watermarkTextView;
    public SelesParameters cameraFilterParams;
    public View beautyReshapeNoneButton;
    public SelesParameters beautyParams;
    public ImageView beautyNoneImage;
    public SelesParameters skinParams;
    public TextView beautyNoneName;
    public ParamsConfigView filterConfigView;
    public ImageView exitSubmenuButton;
    public BeautyConfigSeekbar beautyConfigSeekbar;
    public View beautyOriginButton;
    public ViewGroup recordingTopContainer;
    public ImageView recordingCancelButton;
    public ImageView recordingBeautyButton;
    public ImageView recordingStickerButton;
    public ImageView recordingFilterButton;
    public List<String> stickerCategoryTitles;
    public ImageView recordingSwitchButton;
    public TextView filterNameText;
    public ViewGroup recordingBottomContainer;
    public SmartAdapter beautySmartAdapter;
    public TuGroupRecycleView filterGroupView;
    public ImageView recordingRollbackButton;
    public PlasticAdapter beautyPlasticAdapter;
    /**
     * Stays null unless `initViews` finds a camera session. `getPrefBoolean`, `getPrefInt` and
     * `savePrefBoolean` fall back to their default or do nothing in that case, but
     * `initBeautyState`, `applyBeautyMode` and the beauty listener read it directly.
     */
    public i4.CameraPreferences preferences;
    public ImageView recordingConfirmButton;
    public FragmentActivity activity;
    public ViewGroup speedBar;
    /**
     * Never assigned inside this class; it is set from outside, and every use casts it to
     * CameraActivity.
     */
    public CameraActivityDelegate delegate;
    public TextView recordTimeText;
    /**
     * Holds the captured photo shown in the preview layout; `closePreview` recycles it and sets it
     * to null, and the edit and share buttons pass it to background tasks.
     */
    public Bitmap previewBitmap;
    public ImageView flashButton;
    public View flashBackground;
    public GuideLineView guideLineView;
    /**
     * `saveImage` adds EXIF timestamps to its metadata and writes `imageSqlInfo` back into it;
     * `closePreview` clears it.
     */
    public TuSdkResult captureResult;
    public View permissionHintContainer;
    /**
     * Assigned by `setUpCamera`; most click branches return early while it is still null.
     */
    public TuCamera camera;
    public View stickerLayout;
    public ImageView stickerNoneButton;
    /**
     * Found lazily by `getFocusTouchView`; read it through that method so the region handler and
     * gesture listener are attached first.
     */
    public TuSdkVideoFocusTouchView focusTouchView;
    public View stickerDivider;
    public View actionBar;
    public ViewPager2 stickerViewPager;
    public SubMenuPanel cameraRatioMenu;
    public RecyclerView subMenuRecycler;
    public TabPagerIndicator stickerTabIndicator;
    public SubMenuPanel timerMenu;
    public ImageView closeButton;
    public View stickerIndicatorContainer;
    public ImageView switchButton;
    public ImageView ratioButton;
    public CountDownView countDownView;
    public ImageView speedButton;
    public ImageView countDownButton;
    public View subMenuContainer;
    public ImageView moreSettingButton;
    public View moreContainer;
    public bb.StickerPagerAdapter<bb.StickerPage> stickerPagerAdapter;
    /**
     * Message codes: 0 starts recording, 1 stops it, 2 slides the exposure bar in, 3 slides it
     * out.
     */
    public UiMessageHandler uiHandler;
    public View moreTouchShutterButton;
    public View moreGridLineButton;
    public SeekBar exposureSeekBar;
    public View moreHdPreviewButton;
    public View exposureContainer;
    public View moreSettingsButton;
    public ImageView previewImageView;
    public View moreAdButton;
    public View previewImageLayout;
    public TextView moreAdTitle;
    public View previewActionWrap;
    public SwitchCompat previewSwitch;
    public ImageView backButton;
    public View smartBeautyLayout;
    public ImageView editImageButton;
    public RecyclerView beautyRecycler;
    public ImageView shareButton;
    public TabLayout beautyTabLayout;
    public View watermarkListContainer;
    public ColorStateList topTintColor;
    public ViewGroup buttonWrapLayout;
    public View watermarkListExit;
    public ActionbarLayoutAnimation layoutAnimation;
    public View saveProgressBar;
    public RecyclerView watermarkList;
    public DiscreteScrollView bottomModeLayout;
    public ProgressRecordImageButton shutterButton;
    public WatermarkAdapter watermarkAdapter;
    public boolean stickerNewShown = false;
    public int layoutWidth = 0;
    /**
     * The navigation inset, copied from `onPreviewLayoutChanged`; used as the sticker panel's
     * bottom padding and as a floor for the watermark margin.
     */
    public int bottomInset = 0;
    public int statusBarHeight = 0;
    public int navigationBarHeight = 0;
    public int bottomBarOffset = 0;
    public int wrapLeft = 0;
    /**
     * Recording time shown in `recordTimeText`; reset to 0 on cancel and confirm, and set to the
     * remaining duration after a rollback.
     */
    public long recordElapsedMillis = 0L;
    public final LinkedHashMap<AspectRatio, PreviewSize> ratioSizeMap = new LinkedHashMap<>();
    public final ArrayList pendingItems = new ArrayList<>();
    public boolean isFirstFilterSelect = true;
    /**
     * Set by `onPause` and cleared by `onResume`; `setFlashMode` does nothing while it is true.
     */
    public boolean isPaused = false;
    public final ArrayList cameraModes = new ArrayList<>();
    /**
     * Starts as CAMERA, and `initViews` uses that starting value to choose which of the speed and
     * countdown buttons to show and whether the shutter shows progress.
     */
    public CameraMode currentMode = CameraMode.CAMERA;
    /**
     * When non-null, the next `switchCameraMode` call uses this mode in place of its argument and
     * clears it, so the value is consumed once.
     */
    public CameraMode pendingMode = null;
    public final ArrayList stickerCategories = new ArrayList<>();
    public ArrayList stickerGroups = new ArrayList<>();
    public List<cb.StickerGroupItem> stickerItems = new ArrayList<>();
    public final ArrayList stickerAllItems = new ArrayList<>();
    public final RegionDefaultHandler regionHandler = new RegionDefaultHandler();
    public final BeautyState beautyState = new BeautyState();
    /**
     * Written by `onStatusChanged`, which can arrive off the main thread, and read by the shutter
     * handlers; `volatile` makes each write visible to the other thread.
     */
    public volatile CameraConfigs.CameraState cameraState = CameraConfigs.CameraState.STOP;
    /**
     * Set when the confirm button hands the recording to the session, and cleared on SaveCompleted
     * or SaveFailed; while true, both shutter handlers ignore input.
     */
    public boolean isSavingVideo = false;
    /**
     * Remembers whether the user opened the speed bar, so that `switchCameraMode` and
     * `setViewVisibleOnRecordStatus` can restore it after it was hidden for another reason.
     */
    public boolean isSpeedBarVisible = false;
    /**
     * Set by setFlashMode when a front camera without flash uses the screen instead.
     */
    public boolean useScreenFlash = false;
    public int stickerBgColor;
    /**
     * The chained assignment gives both `stickerBgColor` and `filterBgColor` the full-screen
     * filter background; `onPreviewLayoutChanged` later picks each one from the bar height and the
     * full-screen flag.
     */
    public int filterBgColor = stickerBgColor = R.color.color_Filter_bg_full;
    /**
     * Album placeholder icon; white over a full-screen preview and black otherwise, as chosen in
     * `onPreviewLayoutChanged`.
     */
    public int albumIconRes = R.drawable.ic_album_white;
    /**
     * Makes `initStickerPanel` run once, the first time the sticker panel is opened.
     */
    public boolean isStickerPanelInitialized = false;
    /**
     * Despite its name, this only guards `initBeautyState` so the beauty builders and plastic
     * parameters are built once.
     */
    public boolean isCameraInitialized = false;
    /**
     * Group id of the selected sticker; -1 means none (set by `clearStickerSelection` and when the
     * group disappears from the list), and 0 is the value before any selection.
     */
    public long selectedGroupId = 0L;
    public final ArrayList watermarkIds = new ArrayList<>();
    /**
     * Index into `watermarkIds`; -1 means the user removed the watermark, and `drawWatermark`
     * leaves the bitmap untouched for any index outside the list.
     */
    public Integer selectedWatermarkIndex = 0;
    /**
     * Set once a rewarded ad completes; after that the remove button no longer tries to show an
     * ad.
     */
    public boolean isAdWatermarkRemoved = false;
    public final sa.DelayedTaskRunner delayedTaskRunner = new sa.DelayedTaskRunner();
    /**
     * `setExposure` fills these from the camera; the seekbar runs from 0 to max minus min, and
     * progress plus min gives the compensation sent to the camera.
     */
    public int maxExposureCompensation = 0;
    public int minExposureCompensation = 0;
    public int currentExposureCompensation = 0;
    /**
     * Preview top as a fraction of the container's long side; it becomes the top of the focus
     * region and the region handler's top offset.
     */
    public float previewTopRatio = 0.0F;
    /**
     * Height of the bottom control bar from `onPreviewLayoutChanged`; it drives the watermark
     * margin, the guide-line bottom margin and the seekbar lift.
     */
    public int bottomBarHeight = 0;
    /**
     * Bottom padding applied to `subMenuContainer` for the filter and beauty panels; the sticker
     * panel uses `bottomInset` instead.
     */
    public int subMenuBottomMargin = 0;
    /**
     * Reacts to taps in the smart-beauty list. A new mode persists both the mode and the category
     * and rebuilds `skinParams` through `applyBeautyMode`. The same mode with another category
     * persists only the category. A repeat tap changes nothing stored. In each case the seekbar is
     * bound to the category's argument in `skinParams`, so that object must already exist.
     */
    public SmartAdapter.BeautySmartListener beautyActionListener = new SmartAdapter.BeautySmartListener() {
        public final void onBeautySelected(String category, BeautyMode mode, boolean showSeekbar) {
            RecordView view = RecordView.this;
            BeautyState state = view.beautyState;
            BeautyMode currentBeautyMode = state.mode;
            int visible = 0;
            if (mode != currentBeautyMode) {
                view.preferences.putString("pref_beauty_mode", mode.name());
                RecordView.this.preferences.putString("pref_beauty_skin_mode", category);
                RecordView.this.applyBeautyMode(mode);
                if (RecordView.this.smartBeautyLayout.getVisibility() == View.VISIBLE) {
                    // `visible` holds 0, which is View.VISIBLE, so the seekbar appears only when
                    // the tapped item asks for it and otherwise keeps its space as INVISIBLE.
                    int visibility = !showSeekbar ? View.INVISIBLE : visible;
                    RecordView.this.beautyConfigSeekbar.setVisibility(visibility);
                }
            } else if (!category.equals(state.skinKey)) {
                RecordView.this.preferences.putString("pref_beauty_skin_mode", category);
                if (RecordView.this.smartBeautyLayout.getVisibility() == View.VISIBLE) {
                    int visibility = !showSeekbar ? View.INVISIBLE : visible;
                    RecordView.this.beautyConfigSeekbar.setVisibility(visibility);
                }
            } else if (RecordView.this.smartBeautyLayout.getVisibility() == View.VISIBLE) {
                int visibility = !showSeekbar ? View.INVISIBLE : visible;
                RecordView.this.beautyConfigSeekbar.setVisibility(visibility);
            }
            // The category name doubles as the argument key in `skinParams`, for example
            // "whitening" or "smoothing" as appended by `applyBeautyMode`.
            SelesParameters.FilterArg filterArg = RecordView.this.skinParams.getFilterArg(category);
            RecordView.this.beautyConfigSeekbar.setFilterArg(filterArg);
            RecordView.this.beautyState.skinKey = category;
        }

        // Clearing the saved category to "" stops `initBeautyState` from reapplying a mode on its
        // next run. After the reset event is sent, mode and skinKey become null, so
        // `updateBeautyButtonState` counts no skin effect.
        public final void onBeautyReset() {
            RecordView.this.beautyConfigSeekbar.setVisibility(View.INVISIBLE);
            RecordView.this.preferences.putString("pref_beauty_skin_mode", "");
            CameraActivityDelegate delegate = RecordView.this.getDelegate();
            db.ResetBeautyEvent resetEvent = db.ResetBeautyEvent.INSTANCE;
            ((CameraActivity) delegate).runAction(resetEvent);
            RecordView view = RecordView.this;
            BeautyState state = view.beautyState;
            state.mode = null;
            state.skinKey = null;
            view.updateBeautyButtonState();
        }
    };
    public PlasticAdapter.BeautyPlasticResetListener plasticActionListener = new PlasticAdapter.BeautyPlasticResetListener() {};
    public final TuSdkVideoFocusTouchViewBase.GestureListener focusGestureListener = new TuSdkVideoFocusTouchViewBase.GestureListener() {};

    static {
        ZERO_INDEX = 0;
    }

    /**
     * Code-only constructor; it chains down to the three-argument form, which inflates the layout.
     */
    public RecordView(Context context) {
        this(context, null);
    }

    /**
     * Lazily finds the touch view the first time it is needed and attaches the shared
     * `regionHandler` and gesture listener once; every caller goes through here so that the view
     * is never used before that setup.
     */
    private TuSdkVideoFocusTouchView getFocusTouchView() {
        if (this.focusTouchView == null) {
            (this.focusTouchView = (TuSdkVideoFocusTouchView) this.findViewById(R.id.lsq_focus_touch_view))
                    .setRegionHandler(this.regionHandler);
            this.focusTouchView.setGestureListener(this.focusGestureListener);
        }
        return this.focusTouchView;
    }

    // Draws the selected watermark (date text or image) onto a copy of the bitmap
    public static Bitmap drawWatermark(RecordView view, Bitmap bitmap) {
        if (view.selectedWatermarkIndex.intValue() >= 0
                && view.selectedWatermarkIndex.intValue() < view.watermarkIds.size()) {
            int margin = view.getResources()
                    .getDimensionPixelSize(R.dimen.coo_preview_watermark_margin_image);
            TuSdkSize size = ViewSize.create(view);
            // The id 20211027 picks the date-text branch; any other id is treated as a drawable
            // resource and loaded in the else branch.
            if (((Integer) view.watermarkIds.get(view.selectedWatermarkIndex.intValue())).intValue() == 20211027) {
                Date date = new Date();
                String dateText = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
                int viewWidth = size.width;
                float textSize = view.watermarkTextView.getTextSize();
                int textColor = view.watermarkTextView.getCurrentTextColor();
                Typeface typeface = view.watermarkTextView.getTypeface();
                if (bitmap != null && dateText != null) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    // The text size and margins are measured on screen, so they are multiplied by
                    // bitmap width over view width; a 36 px label on a 2.8 scale is drawn at 100.8
                    // px.
                    float scale = (float) bitmapWidth / viewWidth;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(textColor);
                    paint.setTextSize(textSize * scale);
                    paint.setTypeface(typeface);
                    Rect rect = new Rect();
                    paint.getTextBounds(dateText, 0, dateText.length(), rect);
                    int left = (int) (margin * scale);
                    // `drawText` takes a baseline, so starting from the bitmap height minus the
                    // text height and then subtracting the scaled margin keeps the text above the
                    // bottom edge.
                    float textTop = bitmapHeight - rect.height();
                    // The date gets 8 extra view pixels of bottom margin compared with image
                    // watermarks; with a 40 px margin and a 2.8 scale the baseline moves up by
                    // 134.4 px.
                    margin += 8;
                    Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                    canvas.drawText(dateText, left, (int) (textTop - margin * scale), paint);
                    canvas.save();
                    canvas.restore();
                    bitmap = result;
                }
            } else {
                // `selectedWatermarkIndex` is auto-unboxed as the list index here.
                Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(view.activity, (Integer) view.watermarkIds.get(view.selectedWatermarkIndex));
                int viewWidth = size.width;
                if (bitmap != null && drawable != null) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    float scale = (float) bitmapWidth / viewWidth;
                    float scaledMargin = margin * scale;
                    int left = (int) scaledMargin;
                    // The drawable's intrinsic size is scaled like the text; a 200×80 icon at
                    // scale 2.8 becomes 560×224 and its top sits at bitmap height − 224 − 112.
                    int top = (int) (bitmapHeight - drawable.getIntrinsicHeight() * scale - scaledMargin);
                    Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                    drawable.setBounds(left, top, (int) (drawable.getIntrinsicWidth() * scale + left),
                            (int) (drawable.getIntrinsicHeight() * scale + top));
                    drawable.draw(canvas);
                    canvas.save();
                    canvas.restore();
                    bitmap = result;
                }
            }
        }
        return bitmap;
    }

    /**
     * Showing the action bar also hides the recording top row and the timer. Either way, it
     * collapses the ratio or timer sub-menu and the "more" container, so neither stays open over
     * the other bar.
     */
    private void setActionbarVisible(boolean actionBarVisible) {
        int visibility = actionBarVisible ? View.VISIBLE : View.INVISIBLE;
        this.actionBar.setVisibility(visibility);
        if (actionBarVisible) {
            this.recordingTopContainer.setVisibility(View.GONE);
            this.recordTimeText.setVisibility(View.INVISIBLE);
        }
        this.subMenuRecycler.setVisibility(View.GONE);
        this.moreContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * On API 26 and later, toggles the light-navigation-bar flag; older versions lack that flag,
     * so the bar colour is changed instead. The visibility flags are written back in both cases.
     */
    private void setNavigationBarMode(boolean lightNavigationBar) {
        int version = Build.VERSION.SDK_INT;
        Window window = this.activity.getWindow();
        View decorView = window.getDecorView();
        int currentVisibility = decorView.getSystemUiVisibility();
        if (version >= 26) {
            if (lightNavigationBar) {
                currentVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                currentVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        } else if (lightNavigationBar) {
            window.setNavigationBarColor(this.getResources().getColor(R.color.color_camera_navigation_background));
        } else {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        decorView.setSystemUiVisibility(currentVisibility);
    }

    /**
     * Stores the requested state as well as applying it, so that later mode or record changes can
     * restore the bar.
     */
    private void setSpeedViewVisible(boolean visible) {
        this.isSpeedBarVisible = visible;
        if (visible) {
            this.speedBar.setVisibility(View.VISIBLE);
        } else {
            this.speedBar.setVisibility(View.GONE);
        }
    }

    /**
     * Adds or clears the light-status-bar flag while keeping every other system UI flag.
     */
    private void setStatusBarMode(boolean lightStatusBar) {
        View decorView = this.activity.getWindow().getDecorView();
        int currentVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(lightStatusBar ? currentVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : currentVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Hides the action bar, the bottom button row and the mode carousel during a countdown, and
     * shows them again afterwards; the carousel is left alone while a panel is open, because the
     * panel animation manages its alpha.
     */
    private void setViewVisibleOnCountDownStatus(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        setActionbarVisible(visible);
        this.buttonWrapLayout.setVisibility(visibility);
        View modeView = getSubMenuView();
        if (modeView != null && this.subMenuContainer.getVisibility() != View.VISIBLE) {
            modeView.setVisibility(visibility);
        }
    }

    /**
     * Returns the default while `preferences` is still null, for example when `initViews` found no
     * camera session.
     */
    public final boolean getPrefBoolean(String key, boolean defaultValue) {
        i4.CameraPreferences prefs = this.preferences;
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Same null fallback as `getPrefBoolean`, for integer settings such as the timer seconds and
     * the stored flash ordinal.
     */
    public final int getPrefInt(String key, int defaultValue) {
        i4.CameraPreferences prefs = this.preferences;
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    /**
     * `initBeautyState` runs before the panel animates in, so the plastic parameters and builders
     * exist by the time the user can touch them.
     */
    public final void toggleBeautyPanel() {
        if (this.smartBeautyLayout.getVisibility() != View.VISIBLE) {
            this.initBeautyState();
            this.animateSubMenuIn(this.smartBeautyLayout, null);
        } else {
            this.hideSubMenu();
        }
    }

    /**
     * `onPanelShown` is called right after the open animation starts; a second tap closes the
     * panel through `hideSubMenu`.
     */
    public final void toggleFilterPanel() {
        if (this.filterGroupView.getVisibility() != View.VISIBLE) {
            this.animateSubMenuIn(this.filterGroupView, null);
            this.filterGroupView.onPanelShown();
        } else {
            this.hideSubMenu();
        }
    }

    /**
     * Builds the sticker pager on first use. After the first open animation finishes, it jumps
     * once to the "new" category; `stickerNewShown` is reset by `initViews`.
     */
    public final void toggleStickerPanel() {
        if (this.stickerLayout.getVisibility() != View.VISIBLE) {
            this.initStickerPanel();
            this.animateSubMenuIn(this.stickerLayout, new AnimationEndCallback() {
                @Override
                public final void onFinished() {
                    RecordView view = RecordView.this;
                    // Jump to the "new" category the first time the panel is shown
                    if (!view.stickerNewShown) {
                        view.stickerNewShown = true;
                        String newCategory = view.getContext().getResources().getString(R.string.sticker_category_new);
                        RecordView.this.selectStickerCategory(newCategory);
                    }
                }
            });
        } else {
            this.hideSubMenu();
        }
    }

    /**
     * Reverses `animateSubMenuIn` over 200 ms: the shutter grows from 0.7 back to 1 and returns to
     * translation 0, the controls fade in, and the container slides down by
     * camera_sub_menu_trans_y. It returns true only when a panel was open, which lets
     * `handleBackPress` consume the key. Any running panel animation is cancelled first, so two
     * animator sets never drive the same properties.
     */
    public final boolean hideSubMenu() {
        if (this.activity != null && this.subMenuContainer.getVisibility() == View.VISIBLE) {
            AnimatorSet animatorSet = this.runningAnimator;
            if (animatorSet != null && animatorSet.isRunning()) {
                this.runningAnimator.cancel();
            }
            ObjectAnimator shutterScaleX = ObjectAnimator.ofFloat(this.shutterButton, "scaleX", 0.7F, 1.0F);
            ObjectAnimator shutterScaleY = ObjectAnimator.ofFloat(this.shutterButton, "scaleY", 0.7F, 1.0F);
            ObjectAnimator wrapAlpha = ObjectAnimator.ofFloat(this.buttonWrapLayout, "alpha", 0.0F, 1.0F);
            ObjectAnimator bottomContainerAlpha = ObjectAnimator.ofFloat(this.recordingBottomContainer, "alpha", 0.0F, 1.0F);
            ObjectAnimator topContainerAlpha = ObjectAnimator.ofFloat(this.recordingTopContainer, "alpha", 0.0F, 1.0F);
            ObjectAnimator subMenuAlpha = ObjectAnimator.ofFloat(this.getSubMenuView(), "alpha", 0.0F, 1.0F);
            ObjectAnimator recordTimeAlpha = ObjectAnimator.ofFloat(this.recordTimeText, "alpha", 0.0F, 1.0F);
            int subMenuTransY = this.getResources().getDimensionPixelSize(R.dimen.camera_sub_menu_trans_y);
            ObjectAnimator subMenuContainerTransY = ObjectAnimator.ofFloat(this.subMenuContainer, "translationY",
                    0.0F, subMenuTransY);
            View shutter = this.shutterButton;
            ObjectAnimator shutterTransY = ObjectAnimator.ofFloat(shutter, "translationY",
                    shutter.getTranslationY(), 0.0F);
            (this.runningAnimator = new AnimatorSet()).setDuration(200L);
            this.runningAnimator.playTogether(shutterScaleX, shutterScaleY, shutterTransY, wrapAlpha, subMenuAlpha,
                    recordTimeAlpha, bottomContainerAlpha, topContainerAlpha, subMenuContainerTransY);
            this.runningAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    RecordView.this.subMenuContainer.setVisibility(View.GONE);
                    RecordView.this.filterGroupView.setVisibility(View.GONE);
                    RecordView.this.smartBeautyLayout.setVisibility(View.GONE);
                    RecordView.this.stickerLayout.setVisibility(View.GONE);
                    RecordView.this.galleryButton.setEnabled(true);
                    ShutterButton shutter = RecordView.this.shutterButton;
                    // Resets the shutter's own scale ratios, kept apart from the view's scale
                    // properties animated above, once the panels are gone.
                    shutter.scaleRatioX = 1.0F;
                    shutter.scaleRatioY = 1.0F;
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    // The decision is made at the start, not the end, so that the restored
                    // controls become visible while they fade in. During recording (pause shown)
                    // neither group is made visible; when segments exist the recording rows come
                    // back, and otherwise the normal buttons and the carousel return.
                    RecordView.this.filterConfigView.setVisibility(View.INVISIBLE);
                    RecordView.this.beautyConfigSeekbar.setVisibility(View.INVISIBLE);
                    RecordView.this.beautyOriginButton.setVisibility(View.INVISIBLE);
                    if (!RecordView.this.shutterButton.getShowPause()) {
                        if (((CameraActivity) RecordView.this.delegate).getSessionInt() > 0) {
                            RecordView.this.recordTimeText.setVisibility(View.VISIBLE);
                            RecordView.this.recordingTopContainer.setVisibility(View.VISIBLE);
                            RecordView.this.recordingBottomContainer.setVisibility(View.VISIBLE);
                        } else {
                            RecordView.this.buttonWrapLayout.setVisibility(View.VISIBLE);
                            RecordView.this.getSubMenuView().setVisibility(View.VISIBLE);
                        }
                    }
                    // The gallery button stays disabled for the whole animation and is re-enabled
                    // in onAnimationEnd.
                    RecordView.this.galleryButton.setEnabled(false);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {}

                @Override
                public final void onAnimationRepeat(Animator animator) {}
            });
            this.runningAnimator.start();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(ListItem item, int page) {
        this.stickerPagerAdapter.clearSelection();
        CameraActivityDelegate delegate = this.getDelegate();
        db.StickerSelectEvent selectEvent = new db.StickerSelectEvent(item);
        ((CameraActivity) delegate).runAction(selectEvent);
        cb.StickerGroupItem groupItem = (cb.StickerGroupItem) item;
        this.selectedGroupId = groupItem.group.groupId;
        int currentItem = this.stickerViewPager.getCurrentItem();
        if (currentItem == 0 && currentItem != page) {
            this.stickerPagerAdapter.selectGroup(currentItem, (int) groupItem.group.groupId, true);
        }
    }

    /**
     * Runs once because of the `isCameraInitialized` guard. For each default plastic key, it loads
     * the saved value under "PLASTIC_"+key, pushes it to the adapter, and writes it into the
     * reshape or plastic builder, recording the default on its argument. The listener is attached
     * after the loop, so loading the saved values does not notify it.
     */
    public final void initBeautyState() {
        if (this.isCameraInitialized) {
            return;
        }
        BeautyState state = this.beautyState;
        state.reshapeBuilder = new TusdkReshapeFilter.PropertyBuilder();
        state.plasticBuilder = new TusdkFacePlasticFilter.PropertyBuilder();
        state.skinNaturalBuilder = new TusdkImageFilter.SkinNaturalPropertyBuilder();
        state.beautyFaceBuilder = new TusdkBeautFaceV2Filter.PropertyBuilder();
        state.skinHazyBuilder = new TusdkImageFilter.SkinHazyPropertyBuilder();
        state.filterMapBuilder = new TusdkImageFilter.MapPropertyBuilder();
        SelesParameters beautyParamsV2 = new SelesParameters();
        for (Map.Entry<String, Float> entry : BeautyParamConfig.DEFAULT_VALUES.entrySet()) {
            float value = this.preferences.getFloat("PLASTIC_" + entry.getKey(), entry.getValue().floatValue());
            this.beautyPlasticAdapter.setValue(entry.getKey(), value);
            if (BeautyParamConfig.RESHAPE_KEYS.contains(entry.getKey())) {
                this.beautyState.setReshapeValue(entry.getKey(), value, beautyParamsV2);
            } else {
                this.beautyState.setPlasticValue(entry.getKey(), value, beautyParamsV2);
            }
            SelesParameters.FilterArg arg = beautyParamsV2.getFilterArg(entry.getKey());
            if (arg != null) {
                arg.setDefaultValue(entry.getValue().floatValue());
            }
        }
        beautyParamsV2.setListener(new b4.PlasticParamsListener(this));
        this.beautyParams = beautyParamsV2;
        this.updateBeautyButtonState();
        this.updateBeautyEnabled();
        CameraActivityDelegate delegate = this.getDelegate();
        BeautyStateChangeEvent stateEvent = new BeautyStateChangeEvent(this);
        ((CameraActivity) delegate).runAction(stateEvent);
        // A saved skin category means a skin mode was active, so that mode is rebuilt; the mode
        // name defaults to Beauty. After `onBeautyReset` the category is "", and nothing is
        // reapplied.
        if (!"".equals(this.preferences.getString("pref_beauty_skin_mode", ""))) {
            this.applyBeautyMode(BeautyMode.valueOf(this.preferences.getString("pref_beauty_mode", BeautyMode.Beauty.name())));
        }
        if (this.beautyConfigSeekbar.getVisibility() == View.VISIBLE) {
            int padding = this.getResources().getDimensionPixelSize(R.dimen.coo_filter_seekbar_margin_default);
            // The seekbar is lifted so that it clears the bottom bar. For example, a 300 px bar, a
            // 200 px container and 20 px padding give a shift of 80, so translationY becomes −80;
            // a shift of 0 or less leaves it at 0.
            int shift = this.bottomBarHeight - this.subMenuContainer.getHeight() - padding;
            this.beautyConfigSeekbar.setTranslationY(shift > 0 ? -shift : 0.0F);
            this.beautyOriginButton.setTranslationY(this.beautyConfigSeekbar.getTranslationY());
        }
        this.isCameraInitialized = true;
    }

    /**
     * 1.0 forces full brightness, and −1 is the window manager's "no override" value that hands
     * brightness back to the system. It follows the HD preview setting in `onResume` and in the
     * "more" menu.
     */
    public final void setScreenBrightness(boolean fullBrightness) {
        float brightness = fullBrightness ? 1.0F : -1.0F;
        Activity hostActivity = this.activity;
        if (hostActivity == null) {
            return;
        }
        Window window = hostActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    /**
     * Runs once. A missing or unvalidated network only shows a toast; the setup continues. Page 0
     * shows `stickerGroups`, which is set to the first category's own item list, so the observer
     * below that clears and refills `stickerGroups` also changes that category's items. Three
     * live-data observers are tied to the activity's lifecycle: sticker groups, downloaded
     * stickers, and category metadata.
     */
    public final void initStickerPanel() {
        if (this.isStickerPanelInitialized) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService("connectivity");
        NetworkCapabilities networkCapabilities = connectivityManager
                .getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (networkCapabilities != null
                ? !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) : true) {
            Toast.makeText(getContext(), R.string.base_no_network_connection_toast, Toast.LENGTH_SHORT).show();
        }
        List<cb.StickerCategoryEntity> categories = cb.StickerRepository.getCategories();
        ArrayList categoryList = new ArrayList<>();
        categoryList.clear();
        categoryList.addAll(categories);
        this.stickerGroups = ((cb.StickerCategory) categoryList.get(0)).items;
        this.stickerPagerAdapter = new bb.StickerPagerAdapter<>(this.activity.getSupportFragmentManager(), this.activity.getLifecycle(),
                new bb.StickerFragment.Callback() {});
        // Up to six pages on each side stay alive off-screen, so switching between nearby
        // categories does not recreate their fragments.
        this.stickerViewPager.setOffscreenPageLimit(6);
        this.stickerViewPager.setAdapter(this.stickerPagerAdapter);
        TabPagerIndicator indicator = this.stickerTabIndicator;
        ViewPager2 viewPager = this.stickerViewPager;
        TabChangeListener tabListener = new TabChangeListener() {};
        // The indicator is bound to the pager by hand: it stores the pager, listens to its page
        // changes, and gets a tab click listener.
        indicator.viewPager = viewPager;
        viewPager.registerOnPageChangeCallback(indicator.pageChangeCallback);
        viewPager.setCurrentItem(0);
        indicator.tabClickListener = tabListener;
        ya.StickerViewModel viewModel = new ViewModelProvider(this.activity).get(ya.StickerViewModel.class);
        viewModel.getStickerGroups().observe(this.activity, new Observer() {
            @Override
            public final void onChanged(Object value) {
                List list = (List) value;
                RecordView view = RecordView.this;
                view.stickerItems = list;
                view.stickerGroups.clear();
                RecordView.this.stickerGroups.addAll(list);
                int currentItem = RecordView.this.stickerViewPager.getCurrentItem();
                // If the previously selected group is no longer in the refreshed list, the
                // selection is cleared so that no effect stays applied without a matching item;
                // `updateItems` then receives −1 as the selected id.
                if (view.indexOfGroup(view.selectedGroupId, list) == -1) {
                    RecordView.this.clearStickerSelection();
                    RecordView.this.selectedGroupId = -1L;
                }
                view.stickerPagerAdapter.updateItems(currentItem, (int) view.selectedGroupId, view.stickerGroups, false);
            }
        });
        // Any pending message 1 is removed before a new one is sent, so repeated opens never queue
        // duplicate requests.
        if (viewModel.handler.hasMessages(1)) {
            viewModel.handler.removeMessages(1);
        }
        viewModel.handler.sendEmptyMessage(1);
        viewModel.downloadedStickers.observe(this.activity, new Observer() {
            @Override
            public final void onChanged(Object value) {
                List list = (List) value;
                if (list != null) {
                    RecordView.this.stickerAllItems.clear();
                    RecordView.this.stickerAllItems.addAll(list);
                    int currentItem = RecordView.this.stickerViewPager.getCurrentItem();
                    RecordView.this.stickerPagerAdapter.updateDownloaded(currentItem, list);
                }
            }
        });
        List titles = this.stickerCategoryTitles = Arrays.asList(
                getContext().getResources().getStringArray(R.array.sticker_category_title));
        this.stickerTabIndicator.setTabItems(titles);
        cb.StickerRepository.categories.observe(this.activity, new Observer() {
            @Override
            public final void onChanged(Object value) {
                List list = (List) value;
                if (list != null) {
                    RecordView.this.stickerCategories.clear();
                    RecordView.this.stickerCategories.addAll(list);
                    RecordView view = RecordView.this;
                    // The tab indicator is told how many categories exist, then relaid out, and
                    // the pager is refreshed to match.
                    view.stickerTabIndicator.setDefaultVisibleCounts(view.stickerCategories.size());
                    RecordView.this.stickerTabIndicator.requestLayout();
                    RecordView.this.stickerPagerAdapter.notifyDataSetChanged();
                }
            }
        });
        this.isStickerPanelInitialized = true;
    }

    /**
     * Must be called once, after inflation and before any other method, because it assigns almost
     * every view field. When a camera session exists, it also loads the preferences and fills
     * `cameraModes` and `watermarkIds` from the session's filter source. Without a session both
     * lists stay empty and `preferences` stays null.
     */
    public void initViews(final FragmentActivity hostActivity) {
        this.activity = hostActivity;
        this.stickerNewShown = false;
        this.uiHandler = new UiMessageHandler(this);
        o4.CameraSessionHolder holder = CameraManager.getSessionHolder();
        if (holder != null) {
            o4.CameraSession session = holder.getSession();
            if (session != null) {
                this.preferences = i4.CameraPreferences.getInstance(this.activity);
                d4.FilterSource filterSource = (d4.FilterSource) session;
                d4.FilterOptionProvider filterOptionProvider = new d4.FilterOptionProvider(filterSource);
                this.cameraModes.addAll(filterOptionProvider);
                d4.FilterDataProvider filterDataProvider = new d4.FilterDataProvider(filterSource);
                this.watermarkIds.addAll(filterDataProvider);
            }
        }
        this.actionBar = this.findViewById(R.id.record_action_bar);
        this.subMenuRecycler = (RecyclerView) this.findViewById(R.id.actionbar_sub_menu_container);
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.actionbar_sub_anim);
        (this.layoutAnimation = new ActionbarLayoutAnimation(animation)).setDelay(0.0F);
        this.layoutAnimation.setOrder(0);
        this.closeButton = (ImageView) this.findViewById(R.id.lsq_closeButton);
        this.switchButton = (ImageView) this.findViewById(R.id.lsq_switchButton);
        this.ratioButton = (ImageView) this.findViewById(R.id.coo_ratio_btn);
        this.moreSettingButton = (ImageView) this.findViewById(R.id.co_more_setting_btn);
        this.speedButton = (ImageView) this.findViewById(R.id.lsq_speedButton);
        // Speed control belongs to video and the countdown to photo; both are chosen from the
        // starting `currentMode`, and `switchCameraMode` swaps them later.
        this.speedButton.setVisibility(this.currentMode == CameraMode.VIDEO ? View.VISIBLE : View.GONE);
        this.closeButton.setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
        this.ratioButton.setOnClickListener(this);
        this.speedButton.setOnClickListener(this);
        this.moreSettingButton.setOnClickListener(this);
        this.moreContainer = this.findViewById(R.id.more_container);
        this.moreTouchShutterButton = this.findViewById(R.id.more_touch_shutter_btn);
        this.moreGridLineButton = this.findViewById(R.id.more_grid_line_btn);
        this.moreHdPreviewButton = this.findViewById(R.id.more_hd_preview_btn);
        this.moreSettingsButton = this.findViewById(R.id.more_settings_btn);
        this.moreAdButton = this.findViewById(R.id.more_ad_btn);
        this.moreAdTitle = (TextView) this.findViewById(R.id.more_ad_btn_title);
        this.previewSwitch = (SwitchCompat) this.findViewById(R.id.more_image_preview_seekbar);
        this.moreTouchShutterButton.setOnClickListener(this);
        this.moreGridLineButton.setOnClickListener(this);
        this.moreHdPreviewButton.setOnClickListener(this);
        this.moreSettingsButton.setOnClickListener(this);
        this.moreAdButton.setOnClickListener(this);
        // Restores the "more" toggles from saved preferences; touch shutter and grid lines default
        // to off, and HD preview and picture preview default to on.
        this.moreTouchShutterButton.setSelected(this.getPrefBoolean("pref_camera_shutter_touch", false));
        this.moreGridLineButton.setSelected(this.getPrefBoolean("pref_camera_guide_line", false));
        this.moreHdPreviewButton.setSelected(this.getPrefBoolean("pref_camera_preview_key", true));
        this.previewSwitch.setChecked(this.getPrefBoolean("pref_camera_picture_preview", true));
        this.previewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                RecordView.this.savePrefBoolean("pref_camera_picture_preview", checked);
            }
        });
        this.flashBackground = this.findViewById(R.id.camera_flash_background);
        (this.flashButton = (ImageView) this.findViewById(R.id.coo_flash_btn)).setOnClickListener(this);
        this.guideLineView = (GuideLineView) this.findViewById(R.id.camera_guide_line);
        this.buttonWrapLayout = (ViewGroup) this.findViewById(R.id.lsq_button_wrap_layout);
        (this.stickerButton = (ImageView) this.findViewById(R.id.lsq_stickerWrap)).setOnClickListener(this);
        (this.filterButton = (ImageView) this.findViewById(R.id.lsq_tab_filter_btn)).setOnClickListener(this);
        (this.resetSubmenuButton = (TextView) this.findViewById(R.id.coo_reset_submenu)).setOnClickListener(this);
        (this.beautyReshapeNoneButton = this.findViewById(R.id.co_beauty_reshape_none)).setOnClickListener(this);
        this.beautyNoneImage = (ImageView) this.findViewById(R.id.co_beauty_none_image);
        this.beautyNoneName = (TextView) this.findViewById(R.id.co_beauty_none_name);
        (this.exitSubmenuButton = (ImageView) this.findViewById(R.id.coo_exit_submenu)).setOnClickListener(this);
        (this.beautyButton = (ImageView) this.findViewById(R.id.coo_beauty_btn)).setOnClickListener(this);
        (this.shutterButton = (ProgressRecordImageButton) this.findViewById(R.id.lsq_captureButton)).setMinRecordProgress(-1);
        this.shutterButton.setShowProgress(this.currentMode == CameraMode.VIDEO);
        this.shutterButton.setOnShutterButtonListener(this);
        this.saveProgressBar = this.findViewById(R.id.save_progress_bar);
        (this.galleryButton = (ImageView) this.findViewById(R.id.coo_gallery)).setOnClickListener(this);
        this.recordingTopContainer = (ViewGroup) this.findViewById(R.id.recording_top_container);
        this.recordingCancelButton = (ImageView) this.findViewById(R.id.btn_recording_cancel);
        this.recordingBeautyButton = (ImageView) this.findViewById(R.id.btn_recording_beauty);
        this.recordingStickerButton = (ImageView) this.findViewById(R.id.btn_recording_sticker);
        this.recordingFilterButton = (ImageView) this.findViewById(R.id.btn_recording_filter);
        this.recordingSwitchButton = (ImageView) this.findViewById(R.id.btn_recording_switch);
        Size size = sa.CameraSizeConfig.DEFAULT_SIZE;
        this.recordingCancelButton.setOnClickListener(this);
        this.recordingBeautyButton.setOnClickListener(this);
        this.recordingStickerButton.setOnClickListener(this);
        this.recordingFilterButton.setOnClickListener(this);
        this.recordingSwitchButton.setOnClickListener(this);
        this.recordingBottomContainer = (ViewGroup) this.findViewById(R.id.recording_bottom_container);
        this.recordingRollbackButton = (ImageView) this.findViewById(R.id.btn_recording_rollback);
        this.recordingConfirmButton = (ImageView) this.findViewById(R.id.btn_recording_confirm);
        this.recordingRollbackButton.setOnClickListener(this);
        this.recordingConfirmButton.setOnClickListener(this);
        this.filterNameText = (TextView) this.findViewById(R.id.lsq_filter_name);
        this.recordTimeText = (TextView) this.findViewById(R.id.co_record_time);
        (this.countDownButton = (ImageView) this.findViewById(R.id.coo_countdown_btn)).setOnClickListener(this);
        this.countDownButton.setVisibility(this.currentMode == CameraMode.CAMERA ? View.VISIBLE : View.GONE);
        // The timer button icon reflects the saved seconds value; 0 is the default.
        int timerIndex = this.getPrefInt("pref_camera_timer_key", 0);
        this.countDownButton.setImageResource(SubMenuPanel.getTimerIcon(timerIndex));
        (this.countDownView = (CountDownView) this.findViewById(R.id.count_down_to_capture))
                .setCountDownFinishedListener(new CountDownView.OnCountDownFinishedListener() {
                    // When the countdown ends, the shutter leaves its stop state and the hidden
                    // controls come back before the photo is taken.
                    public void onCountDownFinished() {
                        RecordView.this.shutterButton.setShowStop(false);
                        RecordView.showControlsAfterCountDown(RecordView.this);
                        RecordView.this.takePhoto();
                    }
                });
        (this.backButton = (ImageView) this.findViewById(R.id.lsq_backButton)).setOnClickListener(this);
        ((ImageView) this.findViewById(R.id.lsq_saveImageButton)).setOnClickListener(this);
        (this.editImageButton = (ImageView) this.findViewById(R.id.lsq_edit_image_btn)).setOnClickListener(this);
        (this.shareButton = (ImageView) this.findViewById(R.id.co_share_btn)).setOnClickListener(this);
        (this.watermarkRemoveButton = this.findViewById(R.id.watermark_btn_remove)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (RecordView.this.watermarkListContainer.getVisibility() != View.VISIBLE) {
                    RecordView.this.setWatermarkListVisible(true);
                }
            }
        });
        this.watermarkContainer = this.findViewById(R.id.watermark_btn_container);
        this.watermarkImageButton = (ImageView) this.findViewById(R.id.watermark_image_btn);
        this.watermarkTextView = (TextView) this.findViewById(R.id.watermark_text_btn);
        this.watermarkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (RecordView.this.watermarkListContainer.getVisibility() != View.VISIBLE) {
                    RecordView.this.setWatermarkListVisible(true);
                }
            }
        });
        Date date = new Date();
        Locale locale = Locale.getDefault();
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", locale);
        // The watermark button text shows today's date in the same yyyy.MM.dd format that
        // `drawWatermark` burns into the photo.
        this.watermarkTextView.setText(dateFormat.format(date));
        this.watermarkListContainer = this.findViewById(R.id.watermark_listview_container);
        (this.watermarkListExit = this.findViewById(R.id.watermark_list_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RecordView.this.setWatermarkListVisible(false);
            }
        });
        (this.watermarkList = (RecyclerView) this.findViewById(R.id.watermark_listview))
                .setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        WatermarkAdapter.Callback callback = new WatermarkAdapter.Callback() {};
        WatermarkAdapter adapter = this.watermarkAdapter = new WatermarkAdapter(callback);
        this.watermarkList.setAdapter(adapter);
        (this.watermarkRemoveAdButton = (ImageView) this.findViewById(R.id.watermark_btn_remove_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!RecordView.this.isAdWatermarkRemoved) {
                    AdsHelper adsHelper = AdsHelper.getInstance(AbstractApplication.getApplication());
                    FragmentActivity showActivity = hostActivity;
                    ha.RewardCallback listener = new ha.RewardCallback() {
                        @Override
                        public final void onRewarded() {
                            RecordView view = RecordView.this;
                            view.isAdWatermarkRemoved = true;
                            view.watermarkRemoveAdButton.setImageResource(R.drawable.ic_watermark_ic_remove_no_ad);
                        }

                        @Override
                        public final void onFailed() {
                            Activity uiActivity = hostActivity;
                            uiActivity.runOnUiThread(new e1.ActivityTask(uiActivity, 5));
                        }
                    };
                    if (adsHelper.isAdsEnabled()) {
                        // Try each ad source until one shows a rewarded ad
                        Iterator iterator = adsHelper.adSources.iterator();
                        ia.Ad ad;
                        do {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            // Each source is asked for ad type 1; the loop stops at the first
                            // rewarded ad whose `show` returns true, or when the sources run out.
                            ad = ((pa.AdSource) iterator.next()).getAd(1);
                        } while (!(ad instanceof ia.RewardedAd) || !((ia.RewardedAd) ad).show(showActivity, 103, "", listener));
                    }
                }
                RecordView.this.watermarkImageButton.setVisibility(View.GONE);
                RecordView.this.watermarkTextView.setVisibility(View.GONE);
                RecordView.this.watermarkRemoveButton.setVisibility(View.GONE);
                // An index of −1 makes `drawWatermark` skip the watermark and makes
                // `setWatermarkListVisible` show the "removed" thumbnail.
                RecordView.this.selectedWatermarkIndex = -1;
                RecordView.this.watermarkAdapter.setSelectedPosition(-1);
            }
        });
        (this.previewImageLayout = this.findViewById(R.id.lsq_preview_image_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (RecordView.this.watermarkListContainer.getVisibility() == View.VISIBLE) {
                    RecordView.this.setWatermarkListVisible(false);
                }
            }
        });
        this.previewActionWrap = this.findViewById(R.id.lsq_camera_preview_actionWrap);
        this.previewImageView = (ImageView) this.findViewById(R.id.lsq_cameraPreviewImageView);
        // Each speed button stores its speed as a string tag. A tap highlights every button whose
        // tag parses to the same value, clears the other backgrounds, sends the speed to the
        // record controller, and shows the "off" icon only for 1.0. For example, the tag "2.0"
        // highlights that button and sets the "on" icon.
        int count = (this.speedBar = (ViewGroup) this.findViewById(R.id.lsq_movie_speed_bar)).getChildCount();
        for (int i = 0; i < count; i++) {
            this.speedBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RecordView view = RecordView.this;
                    float currentSpeed = Float.parseFloat((String) v.getTag());
                    int childCount = view.speedBar.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        Button childSpeedButton = (Button) view.speedBar.getChildAt(index);
                        if (currentSpeed == Float.parseFloat((String) childSpeedButton.getTag())) {
                            childSpeedButton.setBackgroundResource(R.drawable.tusdk_view_widget_speed_button_bg);
                        } else {
                            childSpeedButton.setBackground(null);
                        }
                    }
                    wa.RecordController controller = ((CameraActivity) view.getDelegate()).cameraSession;
                    if (controller != null) {
                        controller.send(new SpeedChangeEvent(currentSpeed, null));
                    }
                    view.speedButton.setImageResource(currentSpeed == 1.0F ? R.drawable.ic_speed_off_black
                            : R.drawable.ic_speed_on_black);
                }
            });
        }
        this.subMenuContainer = this.findViewById(R.id.sub_menu_container);
        this.filterConfigView = (ParamsConfigView) this.findViewById(R.id.lsq_filter_config_view);
        (this.filterGroupView = (TuGroupRecycleView) this.findViewById(R.id.coo_group_filter_bar)).setListener(this);
        this.beautyConfigSeekbar = (BeautyConfigSeekbar) this.findViewById(R.id.lsq_beauty_config_view);
        RecyclerView recycler = this.beautyRecycler = (RecyclerView) this.findViewById(R.id.lsq_beauty_recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false));
        (this.beautyOriginButton = this.findViewById(R.id.btn_beauty_origin)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (v.isEnabled() && RecordView.this.getDelegate() != null) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            RecordView.setBeautyOriginPreview(RecordView.this, true);
                        }
                    } else {
                        RecordView.setBeautyOriginPreview(RecordView.this, false);
                    }
                    return true;
                }
                return false;
            }
        });
        Context smartContext = this.getContext();
        (this.beautySmartAdapter = new SmartAdapter(smartContext)).listener = this.beautyActionListener;
        Context plasticContext = this.getContext();
        i4.CameraPreferences prefs = this.preferences;
        (this.beautyPlasticAdapter = new PlasticAdapter(plasticContext, prefs)).listener = this.plasticActionListener;
        this.smartBeautyLayout = this.findViewById(R.id.lsq_smart_beauty_layout);
        TabLayout.Tab smartTab = (this.beautyTabLayout = (TabLayout) this.findViewById(R.id.co_beauty_selected_tab)).newTab();
        smartTab.setText(R.string.lsq_text_beauty);
        TabLayout tabLayout = this.beautyTabLayout;
        // Tab 0 is smart beauty and tab 1 is plastic; each tab is marked selected only if it is
        // the first tab added.
        tabLayout.addTab(smartTab, 0, tabLayout.getTabCount() == 0);
        TabLayout.Tab plasticTab = this.beautyTabLayout.newTab();
        plasticTab.setText(R.string.lsq_text_beauty_type);
        tabLayout.addTab(plasticTab, 1, tabLayout.getTabCount() == 0);
        // The tab listener is added after this call, so tab 0's setup is run by hand to bind the
        // smart adapter at startup.
        smartTab.select();
        this.onBeautyTabSelected(0);
        this.beautyTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                RecordView.this.onBeautyTabSelected(tab.getPosition());
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {}
        });
        this.exposureContainer = this.findViewById(R.id.lsq_exposure_container);
        (this.exposureSeekBar = (SeekBar) this.findViewById(R.id.lsq_exposure_compensation_seek))
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RecordView view = RecordView.this;
                view.currentExposureCompensation = progress + view.minExposureCompensation;
                TuCamera tuCamera = view.camera;
                if (tuCamera != null && tuCamera.cameraParams() != null) {
                    try {
                        RecordView.this.camera.cameraParams().setExposureCompensation(RecordView.this.currentExposureCompensation);
                    } catch (Exception e) {
                        Log.e("RecordView", " set exposure failed. ", e);
                    }
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar cancels any pending show or hide, so the bar doesn't slide away
                // under the finger.
                RecordView.this.uiHandler.removeMessages(2);
                RecordView.this.uiHandler.removeMessages(3);
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // After the finger lifts, the bar hides 2 s later unless touched again.
                RecordView.this.uiHandler.sendEmptyMessageDelayed(3, 2000L);
            }
        });
        this.stickerLayout = this.findViewById(R.id.lsq_sticker_layout);
        this.stickerIndicatorContainer = this.findViewById(R.id.co_sticker_indicator_container);
        this.stickerViewPager = (ViewPager2) this.findViewById(R.id.co_sticker_viewpager);
        this.stickerTabIndicator = (TabPagerIndicator) this.findViewById(R.id.co_sticker_tabIndicator);
        this.stickerNoneButton = (ImageView) this.findViewById(R.id.co_sticker_none);
        this.stickerDivider = this.findViewById(R.id.sticker_divider);
        this.stickerNoneButton.setOnClickListener(this);
        // SRC_IN tinting lets the tint lists set later by `setUITintTop` and `setUITintBottom`
        // recolour each icon's shape completely.
        ImageViewCompat.setImageTintMode(this.closeButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.switchButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.ratioButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.speedButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.moreSettingButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.flashButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.countDownButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.filterButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.beautyButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.stickerButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.exitSubmenuButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.beautyNoneImage, PorterDuff.Mode.SRC_IN);
        TextViewCompat.setCompoundDrawableTintMode(this.resetSubmenuButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.backButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.editImageButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.shareButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.recordingCancelButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.recordingBeautyButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.recordingStickerButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.recordingFilterButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.recordingSwitchButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.recordingRollbackButton, PorterDuff.Mode.SRC_IN);
        ImageViewCompat.setImageTintMode(this.recordingConfirmButton, PorterDuff.Mode.SRC_IN);
        (this.bottomModeLayout = (DiscreteScrollView) this.findViewById(R.id.camera_bottom_mode_layout)).setSlideOnFling(true);
        this.bottomModeLayout.addOnItemChangedListener(this);
        this.bottomModeLayout.addScrollStateChangeListener(this);
        this.bottomModeLayout.setItemTransitionTimeMillis(100);
        this.bottomModeLayout.setSlideOnFlingThreshold(1200);
        ArrayList modes = this.cameraModes;
        CameraModeAdapter modeAdapter = this.cameraModeAdapter = new CameraModeAdapter(modes);
        this.bottomModeLayout.setAdapter(modeAdapter);
        // Hides the exposure bar 2 s after setup.
        this.uiHandler.sendEmptyMessageDelayed(3, 2000L);
        (this.permissionHintContainer = this.findViewById(R.id.permission_hint_container))
                .setOnClickListener(new PermissionHintClickListener(this, 1));
    }

    /**
     * Does nothing before the sticker panel is built. Otherwise it sends the clear event to the
     * delegate, drops the highlight, and marks no group selected with −1.
     */
    public final void clearStickerSelection() {
        if (this.stickerPagerAdapter == null) {
            return;
        }
        CameraActivityDelegate delegate = this.getDelegate();
        StickerClearEvent clearEvent = StickerClearEvent.INSTANCE;
        ((CameraActivity) delegate).runAction(clearEvent);
        this.stickerPagerAdapter.clearSelection();
        this.selectedGroupId = -1L;
    }

    /**
     * Consumes the back key for the first matching state, in this order: open panel, running
     * countdown, active recording, open watermark list, photo preview, unsaved video segments,
     * edit mode. It returns false only when none applies, letting the activity handle the key.
     */
    public final boolean handleBackPress() {
        if (this.hideSubMenu()) {
            return true;
        }
        if (this.countDownView.isCountingDown()) {
            this.shutterButton.setShowStop(false);
            this.countDownView.cancelCountDown();
            setViewVisibleOnCountDownStatus(true);
            return true;
        }
        if (this.shutterButton.getShowPause()) {
            // A pending start (0) and a pending stop (1) are both dropped, and a stop is sent at
            // once, so an in-flight tap can't restart recording.
            this.uiHandler.removeMessages(0);
            this.uiHandler.removeMessages(1);
            this.uiHandler.sendEmptyMessage(1);
            return true;
        }
        if (this.watermarkListContainer.getVisibility() == View.VISIBLE) {
            this.setWatermarkListVisible(false);
            return true;
        }
        if (this.previewImageLayout.getVisibility() == View.VISIBLE) {
            this.closePreview();
            return true;
        }
        // Recorded segments exist but nothing is recording: the session is cancelled synchronously
        // on this thread, and the progress, timer and controls return to their idle state.
        if (((CameraActivity) this.getDelegate()).getSessionInt() > 0) {
            wa.RecordController controller = ((CameraActivity) this.getDelegate()).cameraSession;
            if (controller != null) {
                common.Utils.runBlocking(new wa.RecordCancelTask(controller, null));
            }
            this.shutterButton.clearProgress();
            this.recordTimeText.setText(common.Utils.formatDuration(0L));
            this.recordElapsedMillis = 0L;
            this.setActionbarVisible(true);
            setViewVisibleOnRecordStatus(true);
            return true;
        }
        // Back from edit mode returns to photo mode and scrolls the carousel to it; the key is
        // consumed even when CAMERA isn't in the mode list.
        if (this.currentMode == CameraMode.EDIT) {
            ArrayList modes = this.cameraModes;
            CameraMode cameraMode = CameraMode.CAMERA;
            if (modes.contains(cameraMode)) {
                this.bottomModeLayout.scrollToPosition(this.cameraModes.indexOf(cameraMode));
                this.switchCameraMode(cameraMode);
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels a running countdown and restores the controls, shuts down the countdown sound
     * player's thread, drops a pending recording start, and stops an active recording so nothing
     * records in the background. A pending exposure-bar show is also removed.
     */
    public final void onPause() {
        this.isPaused = true;
        if (this.countDownView.isCountingDown()) {
            this.countDownView.cancelCountDown();
            this.shutterButton.setShowStop(false);
            setViewVisibleOnCountDownStatus(true);
        }
        CountDownView countDown = this.countDownView;
        CountDownView.SoundPlayer soundPlayer = countDown.soundPlayer;
        if (soundPlayer != null) {
            soundPlayer.execute(new e1.SoundPlayerTask(soundPlayer, 4));
            soundPlayer.thread.quitSafely();
            countDown.soundPlayer = null;
        }
        this.uiHandler.removeMessages(0);
        if (this.shutterButton.getShowPause()) {
            this.uiHandler.removeMessages(1);
            this.uiHandler.sendEmptyMessage(1);
        }
        this.uiHandler.removeMessages(2);
    }

    /**
     * Hides the preview, recycles the captured bitmap unless it is already recycled, clears the
     * capture result, and resumes the camera preview. `camera` must be set.
     */
    public final void closePreview() {
        this.setPreviewVisible(false);
        Bitmap bitmap = this.previewBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.previewBitmap.recycle();
        }
        this.previewBitmap = null;
        this.captureResult = null;
        this.camera.resumePreview();
    }

    /**
     * Re-reads settings when the view returns: grid lines, focus beep (silent unless enabled), HD
     * preview and its brightness, and the gift badge. A countdown sound player is created and
     * loaded only when timer sound is on and none exists, matching its release in `onPause`.
     */
    public final void onResume() {
        this.isPaused = false;
        boolean guideLineEnabled = this.getPrefBoolean("pref_camera_guide_line", false);
        GuideLineView guideLine = this.guideLineView;
        if (guideLine != null) {
            guideLine.setGuidesLine(guideLineEnabled);
        }
        getFocusTouchView().setDisableFocusBeep(!this.getPrefBoolean("pref_camera_focusvoice_key", false));
        Size size = sa.CameraSizeConfig.DEFAULT_SIZE;
        boolean hdPreview = this.getPrefBoolean("pref_camera_preview_key", true);
        View hdPreviewButton = this.moreHdPreviewButton;
        if (hdPreviewButton != null) {
            hdPreviewButton.setSelected(hdPreview);
        }
        this.setScreenBrightness(hdPreview);
        this.updateGiftCount();
        if (this.getPrefBoolean("pref_camera_timer_sound_key", false)) {
            CountDownView countDown = this.countDownView;
            if (countDown != null && countDown.soundPlayer == null) {
                CountDownView.SoundPlayer soundPlayer = new CountDownView.SoundPlayer();
                countDown.soundPlayer = soundPlayer;
                Context context = countDown.context;
                soundPlayer.execute(new u1.SoundLoadTask(soundPlayer, context, 1));
            }
        }
    }

    /**
     * Photo-mode tap. It is ignored when throttled, while a video is saving, and in other modes.
     * Without a camera or the camera permissions, it asks the delegate for permissions instead. It
     * refuses to shoot with fewer than 83886080 bytes free, and it acts only while the camera is
     * started or previewing.
     */
    public final void onShutterButtonClick() {
        if (!ClickThrottle.isThrottled() && !this.isSavingVideo) {
            CameraMode mode = this.currentMode;
            CameraMode cameraMode = CameraMode.CAMERA;
            if (mode == cameraMode) {
                if (this.camera != null && PermissionHelper.hasPermissions(this.activity, sa.CameraPermissions.CAMERA)) {
                    if (storage.StorageUtils.getAvailableBytes(this.activity) < 83886080L) {
                        Toast.makeText(this.activity, R.string.fenvaro_sd_card_space_not_enough_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((this.cameraState == CameraConfigs.CameraState.START_PREVIEW
                            || this.cameraState == CameraConfigs.CameraState.START) && this.currentMode == cameraMode) {
                        // A timer above 0 makes this tap toggle the countdown: start it and hide
                        // the controls, or cancel it and show them again. The photo is then taken
                        // by the countdown-finished listener set in `initViews`.
                        int seconds = this.getPrefInt("pref_camera_timer_key", 0);
                        if (seconds > 0) {
                            if (!this.countDownView.isCountingDown()) {
                                this.shutterButton.setShowStop(true);
                                boolean playSound = this.getPrefBoolean("pref_camera_timer_sound_key", false);
                                CountDownView countDown = this.countDownView;
                                if (seconds <= 0) {
                                    Log.w("CAM_CountDownView", "Invalid input for countdown timer: " + seconds + " seconds");
                                } else {
                                    countDown.setVisibility(View.VISIBLE);
                                    countDown.playSound = playSound;
                                    countDown.startCountDown(seconds);
                                }
                                setViewVisibleOnCountDownStatus(false);
                            } else {
                                this.countDownView.cancelCountDown();
                                this.shutterButton.setShowStop(false);
                                setViewVisibleOnCountDownStatus(true);
                            }
                            return;
                        }
                        this.takePhoto();
                    }
                    return;
                }
                if (this.getDelegate() != null) {
                    CameraActivityDelegate delegate = this.getDelegate();
                    String[] permissions = sa.CameraPermissions.CAMERA;
                    ((CameraActivity) delegate).requestPermissions(permissions);
                }
            }
        }
    }

    /**
     * Video press-and-hold. A press schedules a start 300 ms later, unless recording is already
     * on. A release before that delay has elapsed sends the start at once, so a quick tap begins
     * recording; a later release schedules a stop 300 ms ahead. Tapping while recording ignores
     * the press and stops on release. Without record permissions it requests them and leaves the
     * shutter out of its pause state.
     */
    public final void onShutterButtonPressed(boolean pressed) {
        CameraMode mode = this.currentMode;
        CameraMode videoMode = CameraMode.VIDEO;
        if (mode == videoMode && pressed) {
            FragmentActivity hostActivity = this.activity;
            String[] permissions = sa.CameraPermissions.RECORD;
            if (!PermissionHelper.hasPermissions(hostActivity, permissions)) {
                ((CameraActivity) this.getDelegate()).requestPermissions(permissions);
                this.shutterButton.setShowPause(false);
                return;
            }
        }
        // Only acts while the preview is running in video mode and no save is in progress.
        if (this.cameraState == CameraConfigs.CameraState.START_PREVIEW && this.currentMode == videoMode && !this.isSavingVideo) {
            if (pressed) {
                this.uiHandler.removeMessages(0);
                if (this.shutterButton.getShowPause()) {
                    return;
                }
                if (this.uiHandler.hasMessages(1)) {
                    this.uiHandler.removeMessages(1);
                }
                Message message = this.uiHandler.obtainMessage(0, 2, 0);
                this.uiHandler.sendMessageDelayed(message, 300L);
            } else if (this.uiHandler.hasMessages(0)) {
                this.uiHandler.removeMessages(0);
                this.uiHandler.obtainMessage(0, 1, 0).sendToTarget();
            } else {
                this.uiHandler.removeMessages(1);
                this.uiHandler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    /**
     * Saves on the io scheduler and reports on the main thread. The capture's EXIF date, original
     * and digitized tags get the same timestamp, the selected watermark is drawn, and the result
     * is written as a JPEG at quality 95 to the album file for this API level. A missing
     * `captureResult` ends the subscribe call without emitting anything.
     */
    public final void saveImage(final Bitmap bitmap) {
        SingleOnSubscribe<String> saveSource = new SingleOnSubscribe<String>() {
            @Override
            public final void subscribe(SingleEmitter<String> emitter) {
                if (RecordView.this.captureResult == null) {
                    return;
                }
                // API 29 (Q) and later use the Android-Q album helper; older versions use the
                // plain album file.
                File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? AlbumHelper.getAlbumFileAndroidQ()
                        : AlbumHelper.getAlbumFile(false);
                if (RecordView.this.captureResult.metadata != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    RecordView.this.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME,
                            currentTimeMillis, TimeZone.getDefault());
                    RecordView.this.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_ORIGINAL,
                            currentTimeMillis, TimeZone.getDefault());
                    RecordView.this.captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_DIGITIZED,
                            currentTimeMillis, TimeZone.getDefault());
                }
                Bitmap watermarked = RecordView.drawWatermark(RecordView.this, bitmap);
                RecordView view = RecordView.this;
                TuSdkResult result = view.captureResult;
                result.imageSqlInfo = ImageSqlHelper.saveJpgToAblum(view.activity, watermarked, 95, file, result.metadata);
                // Recycles only the watermarked copy; when `drawWatermark` returned the input
                // unchanged, the caller's bitmap is left alone.
                if (watermarked != bitmap) {
                    watermarked.recycle();
                }
                ImageSqlInfo imageSqlInfo = RecordView.this.captureResult.imageSqlInfo;
                if (imageSqlInfo != null) {
                    String path = imageSqlInfo.path;
                    if (path != null) {
                        emitter.onSuccess(path);
                        return;
                    }
                }
                // A missing result or path is reported as an error, which the main-thread consumer
                // turns into a failure toast.
                Throwable error = new Throwable("save image failed");
                emitter.onError(error);
                Log.e("RecordView", "URI is null.");
            }
        };
        Single<String> saveSingle = Single.create(saveSource).subscribeOn(Schedulers.io());
        Scheduler mainScheduler = Schedulers.from(ContextCompat.getMainExecutor(getContext()));
        SaveFinishAction finishAction = new SaveFinishAction(bitmap);
        Consumer<String> onSuccess = new Consumer<String>() {
            @Override
            public final void accept(String path) {
                Toast.makeText(RecordView.this.activity, R.string.fenvaro_results_page_save_complete, Toast.LENGTH_SHORT).show();
                RecordView.this.refreshAlbumThumb(path);
            }
        };
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable value) {
                Toast.makeText(RecordView.this.activity, R.string.fenvaro_save_video_failed_dlg_title, Toast.LENGTH_SHORT).show();
            }
        };
        // `SaveFinishAction` runs after either outcome, with the bitmap that was passed in; on
        // success the toast appears and the album thumbnail is reloaded from the saved path.
        saveSingle.observeOn(mainScheduler).doFinally(finishAction).subscribe(onSuccess, onError);
    }

    /**
     * Wraps this view's measured size as a PreviewSize.
     */
    public final PreviewSize getPreviewSize() {
        TuSdkSize previewSize = ViewSize.create(this);
        return new PreviewSize(previewSize.width, previewSize.height);
    }

    /**
     * Returns the page index it moved to, or 0 when the sticker pager isn't built yet. An unknown
     * title leaves the index equal to the list size, and the clamp moves it to the last page; with
     * five titles, a missing one selects page 4.
     */
    public final int selectStickerCategory(String targetCategory) {
        if (this.stickerCategoryTitles != null && this.stickerViewPager != null) {
            int index;
            for (index = 0; index < this.stickerCategoryTitles.size()
                    && !targetCategory.equals(this.stickerCategoryTitles.get(index)); index++) {}
            int clampedIndex = androidx.core.math.MathUtils.clamp(index, 0, this.stickerCategoryTitles.size() - 1);
            this.stickerViewPager.setCurrentItem(clampedIndex);
            return clampedIndex;
        }
        return 0;
    }

    /**
     * Only the WrapRecordView subclass retints its mode carousel here; the plain view is tinted
     * from `onPreviewLayoutChanged`. All items are rebound with payload 0.
     */
    public void setWrapModeTint(boolean fullScreen, int tintColor) {
        if (this instanceof WrapRecordView) {
            ColorStateList colorStateList = ContextCompat.getColorStateList(this.activity, tintColor);
            CameraModeAdapter adapter = this.cameraModeAdapter;
            adapter.tintList = colorStateList;
            adapter.fullScreen = fullScreen;
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 0);
        }
    }

    /**
     * Does nothing while `preferences` is null.
     */
    public final void savePrefBoolean(String key, boolean value) {
        i4.CameraPreferences prefs = this.preferences;
        if (prefs == null) {
            return;
        }
        prefs.putBoolean(key, value);
    }

    /**
     * Opens `menu` over 200 ms: the shutter shrinks to 0.7 and drops by the preview bottom inset
     * plus the bar margin, the other controls fade out, and the container slides back to
     * translation 0. It returns false, and does nothing, when a panel is already open, which is
     * why the toggle methods close it instead. The sticker panel hides exit and reset and pads to
     * `bottomInset`; the other panels pad to `subMenuBottomMargin`.
     */
    public final boolean animateSubMenuIn(View menu, AnimationEndCallback callback) {
        if (this.activity != null && this.subMenuContainer.getVisibility() != View.VISIBLE) {
            AnimatorSet animatorSet = this.runningAnimator;
            if (animatorSet != null && animatorSet.isRunning()) {
                this.runningAnimator.cancel();
            }
            if (menu.getId() == this.stickerLayout.getId()) {
                this.exitSubmenuButton.setVisibility(View.INVISIBLE);
                this.resetSubmenuButton.setVisibility(View.INVISIBLE);
                this.subMenuContainer.setPadding(this.subMenuContainer.getPaddingStart(), this.subMenuContainer.getPaddingTop(),
                        this.subMenuContainer.getPaddingEnd(), this.bottomInset);
            } else {
                this.exitSubmenuButton.setVisibility(View.VISIBLE);
                if (menu.getId() == this.smartBeautyLayout.getId()) {
                    // Reset is offered only on the plastic tab, and is enabled only when plastic
                    // values differ from their defaults.
                    this.resetSubmenuButton.setVisibility(this.beautyTabLayout.getSelectedTabPosition() == 1 ? View.VISIBLE : View.INVISIBLE);
                    this.resetSubmenuButton.setEnabled(this.beautyPlasticAdapter.hasChanges());
                } else {
                    this.resetSubmenuButton.setVisibility(View.INVISIBLE);
                }
                this.subMenuContainer.setPadding(this.subMenuContainer.getPaddingStart(), this.subMenuContainer.getPaddingTop(),
                        this.subMenuContainer.getPaddingEnd(), this.subMenuBottomMargin);
            }
            ObjectAnimator shutterScaleX = ObjectAnimator.ofFloat(this.shutterButton, "scaleX", 1.0F, 0.7F);
            ObjectAnimator shutterScaleY = ObjectAnimator.ofFloat(this.shutterButton, "scaleY", 1.0F, 0.7F);
            ObjectAnimator wrapAlpha = ObjectAnimator.ofFloat(this.buttonWrapLayout, "alpha", 1.0F, 0.0F);
            ObjectAnimator bottomContainerAlpha = ObjectAnimator.ofFloat(this.recordingBottomContainer, "alpha", 1.0F, 0.0F);
            ObjectAnimator topContainerAlpha = ObjectAnimator.ofFloat(this.recordingTopContainer, "alpha", 1.0F, 0.0F);
            ObjectAnimator subMenuAlpha = ObjectAnimator.ofFloat(this.getSubMenuView(), "alpha", 1.0F, 0.0F);
            ObjectAnimator recordTimeAlpha = ObjectAnimator.ofFloat(this.recordTimeText, "alpha", 1.0F, 0.0F);
            ObjectAnimator subMenuContainerTransY = ObjectAnimator.ofFloat(this.subMenuContainer,
                    "translationY", this.subMenuContainer.getTranslationY(), 0.0F);
            int barMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.camera_bottom_bar_margin);
            int offsetToBottom = this.getPreviewBottomInset() + barMargin;
            ObjectAnimator shutterTransY = ObjectAnimator.ofFloat(this.shutterButton, "translationY", 0.0F, offsetToBottom);
            (this.runningAnimator = new AnimatorSet()).setDuration(200L);
            this.runningAnimator.playTogether(shutterScaleX, shutterScaleY, shutterTransY, wrapAlpha, subMenuAlpha, recordTimeAlpha,
                    bottomContainerAlpha, topContainerAlpha, subMenuContainerTransY);
            // `SubMenuAnimatorListener` receives the menu and the optional callback; the sticker
            // panel uses the callback to jump to its "new" category.
            this.runningAnimator.addListener(new SubMenuAnimatorListener(this, menu, callback));
            this.runningAnimator.start();
            return true;
        }
        return false;
    }

    /**
     * Opening the list lifts the watermark button above it by the list height plus the image
     * margin, unless it is already at least that high. Otherwise the button rests at the larger of
     * margin + bottom bar height and the navigation inset; for example, a 24 px margin, a 300 px
     * bar and a 48 px inset give 324. The layout is updated only when the margin changes.
     */
    public final void setWatermarkListVisible(boolean visible) {
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.watermarkContainer.getLayoutParams();
        int bottomMargin;
        if (visible && layoutParams.bottomMargin < this.watermarkListContainer.getHeight()) {
            int listHeight = this.watermarkListContainer.getHeight();
            bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.coo_preview_watermark_margin_image) + listHeight;
        } else {
            int barHeight = this.bottomBarHeight;
            bottomMargin = Math.max(this.getResources().getDimensionPixelSize(R.dimen.coo_preview_watermark_margin_image) + barHeight,
                    this.bottomInset);
        }
        if (bottomMargin != layoutParams.bottomMargin) {
            layoutParams.bottomMargin = bottomMargin;
            this.watermarkContainer.setLayoutParams(layoutParams);
        }
        int selectedIndex = this.selectedWatermarkIndex;
        // With the watermark removed, the button shows the "removed" thumbnail only while the list
        // is closed.
        if (selectedIndex < 0) {
            this.watermarkImageButton.setImageResource(R.drawable.ic_watermark_ic_remove_thumbnail);
            this.watermarkImageButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        // The remove button is visible only when a watermark is selected and the list is closed;
        // the preview actions hide while the list is open.
        this.watermarkRemoveButton.setVisibility(this.selectedWatermarkIndex.intValue() >= 0 && !visible ? View.VISIBLE : View.GONE);
        this.watermarkListContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        this.previewActionWrap.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onScrollStart(RecyclerView.ViewHolder viewHolder) {
        CameraModeAdapter.CameraModeViewHolder holder = (CameraModeAdapter.CameraModeViewHolder) viewHolder;
        holder.binding.modeView.setSelected(false);
        holder.binding.modeView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L).start();
    }

    /**
     * Tab 0 binds the smart adapter and shows the seekbar only if a smart item is selected. Tab 1
     * binds the plastic adapter, scrolls one item before the selection to keep a neighbour in view
     * (selection 3 scrolls to 2; 0 or −1 scroll to 0), and binds the seekbar to that item's
     * argument in `beautyParams`. Tab 1 therefore needs `initBeautyState` to have run.
     */
    public final void onBeautyTabSelected(int position) {
        if (position == 0) {
            this.beautyReshapeNoneButton.setVisibility(View.GONE);
            this.beautyRecycler.setAdapter(this.beautySmartAdapter);
            if (this.smartBeautyLayout.getVisibility() == View.VISIBLE) {
                int visibility = !this.beautySmartAdapter.hasSelection ? View.INVISIBLE : View.VISIBLE;
                this.beautyConfigSeekbar.setVisibility(visibility);
            }
            this.resetSubmenuButton.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            this.beautyReshapeNoneButton.setVisibility(View.VISIBLE);
            this.beautyRecycler.setAdapter(this.beautyPlasticAdapter);
            int scrollPosition = Math.max(-1, this.beautyPlasticAdapter.selectedPosition - 1);
            this.beautyRecycler.smoothScrollToPosition(Math.max(0, scrollPosition));
            int selectedPosition = this.beautyPlasticAdapter.selectedPosition;
            if (selectedPosition != -1) {
                SelesParameters.FilterArg filterArg = this.beautyParams
                        .getFilterArg(BeautyParamConfig.ITEM_KEYS.get(selectedPosition));
                this.beautyConfigSeekbar.setFilterArg(filterArg);
                if (this.smartBeautyLayout.getVisibility() == View.VISIBLE) {
                    int visibility = this.beautyPlasticAdapter.hasSelection ? View.VISIBLE : View.INVISIBLE;
                    this.beautyConfigSeekbar.setVisibility(visibility);
                }
            } else {
                this.beautyConfigSeekbar.setVisibility(View.INVISIBLE);
            }
            this.resetSubmenuButton.setVisibility(View.VISIBLE);
            this.resetSubmenuButton.setEnabled(this.beautyPlasticAdapter.hasChanges());
        }
    }

    @Override
    public final void onFilterSelected(FilterOption option, int position, boolean fromUser) {
        if (this.camera == null) {
            return;
        }
        if (option != null && position != -1) {
            SelesParameters parameters = new SelesParameters(option.code, SelesParameters.FilterModel.Filter);
            this.cameraFilterParams = parameters;
            BeautyState state = this.beautyState;
            if (state.filterMapBuilder == null) {
                state.filterMapBuilder = new TusdkImageFilter.MapPropertyBuilder();
            }
            Map args = option.args;
            Iterator iterator = args.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                float value = Float.parseFloat((String) entry.getValue());
                SelesParameters.FilterArg filterArg = parameters.getFilterArg(key);
                if (filterArg != null) {
                    filterArg.setValue(value);
                } else {
                    parameters.appendFloatArg(key, value, 0.0F, 1.0F);
                }
                Map pars = state.filterMapBuilder.pars;
                pars.put(entry.getKey(), Double.parseDouble((String) entry.getValue()));
            }
            CameraActivityDelegate delegate = this.getDelegate();
            FilterSelectedEvent selectedEvent = new FilterSelectedEvent(this, option);
            ((CameraActivity) delegate).runAction(selectedEvent);
            this.filterConfigView.setFilterArgs(this.cameraFilterParams.getArgs());
            // The first selection, made while the panel is being set up, shows no name; later
            // selections fade the localized "lsq_filter_"+code name out over 2.5 s.
            if (!this.isFirstFilterSelect) {
                String filterName = TuSdkContext.getString("lsq_filter_" + option.code);
                Animation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setAnimationListener(new FilterAnimationListener(this));
                animation.setDuration(2500L);
                animation.setInterpolator(new za.FilterNameInterpolator());
                this.filterNameText.setText(filterName);
                this.filterNameText.startAnimation(animation);
            } else {
                if (this.filterConfigView.getVisibility() == View.VISIBLE) {
                    int seekBarMargin = this.getResources()
                            .getDimensionPixelSize(R.dimen.coo_filter_seekbar_margin_default);
                    // Lifts the config view above the bottom bar the same way `initBeautyState`
                    // lifts the beauty seekbar; for example, 300 − 200 − 20 = 80 gives −80.
                    int shift = this.bottomBarHeight - this.subMenuContainer.getHeight() - seekBarMargin;
                    this.filterConfigView.setTranslationY(shift > 0 ? -shift : 0.0F);
                }
                this.isFirstFilterSelect = false;
            }
            this.cameraFilterParams.setListener(new FilterParamsListener(this));
            this.filterButton.setSelected(true);
            if (this.filterGroupView.getVisibility() == View.VISIBLE) {
                this.filterConfigView.setVisibility(View.VISIBLE);
            }
            return;
        }
        CameraActivityDelegate delegate = this.getDelegate();
        db.FilterClearEvent clearEvent = db.FilterClearEvent.INSTANCE;
        ((CameraActivity) delegate).runAction(clearEvent);
        if (this.filterGroupView.getVisibility() == View.VISIBLE) {
            this.filterConfigView.setVisibility(View.INVISIBLE);
        }
        this.filterButton.setSelected(false);
    }

    /**
     * A pending mode, if any, replaces the requested one and is consumed. Switching to the current
     * mode returns early, so repeated calls from the carousel and from `setCameraMode` are
     * harmless. Photo shows the countdown, video shows speed and shutter progress, and any other
     * mode hides the speed bar.
     */
    public final void switchCameraMode(CameraMode mode) {
        CameraMode pending = this.pendingMode;
        if (pending != null) {
            this.pendingMode = null;
            mode = pending;
        }
        if (this.currentMode == mode) {
            return;
        }
        this.currentMode = mode;
        int gone = View.GONE;
        switch (mode) {
            case CAMERA:
                this.speedButton.setVisibility(View.GONE);
                this.countDownButton.setVisibility(View.VISIBLE);
                this.speedBar.setVisibility(View.GONE);
                this.shutterButton.setShowProgress(false);
                break;
            case VIDEO:
                this.speedButton.setVisibility(View.VISIBLE);
                this.countDownButton.setVisibility(View.GONE);
                // The speed bar reappears in video only if the user left it open.
                this.speedBar.setVisibility(this.isSpeedBarVisible ? View.VISIBLE : gone);
                // An open ratio or timer sub-menu is closed and the action bar shown when
                // switching to video.
                if (this.subMenuRecycler.getVisibility() == View.VISIBLE) {
                    this.actionBar.setVisibility(View.VISIBLE);
                    this.subMenuRecycler.setVisibility(View.INVISIBLE);
                }
                this.shutterButton.setShowProgress(true);
                break;
            default:
                this.speedBar.setVisibility(View.GONE);
                this.shutterButton.setShowProgress(false);
                break;
        }
        CameraMode newMode = this.currentMode;
        // Modes other than photo and video turn the flash off without saving it, so the stored
        // choice comes back later; the values()[...] lookup turns the stored ordinal back into the
        // enum.
        if (newMode != CameraMode.CAMERA && newMode != CameraMode.VIDEO) {
            this.setFlashMode(false, CameraConfigs.CameraFlash.Off);
        } else {
            this.setFlashMode(false,
                    CameraConfigs.CameraFlash.values()[this.getPrefInt("pref_camera_flashmode_key",
                    CameraConfigs.CameraFlash.Off.ordinal())]);
        }
    }

    @Override
    public final void onScrollEnd(RecyclerView.ViewHolder viewHolder) {
        CameraModeAdapter.CameraModeViewHolder holder = (CameraModeAdapter.CameraModeViewHolder) viewHolder;
        View modeView = holder.binding.modeView;
        modeView.setPivotX(modeView.getWidth() * 0.5F);
        modeView.setPivotY(modeView.getHeight() * 0.5F);
        holder.binding.modeView.animate().scaleX(1.1F).withEndAction(new ta.ModeSelectEndAction(holder)).scaleY(1.1F)
                .setDuration(100L).start();
    }

    /**
     * Preference keys are the mode name followed by the parameter, so SkinNatural smoothing is
     * stored under "SkinNaturalsmoothing". Whitening (default 0.3) and smoothing (default 0.8)
     * apply to every mode; the third value is ruddy (0.4) for both skin modes and sharpen (0.6)
     * for Beauty. The values go into that mode's builder and into a fresh `skinParams`, and
     * BeautyUpdateEvent tells the delegate to apply them.
     */
    public final void applyBeautyMode(BeautyMode mode) {
        float whitening = this.preferences.getFloat(mode.name() + "whitening", 0.3F);
        float smoothing = this.preferences.getFloat(mode.name() + "smoothing", 0.8F);
        SelesParameters beautyParamsV2 = new SelesParameters();
        beautyParamsV2.appendFloatArg("whitening", whitening);
        SelesParameters.FilterArg whiteningArg = beautyParamsV2.getFilterArg("whitening");
        if (whiteningArg != null) {
            whiteningArg.setDefaultValue(0.3F);
        }
        beautyParamsV2.appendFloatArg("smoothing", smoothing);
        SelesParameters.FilterArg smoothArg = beautyParamsV2.getFilterArg("smoothing");
        if (smoothArg != null) {
            smoothArg.setDefaultValue(0.8F);
        }
        switch (mode) {
            case SkinNatural: {
                float ruddyValue = this.preferences.getFloat(mode.name() + "ruddy", 0.4F);
                BeautyState state = this.beautyState;
                double smoothingValue = smoothing;
                double fairValue = whitening;
                double ruddy = ruddyValue;
                if (state.skinNaturalBuilder == null) {
                    state.skinNaturalBuilder = new TusdkImageFilter.SkinNaturalPropertyBuilder();
                }
                state.skinNaturalBuilder.smoothing = smoothingValue;
                state.skinNaturalBuilder.fair = fairValue;
                state.skinNaturalBuilder.ruddy = ruddy;
                float ruddyArgValue = (float) ruddy;
                SelesParameters.FilterArg ruddyArg = beautyParamsV2.getFilterArg("ruddy");
                if (ruddyArg != null) {
                    ruddyArg.setValue(ruddyArgValue);
                } else {
                    beautyParamsV2.appendFloatArg("ruddy", ruddyArgValue, 0.0F, 1.0F);
                }
                SelesParameters.FilterArg ruddyDefaultArg = beautyParamsV2.getFilterArg("ruddy");
                if (ruddyDefaultArg == null) {
                    break;
                }
                ruddyDefaultArg.setDefaultValue(0.4F);
                break;
            }
            case SkinMoist: {
                float ruddyValue = this.preferences.getFloat(mode.name() + "ruddy", 0.4F);
                BeautyState state = this.beautyState;
                double smoothingValue = smoothing;
                double fairValue = whitening;
                double ruddy = ruddyValue;
                if (state.skinHazyBuilder == null) {
                    state.skinHazyBuilder = new TusdkImageFilter.SkinHazyPropertyBuilder();
                }
                state.skinHazyBuilder.smoothing = smoothingValue;
                state.skinHazyBuilder.fair = fairValue;
                state.skinHazyBuilder.ruddy = ruddy;
                float ruddyArgValue = (float) ruddy;
                SelesParameters.FilterArg ruddyArg = beautyParamsV2.getFilterArg("ruddy");
                if (ruddyArg != null) {
                    ruddyArg.setValue(ruddyArgValue);
                } else {
                    beautyParamsV2.appendFloatArg("ruddy", ruddyArgValue, 0.0F, 1.0F);
                }
                SelesParameters.FilterArg ruddyDefaultArg = beautyParamsV2.getFilterArg("ruddy");
                if (ruddyDefaultArg == null) {
                    break;
                }
                ruddyDefaultArg.setDefaultValue(0.4F);
                break;
            }
            case Beauty: {
                float sharpenValue = this.preferences.getFloat(mode.name() + "sharpen", 0.6F);
                BeautyState state = this.beautyState;
                double smoothingValue = smoothing;
                double whitenValue = whitening;
                double sharpen = sharpenValue;
                if (state.beautyFaceBuilder == null) {
                    state.beautyFaceBuilder = new TusdkBeautFaceV2Filter.PropertyBuilder();
                }
                state.beautyFaceBuilder.smoothing = smoothingValue;
                state.beautyFaceBuilder.whiten = whitenValue;
                state.beautyFaceBuilder.sharpen = sharpen;
                float sharpenArgValue = (float) sharpen;
                SelesParameters.FilterArg sharpenArg = beautyParamsV2.getFilterArg("sharpen");
                if (sharpenArg != null) {
                    sharpenArg.setValue(sharpenArgValue);
                } else {
                    beautyParamsV2.appendFloatArg("sharpen", sharpenArgValue, 0.0F, 1.0F);
                }
                SelesParameters.FilterArg sharpenDefaultArg = beautyParamsV2.getFilterArg("sharpen");
                if (sharpenDefaultArg == null) {
                    break;
                }
                sharpenDefaultArg.setDefaultValue(0.6F);
                break;
            }
            default:
                break;
        }
        // `skinParams` is replaced as a whole, so the seekbar must be rebound after this call, as
        // the beauty listener does.
        beautyParamsV2.setListener(new o0.SkinParamsListener(this));
        this.skinParams = beautyParamsV2;
        this.beautyState.mode = mode;
        this.updateBeautyButtonState();
        CameraActivityDelegate delegate = this.getDelegate();
        db.BeautyUpdateEvent updateEvent = new db.BeautyUpdateEvent(this);
        ((CameraActivity) delegate).runAction(updateEvent);
    }

    /**
     * With screen flash on, a 500 ms animator runs `ScreenFlashAnimatorListener`; the animated
     * values 1→2 only give it a duration. `camera` must be set, and `onCapture` tells the filter
     * bar a capture happened.
     */
    public final void takePhoto() {
        if (this.useScreenFlash) {
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(1, 2);
            alphaAnimator.setDuration(500L);
            alphaAnimator.addListener(new ScreenFlashAnimatorListener(this));
            alphaAnimator.start();
        }
        this.camera.shotPhoto();
        this.filterGroupView.onCapture();
    }

    /**
     * Highlights the beauty button when plastic or reshape values are active, or when any of the
     * current skin mode's three values is non-zero. A null mode, such as after reset, counts as no
     * skin effect.
     */
    public final void updateBeautyButtonState() {
        if (this.beautyButton != null) {
            boolean hasBeauty = this.beautyState.hasPlastic() || this.beautyState.hasReshape();
            BeautyMode mode = this.beautyState.mode;
            boolean hasSkin = false;
            if (mode != null) {
                switch (mode) {
                    case SkinNatural:
                        TusdkImageFilter.SkinNaturalPropertyBuilder natural = this.beautyState.skinNaturalBuilder;
                        hasSkin = natural != null && (!BeautyValueUtil.isZero(natural.smoothing)
                                || !BeautyValueUtil.isZero(natural.fair) || !BeautyValueUtil.isZero(natural.ruddy));
                        break;
                    case SkinMoist:
                        TusdkImageFilter.SkinHazyPropertyBuilder hazy = this.beautyState.skinHazyBuilder;
                        hasSkin = hazy != null && (!BeautyValueUtil.isZero(hazy.smoothing)
                                || !BeautyValueUtil.isZero(hazy.fair) || !BeautyValueUtil.isZero(hazy.ruddy));
                        break;
                    case Beauty:
                        TusdkBeautFaceV2Filter.PropertyBuilder beauty = this.beautyState.beautyFaceBuilder;
                        hasSkin = beauty != null && (!BeautyValueUtil.isZero(beauty.smoothing)
                                || !BeautyValueUtil.isZero(beauty.whiten) || !BeautyValueUtil.isZero(beauty.sharpen));
                        break;
                    default:
                        break;
                }
            }
            boolean shouldHighlight = hasBeauty || hasSkin;
            this.beautyButton.setSelected(shouldHighlight);
        }
    }

    /**
     * Skipped while paused, without a camera, or with the camera stopped. Without hardware flash,
     * the front camera in photo mode keeps the button and turns any non-off choice into screen
     * flash, which `takePhoto` uses. Other cameras without flash force Off and hide the button.
     * Camera errors are logged, not thrown.
     */
    public final void setFlashMode(boolean save, CameraConfigs.CameraFlash flash) {
        if (!this.isPaused) {
            TuCamera tuCamera = this.camera;
            if (tuCamera != null && tuCamera.getStatus() != CameraConfigs.CameraState.STOP) {
                try {
                    this.useScreenFlash = false;
                    boolean isFrontCamera = this.camera.getFacing() == CameraConfigs.CameraFacing.Front;
                    boolean isSupport = this.camera.cameraParams().canSupportFlash();
                    if (!isSupport) {
                        // Front camera without flash: light the screen instead
                        if (isFrontCamera && this.currentMode == CameraMode.CAMERA) {
                            this.flashButton.setVisibility(View.VISIBLE);
                            switch (flash) {
                                case On:
                                case Auto:
                                case Always:
                                case Torch:
                                    this.useScreenFlash = true;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            flash = CameraConfigs.CameraFlash.Off;
                            this.flashButton.setVisibility(View.GONE);
                        }
                    } else {
                        this.flashButton.setVisibility(View.VISIBLE);
                    }
                    // With `save`, the ordinal actually applied is stored, so a flash forced to
                    // Off is saved as Off.
                    if (save) {
                        int ordinal = flash.ordinal();
                        i4.CameraPreferences prefs = this.preferences;
                        if (prefs != null) {
                            prefs.putInt("pref_camera_flashmode_key", ordinal);
                        }
                    }
                    // Hardware flash is only set when the camera supports it; screen flash never
                    // reaches the camera parameters.
                    if (isSupport) {
                        this.camera.cameraParams().setFlashMode(flash);
                    }
                    ImageView button = this.flashButton;
                    int ordinal = flash.ordinal();
                    int iconRes;
                    switch (CameraConfigs.CameraFlash.values()[ordinal]) {
                        case Off:
                            iconRes = R.drawable.ic_flash_off;
                            break;
                        case On:
                            iconRes = R.drawable.ic_flash_on;
                            break;
                        case Torch:
                            iconRes = R.drawable.ic_flash_on;
                            break;
                        default:
                            iconRes = -1;
                            break;
                    }
                    button.setImageResource(iconRes);
                } catch (Exception e) {
                    Log.e("RecordView", " flash error : ", e);
                }
            }
        }
    }

    @Override
    public final void onFilterConfigToggle() {
        if (this.filterGroupView.getVisibility() == View.VISIBLE) {
            View configView = this.filterConfigView;
            configView.setVisibility(configView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The badge shows the count of new items and is hidden when the count is zero or below.
     */
    public final void updateGiftCount() {
        View adTitle = this.moreAdTitle;
        if (adTitle != null) {
            adTitle.setVisibility(ji.GiftManager.getNewCount() <= 0 ? View.GONE : View.VISIBLE);
            this.moreAdTitle.setText("" + ji.GiftManager.getNewCount());
        }
    }

    /**
     * Recording shows the pause state and the recording controls. Paused compares the delegate's
     * getSessionInt value with the shutter's held progress segments: a larger value adds a pause
     * mark at the clamped current progress unless one is already there, and a smaller one drops
     * the last segment. At zero the action bar returns. Save states release `isSavingVideo` and
     * restore the shutter hidden by the confirm button.
     */
    public final void onRecordStateChanged(wa.RecordState state) {
        if (state == wa.RecordState.Recording) {
            this.shutterButton.setShowPause(true);
            setViewVisibleOnRecordStatus(false);
            this.setActionbarVisible(false);
            this.recordTimeText.setVisibility(View.VISIBLE);
        } else if (state == wa.RecordState.Paused) {
            if (((CameraActivity) this.getDelegate()).getSessionInt() > this.shutterButton.getHoldProgressSize()) {
                ProgressRecordImageButton shutter = this.shutterButton;
                int progress = androidx.core.math.MathUtils.clamp(shutter.getCurrentProgress(), 0, shutter.maxProgress);
                if (!shutter.pausePoints.contains(progress)) {
                    shutter.pausePoints.add(Integer.valueOf(progress));
                    if (shutter.progressVisible) {
                        shutter.postInvalidate();
                    }
                }
            } else if (((CameraActivity) this.getDelegate()).getSessionInt() < this.shutterButton.getHoldProgressSize()) {
                this.shutterButton.removeLastProgress();
            }
            this.shutterButton.setShowPause(false);
            setViewVisibleOnRecordStatus(true);
            if (((CameraActivity) this.getDelegate()).getSessionInt() <= 0) {
                this.setActionbarVisible(true);
            }
        } else if (state == wa.RecordState.RecordCompleted) {
            // When recording completes on its own, a stop is sent so that the session finishes as
            // if the user had stopped.
            wa.RecordController controller = ((CameraActivity) this.getDelegate()).cameraSession;
            if (controller != null) {
                controller.send(new wa.StopRecordEvent(null));
            }
            this.shutterButton.setShowPause(false);
            Toast.makeText(this.activity, R.string.video_recording_stopped, Toast.LENGTH_SHORT).show();
        } else if (state == wa.RecordState.Saving) {
            Toast.makeText(this.activity, R.string.saving, Toast.LENGTH_SHORT).show();
        } else if (state == wa.RecordState.SaveCompleted) {
            Toast.makeText(this.activity, R.string.lsq_video_save_ok, Toast.LENGTH_SHORT).show();
            setViewVisibleOnRecordStatus(true);
            this.isSavingVideo = false;
            this.shutterButton.setVisibility(View.VISIBLE);
            this.saveProgressBar.setVisibility(View.GONE);
        } else if (state == wa.RecordState.SaveFailed) {
            Toast.makeText(this.activity, R.string.fenvaro_save_video_failed_dlg_title, Toast.LENGTH_SHORT).show();
            setViewVisibleOnRecordStatus(true);
            this.shutterButton.setVisibility(View.VISIBLE);
            this.saveProgressBar.setVisibility(View.GONE);
            this.isSavingVideo = false;
        } else if (state == wa.RecordState.RecordTimeOut) {
            Toast.makeText(this.activity, R.string.lsq_max_audio_record_time, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the image when hiding, so the view no longer holds the preview drawable.
     */
    public final void setPreviewVisible(boolean visible) {
        if (!visible) {
            this.previewImageView.setImageDrawable(null);
        }
        this.previewImageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The "none" button, label and image are enabled only while plastic or reshape values are
     * active; the label reads beauty_on or beauty_off to match.
     */
    public final void updateBeautyEnabled() {
        boolean enabled;
        if (!this.beautyState.hasPlastic() && !this.beautyState.hasReshape()) {
            enabled = false;
        } else {
            enabled = true;
        }
        View reshapeNone = this.beautyReshapeNoneButton;
        if (reshapeNone != null) {
            reshapeNone.setEnabled(enabled);
        }
        TextView noneName = this.beautyNoneName;
        if (noneName != null) {
            noneName.setEnabled(enabled);
            this.beautyNoneName.setText(enabled ? R.string.beauty_on : R.string.beauty_off);
        }
        View noneImage = this.beautyNoneImage;
        if (noneImage != null) {
            noneImage.setEnabled(enabled);
        }
    }

    @Override
    public final boolean isItemSelected(ListItem item) {
        long groupId = ((cb.StickerGroupItem) item).group.groupId;
        return this.selectedGroupId == groupId;
    }

    @Override
    public void onPreviewLayoutChanged(PreviewSize containerSize, PreviewSize layoutSize, int previewWidth,
            int previewHeight, boolean fullScreenTop, boolean fullScreenBottom, boolean fullScreenSubBottom,
            boolean fullScreenWrapMode, boolean navigationBarDark, int previewTop, int bottomOffset,
            int bottomBarSize, int navigationInset, int subMenuOffset) {
        this.bottomInset = navigationInset;
        this.bottomBarHeight = bottomBarSize;
        this.previewTopRatio = (float) previewTop / containerSize.longSide;
        TuSdkVideoFocusTouchViewBase touchView = getFocusTouchView();
        float topRatio;
        touchView.setRegionPercent(new RectF(0.0F, topRatio = this.previewTopRatio, 1.0F,
                (float) previewHeight / containerSize.longSide + topRatio));
        this.ratioButton.setImageResource(SubMenuPanel.getRatioIcon(layoutSize.ratio));
        // A scale of 0 would divide by zero in 1/scale, so the region handler and the aspect-ratio
        // event are updated only for a non-zero scale and an existing camera.
        if (this.camera != null && layoutSize.scale != 0.0F) {
            this.regionHandler.setOffsetTopPercent(this.previewTopRatio);
            this.regionHandler.changeWithRatio(1.0F / layoutSize.scale, new RegionChangeListener(this));
            CameraActivityDelegate activityDelegate = this.delegate;
            TuSdkSize size = TuSdkSize.create(layoutSize.longSide, layoutSize.shortSide);
            wa.RecordController controller = ((CameraActivity) activityDelegate).cameraSession;
            if (controller != null) {
                TuCameraAspectRatio ratio = TuCameraAspectRatio.of(size.width, size.height);
                controller.send(new PreviewRatioEvent(ratio, null));
            }
        }
        // A dark navigation bar flag means light icons are not wanted, hence the negation.
        this.setNavigationBarMode(!navigationBarDark);
        this.setUITintTop(fullScreenTop ? R.color.camera_full_screen_color_tint : R.color.camera_color_tint);
        this.setUITintBottom(fullScreenBottom ? R.color.camera_full_screen_color_tint : R.color.camera_color_tint);
        this.setUITintSubBottom(fullScreenSubBottom ? R.color.camera_full_screen_color_tint : R.color.camera_color_tint);
        this.setUIBottomTextColor(fullScreenBottom ? R.color.normal_text_full_screen_color_tint : R.color.normal_text_color_tint);
        int modeTextColor = fullScreenSubBottom ? R.color.camera_mode_text_full_screen_color_tint
                : R.color.camera_mode_text_color_tint;
        // The plain view tints its mode carousel here; the WrapRecordView subclass is tinted by
        // `setWrapModeTint` below instead.
        if (!(this instanceof WrapRecordView)) {
            ColorStateList modeColors = ContextCompat.getColorStateList(this.activity, modeTextColor);
            CameraModeAdapter modeAdapter = this.cameraModeAdapter;
            modeAdapter.tintList = modeColors;
            modeAdapter.fullScreen = fullScreenSubBottom;
            modeAdapter.notifyItemRangeChanged(0, modeAdapter.getItemCount(), 0);
        }
        this.setWrapModeTint(fullScreenWrapMode, fullScreenWrapMode ? R.color.camera_mode_text_full_screen_color_tint
                : R.color.camera_mode_text_color_tint);
        int textColor = fullScreenBottom ? R.color.normal_text_full_screen_color_tint : R.color.normal_text_color_tint;
        int selectTextColor;
        if (fullScreenBottom) {
            selectTextColor = R.color.camera_select_text_full_screen_color_tint;
        } else {
            selectTextColor = R.color.camera_select_text_color_tint;
        }
        TuGroupRecycleView groupView = this.filterGroupView;
        ColorStateList textColors = ContextCompat.getColorStateList(groupView.getContext(), textColor);
        ta.FilterGroupAdapter groupAdapter = groupView.groupAdapter;
        groupAdapter.tintList = textColors;
        groupAdapter.notifyItemRangeChanged(0, groupAdapter.getItemCount(), 0);
        ta.FilterAdapter filterAdapter = groupView.filterAdapter;
        filterAdapter.tintList = textColors;
        // Looks up the selected colour in the text colours, falling back to the default; the
        // selected-tint list uses it for state_selected and 0 (transparent) for every other state.
        int colorForState = textColors.getColorForState(new int[]{android.R.attr.enabled, android.R.attr.state_selected},
                textColors.getDefaultColor());
        filterAdapter.selectedTintList = new ColorStateList(new int[][]{{android.R.attr.state_selected}, new int[0]},
                new int[]{colorForState, 0});
        filterAdapter.notifyItemRangeChanged(0, filterAdapter.getItemCount(), 0);
        View dividerView = groupView.dividerView;
        ViewCompat.setBackgroundTintList(dividerView, textColors);
        ColorStateList selectColors = ContextCompat.getColorStateList(groupView.getContext(), selectTextColor);
        ImageViewCompat.setImageTintList(groupView.noneImage, selectColors);
        PlasticAdapter plasticAdapter = this.beautyPlasticAdapter;
        plasticAdapter.textColor = ContextCompat.getColorStateList(plasticAdapter.context, selectTextColor);
        plasticAdapter.selectedTextColor = ContextCompat.getColorStateList(plasticAdapter.context, selectTextColor);
        plasticAdapter.notifyItemRangeChanged(0, plasticAdapter.getItemCount(), 0);
        SmartAdapter smartAdapter = this.beautySmartAdapter;
        smartAdapter.textColor = ContextCompat.getColorStateList(smartAdapter.context, selectTextColor);
        smartAdapter.selectedTextColor = ContextCompat.getColorStateList(smartAdapter.context, selectTextColor);
        smartAdapter.notifyItemRangeChanged(0, smartAdapter.getItemCount(), 0);
        this.setShutterButtonUiTint(fullScreenBottom);
        this.albumIconRes = fullScreenBottom ? R.drawable.ic_album_white : R.drawable.ic_album_black;
        // A null path makes the delegate reload the album thumbnail with the newly chosen
        // placeholder icon.
        this.refreshAlbumThumb(null);
        this.filterBgColor = fullScreenBottom ? R.color.color_Filter_bg_full : R.color.color_Filter_bg_normal;
        // The filter background is applied right away unless the sticker panel is open, since the
        // sticker panel uses `stickerBgColor`.
        if (this.stickerLayout.getVisibility() != View.VISIBLE) {
            this.subMenuContainer.setBackgroundResource(this.filterBgColor);
        }
        ViewGroup.MarginLayoutParams actionWrapParams = (ConstraintLayout.LayoutParams) this.previewActionWrap.getLayoutParams();
        int inset = this.bottomInset;
        actionWrapParams.bottomMargin = this.getPreviewBottomInset() + inset + bottomOffset;
        this.previewActionWrap.setLayoutParams(actionWrapParams);
        if (this.watermarkListContainer.getVisibility() != View.VISIBLE) {
            ViewGroup.MarginLayoutParams watermarkParams = (ConstraintLayout.LayoutParams) this.watermarkContainer.getLayoutParams();
            int barHeight = this.bottomBarHeight;
            watermarkParams.bottomMargin = Math.max(this.getResources()
                    .getDimensionPixelSize(R.dimen.coo_preview_watermark_margin_image) + barHeight, this.bottomInset);
            this.watermarkContainer.setLayoutParams(watermarkParams);
        }
        int subMenuMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.camera_sub_menu_margin);
        int currentInset = this.bottomInset;
        // For example, a 16 px margin, a 48 px inset, a 0 offset and a 10 px sub-menu offset give
        // 54 px of padding for the next panel opened.
        this.subMenuBottomMargin = subMenuMargin + currentInset + bottomOffset - subMenuOffset;
        int shutterBottom = this.getPreviewBottomInset() + currentInset + bottomOffset;
        int margin = this.bottomBarHeight;
        ViewGroup.MarginLayoutParams previewParams = (ConstraintLayout.LayoutParams) this.previewImageView.getLayoutParams();
        previewParams.setMargins(0, previewTop, 0, 0);
        this.previewImageView.setLayoutParams(previewParams);
        ViewGroup.MarginLayoutParams guideParams = (ConstraintLayout.LayoutParams) this.guideLineView.getLayoutParams();
        guideParams.setMargins(0, previewTop, 0, margin);
        this.guideLineView.setLayoutParams(guideParams);
        // Keep the filter name below the top of the preview
        int originalMarginTop = ((ConstraintLayout.LayoutParams) this.filterNameText.getLayoutParams()).topMargin;
        if (originalMarginTop < previewTop) {
            this.filterNameText.setTranslationY(previewTop - originalMarginTop);
        } else {
            this.filterNameText.setTranslationY(0.0F);
        }
        if (this.subMenuContainer.getVisibility() == View.VISIBLE) {
            int seekBarTranslationMargin = this.getResources().getDimensionPixelSize(R.dimen.coo_filter_seekbar_margin_default);
            // Re-lifts the open panel's seekbars for the new bar height with the same formula as
            // `initBeautyState`, and keeps the origin button level with the beauty seekbar.
            int translationY = margin - this.subMenuContainer.getHeight() - seekBarTranslationMargin;
            this.filterConfigView.setTranslationY(translationY > 0 ? -translationY : 0.0F);
            this.beautyConfigSeekbar.setTranslationY(translationY > 0 ? -translationY : 0.0F);
            this.beautyOriginButton.setTranslationY(this.beautyConfigSeekbar.getTranslationY());
        }
        // The sticker background is the normal colour when the bottom bar is taller than the
        // navigation inset, and full-screen otherwise.
        this.stickerBgColor = margin - this.bottomInset > 0 ? R.color.color_sticker_bg_normal : R.color.color_Filter_bg_full;
        if (this.stickerLayout.getVisibility() == View.VISIBLE) {
            this.subMenuContainer.setBackgroundResource(this.stickerBgColor);
        }
        // This padding works out to subMenuMargin + bottomInset + bottomOffset − subMenuOffset,
        // the same value just stored in `subMenuBottomMargin`, applied now to an open non-sticker
        // panel.
        if (this.subMenuContainer.getVisibility() == View.VISIBLE && this.stickerLayout.getVisibility() != View.VISIBLE) {
            View container = this.subMenuContainer;
            container.setPadding(container.getPaddingStart(), this.subMenuContainer.getPaddingTop(),
                    this.subMenuContainer.getPaddingEnd(),
                    subMenuMargin + shutterBottom - this.getPreviewBottomInset() - subMenuOffset);
        }
        ConstraintLayout.LayoutParams shutterParams = (ConstraintLayout.LayoutParams) this.shutterButton.getLayoutParams();
        int[] margins = new int[2];
        margins[0] = shutterParams.bottomMargin;
        int latestInset = this.bottomInset;
        margins[1] = this.getPreviewBottomInset() + latestInset + bottomOffset;
        // Animates from the current bottom margin to the new one, and `BeautyAnimationUpdater`
        // writes each value into the shutter's layout params.
        ValueAnimator anim = ValueAnimator.ofInt(margins);
        anim.addUpdateListener(new BeautyAnimationUpdater(this, shutterParams));
        anim.setDuration(500L);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        int switchButtonId = R.id.lsq_switchButton;
        // Debounce rapid clicks; camera switching needs a longer pause
        if (ClickThrottle.isThrottled(id != switchButtonId && view.getId() != R.id.btn_recording_switch ? 500L : 1500L)) {
            return;
        }
        int clickedId = view.getId();
        if (clickedId == R.id.lsq_closeButton) {
            if (this.getDelegate() != null) {
                ((CameraActivity) this.getDelegate()).finish();
            }
        } else if (clickedId == R.id.coo_ratio_btn) {
            if (this.camera == null) {
                return;
            }
            // The saved ratio name defaults to FourThree when there are no preferences.
            Size size = sa.CameraSizeConfig.DEFAULT_SIZE;
            String name = AspectRatio.FourThree.name();
            i4.CameraPreferences prefs = this.preferences;
            if (prefs != null) {
                name = prefs.getString("pref_camera_picture_ratio_key", name);
            }
            SubMenuPanel ratioMenu = this.cameraRatioMenu;
            // The ratio menu is built on the first open, dropping each ratio whose min is greater
            // than that of the wrap size's ratio. With no wrap size or no remaining items, no menu
            // opens. Later opens reuse the menu and only refresh its selected icon and tint.
            if (ratioMenu == null) {
                List<Integer> items = SubMenuPanel.getMenuItems(0);
                TuSdkSize wrapSize = this.regionHandler.getWrapSize();
                if (wrapSize == null) {
                    return;
                }
                AspectRatio wrapRatio = AspectRatio.of(wrapSize.height, wrapSize.width);
                for (AspectRatio currentRatio : SubMenuPanel.RATIOS) {
                    if (currentRatio.min > wrapRatio.min) {
                        items.remove(Integer.valueOf(SubMenuPanel.getRatioIcon(currentRatio)));
                    }
                }
                if (items.isEmpty()) {
                    return;
                }
                this.cameraRatioMenu = new SubMenuPanel(0, SubMenuPanel.getRatioIcon(AspectRatio.valueOf(name)), this, items,
                        this.topTintColor);
            } else {
                ratioMenu.selectedIcon = SubMenuPanel.getRatioIcon(AspectRatio.valueOf(name));
                this.cameraRatioMenu.tintList = this.topTintColor;
            }
            if (this.cameraRatioMenu.getItemCount() <= 0) {
                return;
            }
            ActionbarLayoutAnimation animation = this.layoutAnimation;
            float buttonX = this.ratioButton.getX();
            // The sub-menu's layout animation starts from the center of the ratio button.
            animation.pivotX = this.ratioButton.getWidth() / 2.0F + buttonX;
            this.subMenuRecycler.setLayoutAnimation(this.layoutAnimation);
            this.actionBar.setVisibility(View.INVISIBLE);
            this.subMenuRecycler.setVisibility(View.VISIBLE);
            // One grid column per menu item puts all options in a single row; `swapAdapter` reuses
            // the recycler for the ratio or timer menu.
            this.subMenuRecycler.setLayoutManager(new GridLayoutManager(this.activity, this.cameraRatioMenu.getItemCount()));
            RecyclerView recycler = this.subMenuRecycler;
            SubMenuPanel menu = this.cameraRatioMenu;
            recycler.setLayoutFrozen(false);
            recycler.swapAdapter(menu, true);
            recycler.requestLayout();
        } else if (clickedId == switchButtonId || clickedId == R.id.btn_recording_switch) {
            TuCamera tuCamera = this.camera;
            if (tuCamera != null) {
                Size size = sa.CameraSizeConfig.DEFAULT_SIZE;
                // Both the top switch button and the recording-row switch button rotate the
                // camera.
                tuCamera.rotateCamera();
            }
        } else if (clickedId == R.id.coo_beauty_btn || clickedId == R.id.btn_recording_beauty) {
            if (this.camera == null) {
                return;
            }
            this.toggleBeautyPanel();
            this.setSpeedViewVisible(false);
            // Touch focus is turned off when any effect panel opens, so taps on the preview don't
            // refocus.
            this.getFocusTouchView().touchEnabled = false;
        } else if (clickedId == R.id.lsq_speedButton) {
            if (this.camera == null) {
                return;
            }
            // Opening or closing the speed bar first closes any open panel; the bar toggles on its
            // current GONE state.
            this.hideSubMenu();
            this.setSpeedViewVisible(this.speedBar.getVisibility() == View.GONE);
        } else if (clickedId == R.id.lsq_tab_filter_btn || clickedId == R.id.btn_recording_filter) {
            if (this.camera == null) {
                return;
            }
            this.toggleFilterPanel();
            this.setSpeedViewVisible(false);
            this.getFocusTouchView().touchEnabled = false;
        } else if (clickedId == R.id.lsq_stickerWrap || clickedId == R.id.btn_recording_sticker) {
            if (this.camera == null) {
                return;
            }
            this.toggleStickerPanel();
            this.setSpeedViewVisible(false);
            this.getFocusTouchView().touchEnabled = false;
        } else if (clickedId == R.id.btn_recording_rollback) {
            // The rollback runs synchronously and returns the remaining duration; for example,
            // 4200 ms shows the time for 4.2 s. When the delegate's getSessionInt value then
            // reaches 0, the idle controls return.
            long duration = 0L;
            if (((CameraActivity) this.getDelegate()).getSessionInt() > 0) {
                wa.RecordController controller = ((CameraActivity) this.getDelegate()).cameraSession;
                if (controller != null) {
                    duration = ((Number) common.Utils.runBlocking(
                            new wa.RecordRollbackTask(controller, null))).longValue();
                }
                this.shutterButton.removeLastProgress();
                this.recordTimeText.setText(common.Utils.formatDuration(duration));
                this.recordElapsedMillis = duration;
                if (((CameraActivity) this.getDelegate()).getSessionInt() == 0) {
                    this.setActionbarVisible(true);
                    setViewVisibleOnRecordStatus(true);
                }
            }
        } else if (clickedId == R.id.btn_recording_confirm) {
            CameraActivityDelegate activityDelegate = this.delegate;
            if (activityDelegate != null && ((CameraActivity) activityDelegate).getSessionInt() > 0) {
                // `isSavingVideo` blocks the shutter until `onRecordStateChanged` reports
                // SaveCompleted or SaveFailed. Until then the shutter is hidden and the save
                // progress bar is shown.
                this.isSavingVideo = true;
                wa.RecordController controller = ((CameraActivity) this.delegate).cameraSession;
                if (controller != null) {
                    controller.send(new wa.RecordConfirmEvent(null));
                }
                this.shutterButton.clearProgress();
                this.setActionbarVisible(true);
                this.recordElapsedMillis = 0L;
                this.recordTimeText.setText(common.Utils.formatDuration(0L));
                this.recordingBottomContainer.setVisibility(View.GONE);
                this.shutterButton.setVisibility(View.INVISIBLE);
                this.saveProgressBar.setVisibility(View.VISIBLE);
            }
        } else if (clickedId == R.id.btn_recording_cancel) {
            // Cancel follows the same path as the back key.
            this.handleBackPress();
        } else if (clickedId == R.id.coo_gallery) {
            CameraActivityDelegate activityDelegate = this.delegate;
            if (activityDelegate != null) {
                ImageView galleryView = this.galleryButton;
                CameraActivity cameraActivity = (CameraActivity) activityDelegate;
                // The gallery opens through the delegate's permission requester, with the gallery
                // permissions, once they are granted.
                PermissionHelper.runWithPermissions(cameraActivity, cameraActivity.permissionRequester,
                        new sa.GalleryOpenCallback(cameraActivity, galleryView), sa.CameraPermissions.GALLERY, false);
            }
        } else if (clickedId == R.id.lsq_backButton) {
            // The back and save buttons in the preview both need storage permission first.
            PermissionHelper.runWithStoragePermission(this.activity, new BackPressHandler(this), true);
        } else if (clickedId == R.id.lsq_saveImageButton) {
            PermissionHelper.runWithStoragePermission(this.activity, new SaveImageEvent(this), true);
        } else if (clickedId == R.id.lsq_edit_image_btn) {
            // Edits the captured bitmap on the io scheduler and reports success or failure on the
            // main thread.
            Bitmap bitmap = this.previewBitmap;
            EditImageTask editSource = new EditImageTask(this, bitmap);
            Single<String> editSingle = Single.create(editSource).subscribeOn(Schedulers.io());
            Scheduler mainScheduler = Schedulers.from(ContextCompat.getMainExecutor(getContext()));
            EditImageSuccessHandler successAction = new EditImageSuccessHandler(this);
            EditImageErrorHandler errorAction = new EditImageErrorHandler(this);
            editSingle.observeOn(mainScheduler).doFinally(() -> { }).subscribe(successAction, errorAction);
        } else if (clickedId == R.id.co_share_btn) {
            Bitmap bitmap = this.previewBitmap;
            ShareImageTask shareSource = new ShareImageTask(this, bitmap);
            Single<String> shareSingle = Single.create(shareSource).subscribeOn(Schedulers.io());
            Scheduler mainScheduler = Schedulers.from(ContextCompat.getMainExecutor(getContext()));
            ShareSuccessHandler successAction = new ShareSuccessHandler(this);
            ShareErrorHandler errorAction = new ShareErrorHandler(this);
            shareSingle.observeOn(mainScheduler).subscribe(successAction, errorAction);
        } else if (clickedId == R.id.co_sticker_none) {
            this.clearStickerSelection();
        } else if (clickedId == R.id.coo_flash_btn) {
            if (this.camera == null) {
                return;
            }
            CameraConfigs.CameraFlash offFlash = CameraConfigs.CameraFlash.Off;
            // The button toggles only between Off and Torch and saves the choice; other stored
            // modes count as on and switch to Off.
            if (this.getPrefInt("pref_camera_flashmode_key", offFlash.ordinal()) == offFlash.ordinal()) {
                this.setFlashMode(true, CameraConfigs.CameraFlash.Torch);
            } else {
                this.setFlashMode(true, offFlash);
            }
        } else if (clickedId == R.id.coo_countdown_btn) {
            if (this.camera == null) {
                return;
            }
            // The timer menu is type 2 with its own item list; on each open its selected icon is
            // refreshed from the saved seconds.
            int currentSelectedValue = this.getPrefInt("pref_camera_timer_key", 0);
            SubMenuPanel menu = this.timerMenu;
            if (menu == null) {
                this.timerMenu = new SubMenuPanel(2, SubMenuPanel.getTimerIcon(currentSelectedValue), this,
                        SubMenuPanel.getMenuItems(2), this.topTintColor);
            } else {
                menu.selectedIcon = SubMenuPanel.getTimerIcon(currentSelectedValue);
                this.timerMenu.tintList = this.topTintColor;
            }
            ActionbarLayoutAnimation animation = this.layoutAnimation;
            float buttonX = this.countDownButton.getX();
            animation.pivotX = this.countDownButton.getWidth() / 2.0F + buttonX;
            this.subMenuRecycler.setLayoutAnimation(this.layoutAnimation);
            this.actionBar.setVisibility(View.INVISIBLE);
            this.subMenuRecycler.setVisibility(View.VISIBLE);
            this.subMenuRecycler.setLayoutManager(new GridLayoutManager(this.activity, this.timerMenu.getItemCount()));
            RecyclerView recycler = this.subMenuRecycler;
            SubMenuPanel timerPanel = this.timerMenu;
            recycler.setLayoutFrozen(false);
            recycler.swapAdapter(timerPanel, true);
            recycler.requestLayout();
        } else if (clickedId == R.id.coo_exit_submenu) {
            this.hideSubMenu();
        } else if (clickedId == R.id.coo_reset_submenu) {
            // On the smart tab reset applies at once; on the plastic tab it first asks for
            // confirmation.
            if (this.smartBeautyLayout.getVisibility() == View.VISIBLE) {
                if (this.beautyTabLayout.getSelectedTabPosition() == 0) {
                    this.beautyActionListener.onBeautyReset();
                } else if (this.beautyTabLayout.getSelectedTabPosition() == 1) {
                    PlasticAdapter.BeautyPlasticResetListener listener = this.plasticActionListener;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                    builder.setTitle(R.string.lsq_text_beauty_type);
                    builder.setMessage(R.string.lsq_reset_beauty_plastic_hit);
                    builder.setNegativeButton(android.R.string.cancel, new ResetCancelClickListener());
                    builder.setPositiveButton(android.R.string.ok, new ResetConfirmClickListener(listener));
                    builder.show();
                }
            }
        } else if (clickedId == R.id.co_beauty_reshape_none) {
            if (this.smartBeautyLayout.getVisibility() == View.VISIBLE) {
                PlasticAdapter.BeautyPlasticResetListener listener = this.plasticActionListener;
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
                builder.setTitle(R.string.lsq_text_beauty_type);
                builder.setMessage(R.string.lsq_clear_beauty_plastic_hit);
                builder.setNegativeButton(android.R.string.cancel, new ClearCancelClickListener());
                builder.setPositiveButton(android.R.string.ok, new ClearConfirmClickListener(listener));
                builder.show();
            }
        } else if (clickedId == R.id.co_more_setting_btn) {
            View container = this.moreContainer;
            // Opening or closing the "more" container also hides the exposure bar at once and
            // turns off touch focus.
            container.setVisibility(container.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
            this.uiHandler.removeMessages(2);
            this.uiHandler.removeMessages(3);
            this.uiHandler.sendEmptyMessage(3);
            this.getFocusTouchView().touchEnabled = false;
        } else if (clickedId == R.id.more_settings_btn) {
            o4.CameraSessionHolder sessionHolder = CameraManager.getSessionHolder();
            // The settings screen opens only while a camera session exists.
            if (sessionHolder != null && sessionHolder.getSession() != null) {
                Activity hostActivity = this.activity;
                if (hostActivity != null) {
                    hostActivity.startActivity(new Intent(hostActivity, SettingCameraActivity.class));
                }
            }
        } else if (clickedId == R.id.more_touch_shutter_btn) {
            boolean touchShutterSelected = !this.moreTouchShutterButton.isSelected();
            this.moreTouchShutterButton.setSelected(touchShutterSelected);
            this.savePrefBoolean("pref_camera_shutter_touch", touchShutterSelected);
        } else if (clickedId == R.id.more_grid_line_btn) {
            boolean guideLineSelected = !this.moreGridLineButton.isSelected();
            this.moreGridLineButton.setSelected(guideLineSelected);
            this.savePrefBoolean("pref_camera_guide_line", guideLineSelected);
            GuideLineView guideLine = this.guideLineView;
            if (guideLine != null) {
                guideLine.setGuidesLine(guideLineSelected);
            }
        }
        // These two ids are checked after the chain above; neither matches any id there.
        if (clickedId == R.id.more_hd_preview_btn) {
            boolean previewSelected = !this.moreHdPreviewButton.isSelected();
            this.moreHdPreviewButton.setSelected(previewSelected);
            this.savePrefBoolean("pref_camera_preview_key", previewSelected);
            this.setScreenBrightness(previewSelected);
        } else if (clickedId == R.id.more_ad_btn) {
            this.activity.startActivity(new Intent(this.activity, GiftWithGameActivity.class));
        }
    }

    @Override
    public final void onStatusChanged(CameraConfigs.CameraState status, final TuCamera tuCamera) {
        if (status != this.cameraState) {
            if (status == CameraConfigs.CameraState.START) {
                if (this.preferences != null) {
                    this.uiHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Size size = sa.CameraSizeConfig.DEFAULT_SIZE;
                            String selectedRatio = RecordView.this.preferences.getString("pref_camera_picture_ratio_key",
                                    AspectRatio.FourThree.name());
                            RecordView view = RecordView.this;
                            view.setPreviewSize(view.getRatioSize(AspectRatio.valueOf(selectedRatio)));
                            view.setFlashMode(false,
                                    CameraConfigs.CameraFlash.values()[view.getPrefInt("pref_camera_flashmode_key",
                                    CameraConfigs.CameraFlash.Off.ordinal())]);
                            tuCamera.cameraShot()
                                    .setDisableCaptureSound(!view.preferences.getBoolean("pref_camera_shutter_sound", true));
                            // The shutter-sound support flag is written only when the key is
                            // missing.
                            if (!view.preferences.contains("key_is_support_disable_shutter_sound")) {
                                view.preferences.putBoolean("key_is_support_disable_shutter_sound",
                                        tuCamera.cameraBuilder().getInfo().canDisableShutterSound);
                            }
                            RecordView.this.setExposure(tuCamera);
                            CameraActivityDelegate delegate = RecordView.this.getDelegate();
                            PreviewReadyEvent readyEvent = new PreviewReadyEvent(RecordView.this);
                            ((CameraActivity) delegate).runDelayedAction(1000L, readyEvent);
                        }
                    });
                }
            } else if (status == CameraConfigs.CameraState.START_PREVIEW) {
                this.uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            RecordView.this.camera.cameraFocus().setFocus(new PointF(0.5F, 0.5F), null);
                        } catch (Exception e) {
                            Log.e("RecordView", " setFocus ", e);
                        }
                    }
                });
            }
        }
        this.cameraState = status;
    }

    @Override
    public final void onCurrentItemChanged(CameraModeAdapter.CameraModeViewHolder viewHolder, int position) {
        if (this.cameraModes.size() > position) {
            this.switchCameraMode((CameraMode) this.cameraModes.get(position));
        }
    }

    /**
     * Acts only from photo mode: 0 selects CAMERA, 1 VIDEO and 2 EDIT. The carousel scrolls when
     * the mode is listed, and the switch happens either way; when the carousel later reports the
     * item change, `switchCameraMode` finds the mode already current.
     */
    public void setCameraMode(int mode) {
        if (this.currentMode == CameraMode.CAMERA) {
            switch (mode) {
                case 0:
                    if (this.cameraModes.contains(CameraMode.CAMERA)) {
                        this.bottomModeLayout.smoothScrollToPosition(this.cameraModes.indexOf(CameraMode.CAMERA));
                    }
                    this.switchCameraMode(CameraMode.CAMERA);
                    break;
                case 1:
                    if (this.cameraModes.contains(CameraMode.VIDEO)) {
                        this.bottomModeLayout.smoothScrollToPosition(this.cameraModes.indexOf(CameraMode.VIDEO));
                    }
                    this.switchCameraMode(CameraMode.VIDEO);
                    break;
                case 2:
                    if (this.cameraModes.contains(CameraMode.EDIT)) {
                        this.bottomModeLayout.smoothScrollToPosition(this.cameraModes.indexOf(CameraMode.EDIT));
                    }
                    this.switchCameraMode(CameraMode.EDIT);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The seekbar range is max + |min| and starts at −min, which maps to 0 compensation; with a
     * range of −12..12 the bar has max 24 and starts at 12. Errors are logged.
     */
    public void setExposure(TuCamera tuCamera) {
        if (tuCamera == null) {
            return;
        }
        try {
            this.maxExposureCompensation = tuCamera.cameraParams().getMaxExposureCompensation();
            int minExposure = this.minExposureCompensation = tuCamera.cameraParams().getMinExposureCompensation();
            this.exposureSeekBar.setMax(this.maxExposureCompensation + Math.abs(minExposure));
            this.exposureSeekBar.setProgress(-minExposure);
        } catch (Exception e) {
            Log.e("RecordView", "setExposure failed", e);
        }
    }

    /**
     * No effect before `initViews` finds the container.
     */
    public void setPermissionHintVisible(boolean visible) {
        View hintContainer = this.permissionHintContainer;
        if (hintContainer != null) {
            hintContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tab text and the indicator share the colour list; the indicator takes its
     * enabled-and-selected colour.
     */
    public void setUIBottomTextColor(int colorResId) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(this.activity, colorResId);
        this.beautyTabLayout.setTabTextColors(colorStateList);
        this.beautyTabLayout.setSelectedTabIndicatorColor(colorStateList.getColorForState(
                RelativeLayout.ENABLED_SELECTED_STATE_SET, colorStateList.getDefaultColor()));
    }

    /**
     * Tints the bottom bar, panel and preview action icons.
     */
    public void setUITintBottom(int tintColor) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(this.activity, tintColor);
        ImageViewCompat.setImageTintList(this.filterButton, colorStateList);
        ImageViewCompat.setImageTintList(this.beautyButton, colorStateList);
        ImageViewCompat.setImageTintList(this.stickerButton, colorStateList);
        ImageViewCompat.setImageTintList(this.exitSubmenuButton, colorStateList);
        ImageViewCompat.setImageTintList(this.beautyNoneImage, colorStateList);
        this.beautyNoneName.setTextColor(colorStateList);
        TextViewCompat.setCompoundDrawableTintList(this.resetSubmenuButton, colorStateList);
        this.resetSubmenuButton.setTextColor(colorStateList);
        ImageViewCompat.setImageTintList(this.backButton, colorStateList);
        ImageViewCompat.setImageTintList(this.editImageButton, colorStateList);
        ImageViewCompat.setImageTintList(this.shareButton, colorStateList);
        ImageViewCompat.setImageTintList(this.recordingRollbackButton, colorStateList);
    }

    /**
     * Tints the top bar and the recording top row. The colour list is kept so that the ratio and
     * timer menus can use it when they are built later.
     */
    public void setUITintTop(int tintColor) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(this.activity, tintColor);
        this.topTintColor = colorStateList;
        ImageViewCompat.setImageTintList(this.closeButton, colorStateList);
        ImageViewCompat.setImageTintList(this.switchButton, colorStateList);
        ImageViewCompat.setImageTintList(this.ratioButton, colorStateList);
        ImageViewCompat.setImageTintList(this.speedButton, colorStateList);
        ImageViewCompat.setImageTintList(this.moreSettingButton, colorStateList);
        ImageViewCompat.setImageTintList(this.flashButton, colorStateList);
        ImageViewCompat.setImageTintList(this.countDownButton, colorStateList);
        ImageViewCompat.setImageTintList(this.recordingCancelButton, colorStateList);
        ImageViewCompat.setImageTintList(this.recordingBeautyButton, colorStateList);
        ImageViewCompat.setImageTintList(this.recordingStickerButton, colorStateList);
        ImageViewCompat.setImageTintList(this.recordingFilterButton, colorStateList);
        ImageViewCompat.setImageTintList(this.recordingSwitchButton, colorStateList);
    }

    /**
     * Hides the permission hint and hands the camera to the focus view; the click handlers that
     * check for null start working after this call.
     */
    public void setUpCamera(TuCamera tuCamera) {
        this.setPermissionHintVisible(false);
        this.camera = tuCamera;
        this.getFocusTouchView().setCamera(this.camera);
    }

    /**
     * Shows one of two control sets. When the delegate's getSessionInt value is above 0 (segments
     * recorded), the recording rows are shown and the normal buttons hidden. Otherwise the normal
     * buttons and carousel are shown and the recording rows hidden. The carousel becomes GONE in
     * the plain view but INVISIBLE in WrapRecordView, where `getPreviewBottomInset` still needs
     * its height.
     */
    public void setViewVisibleOnRecordStatus(boolean visible) {
        int invisible = View.INVISIBLE;
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        if (((CameraActivity) this.delegate).getSessionInt() > 0) {
            this.buttonWrapLayout.setVisibility(View.INVISIBLE);
            if (this.subMenuContainer.getVisibility() != View.VISIBLE) {
                this.recordingBottomContainer.setVisibility(visibility);
                this.recordTimeText.setVisibility(View.VISIBLE);
            }
            this.recordingTopContainer.setVisibility(visibility);
            View modeView = this.getSubMenuView();
            if (modeView != null) {
                modeView.setVisibility(!(this instanceof WrapRecordView) ? View.GONE : invisible);
            }
            this.speedBar.setVisibility(View.GONE);
        } else {
            View modeView = this.getSubMenuView();
            if (modeView != null) {
                modeView.setVisibility(visibility);
            }
            if (this.subMenuContainer.getVisibility() != View.VISIBLE) {
                this.buttonWrapLayout.setVisibility(visibility);
            }
            this.recordingTopContainer.setVisibility(View.GONE);
            this.recordingBottomContainer.setVisibility(View.GONE);
            this.recordTimeText.setVisibility(View.GONE);
            // The speed bar comes back only when showing controls and the user had it open.
            this.speedBar.setVisibility(!visible || !this.isSpeedBarVisible ? View.GONE : visibility);
        }
    }

    @Override
    public final List<ListItem> getItems(int page) {
        if (page >= 0 && page < this.stickerCategories.size()) {
            if (page == 0) {
                return this.stickerGroups;
            }
            return ((cb.StickerCategory) this.stickerCategories.get(page)).items;
        }
        return null;
    }

    /**
     * In WrapRecordView the mode carousel sits under the preview, so its height shifts the shutter
     * and panels; the plain view adds nothing.
     */
    public final int getPreviewBottomInset() {
        if (this instanceof WrapRecordView) {
            return this.getSubMenuView().getHeight();
        }
        return 0;
    }

    /**
     * Returns the long and short sides of the ratio. The starting values make ThreeTwo change only
     * the long side, to give 3:2. Wide takes the wrap size, with height as the long side; any
     * ratio not listed, such as FourThree, becomes 4:3. Wide needs a wrap size to have been set.
     */
    public final PreviewSize getRatioSize(AspectRatio ratio) {
        int longSide = 4;
        int shortSide = 2;
        switch (ratio) {
            case OneOne:
                longSide = 1;
                shortSide = 1;
                break;
            case ThreeTwo:
                longSide = 3;
                break;
            case SixteenNine:
                longSide = 16;
                shortSide = 9;
                break;
            case Wide: {
                TuSdkSize wrapSize = this.regionHandler.getWrapSize();
                longSide = wrapSize.height;
                shortSide = wrapSize.width;
                break;
            }
            default:
                shortSide = 3;
                break;
        }
        return new PreviewSize(longSide, shortSide);
    }

    /**
     * Linear search by group id; returns −1 for a null or empty list, or when the id is missing.
     */
    public final int indexOfGroup(long groupId, List<cb.StickerGroupItem> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).group.groupId == groupId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates record_view directly into this layout, so the findViewById calls in `initViews`
     * find the children.
     */
    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.record_view, this, true);
    }

    /**
     * Static access to the lazily set-up focus view.
     */
    public static TuSdkVideoFocusTouchView focusTouchViewOf(RecordView view) {
        return view.getFocusTouchView();
    }

    /**
     * Enables or disables beauty in the preview through a BeautyPreviewEvent.
     */
    private void setBeautyPreviewEnable(boolean enable) {
        CameraActivityDelegate delegate = this.getDelegate();
        BeautyPreviewEvent previewEvent = new BeautyPreviewEvent(enable);
        ((CameraActivity) delegate).runAction(previewEvent);
    }

    private void setUITintSubBottom(int tintColor) {}

    /**
     * Static entry used by the origin button's touch listener.
     */
    public static void setBeautyOriginPreview(RecordView view, boolean enable) {
        view.setBeautyPreviewEnable(enable);
    }

    /**
     * Static entry used by the countdown-finished listener.
     */
    public static void showControlsAfterCountDown(RecordView view) {
        view.setViewVisibleOnCountDownStatus(true);
    }

    @Override
    public final boolean onStatusUpdated(ArrayList<ji.StatusItem> list) {
        this.updateGiftCount();
        return false;
    }

    @Override
    public final void onFilterGroupSelected(FilterGroup group, int position) {}

    public int getAlbumHolderRes() {
        return this.albumIconRes;
    }

    public CameraActivityDelegate getDelegate() {
        return this.delegate;
    }

    public TuSdkSize getWrapSize() {
        return this.regionHandler.getWrapSize();
    }

    /**
     * Asks the delegate to load the album thumbnail for `path`, or the default when the path is
     * null, into the gallery button.
     */
    public final void refreshAlbumThumb(String path) {
        CameraActivityDelegate activityDelegate = this.delegate;
        ImageView thumbView = this.galleryButton;
        ((CameraActivity) activityDelegate).loadAlbumThumbnail(thumbView, path);
    }

    @Override
    public final void onScroll(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {}

    /**
     * White for full-screen backgrounds and dark otherwise.
     */
    public void setShutterButtonUiTint(boolean useLightColor) {
        this.shutterButton.setUITint(useLightColor ? R.color.color_default_color_white : R.color.color_default_color_dark);
    }

    /**
     * The wrap size feeds the ratio menu filter and the Wide ratio in `getRatioSize`.
     */
    public void setWrapSize(TuSdkSize size) {
        this.regionHandler.setWrapSize(size);
    }

    /**
     * Returns the mode carousel, which panel animations fade and which the visibility helpers hide
     * or show.
     */
    public View getSubMenuView() {
        return this.bottomModeLayout;
    }

    /**
     * Hands the size to `CameraViewLayouter.applyPreviewSize` with its flag set to true.
     */
    public void setPreviewSize(PreviewSize size) {
        CameraViewLayouter.applyPreviewSize(this, size, true);
    }

    /**
     * Callback type of `delegate`; every use in this class casts it to CameraActivity.
     */
    public interface CameraActivityDelegate extends StickerDataSource.StickerDataCallback<ListItem> {}

    /**
     * Runs on the main looper and holds the view weakly, so delayed messages don't keep a detached
     * view alive; once the view is collected, its messages are dropped.
     */
    public static final class UiMessageHandler extends Handler {
        public WeakReference<RecordView> viewRef;

        public UiMessageHandler(RecordView view) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            RecordView view = this.viewRef.get();
            if (view == null) {
                return;
            }
            int what = msg.what;
            // Starting needs at least 524288000 free bytes; below that, the shutter leaves its
            // pause state and a toast is shown. The start is sent only while `isSessionReady` is
            // false, and the stop only while it is true, so repeated messages neither double-start
            // nor double-stop.
            if (what == 0) {
                // Start recording
                if (view.getDelegate() != null && view.camera != null) {
                    if (storage.StorageUtils.getAvailableBytes(view.activity) < 524288000L) {
                        view.shutterButton.setShowPause(false);
                        Toast.makeText(view.activity, R.string.fenvaro_sd_card_space_not_enough_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!((CameraActivity) view.getDelegate()).isSessionReady()) {
                        wa.RecordController controller = ((CameraActivity) view.getDelegate()).cameraSession;
                        if (controller != null) {
                            controller.send(new wa.StartRecordEvent(null));
                        }
                    }
                }
            } else if (what == 1) {
                // Stop recording
                if (view.getDelegate() != null && ((CameraActivity) view.getDelegate()).isSessionReady() && view.camera != null) {
                    wa.RecordController controller = ((CameraActivity) view.getDelegate()).cameraSession;
                    if (controller != null) {
                        controller.send(new wa.StopRecordEvent(null));
                    }
                    // After stopping, the filter bar is notified and any delayed task is
                    // cancelled.
                    view.filterGroupView.onCapture();
                    view.delayedTaskRunner.cancel();
                }
            } else if (what == 2) {
                // Show the exposure bar
                if (view.exposureContainer.getAlpha() == 1.0F) {
                    return;
                }
                int translation = view.activity.getResources()
                        .getDimensionPixelSize(R.dimen.camera_exposure_default_translation_x);
                View targetView = view.exposureContainer;
                float targetX = translation;
                if (targetView != null) {
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0.0F, 1.0F);
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(targetView, "translationX",
                            targetView.getTranslationX(), targetX);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(300);
                    set.playTogether(alphaAnimator, translationAnimator);
                    set.start();
                }
            } else if (what == 3) {
                // Hide the exposure bar
                if (view.exposureContainer.getAlpha() == 0.0F) {
                    return;
                }
                int translation = view.activity.getResources()
                        .getDimensionPixelSize(R.dimen.camera_exposure_hide_translation_x);
                View targetView = view.exposureContainer;
                float targetX = translation;
                if (targetView != null) {
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0F, 0.0F);
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(targetView, "translationX",
                            targetView.getTranslationX(), targetX);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(600);
                    set.playTogether(alphaAnimator, translationAnimator);
                    set.start();
                }
            }
        }
    }

    /**
     * Invoked when a panel's open animation completes.
     */
    public interface AnimationEndCallback {
        void onFinished();
    }
}
