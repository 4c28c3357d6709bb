/*
 * Holds one name, set through setName and null until then.
 */
package com.bramerix.clean.model.item;

/**
 * One entry of the device information tab.
 */
public class DeviceItem {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
