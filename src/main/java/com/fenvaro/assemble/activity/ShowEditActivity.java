/*
 * Opens the image editor for a URI passed as intent data, then finishes straight away. openEditor
 * resolves the URI to a file path and decodes the bitmap through the content resolver. It rotates
 * the bitmap by the angle BitmapUtil.readPictureDegree returns for that path, records the path,
 * and shows the multi-edit component with the app's skin, multiple-edit and filter screens.
 * Without data, the activity calls onBackPressed instead.
 */
package com.fenvaro.assemble.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fenvaro.assemble.AnalyticsHelper;
import com.fenvaro.assemble.ui.FilterComponent;
import com.fenvaro.assemble.ui.MultipleEditComponent;
import com.fenvaro.assemble.ui.SkinComponent;
import com.fenvaro.assemble.util.AssembleUtils;
import com.fenvaro.assemble.util.BitmapUtil;

import java.io.IOException;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;

public class ShowEditActivity extends Activity {

    /**
     * Each step must succeed: a null path from getPathFromUri, a null decode or a null rotation
     * result leaves the component unshown, and an IOException is only printed. Decoding uses the
     * URI itself; the path serves only for reading the rotation and for recording.
     */
    public void openEditor(Uri imagePathUri) {
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(ShowEditActivity.this, new EditComponentDelegate(this));
        component.componentOption().editSkinOption().setComponentClazz(SkinComponent.class);
        component.componentOption().editMultipleOption().setComponentClazz(MultipleEditComponent.class);
        component.componentOption().editFilterOption().setComponentClazz(FilterComponent.class);

        if (imagePathUri != null) {
            String imagePath = AssembleUtils.getPathFromUri(this, imagePathUri);
            if (imagePath != null) {
                if (imagePath != null) {
                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imagePathUri);
                        if (bitmap != null) {
                            // The angle comes from the file at imagePath, so the URI and its
                            // resolved path must refer to the same image.
                            bitmap = BitmapUtil.rotateBitmap(bitmap, BitmapUtil.readPictureDegree(imagePath));
                            if (bitmap != null) {
                                AnalyticsHelper.recordImagePath(imagePath);
                                component.setImage(bitmap).setAutoDismissWhenCompleted(true).showComponent();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri imagePathUri = getIntent().getData();
        // With no data there is nothing to edit; onBackPressed on a plain Activity finishes it.
        if (imagePathUri == null) {
            onBackPressed();
        } else {
            openEditor(imagePathUri);
            // Finishes right after openEditor, whether or not the editor was shown.
            finish();
        }
    }
}
