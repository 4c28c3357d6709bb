/*
 * Stand-in for the in-house update library (no public artifact). The maker's update server
 * cannot be reached, so a check finds no update: there is no update info and nothing to
 * download.
 */
package com.update.lib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

public class UpdateChecker {
    private final String url;
    private UpdateInfo updateInfo;

    public UpdateChecker(Context context, SharedPreferences preferences, Handler handler,
                         Object listener, String url) {
        this.url = url;
    }

    /** Asks the update server; without an answer there is no update. */
    public void checkForUpdate() {
        Log.i("UpdateChecker", "no update server at " + url);
        updateInfo = null;
    }

    /** The info of the last check that reached the server and was saved; none here. */
    public UpdateInfo getCachedUpdateInfo() {
        return null;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public boolean isUpdatable() {
        return updateInfo != null;
    }

    /** Download progress in percent. */
    public int getProgress() {
        return 0;
    }
}
