/*
 * Wraps a ListView in a focusable popup with a white background. A tap on a row goes to the
 * SortListener and then closes the popup. Every close, whether from a pick, an outside tap or
 * Back, posts DropDownEvent(false) through the dismiss listener.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bramerix.clean.model.adapter.SortAdapter;
import com.bramerix.clean.model.event.DropDownEvent;

import de.greenrobot.event.EventBus;

/**
 * A drop-down list of choices: a pick goes to the listener and closes the list. Closing it
 * posts DropDownEvent(false).
 */
public class DropDownWindow extends PopupWindow {
    private final ListView list;
    private SortAdapter.SortListener itemListener;

    public DropDownWindow(Context context) {
        super(context);
        list = new ListView(context);
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Focusable and outside-touchable, so Back or a tap outside closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
                // The listener runs before the popup closes, so DropDownEvent(false) follows the
                // pick.
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new DropDownEvent(false));
            }
        });
    }

    public void setAdatper(SortAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setItemListener(SortAdapter.SortListener listener) {
        this.itemListener = listener;
    }
}
