/*
 * Holds one installed app's details, partly in public fields and partly in private fields with
 * accessors. Identity rests on the package: equals and hashCode use pkgName when it is set and
 * fall back to the public packageName. An object filled through either field therefore matches one
 * filled through the other, and such objects can be kept in sets and map keys.
 */
package com.bramerix.clean.model.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app, as the app scan reports it. Two apps are equal when their packages are.
 */
public class AppInfo {

    /**
     * type starts as USER until setType says otherwise.
     */
    public enum AppType {
        USER, SYSTEM
    }

    /** What a scan message carries: an app, or the note that the package is gone. */
    public enum MessageType {
        PACKAGE, NO_PACKAGE
    }

    public String packageName;
    public String packageKey;
    public String name;
    public long size;
    public Drawable icon;

    /**
     * Checked before packageName in equals and hashCode, so when both are set and differ, this one
     * decides identity.
     */
    private String pkgName;
    private String apkPath;
    private boolean installed = true;
    private boolean backuped;
    private boolean checked;
    private int uid;
    private long appConsumption;
    private AppType type = AppType.USER;
    /**
     * Starts as PACKAGE, so an object counts as an app unless it is marked NO_PACKAGE.
     */
    private MessageType messageType = MessageType.PACKAGE;
    private long lastUpdateTime;
    private long usageTime;
    private long lastLaunchTime;
    private String currentVerCode;
    private String currentVerName;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getApkSize() {
        // Reads the file size at each call rather than storing it. Returns 0 when no path was set,
        // and File.length also gives 0 for a missing file.
        return apkPath == null ? 0 : new java.io.File(apkPath).length();
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setBackuped(boolean backuped) {
        this.backuped = backuped;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getAppConsumption() {
        return appConsumption;
    }

    public void setAppConsumption(long appConsumption) {
        this.appConsumption = appConsumption;
    }

    public AppType getType() {
        return type;
    }

    public void setType(AppType type) {
        this.type = type;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    public void setLastLaunchTime(long lastLaunchTime) {
        this.lastLaunchTime = lastLaunchTime;
    }

    public void setCurrentVerCode(String currentVerCode) {
        this.currentVerCode = currentVerCode;
    }

    public String getCurrentVerName() {
        return currentVerName;
    }

    public void setCurrentVerName(String currentVerName) {
        this.currentVerName = currentVerName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfo)) {
            return false;
        }
        // For example, pkgName "a" on one side and only packageName "a" on the other are equal. An
        // object with neither name set equals nothing.
        String mine = pkgName != null ? pkgName : packageName;
        AppInfo other = (AppInfo) o;
        String theirs = other.pkgName != null ? other.pkgName : other.packageName;
        return mine != null && mine.equals(theirs);
    }

    @Override
    public int hashCode() {
        String mine = pkgName != null ? pkgName : packageName;
        // Hashes the same name that equals compares, so equal objects share a hash; with no name
        // the hash is 0.
        return mine == null ? 0 : mine.hashCode();
    }
}
