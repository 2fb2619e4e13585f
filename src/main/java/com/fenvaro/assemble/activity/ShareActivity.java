/*
 * Shows a finished image from the "file" intent extra, loads an advert into the advert_share area,
 * and shares the image as an ACTION_SEND intent through the system chooser. The shared URI is
 * built by appending the path to AssembleUtils.baseUri. Leaving by the back key or the toolbar
 * home arrow posts a "CameraComponen" event with value "0", which is the pair PreviewActivity's
 * handler closes on. It then finishes and shows an exit advert unless PromotionUtils says to skip
 * it.
 */
package com.fenvaro.assemble.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.R;
import com.fenvaro.assemble.util.AssembleUtils;

import lib.stats.session.SessionTracker;
import net.fenvaro.android.xmlparser.PromotionUtils;
import net.fenvaro.android.xmlparser.ad.AdManager;

public class ShareActivity extends AppCompatActivity {

    private Toolbar toolbar;
    ImageView shareImage;
    private LinearLayout shareButton, advertLayout;

    public static void startShare(Context context, String shareFile) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, toShareUri(shareFile));
        intent.setType("image/*");
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /**
     * appendPath encodes its argument as a single segment, so the slashes in a path such as
     * /a/b.jpg are escaped rather than adding path levels.
     */
    public static Uri toShareUri(String shareFile) {
        return AssembleUtils.baseUri.buildUpon().appendPath(shareFile).build();
    }

    /**
     * A null path does nothing.
     */
    public void shareFile(String sharePath) {
        if (sharePath != null) {
            startShare(this, sharePath);
        }
    }

    @Override
    public void onBackPressed() {
        // Posted before finish, so a listening PreviewActivity closes as well.
        AssembleUtils.postEvent("CameraComponen", "0");
        finish();
        // The back key checks shouldSkipExitAdvert first. The home path below applies the same
        // check.
        if (!PromotionUtils.shouldSkipExitAdvert(this)) {
            AdManager.getInstance().showExitAdvert();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_share);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected, and
        // hides the title.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        final String path = getIntent().getStringExtra("file");
        shareImage = (ImageView) findViewById(R.id.img_share);
        if (path != null)
            Glide.with(this).load(path).into(shareImage);
        // The click listeners receive the path even when it is null.
        shareImage.setOnClickListener(new ShareImageClickListener(this, path));
        shareButton = (LinearLayout) findViewById(R.id.share);
        advertLayout = (LinearLayout) findViewById(R.id.advert_share);
        AdManager.getInstance().loadAdvert(this, advertLayout, 2, false);

        shareButton.setOnClickListener(new ShareClickListener(this, path));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow repeats the back-key sequence, then still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            AssembleUtils.postEvent("CameraComponen", "0");
            finish();
            if (!PromotionUtils.shouldSkipExitAdvert(this)) {
                AdManager.getInstance().showExitAdvert();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // super runs before the session tracker here, unlike SettingCameraActivity.
        SessionTracker.pauseSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.resumeSession(this);
    }

}
