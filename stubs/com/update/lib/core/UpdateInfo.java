/* Stand-in for the in-house update library (no public artifact): what an update check found. */
package com.update.lib.core;

public class UpdateInfo {
    private final int newestVersion;
    private final boolean forceUpdate;

    public UpdateInfo(int newestVersion, boolean forceUpdate) {
        this.newestVersion = newestVersion;
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getNewestVersion() {
        return newestVersion;
    }
}
