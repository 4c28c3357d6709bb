package com.bramerix.clean.activity;

import android.os.Message;

import com.bramerix.clean.locker.adapter.AppListAdapter;

final class CleanResultActivityWithCards$16 implements Runnable {
    final CleanResultActivityWithCards activity;
    final int index;
    CleanResultActivityWithCards$16(CleanResultActivityWithCards owner, int position) {
        activity = owner;
        index = position;
    }
    @Override
    public void run() {
        // importantApps is filled before the post, so the handler for message 4 sees the new list.
        // The index travels boxed in obj.
        activity.importantApps = new AppListAdapter(activity.getApplicationContext(), -1).getImportanceApp();
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = index;
        activity.cardHandler.sendMessage(msg);
    }
}
