/*
 * Replacement for the in-house update library (no public artifact), with the members the app
 * calls. A check asks the update address over HTTP:
 *   GET <address>?...&package=<package name>&version=<installed version code>
 * and the server answers with JSON:
 *   {"version": <newest version code>, "force": <true when the update must be taken>,
 *    "url": "<download address of the new APK>"}
 * The answer is kept in the preferences given (update_newest_version, update_force,
 * update_download_url; the update_url setting is left as it is), where getCachedUpdateInfo finds
 * it on the next start. downloadUpdate fetches the APK on a worker thread, sends 999 to the
 * handler as the percentage grows and 998 at the end, then asks the system to install it.
 * stubs/update-server/update_server.py stands in for the server.
 */
package com.update.lib.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker {
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final SharedPreferences preferences;
    private final Handler handler;
    private final String url;
    private UpdateInfo updateInfo;
    private volatile int progress;

    public UpdateChecker(Context context, SharedPreferences preferences, Handler handler,
                         Object listener, String url) {
        this.context = context;
        this.preferences = preferences;
        this.handler = handler;
        this.url = url;
        this.updateInfo = getCachedUpdateInfo();
    }

    /** Asks the update server and keeps its answer; a failed request leaves no update info. */
    public void checkForUpdate() {
        updateInfo = null;
        try {
            Uri request = Uri.parse(url).buildUpon()
                    .appendQueryParameter("package", context.getPackageName())
                    .appendQueryParameter("version", String.valueOf(installedVersion())).build();
            InputStream in = open(request.toString()).getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(in, body, -1);
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            updateInfo = new UpdateInfo(answer.getInt("version"), answer.optBoolean("force"),
                    answer.optString("url", null));
            preferences.edit().putInt("update_newest_version", updateInfo.getNewestVersion())
                    .putBoolean("update_force", updateInfo.isForceUpdate())
                    .putString("update_download_url", updateInfo.getDownloadUrl()).apply();
        } catch (Exception e) {
            Log.i("UpdateChecker", "no update info from " + url + ": " + e);
        }
    }

    /** The answer of the last check that reached the server, or null. */
    public UpdateInfo getCachedUpdateInfo() {
        if (!preferences.contains("update_newest_version")) {
            return null;
        }
        return new UpdateInfo(preferences.getInt("update_newest_version", 0),
                preferences.getBoolean("update_force", false), preferences.getString("update_download_url", null));
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public boolean isUpdatable() {
        return updateInfo != null && updateInfo.getNewestVersion() > installedVersion();
    }

    /** Download progress in percent. */
    public int getProgress() {
        return progress;
    }

    /** Downloads the new APK on a worker thread, then asks the system to install it. */
    public void downloadUpdate() {
        final String address = updateInfo.getDownloadUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(address);
                    File apk = new File(context.getExternalFilesDir(null), "update.apk");
                    copy(connection.getInputStream(), new FileOutputStream(apk), connection.getContentLength());
                    handler.sendEmptyMessage(998);
                    context.startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", apk),
                                    "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (IOException e) {
                    Log.i("UpdateChecker", "download failed from " + address + ": " + e);
                    handler.sendEmptyMessage(998);
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    /** Copies and closes both; with a known length, sends 999 each time the percentage grows. */
    private void copy(InputStream in, OutputStream out, int length) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (length > 0 && done * 100 / length > progress) {
                    progress = (int) (done * 100 / length);
                    handler.sendEmptyMessage(999);
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private int installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
