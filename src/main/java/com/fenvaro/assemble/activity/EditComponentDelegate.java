/*
 * Turns a finished editor run into a share screen: when the component reports a result that has an
 * image file, that file's path goes to ShareActivity under the "file" extra.
 */
package com.fenvaro.assemble.activity;

import android.app.Activity;
import android.content.Intent;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuSdkComponent;

/**
 * Receives the TuSDK editor's result and shows the saved image on the share screen.
 */
public class EditComponentDelegate implements TuSdkComponent.TuSdkComponentDelegate {
    private final Activity activity;

    public EditComponentDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
        // The error and last-fragment arguments are not read, and a missing result or file returns
        // without starting anything.
        if (result == null || result.imageFile == null) return;
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("file", result.imageFile.getPath());
        activity.startActivity(intent);
    }
}
