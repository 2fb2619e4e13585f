// Stand-in for org.lasque.tusdk.core.TuSdkResult, the result a TuSDK component hands its delegate
// (vendor SDK, not served).
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import java.io.File;

public class TuSdkResult {
    public Bitmap image;
    public File imageFile;
}
