/*
 * Lists the sticker shop's groups in a RecyclerView. On first creation the style fields come from
 * the arguments; after recreation they come from the saved state, where the theme may be worked
 * out again from the system night mode or the AppUtils style. backgroundType picks the light or
 * default layout and is also passed to the adapter. Group lists from the view model's shop
 * LiveData fill the adapter; the last completely visible position is recorded when scrolling
 * stops, saved with the instance state, and scrolled back to after each list update. A preference
 * flag read in onAttach can show a non-cancelable update dialog that onDestroy dismisses.
 */
package app.sticker;

import app.res.secondary.ControlIds;
import app.res.secondary.ScreenLayoutIds;
import app.res.secondary.ThemeIds;

import adapter.ShopActivityCallback;
import adapter.StickerShopAdapter;

import picker.ImagePicker;
import picker.PickerFactory;
import picker.PickerProvider;

import app.util.AppUtils;

import data.StickerViewModel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

/**
 * Sticker shop fragment
 */

public class StickerShopFragment extends Fragment {

    /**
     * KEY_SHARED_STATE_IS_FOLLOW_SYSTEM is only written in onSaveInstanceState; restoreArguments
     * takes the follow-system setting from AppUtils.
     */
    private static final String KEY_BACKGROUND_TYPE = "key-background-type";
    private static final String KEY_SHOP_NEED_TOOL_BAR = "key-need-toolbar";
    private static final String KEY_SHOP_STICKER_POSITION = "key_position";
    private static final String KEY_SHARED_STATE_IS_FOLLOW_SYSTEM = "key_is_follow_system";
    private static final String KEY_SHOP_STYLE_TYPE = "key_shop_style_type";
    private static final String KEY_NEED_UPDATE = "needUpdate";

    public boolean showToolbar = true;
    public boolean isFreeOnly = true;
    public boolean isLocked = false;
    /**
     * Last completely visible adapter position. The layout managers give -1 when no item is fully
     * visible.
     */
    public int scrollPosition = 0;
    public SharedPreferences preferences;
    public boolean isFollowSystem = false;
    /**
     * "white" maps to backgroundType 0 and "default" to 1 when the theme is recomputed in
     * onCreate.
     */
    public String styleType = "default";
    public boolean needUpdate;
    public int backgroundType;

    public ConstraintLayout rootLayout;

    private Dialog updateDialog;

    public StickerShopFragment() {
        // Required empty public constructor
    }

