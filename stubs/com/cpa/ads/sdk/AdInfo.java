/* Stand-in for the CPA cross-promotion ad SDK (no public artifact): one promoted app. */
package com.cpa.ads.sdk;

public class AdInfo {
    public String unid;
    public String logo;
    public String description;
    public String title;
    public String linkUrl;
    public String rate;
    public String reviewCount;
    public String downloadCount;
    public String banner;
    public String packageName;
}
