/*
 * Keeps InfoListAdapter's behaviour unchanged: rows show name and description, open or closed as
 * set.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;

import com.bramerix.clean.model.bean.InfoItem;

import java.util.List;

/**
 * The general information rows: every row, name and value.
 */
public class GeneralListAdapter extends InfoListAdapter {

    public GeneralListAdapter(Context context, List<InfoItem> items) {
        super(context, items);
    }
}
