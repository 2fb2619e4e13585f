/*
 * Holds the trimmer's edit flag and packs it into an ACTION_EDIT intent. The intent is restricted
 * to this app's own package.
 */
package com.fenvaro.video.trimmer.option;

import android.content.Context;
import android.content.Intent;

/**
 * Options of the video trimmer; buildIntent gives the intent that opens it in this app.
 */
public class VideoEditOption {
    public static final String ACTION_EDIT = "com.fenvaro.video.trimmer.action.EDIT";
    public static final String EXTRA_EDIT_ENABLED = "key-edit-enabled";

    private final Context context;
    private boolean editEnabled;

    public VideoEditOption(Context context) {
        this.context = context;
    }

    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
    }

    public Intent buildIntent() {
        Intent intent = new Intent(ACTION_EDIT);
        intent.setPackage(context.getPackageName());
        // editEnabled is false until setEditEnabled is called. It is read when the intent is
        // built, so a later change needs a new intent.
        intent.putExtra(EXTRA_EDIT_ENABLED, editEnabled);
        return intent;
    }
}
