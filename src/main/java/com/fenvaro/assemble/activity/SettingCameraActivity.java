/*
 * Hosts the settings screen: a toolbar with back navigation and a gift menu item, above a
 * SettingsFragment placed in the fragment container. onCreate sets system-bar flags by API level
 * and sizes the status_bar layout to the status-bar height. It also inflates a gift view that
 * onCreateOptionsMenu later binds to the menu item through PromotionUtils. When a new gift list
 * arrives through onDataLoaded, it is stored in PromotionUtils and the menu is rebuilt. Session
 * tracking is paused and resumed with the activity, and the gift view is released on destroy.
 */
package com.fenvaro.assemble.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenvaro.assemble.R;
import com.fenvaro.assemble.ui.SettingsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import lib.stats.session.SessionTracker;
import net.fenvaro.android.xmlparser.GiftItem;
import net.fenvaro.android.xmlparser.GiftListListener;
import net.fenvaro.android.xmlparser.PromotionUtils;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

/**
 * Settings main activity
 * <p/>
 * SettingsFragment
 */
public class SettingCameraActivity extends AppCompatActivity implements GiftListListener {


    /**
     * 0 until adjustStatusBarHeight runs, -1 during its lookup, and a positive pixel height
     * afterwards.
     */
    private int statusBarHeight = 0;
    private LinearLayout statusBarLayout;
    private Toolbar toolbar;
    private SettingsFragment settingsFragment;
    private GiftSwitchView giftView;

    /**
     * Gets the status-bar dimension ID by reflection from the platform's internal R$dimen class,
     * reading the field's value through its string form, then converts that ID to pixels. Any
     * failure, such as a missing class or field, is printed and leaves -1. The status_bar view's
     * parent must give it LinearLayout.LayoutParams, or the cast throws ClassCastException.
     */
    private void adjustStatusBarHeight() {
        statusBarLayout = (LinearLayout) findViewById(R.id.status_bar);

        statusBarHeight = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any result of 0 or less falls back to 50. This is raw pixels, not dp, so its visual size
        // varies with screen density.
        if (statusBarHeight <= 0)
            statusBarHeight = 50;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarLayout.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onDataLoaded(ArrayList<GiftItem> newList) {
        PromotionUtils.setGiftList(newList);
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingcamera);
        //To change the system bars on Android 5.0 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clean FLAG_TRANSLUCENT_NAVIGATION flag:
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Lay out behind the system bars and draw their backgrounds:
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.setting_NavigationBar));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.menu_settings));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new SettingBackClickListener(this));

        // Must follow setContentView, because it looks up the status_bar view.
        adjustStatusBarHeight();

        // Inflated without a parent and kept in giftView. onCreateOptionsMenu runs after onCreate,
        // so the field is set by the time the menu binds it.
        View customView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_gift_item, null);
        giftView = (GiftSwitchView) customView.findViewById(R.id.iv_gift_cover);

        // Display the settings fragment as the main content.
        settingsFragment = new SettingsFragment();
        // replace removes any fragment already in the container before adding the new one.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                settingsFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        PromotionUtils.setupGiftMenu(this, menu.findItem(R.id.ml_menu_gift), giftView);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before onCreate reached the inflate.
        if (giftView != null) {
            giftView.release();
        }

    }

    @Override
    public void onPause() {
        // The session is paused before super.onPause here and resumed before super.onResume, the
        // reverse of ShareActivity's order.
        SessionTracker.pauseSession(this);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        SessionTracker.resumeSession(this);
        super.onResume();
    }

}
