/*
 * Downloads the JSON config file for each requested type, trying one base path after another until
 * one brings every type up to date. For each path it fetches versions.json and reads a version
 * number per type. It compares that number with the version stored in the app's private shared
 * preferences and with whether the local file under propsSticker exists, and calls the inherited
 * download only for types that are missing or outdated. A successful download stores the new
 * version, so later runs skip that type.
 */
package com.fenvaro.tucamera.views.props.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import cb.VersionCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.common.stickers.BaseDownLoadWork;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import storage.StorageUtils;

public class DownLoadConfigFileWorker extends BaseDownLoadWork {
    public DownLoadConfigFileWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final ListenableWorker.Result startDownload(OkHttpClient client, Context context) {
        boolean succeeded = false;
        Data inputData = getInputData();
        // Both inputs must be String arrays; any other value leaves the array null and the worker
        // fails.
        Object paths = inputData.getKeyValueMap().get("DOWNLOAD_PATH");
        String[] downloadPaths = null;
        if (paths instanceof String[]) {
            downloadPaths = (String[]) paths;
        }
        Object types = inputData.getKeyValueMap().get("TYPES");
        String[] typesArray = null;
        if (types instanceof String[]) {
            typesArray = (String[]) types;
        }
        if (downloadPaths != null && typesArray != null) {
            if (typesArray.length > 0) {
                for (String downloadPath : downloadPaths) {
                    if (typesArray.length > 0) {
                        // The base path is joined without a separator, so each entry must end with
                        // its own slash; a base ending in "cfg/" gives "cfg/versions.json".
                        String versionPath = downloadPath + "versions.json";
                        // Counts the types that are current or were downloaded on this path, and
                        // restarts at zero for each path.
                        int succ = 0;
                        JSONObject downloadConfig = null;
                        try {
                            Request.Builder builder;
                            builder = new Request.Builder();
                            builder.url(versionPath);
                            Response response = client.newCall(builder.build()).execute();
                            ResponseBody body = response.body();
                            if (body != null) {
                                downloadConfig = JSON.parseObject(body.string());
                            }
                            if (downloadConfig != null) {
                                downloadConfig.toString();
                                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                                for (String type : typesArray) {
                                    // Fastjson returns 0 for a missing key, so a type absent from
                                    // versions.json never counts as newer.
                                    int version = downloadConfig.getIntValue(type);
                                    // Without a stored value the current version is taken as 24:
                                    // with the file present, a remote 20 is skipped and a remote
                                    // 25 is downloaded.
                                    int currentVersion = sharedPreferences.getInt(type, 24);
                                    File jsonFile = new File(StorageUtils.getStoragePath(context) + File.separator + "propsSticker", type + ".json");
                                    // A deleted file is fetched again even when the stored version
                                    // matches.
                                    if (jsonFile.exists() && version <= currentVersion) {
                                        succ++;
                                        continue;
                                    }
                                    String downloadUrl = downloadPath + type + ".json";
                                    File downloadFile = createTargetFile(context, type);
                                    if (downloadFile != null) {
                                        VersionCallback versionCallback = new VersionCallback(version);
                                        if (download(client, downloadFile, downloadUrl, type + ".json", versionCallback)) {
                                            // The version is stored only after a successful
                                            // download, so a failed type is retried on the next
                                            // run.
                                            sharedPreferences.edit().putInt(type, version).apply();
                                            succ++;
                                        }
                                    }
                                }
                            }
                            response.close();
                            // With three types and only two counted, this stays false and the next
                            // path is tried.
                            succeeded = succ == typesArray.length;
                        } catch (Exception ignored) {
                            // a failed path is skipped and the next one is tried
                        }
                        if (succeeded) {
                            return new ListenableWorker.Result.Success();
                        }
                    }
                }
            }
        }
        // Reached when an input is missing, the type list is empty, or no path updated every type.
        return new ListenableWorker.Result.Failure();
    }
}
