/* Replacement for the in-house update library (no public artifact): what an update check found. */
package com.update.lib.core;

public class UpdateInfo {
    private final int newestVersion;
    private final boolean forceUpdate;
    private final String downloadUrl;

    public UpdateInfo(int newestVersion, boolean forceUpdate, String downloadUrl) {
        this.newestVersion = newestVersion;
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getNewestVersion() {
        return newestVersion;
    }

    /** Where the new APK is served, or null. */
    public String getDownloadUrl() {
        return downloadUrl;
    }
}
