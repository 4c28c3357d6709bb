package com.bramerix.clean.activity;

import android.os.Message;

final class CleanResultActivityWithCards$21 implements Runnable {
    final CleanResultActivityWithCards activity;
    final int index;
    CleanResultActivityWithCards$21(CleanResultActivityWithCards owner, int position) {
        activity = owner;
        index = position;
    }

    @Override
    public void run() {
        // Message 2 is posted either way. Only the supported path refreshes autostartPackages, so
        // an older array can outlive a null autostartApps.
        if(PowerBoostActivity.isSupport()){
            activity.autostartApps = PowerBoostActivity.willAutostartAppInfos(
                    activity.getApplicationContext(), 1);
            // Sized from the list, so an empty list yields a zero-length array.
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
