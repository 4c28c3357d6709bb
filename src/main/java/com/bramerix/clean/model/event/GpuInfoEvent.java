/*
 * An immutable event carrying two strings fixed at construction and read through getters; the
 * constructor checks neither, so either may be null.
 */
package com.bramerix.clean.model.event;

/**
 * The GPU's vendor and renderer, as OpenGL names them.
 */
public class GpuInfoEvent {
    private final String vendor;
    private final String renderer;

    public GpuInfoEvent(String vendor, String renderer) {
        this.vendor = vendor;
        this.renderer = renderer;
    }

    public String getVendor() {
        return vendor;
    }

    public String getRenderer() {
        return renderer;
    }
}
