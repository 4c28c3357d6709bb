package com.bramerix.clean.activity;

import android.os.Message;

import com.bramerix.clean.model.bean.GameBoostInfo;
import com.bramerix.clean.model.callback.GameBoostCallback;

import java.util.List;

final class CleanResultActivityWithCards$17 implements GameBoostCallback {
    final CleanResultActivityWithCards activity;
    final int index;
    CleanResultActivityWithCards$17(CleanResultActivityWithCards owner, int position) {
        activity = owner;
        index = position;
    }
    @Override
    public void shouldShowGameBoost(boolean isShow, List packageList) {
        // Pairs the callback result with the card index captured at construction and posts it as
        // message 3. cardHandler then handles it on its own looper. packageList is passed on as
        // received.
        GameBoostInfo info = new GameBoostInfo();
        info.setIsShow(isShow);
        info.setPackageList(packageList);
        info.setIndex(index);
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = info;
        activity.cardHandler.sendMessage(msg);
    }
}
