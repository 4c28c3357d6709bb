/*
 * A mutable event with one count, which stays 0 until setCount is called.
 */
package com.bramerix.clean.model.event;

/**
 * How many apps a backup has saved so far.
 */
public class BackupCountEvent {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
