/*
 * Finds cache and temporary files inside a cache directory, creating the directory when needed,
 * and reports how many bytes are cached so far. It also writes byte chunks at a chosen position
 * into an already open random-access file.
 */
package media.util;

import com.bytedance.sdk.openadsdk.oty.sya;

import java.io.File;
import java.io.RandomAccessFile;

public abstract class CacheFileUtils {
    public static File getCacheFile(String cacheDir, String fileName) {
        File dir = new File(cacheDir);
        // A plain file sitting at the directory path is deleted first, so that the directory can
        // be made in its place.
        if(dir.isFile()) {
            dir.delete();
        }
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    public static long getCacheFileLength(String cacheDir, String fileName) {
        File cacheFile = getCacheFile(cacheDir, fileName);
        // The cache file wins when it exists. Otherwise the temporary file's length is used, or 0
        // when neither file exists.
        if(cacheFile.exists()) {
            return cacheFile.length();
        }
        File tempFile = getTempFile(cacheDir, fileName);
        return !tempFile.exists() ? 0L : tempFile.length();
    }

    public static void writeToFile(RandomAccessFile raf, byte[] data, int offset, int length, String filePath) {
        long position = ((long)offset);
        try {
            raf.seek(position);
            // offset is the position in the file, while the array is always read from its start
            // for length bytes.
            raf.write(data, 0, length);
        }
        catch(Throwable e) {
            // Any failure is passed to the reporting call and swallowed, so the caller cannot tell
            // that the write failed.
            sya.ycx(e, "", "", "", 69);
        }
    }

    public static File getTempFile(String cacheDir, String fileName) {
        File dir = new File(cacheDir);
        if(dir.isFile()) {
            dir.delete();
        }
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName + "");
    }
}
