/*
 * Flattens several groups into one list: each group gives a title row followed by its apps' rows.
 * Counting, item lookup and view lookup all walk the groups in the order they were added, taking a
 * position apart into a group and an offset. App rows come from each group's own CategoryAdapter.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mera.eomqi.supercleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The usage groups one under another: each group's title, then its apps.
 */
public class CategoryListAdapter extends BaseAdapter {

    private static final class Category {
        final String title;
        final CategoryAdapter apps;

        Category(String title, CategoryAdapter apps) {
            this.title = title;
            this.apps = apps;
        }
    }

    private final Context context;
    private final List<Category> categories = new ArrayList<Category>();

    public CategoryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The live list of groups is returned, not a copy.
     */
    public List<?> getContent() {
        return categories;
    }

    public void addCategory(String title, CategoryAdapter apps) {
        categories.add(new Category(title, apps));
        notifyDataSetChanged();
    }

    public void clearData() {
        categories.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Category category : categories) {
            // Each group adds one title row plus its apps. Groups of 2 and 3 apps give 1+2+1+3 = 7
            // rows.
            count += 1 + category.apps.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // With groups of 2 and 3 apps, position 4 works out as follows. The first group takes 1
        // for its title, leaving 3, and 3 is not below 2, so 2 more are taken, leaving 1. The
        // second group takes 1 for its title, leaving 0, so the result is its first app.
        for (Category category : categories) {
            if (position == 0) {
                return category.title;
            }
            position--;
            if (position < category.apps.getCount()) {
                return category.apps.getItem(position);
            }
            position -= category.apps.getCount();
        }
        // A position past the last row gives null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Category category : categories) {
            if (position == 0) {
                // Titles are inflated fresh and convertView is ignored, so title rows and app
                // rows, which use different layouts, are never mixed up on recycling.
                TextView title = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.applist_section_title, parent, false);
                // The title text is built from the group's title and its number of apps.
                title.setText(context.getString(R.string.category_title, category.title,
                        category.apps.getCount()));
                return title;
            }
            position--;
            if (position < category.apps.getCount()) {
                // App rows are built by the group's own adapter, and a null convertView is passed
                // so a fresh row is always made.
                return category.apps.getView(position, null, parent);
            }
            position -= category.apps.getCount();
        }
        return null;
    }
}
