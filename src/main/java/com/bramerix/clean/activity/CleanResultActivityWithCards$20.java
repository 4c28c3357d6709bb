package com.bramerix.clean.activity;

import android.os.Message;

import com.bramerix.clean.locker.adapter.AppListAdapter;

final class CleanResultActivityWithCards$20 implements Runnable {
    final CleanResultActivityWithCards activity;
    final int index;
    CleanResultActivityWithCards$20(CleanResultActivityWithCards owner, int position) {
        activity = owner;
        index = position;
    }

    @Override
    public void run() {
        // The list is rebuilt before message 4 is posted, so the handler reads fresh data. The
        // position rides in obj.
        activity.importantApps = new AppListAdapter(activity.getApplicationContext(), -1).getImportanceApp();
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = index;
        activity.cardHandler.sendMessage(msg);
    }
}
