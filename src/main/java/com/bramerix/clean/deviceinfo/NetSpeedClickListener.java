/*
 * Opens the network-speed screen with from_device_states set to true when the network card is
 * tapped, then logs a Flurry event; the intent uses the fragment's context.
 */
package com.bramerix.clean.deviceinfo;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.bramerix.clean.activity.NetSpeedActivity;

final class NetSpeedClickListener implements View.OnClickListener {

    final AboutDeviceFragment fragment;

    NetSpeedClickListener(AboutDeviceFragment aboutDeviceFragment) {
        this.fragment = aboutDeviceFragment;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(fragment.getContext(),
                NetSpeedActivity.class);
        it.putExtra("from_device_states", true);
        fragment.startActivity(it);
        // 设备信息-状态页点击WIFI
        FlurryAgent.logEvent("设备信息-状态页点击WIFI");
    }
}
