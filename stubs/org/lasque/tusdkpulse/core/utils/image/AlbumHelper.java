// Stand-in for org.lasque.tusdkpulse.core.utils.image.AlbumHelper, TuSDK Pulse's album file naming
// (vendor SDK, not served): a new file in the camera album (DCIM/Camera), named by the delegate.
package org.lasque.tusdkpulse.core.utils.image;

import android.os.Environment;

import org.lasque.tusdkpulse.core.utils.StringHelper;

import java.io.File;

public final class AlbumHelper {
    private static AlbumHelperDelegate delegate;

    private AlbumHelper() {
    }

    public static void setDelegate(AlbumHelperDelegate albumDelegate) {
        delegate = albumDelegate;
    }

    public static File getAlbumFile(boolean video) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        String name = delegate != null && !video ? delegate.getAlbumFileName()
                : (video ? "VID_" : "IMG_") + StringHelper.timeStampString() + (video ? ".mp4" : ".jpg");
        return new File(dir, name);
    }

    /** From Android 10 the file is still named the same; the saver adds it to MediaStore. */
    public static File getAlbumFileAndroidQ() {
        return getAlbumFile(false);
    }

    public interface AlbumHelperDelegate {
        String getAlbumFileName();
    }
}
