/*
 * A mutable event with one byte count, which stays 0 until setSize is called.
 */
package com.bramerix.clean.model.event;

/**
 * Bytes found so far by a scan.
 */
public class ProgressEvent {
    private long size;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
