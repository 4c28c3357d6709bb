/*
 * A BaseFragment that inflates an empty layout and leaves both touch-view hooks empty, so the
 * pager's touch-view handoff does nothing on it.
 */
package com.bramerix.clean.deviceinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mera.eomqi.supercleaner.R;

public final class BlankFragment extends BaseFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.blank_layout, null);
    }

    @Override
    public void addTouchViews() {
    }

    @Override
    public void removeTouchViews() {
    }
}
