/*
 * Holds one int result, 0 until it is set; the class itself does not limit it to any range.
 */
package com.bramerix.clean.model.event;

/**
 * How a backup ended: 0 saved, 1 not enough space, 2 failed.
 */
public class BackupResultEvent {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
