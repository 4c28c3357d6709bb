package com.bramerix.clean.activity;

import android.os.Message;

import com.bramerix.clean.model.bean.GameBoostInfo;
import com.bramerix.clean.model.callback.GameBoostCallback;

import java.util.List;

final class CleanResultActivityWithCards$19 implements GameBoostCallback {
    final CleanResultActivityWithCards activity;
    final int index;
    CleanResultActivityWithCards$19(CleanResultActivityWithCards owner, int position) {
        activity = owner;
        index = position;
    }

    @Override
    public void shouldShowGameBoost(boolean isShow, List packageList) {
        // The game boost answer is posted as message 3 together with this card's index.
        // cardHandler processes it rather than the thread that invoked the callback.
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
