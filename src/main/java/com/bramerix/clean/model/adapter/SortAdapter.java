/*
 * Feeds a drop-down of sort names. refreshData swaps in a new name list and the chosen index
 * together and redraws, and getView colours the row at that index in the theme colour. The root of
 * the row layout must itself be a TextView, because getView casts the whole view to one.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mera.eomqi.supercleaner.R;

import java.util.List;

/**
 * The sort choices of a drop-down; the selected one is in the theme colour.
 */
public class SortAdapter extends BaseAdapter {

    /**
     * Declared for callers that want the position of a tapped choice; this adapter never calls it.
     */
    public interface SortListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<String> names;
    /**
     * Defaults to 0, so the first name is highlighted until refreshData sets another index; an
     * index outside the list highlights nothing.
     */
    private int selected;

    public SortAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void refreshData(List<String> names, int selected) {
        this.names = names;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false));
        view.setText(names.get(position));
        view.setTextColor(context.getResources().getColor(
                position == selected ? R.color.theme_color : R.color.text_first_level_color));
        return view;
    }
}
