/*
 * Builds and sends the intent that opens one of the gallery's screens inside the calling app. A
 * Builder collects the activity, action, request code, pick limit and the caller's edit intents.
 * build wraps the Builder, and start turns it into an intent limited to this package, adds only
 * the extras that were set, and launches it for a result. init only hands the context to
 * GalleryManager.
 */
package com.fenvaro.lib.cgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a gallery screen of this app by its action ("cgallery.intent.action.URI-PICK",
 * "…MULTI-PICK", "…Camera2Detail", …) for a result under the builder's request code.
 */
public final class CGallery {
    public static final String EXTRA_MAX_PICKED = "key-max-picked";
    public static final String EXTRA_EDIT_INTENT = "key-edit-intent";
    public static final String EXTRA_VIDEO_EDIT_INTENT = "key-video-edit-intent";

    private final Builder builder;

    private CGallery(Builder builder) {
        this.builder = builder;
    }

    public static void init(Context context) {
        GalleryManager.init(context);
    }

    public void start() {
        Activity activity = builder.activity;
        Intent intent = new Intent(builder.action);
        // Setting the package keeps the action from resolving to another app's activity. Actions
        // not named below are resolved by action within this package.
        intent.setPackage(activity.getPackageName());
        // aapt takes no '-' in a manifest action, so these screens are named here.
        if ("cgallery.intent.action.URI-PICK".equals(builder.action)) {
            intent.setClassName(activity, "com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivity");
        } else if ("cgallery.intent.action.MULTI-PICK".equals(builder.action)) {
            intent.setClassName(activity, "com.fenvaro.lib.cgallery.activitys.CGalleryGridEditorPickerActivity");
        } else if ("cgallery.intent.action.APP".equals(builder.action)) {
            intent.setClassName(activity, "com.fenvaro.lib.cgallery.activitys.PermissionActivity");
        }
        // A count of 0 or less adds no limit extra at all.
        if (builder.maxCount > 0) intent.putExtra(EXTRA_MAX_PICKED, builder.maxCount);
        if (builder.editIntent != null) intent.putExtra(EXTRA_EDIT_INTENT, builder.editIntent);
        if (builder.videoEditIntent != null) intent.putExtra(EXTRA_VIDEO_EDIT_INTENT, builder.videoEditIntent);
        // With the default request code of -1, Android treats this like startActivity, and no
        // result is delivered back.
        activity.startActivityForResult(intent, builder.requestCode);
    }

    public static class Builder {
        private final Activity activity;
        private final String action;
        private int requestCode = -1;
        private int maxCount;
        private Intent editIntent;
        private Intent videoEditIntent;

        public Builder(Activity activity, String action) {
            this.activity = activity;
            this.action = action;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setEditIntent(Intent intent) {
            this.editIntent = intent;
            return this;
        }

        public Builder setVideoEditIntent(Intent intent) {
            this.videoEditIntent = intent;
            return this;
        }

        /**
         * CGallery keeps the builder by reference, so setters called after build still change what
         * start sends.
         */
        public CGallery build() {
            return new CGallery(this);
        }
    }
}
