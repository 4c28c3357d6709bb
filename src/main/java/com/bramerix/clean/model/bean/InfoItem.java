/*
 * One name and value pair with a support flag; InfoListAdapter shows the name and description,
 * while FeatureListAdapter shows the flag instead of the description.
 */
package com.bramerix.clean.model.bean;

/**
 * One row of the device information: a name with its value, or a feature and whether the device
 * has it.
 */
public class InfoItem {
    private String name;
    private String description;
    /**
     * False until set, so an unset feature shows as not supported.
     */
    private boolean support;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}
