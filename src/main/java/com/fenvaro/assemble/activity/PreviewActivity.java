/*
 * Shows a captured photo full-screen from the path in the "camera" extra, with cancel, save and
 * beautify buttons whose click handlers receive this activity. openEditor decodes that file into a
 * bitmap and hands it to the TuSdk multi-edit component, with the app's own skin, multiple-edit
 * and filter screens swapped in. saveBitmap writes a JPEG into a directory, registers it with the
 * media store and records the file in the static lastSavedPath. The activity is registered on the
 * default EventBus from onCreate to onDestroy, and closes itself when a "CameraComponen" event
 * with value "0" arrives. System bars are hidden on each resume and restored on back or close.
 */
package com.fenvaro.assemble.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.AnalyticsHelper;
import com.fenvaro.assemble.R;
import com.fenvaro.assemble.ui.FilterComponent;
import com.fenvaro.assemble.ui.MultipleEditComponent;
import com.fenvaro.assemble.ui.SkinComponent;
import com.fenvaro.assemble.util.MessageEvent;
import com.fenvaro.camera.view.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;

public class PreviewActivity extends AppCompatActivity {

    PhotoView photoView;

    private ImageView cancelButton, beautifyButton, conserveButton;
    /**
     * Path from the "camera" intent extra. It is null when the extra is absent, and then neither
     * the preview load nor openEditor does anything.
     */
    String imagePath;
    /**
     * Static, so it outlives this instance and is shared by every PreviewActivity. It holds the
     * path of the most recent file written by saveBitmap.
     */
    static String lastSavedPath;
    private int pendingFlag = 0;

    /**
     * Builds the editor with a delegate bound to this activity and replaces its skin,
     * multiple-edit and filter screens before showing it. The bitmap is decoded through the
     * content resolver from a file URI built from imagePath. If the path is null, the decode
     * returns null or the decode throws IOException, the component is never shown; an IOException
     * is only printed.
     */
    final void openEditor() {
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(PreviewActivity.this, new EditComponentDelegate(this));
        component.componentOption().editSkinOption().setComponentClazz(SkinComponent.class);
        component.componentOption().editMultipleOption().setComponentClazz(MultipleEditComponent.class);
        component.componentOption().editFilterOption().setComponentClazz(FilterComponent.class);

        if (imagePath != null) {
            File file;
            Uri fileUri;
            try {
                file = new File(imagePath);
                fileUri = Uri.fromFile(file);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                if (bitmap != null) {
                    // Recorded only once a bitmap is in hand, so a failed decode leaves no record.
                    AnalyticsHelper.recordImagePath(imagePath);
                    component.setImage(bitmap).setAutoDismissWhenCompleted(true).showComponent();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses flags by API level. Up to and including Honeycomb it returns without change. Above
     * Honeycomb and below KitKat it sets a raw flag value. From KitKat on it hides the navigation
     * bar in sticky immersive mode, where a swipe shows the bars briefly before they hide again.
     */
    private void hideSystemUi() {
        int uiOptions;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                return;
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Clears every system UI flag, undoing hideSystemUi. The two conditions together reduce to any
     * API level above Honeycomb.
     */
    final void showSystemUi() {
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Writes bitmap as a JPEG at quality 100 into the directory path. Returns false for a null
     * bitmap or on IOException. Otherwise it returns what compress reported, so true means the
     * compression succeeded.
     */
    public boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }

        File dir = new File(path);
        // mkdir creates only the last directory level. If it cannot, opening the stream below
        // throws FileNotFoundException, an IOException, and the method returns false.
        if (!dir.exists()) {
            dir.mkdir();
        }

        // The name is the current time in milliseconds, so a time of 12345 gives 12345.jpg. Names
        // are unique only per millisecond, and a second save within the same millisecond writes
        // over the first file.
        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File(dir, fileName);

        boolean isSuccess = false;
        try {

            FileOutputStream out = new FileOutputStream(file);
            // The result of compress decides the return value at the end of the method.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // This runs even if compress returned false, so an unusable file can still be
            // registered and recorded in lastSavedPath.
            // From Android 10 the media store refuses a _data value; there the scan below registers it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }

            // Ask the media scanner to index the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + file.getPath())));

            // Set only after the stream is closed and the scan broadcast is sent, so an
            // IOException earlier leaves the previous value in place.
            lastSavedPath = file.getPath();


        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the bars are then restored and a fade replaces the
        // default exit transition.
        super.onBackPressed();
        showSystemUi();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android 9 and later, lets the full-screen preview extend into the display cutout on
        // the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_preview);
        // Paired with unregister in onDestroy, so the bus holds this activity only while it
        // exists.
        EventBus.getDefault().register(this);

        photoView = (PhotoView) findViewById(R.id.camera_image);
        photoView.enable();
        imagePath = getIntent().getStringExtra("camera");

        if (imagePath != null) {
            // Glide loads asynchronously, so the view stays empty until the file is decoded.
            Glide.with(this).load(imagePath).into(photoView);
        }

        //cancel button
        cancelButton = (ImageView) findViewById(R.id.cancel_camera);
        //conserve button
        conserveButton = (ImageView) findViewById(R.id.conserve_camera);
        //beautify button
        beautifyButton = (ImageView) findViewById(R.id.camera_beautify);

        cancelButton.setOnClickListener(new CancelClickListener(this));

        conserveButton.setOnClickListener(new SaveClickListener(this));

        beautifyButton.setOnClickListener(new BeautifyClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, where finish and window changes belong. Only the type
     * "CameraComponen" with value "0" closes the screen; other types, other values and a null
     * value are ignored. A null type makes the string switch throw NullPointerException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case "CameraComponen":
                if (messageEvent.getValue() != null) {
                    if (messageEvent.getValue().equals("0")) {
                        finish();
                        // Same close sequence as onBackPressed: finish, restore the bars, fade
                        // out.
                        showSystemUi();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        // Reapplied on every resume, so the bars are hidden each time the preview returns to the
        // foreground.
        hideSystemUi();
        super.onResume();
    }

}
