// Stand-in for org.lasque.tusdkpulse.core.TuSdkResult, what the TuSDK Pulse camera hands back for a
// shot (vendor SDK, not served): the picture, its EXIF data and, once saved, the album entry.
package org.lasque.tusdkpulse.core;

import android.graphics.Bitmap;

import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlInfo;

public class TuSdkResult {
    public Bitmap image;
    public ExifInterface metadata;
    public ImageSqlInfo imageSqlInfo;
}
