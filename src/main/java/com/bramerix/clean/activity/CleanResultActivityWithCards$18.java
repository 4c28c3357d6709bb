package com.bramerix.clean.activity;

import android.os.Message;

final class CleanResultActivityWithCards$18 implements Runnable {
    final CleanResultActivityWithCards activity;
    final int index;
    CleanResultActivityWithCards$18(CleanResultActivityWithCards owner, int position) {
        activity = owner;
        index = position;
    }

    @Override
    public void run() {
        // Both branches post message 2 with the captured index. When unsupported, autostartApps
        // becomes null but autostartPackages keeps any earlier array.
        if(PowerBoostActivity.isSupport()){
            activity.autostartApps = PowerBoostActivity.willAutostartAppInfos(
                    activity.getApplicationContext(), 1);
            // The array length equals the list size, so an empty list gives an empty array.
            activity.autostartPackages = new String[activity.autostartApps.size()];
            for(int i = 0; i<activity.autostartApps.size(); i++){
                activity.autostartPackages[i] = activity.autostartApps.get(i).packageName;
            }

            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = index;
            activity.cardHandler.sendMessage(msg);
        }else{
            activity.autostartApps = null;

            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = index;
            activity.cardHandler.sendMessage(msg);
        }
    }
}