    /**
     * isFreeOnly is stored under the AppUtils fixed-style key and isLocked under the locked key,
     * the same keys restoreArguments reads.
     */
    public static StickerShopFragment newInstance(int type, boolean showToolbar,
                                                  boolean isFreeOnly, boolean isLocked,
                                                  String followSystem) {
        StickerShopFragment fragment = new StickerShopFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_BACKGROUND_TYPE, type);
        args.putBoolean(KEY_SHOP_NEED_TOOL_BAR, showToolbar);
        args.putBoolean(AppUtils.KEY_FIXED_STYLE, isFreeOnly);
        args.putBoolean(AppUtils.KEY_LOCKED, isLocked);
        args.putString(KEY_SHOP_STYLE_TYPE, followSystem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Serves both the arguments and the saved state. A null bundle leaves every field as it is,
     * and a missing style string keeps the current styleType.
     */
    public final void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            backgroundType = bundle.getInt(KEY_BACKGROUND_TYPE, 0);
            showToolbar = bundle.getBoolean(KEY_SHOP_NEED_TOOL_BAR);
            isFreeOnly = bundle.getBoolean(AppUtils.KEY_FIXED_STYLE);
            isLocked = bundle.getBoolean(AppUtils.KEY_LOCKED);
            scrollPosition = bundle.getInt(KEY_SHOP_STICKER_POSITION);
            isFollowSystem = AppUtils.isFollowSystem();
            styleType = bundle.getString(AppUtils.KEY_STYLE_TYPE, styleType);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The preferences file is named after the package; needUpdate decides whether
        // onViewCreated shows the update dialog.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = preferences.getBoolean(KEY_NEED_UPDATE, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreArguments(savedInstanceState);
            // The theme is recomputed only when isFreeOnly is false. For example, following the
            // system in night mode gives "default", so backgroundType is 1; otherwise it gives
            // "white", so backgroundType is 0. Other style strings leave the restored
            // backgroundType unchanged.
            if (!isFreeOnly) {
                if (isFollowSystem) {
                    int type = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    if (type == Configuration.UI_MODE_NIGHT_YES) {
                        styleType = "default";
                    } else {
                        styleType = "white";
                    }
                } else {
                    styleType = AppUtils.getStyleType();
                }
                if ("white".equals(styleType)) {
                    backgroundType = 0;
                } else if ("default".equals(styleType)) {
                    backgroundType = 1;
                }
            }
        } else {
            // On first creation the arguments are used as given, with no theme recomputation.
            restoreArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // A backgroundType other than 0 or 1 leaves rootView null, so no view is created.
        if (backgroundType == 0) {
            rootView = inflater.inflate(ScreenLayoutIds.stickerShopLight, container, false);
        } else if (backgroundType == 1) {
            rootView = inflater.inflate(ScreenLayoutIds.stickerShopDefault, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView stickerList = view.findViewById(ControlIds.rvStickerShop);
        rootLayout = view.findViewById(ControlIds.layoutRoot);
        Toolbar toolbar = view.findViewById(ControlIds.toolbar);
        toolbar.setTitle(ThemeIds.stickerShopTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        stickerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is recorded only when scrolling stops, so it is current when the
                // state is saved.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // GridLayoutManager is checked first; both branches use the same lookup of the
                    // last completely visible item.
                    if (manager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                        scrollPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    } else if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        scrollPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
        }
        AppCompatTextView errorView = view.findViewById(ControlIds.tvEmpty);
        Activity activity = getActivity();
        // Glide.with(this) ties image requests to this fragment's lifecycle.
        RequestManager requestManager = Glide.with(this);
        StickerShopAdapter adapter = new StickerShopAdapter(getContext(), requestManager);
        // The adapter callback is set only when the host activity implements ShopActivityCallback.
        if (activity instanceof ShopActivityCallback) {
            adapter.setCallback((ShopActivityCallback) activity);
        }
        adapter.setBackgroundType(backgroundType);
        stickerList.setAdapter(adapter);
        Context context = getContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Screens wider than 1920 pixels get a two-column grid. For example, a width of 2560
            // gives the grid and 1080 gives a single vertical list.
            if (metrics.widthPixels > 1920) {
                stickerList.setLayoutManager(new GridLayoutManager(context, 2));
            } else {
                stickerList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            }
        }
        if (activity != null) {
            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(activity.getApplication()).create(StickerViewModel.class);
            viewModel.getShopGroups().observe(getViewLifecycleOwner(), new Observer<List>() {
                @Override
                public void onChanged(List shopStickerGroupData) {
                    if (shopStickerGroupData != null) {
                        // An empty list shows the empty view and leaves the adapter's earlier data
                        // in place; a null list is ignored.
                        if (shopStickerGroupData.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            errorView.setVisibility(View.GONE);
                            adapter.setGroups(shopStickerGroupData);
                            // After each data update the list jumps back to the saved position.
                            stickerList.scrollToPosition(scrollPosition);
                        }
                    }
                }
            });
        }

        // The dialog appears only when the preference flag is true and both a provider and a
        // picker exist.
        if (needUpdate) {
            PickerProvider subscribeProvider = PickerFactory.getProvider();
            if (subscribeProvider != null) {
                ImagePicker adPicker = subscribeProvider.getPicker();
                if (adPicker != null) {
                    int drawableRes = adPicker.getUpdateImageRes();
                    if (context != null) {
                        View totalView = LayoutInflater.from(context).inflate(ScreenLayoutIds.updateDialog, null);
                        AppCompatImageView updateAdImage = totalView.findViewById(ControlIds.ivUpdate);
                        // A resource of -1 keeps the image defined in the dialog layout.
                        if (drawableRes != -1) {
                            updateAdImage.setImageResource(drawableRes);
                        }
                        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(context);
                        dialogBuild.setCancelable(false);
                        dialogBuild.setView((View) null);
                        Dialog dialog = dialogBuild.create();
                        // Kept in a field so that onDestroy can dismiss it.
                        updateDialog = dialog;
                        dialog.show();
                        // The content view is set after show(), replacing the alert dialog's own
                        // content with the inflated layout.
                        dialog.setContentView(totalView);
                        DisplayMetrics dm = new DisplayMetrics();
                        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                        int width = dm.widthPixels;
                        int height = dm.heightPixels;
                        Window dialogWindow = dialog.getWindow();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        dialogWindow.setGravity(Gravity.CENTER);
                        // The window is sized to 90% of the screen width and 30% of its height;
                        // for example, 1080 by 2340 gives 972 by 702.
                        lp.width = (int) (width * 0.9);
                        lp.height = (int) (height * 0.3);
                        dialog.getWindow().setAttributes(lp);
                        totalView.findViewById(ControlIds.btnCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        totalView.findViewById(ControlIds.btnUpdate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The update button hands off to the picker and does not dismiss
                                // the dialog.
                                adPicker.onUpdateClick(context);
                            }
                        });
                    }
                }
            }

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // These values are read back through restoreArguments in onCreate when the fragment is
            // recreated.
            outState.putInt(KEY_SHOP_STICKER_POSITION, scrollPosition);
            outState.putBoolean(KEY_SHOP_NEED_TOOL_BAR, showToolbar);
            outState.putBoolean(AppUtils.KEY_FIXED_STYLE, isFreeOnly);
            outState.putBoolean(AppUtils.KEY_LOCKED, isLocked);
            outState.putBoolean(KEY_SHARED_STATE_IS_FOLLOW_SYSTEM, isFollowSystem);
            outState.putString(AppUtils.KEY_STYLE_TYPE, styleType);
            outState.putInt(KEY_BACKGROUND_TYPE, backgroundType);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the fragment.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
        super.onDestroy();
    }

}
