/*
 * A mutable event whose mode and size are set through setters after construction; both start at 0.
 */
package com.bramerix.clean.model.event;

/**
 * A changed size, in bytes, for the given mode.
 */
public class SizeChangeEvent {
    private int mode;
    private long size;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
