/*
 * Sets up the app process: on creation it stores itself as the static instance, configures TuSdk,
 * starts the gallery and video managers and the app lock, and it also supplies the Hilt component
 * and WorkManager's worker factory. The other public methods are small key-value helpers over four
 * SharedPreferences files (Timing, photo_size, sys_info, sys_preview), each opened through
 * getInstance(), so they work only after onCreate has stored the instance. Every write uses
 * commit(), which saves synchronously on the calling thread.
 */
package com.fenvaro.assemble;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Pair;

import androidx.multidex.MultiDex;
import androidx.work.Configuration;
import androidx.work.DelegatingWorkerFactory;

import com.faceunity.fu_ui.data.remote.ConfigFileAnalysisWorkFactory;
import com.fenvaro.ai.images.tasks.AiImageWorkerFactory;

import com.faceunity.camera8.AppComponentImpl;

import dagger.hilt.internal.GeneratedComponentManager;

import com.fenvaro.lib.cgallery.GalleryManager;
import com.fenvaro.lib.cgallery.GalleryVideoHandler;
import com.fenvaro.video.VideoManager;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import org.lasque.tusdk.core.TuSdk;

public class TuApplication  extends AbstractApplication implements Configuration.Provider,
        GeneratedComponentManager<Object> {

    /**
     * Null until onCreate assigns it; getInstance and every preference helper depend on it.
     */
    private static TuApplication instance;
    /**
     * Reassigned on every call to saveTiming and getTiming rather than opened once; removeTiming
     * opens the same Timing file through a local variable instead.
     */
    private SharedPreferences timingPrefs;
    /** The app-wide component that the activities' and fragments' components and the entry points come from. */
    private final AppComponentImpl component = new AppComponentImpl(this);

    public static TuApplication getInstance() {
        return instance;
    }

    /**
     * 删除 Timing 中存储的值
     *
     * @param key 删除key
     */
    public void removeTiming(String key) {
        // A key that is absent leaves the file unchanged.
        SharedPreferences sharedPreferences = getInstance().getSharedPreferences("Timing", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 存储photo_size设置
     *
     * @param key   存储key
     * @param value 存储的值
     */
    public void savePhotoSize(String key, String value) {
        SharedPreferences sharedPreferences = getInstance().getSharedPreferences("photo_size", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存储sys_info开启关闭信息
     *
     * @param value 保存的值
     * @param key   存储key
     */
    public void saveSysInfoFlag(boolean value, String key) {
        SharedPreferences sharedPreferences = getInstance().getSharedPreferences("sys_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, once the base context is in place.
        MultiDex.install(base);
    }

    /**
     * 存储 Timing 中的值
     *
     * @param key   存储key
     * @param value 存储的值
     */
    public void saveTiming(String key, String value) {
        timingPrefs = getInstance().getSharedPreferences("Timing", MODE_PRIVATE);
        SharedPreferences.Editor editor = timingPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 存储sys_preview开启关闭信息
     *
     * @param value 保存的值
     * @param key   存储key
     */
    public void saveSysPreviewFlag(boolean value, String key) {
        SharedPreferences sharedPreferences = getInstance().getSharedPreferences("sys_preview", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取sys_info开启关闭信息，默认开启
     *
     * @param key 存储key
     */
    public boolean getSysInfoFlag(String key) {
        SharedPreferences sharedPreferences = getInstance().getSharedPreferences("sys_info", MODE_PRIVATE);
        // An unset key reads as true, so sys_info counts as on until saveSysInfoFlag(false, key)
        // is stored.
        boolean positionId = sharedPreferences.getBoolean(key, true);
        return positionId;
    }

    /**
     * 获取sys_preview开启关闭信息，默认关闭
     *
     * @param key 存储key
     */
    public boolean getSysPreviewFlag(String key) {
        SharedPreferences sharedPreferences = getInstance().getSharedPreferences("sys_preview", MODE_PRIVATE);
        // An unset key reads as false, so preview stays off until saveSysPreviewFlag(true, key) is
        // stored.
        boolean positionId = sharedPreferences.getBoolean(key, false);
        return positionId;
    }

    /**
     * 获取photo_size设置
     *
     * @param key 存储key
     */
    public String getPhotoSize(String key) {
        SharedPreferences sharedPreferences = getInstance().getSharedPreferences("photo_size", MODE_PRIVATE);
        // Null when savePhotoSize has never stored this key, so callers must handle null.
        String positionId = sharedPreferences.getString(key, null);
        return positionId;
    }

    /**
     * 获取 Timing 中存储的值
     *
     * @param key 存储key
     */
    public String getTiming(String key) {
        timingPrefs = getInstance().getSharedPreferences("Timing", MODE_PRIVATE);
        // Null until saveTiming stores the key, and null again after removeTiming deletes it.
        String Timing = timingPrefs.getString(key, null);
        return Timing;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        instance = this;
        // Points TuSdk at this app's R class before TuSdk.init below runs.
        TuSdk.setResourcePackageClazz(R.class);
        // 配置媒体选择器
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Runs only if read-storage permission was already granted when the process started;
            // otherwise the gallery is not initialised here.
            GalleryManager.init(getApplicationContext());
        }
        // The video manager receives the handler as a class name string, not an instance.
        VideoManager.init(getApplicationContext(), GalleryVideoHandler.class.getName());
        TuSdk.enableDebugLog(true);

        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
        // The app lock: its settings, and the lock screen when the app comes back from the background.
        app.encryption.EncryptionGate.INSTANCE.initSecurity(this);
    }



    /** The rate dialog's package and feedback address (the setting rate_feedback_email). */
    @Override
    public Pair<String, String> rateParams() {
        return new Pair<>(getPackageName(), getString(R.string.rate_feedback_email));
    }

    @Override
    public Object generatedComponent() {
        // Returns the same AppComponentImpl on every call, so all Hilt components hang off one
        // instance.
        return component;
    }

    /** WorkManager builds the camera's sticker config worker and the AI image workers through their factories. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        DelegatingWorkerFactory factory = new DelegatingWorkerFactory();
        // DelegatingWorkerFactory asks its factories in the order added; the first to return a
        // non-null worker wins, and if none does, WorkManager's default creation is used.
        factory.addFactory(new ConfigFileAnalysisWorkFactory());
        factory.addFactory(new AiImageWorkerFactory());
        return new Configuration.Builder().setWorkerFactory(factory).build();
    }
}
