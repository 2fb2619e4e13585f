package com.fenvaro.common.stickers;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import storage.StorageUtils;

/**
 * Worker that downloads sticker resources with one OkHttp client: subclasses fetch in
 * startDownload; download() writes a url into a temporary file and, once the callback accepts
 * it, moves it to its final name in <storage>/propsSticker.
 */
public abstract class BaseDownLoadWork extends Worker {
    public interface DownloadCallback {
        boolean onDownloaded(File file);
    }

    public BaseDownLoadWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    public abstract Result startDownload(OkHttpClient client, Context context);

    @Override
    public Result doWork() {
        return startDownload(new OkHttpClient(), getApplicationContext());
    }

    protected File createTargetFile(Context context, String type) {
        File dir = new File(StorageUtils.getStoragePath(context), "propsSticker");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return new File(dir, type + ".json.tmp");
    }

    protected boolean download(OkHttpClient client, File target, String url, String fileName,
            DownloadCallback callback) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return false;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            if (callback != null && !callback.onDownloaded(target)) return false;
            File file = new File(target.getParentFile(), fileName);
            return (!file.exists() || file.delete()) && target.renameTo(file);
        } catch (IOException e) {
            return false;
        } finally {
            if (target.exists()) target.delete();
        }
    }
}
