// Stand-in for org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlInfo, a saved picture's MediaStore
// entry (vendor SDK, not served).
package org.lasque.tusdkpulse.core.utils.sqllite;

import android.net.Uri;

public class ImageSqlInfo {
    public long id;
    public String path;
    public Uri uri;
}
