/*
 * An event whose global temperature is fixed at construction, while cpuTemp is set afterwards and
 * stays 0 until then.
 */
package com.bramerix.clean.model.event;

/**
 * Posted when the temperatures were read again.
 */
public class TemperatureUpdateEvent {
    private final int globalTemp;
    private int cpuTemp;

    public TemperatureUpdateEvent(int globalTemp) {
        this.globalTemp = globalTemp;
    }

    public void setCpuTemp(int cpuTemp) {
        this.cpuTemp = cpuTemp;
    }
}
