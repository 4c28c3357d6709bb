/*
 * Backs a list of InfoItem rows that can be collapsed: getCount reports either every item or at
 * most the first three, and getView fills the name and description of the row layout. Subclasses
 * reach the items and context through protected fields and may restyle a row after calling
 * super.getView.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramerix.clean.model.bean.InfoItem;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

/**
 * Name and value rows; closed, it shows only the first rows.
 */
public class InfoListAdapter extends BaseAdapter {
    /** Rows shown while the list is closed. */
    private static final int CLOSED_ROWS = 3;

    protected final Context context;
    protected final List<InfoItem> items;
    /**
     * Starts open, so every row shows until setIsOpen(false) is called.
     */
    private boolean open = true;

    public InfoListAdapter(Context context, List<InfoItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setIsOpen(boolean open) {
        this.open = open;
        // Makes the list ask getCount again, which applies the new limit.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Closed with 5 items this gives 3, and with 2 items it gives 2, so a short list is never
        // padded.
        return open ? items.size() : Math.min(CLOSED_ROWS, items.size());
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_info, parent, false);
        InfoItem item = items.get(position);
        ((TextView) view.findViewById(R.id.info_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.info_value)).setText(item.getDescription());
        return view;
    }
}
