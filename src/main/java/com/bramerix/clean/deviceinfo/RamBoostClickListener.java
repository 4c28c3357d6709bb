/*
 * Handles taps on the RAM card: logs a Flurry event and opens TaskActivity with fromDeviceInfo set
 * to 1, the same extra JunkClickListener passes.
 */
package com.bramerix.clean.deviceinfo;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.bramerix.clean.activity.TaskActivity;

final class RamBoostClickListener implements View.OnClickListener {

    final AboutDeviceFragment fragment;

    RamBoostClickListener(AboutDeviceFragment aboutDeviceFragment) {
        this.fragment = aboutDeviceFragment;
    }

    @Override
    public void onClick(View v) {
        // 点击内存图标展示数据统计
        FlurryAgent.logEvent("Device-RamBoost-Click");

        Intent it = new Intent(fragment.getActivity(),
                TaskActivity.class);
        it.putExtra("fromDeviceInfo", 1);
        fragment.startActivity(it);

    }
}
