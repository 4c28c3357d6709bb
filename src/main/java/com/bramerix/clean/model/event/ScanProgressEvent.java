/*
 * An immutable snapshot of a scan's progress, with four public final fields; the apps list is
 * stored by reference.
 */
package com.bramerix.clean.model.event;

import com.bramerix.clean.model.bean.AppInfo;

import java.util.List;

/**
 * Progress of a scan of the given type: the apps found, how many in all, and whether it ended.
 */
public class ScanProgressEvent {
    public final int type;
    public final List<AppInfo> apps;
    /**
     * Given separately from apps, so it need not equal apps.size().
     */
    public final int total;
    public final boolean finished;

    public ScanProgressEvent(int type, List<AppInfo> apps, int total, boolean finished) {
        this.type = type;
        this.apps = apps;
        this.total = total;
        this.finished = finished;
    }
}
