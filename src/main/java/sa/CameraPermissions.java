package sa;

import android.Manifest;
import android.os.Build;

/** The permission sets the camera asks for. */
public final class CameraPermissions {
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] RECORD = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /** Reading the album; from Android 13 the media permission. */
    public static final String[] GALLERY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /** Writing into the album; from Android 10 no permission is needed for the app's own files. */
    public static final String[] STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? GALLERY
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private CameraPermissions() {
    }
}
