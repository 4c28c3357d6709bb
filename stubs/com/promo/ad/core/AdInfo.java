/* Stand-in for the in-house cross-promotion ad SDK (no public artifact): one promoted app. */
package com.promo.ad.core;

public class AdInfo {
    public String unid;
    public String logo;
    public String description;
    public String title;
    public String linkUrl;
    public String apkRate;
    public String reviewCount;
    public String downloadCount;
    public String banner;
    public String packageName;
}
