// Stand-in for org.lasque.tusdkpulse.core.exif.ExifInterface, TuSDK Pulse's EXIF holder (vendor SDK,
// not served): keeps tags as strings and writes them into a saved JPEG through androidx.exifinterface.
package org.lasque.tusdkpulse.core.exif;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ExifInterface {
    public static final String TAG_DATE_TIME = androidx.exifinterface.media.ExifInterface.TAG_DATETIME;
    public static final String TAG_DATE_TIME_ORIGINAL = androidx.exifinterface.media.ExifInterface.TAG_DATETIME_ORIGINAL;
    public static final String TAG_DATE_TIME_DIGITIZED = androidx.exifinterface.media.ExifInterface.TAG_DATETIME_DIGITIZED;

    private final Map<String, String> tags = new LinkedHashMap<>();

    /** Sets the tag to the time in EXIF's "yyyy:MM:dd HH:mm:ss" form, in the given zone. */
    public boolean addDateTimeStampTag(String tag, long timeMillis, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        format.setTimeZone(zone);
        tags.put(tag, format.format(new Date(timeMillis)));
        return true;
    }

    public String getTag(String tag) {
        return tags.get(tag);
    }

    /** Writes the held tags into the JPEG file at that path. */
    public void writeTo(String jpegPath) throws IOException {
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(jpegPath);
        for (Map.Entry<String, String> entry : tags.entrySet()) {
            exif.setAttribute(entry.getKey(), entry.getValue());
        }
        exif.saveAttributes();
    }
}
