package com.bramerix.clean.activity;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.bramerix.rating.AgreeDialogPrefs;
import com.bramerix.util.DateStringUtil;
import com.bramerix.util.market.GooglePlayUrls;

final class CleanResultActivityWithCards$2 implements View.OnClickListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$2(CleanResultActivityWithCards owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        FlurryAgent.logEvent("清理结果页-点击GP评论点赞按钮");
        Intent intent;
        // First tries the Play Store app by explicit class. If that launch throws, the same URI is
        // sent without a target class, so any app that handles it may open it.
        try {
            String pkgName = activity.getApplicationContext().getPackageName();
            intent = new Intent(Intent.ACTION_VIEW,
                    GooglePlayUrls.getGooglePlay(pkgName));
            intent.setClassName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            activity.startActivity(intent);
            System.gc();
        } catch (Exception e) {
            String pkgName = activity.getApplicationContext().getPackageName();
            intent = new Intent(Intent.ACTION_VIEW,
                    GooglePlayUrls.getGooglePlay(pkgName));
            activity.startActivity(intent);
        }
        // Runs only after one of the launches returns. An exception from the fallback launch
        // propagates and skips both marks.
        DateStringUtil.markDialog();
        AgreeDialogPrefs.setAgreeShowDialog(activity,false);
    }
}
