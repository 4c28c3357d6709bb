/*
 * Opens the junk-clean screen when the page's clean entry is tapped, logging a Flurry event first
 * and marking the launch with fromDeviceInfo set to 1.
 */
package com.bramerix.clean.deviceinfo;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.bramerix.clean.activity.JunkClearActivity;

final class JunkClickListener implements View.OnClickListener {

    final AboutDeviceFragment fragment;

    JunkClickListener(AboutDeviceFragment aboutDeviceFragment) {
        this.fragment = aboutDeviceFragment;
    }

    @Override
    public void onClick(View v) {
        // 统计来自设备信息状态页的垃圾清理
        FlurryAgent.logEvent("设备信息-状态页点击垃圾清理");
        Intent it = new Intent(fragment.getActivity(),
                JunkClearActivity.class);
        it.putExtra("fromDeviceInfo", 1);
        fragment.startActivity(it);
    }
}
