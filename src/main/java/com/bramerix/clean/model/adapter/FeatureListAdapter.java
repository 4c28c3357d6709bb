/*
 * Reuses the name and value rows of InfoListAdapter, but replaces each value with a supported or
 * not-supported label whose colour also follows the item's support flag.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.clean.model.bean.InfoItem;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

/**
 * Features of the device, each marked supported (green) or not (grey).
 */
public class FeatureListAdapter extends InfoListAdapter {

    public FeatureListAdapter(Context context, List<InfoItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and fills in the name and description first,
        // so the value text it set is overwritten below.
        View view = super.getView(position, convertView, parent);
        boolean support = items.get(position).isSupport();
        TextView value = (TextView) view.findViewById(R.id.info_value);
        value.setText(support ? R.string.supported : R.string.not_supported);
        value.setTextColor(context.getResources().getColor(
                support ? R.color.safe_green_color : R.color.text_disable_color));
        return view;
    }
}
