/*
 * Holds the data one result-screen card needs: title, description and spantext, an icon given as a
 * resource id or a Drawable, and a button label. For an app card it also holds a logo, link,
 * rating, review and download counts, and a package name. It only stores and returns values; no
 * field is checked, derived or tied to another, so callers decide which fields a given card fills.
 */
package com.bramerix.clean.model.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One card of a result screen: a recommendation (id 2..10) or a promoted app (id 1).
 */
public class CardItem {
    /**
     * Nothing in this class links the id to the other fields; what each value means is decided by
     * the callers.
     */
    private int id;
    private String title;
    private String description;
    private String spantext;
    /**
     * The icon can be given two ways, this resource id or the Drawable below; both are stored
     * independently, and the id is 0 when unset.
     */
    private int drawableId;
    private Drawable drawable;
    private String downloadBtnText;
    private List<String> gameboosList;
    private String unid;
    private String logo;
    private String linkUrl;
    private float apkRate;
    /**
     * Kept as text, unlike downloadCount, which is a number, so it is shown as given and cannot be
     * compared numerically here.
     */
    private String reviewCount;
    private long downloadCount;
    private String banner;
    private String packageName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpantext() {
        return spantext;
    }

    public void setSpantext(String spantext) {
        this.spantext = spantext;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getDownloadBtnText() {
        return downloadBtnText;
    }

    public void setDownloadBtnText(String downloadBtnText) {
        this.downloadBtnText = downloadBtnText;
    }

    public void setGameboosList(List<String> gameboosList) {
        this.gameboosList = gameboosList;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public float getApkRate() {
        return apkRate;
    }

    public void setApkRate(float apkRate) {
        this.apkRate = apkRate;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
