package cb;

import com.fenvaro.common.stickers.BaseDownLoadWork;

import java.io.File;

/**
 * Accepts a downloaded sticker config of the given remote version when the file holds data.
 */
public class VersionCallback implements BaseDownLoadWork.DownloadCallback {
    private final int version;

    public VersionCallback(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean onDownloaded(File file) {
        return file.length() > 0;
    }
}
