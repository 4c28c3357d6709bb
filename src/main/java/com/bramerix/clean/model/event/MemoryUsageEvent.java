/*
 * An immutable pair of byte counts; nothing checks that used stays at or below total.
 */
package com.bramerix.clean.model.event;

/**
 * Memory in use and in all, in bytes.
 */
public class MemoryUsageEvent {
    public final long used;
    public final long total;

    public MemoryUsageEvent(long used, long total) {
        this.used = used;
        this.total = total;
    }
}
