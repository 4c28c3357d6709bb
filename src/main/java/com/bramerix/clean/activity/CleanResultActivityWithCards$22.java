package com.bramerix.clean.activity;

import android.view.View;
import android.widget.AdapterView;

final class CleanResultActivityWithCards$22 implements AdapterView.OnItemClickListener {
    final CleanResultActivityWithCards activity;
    CleanResultActivityWithCards$22(CleanResultActivityWithCards owner) {
        activity = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards only the clicked row position to access$1400. The view and id are ignored.
        CleanResultActivityWithCards.access$1400(activity, position);
    }
}
