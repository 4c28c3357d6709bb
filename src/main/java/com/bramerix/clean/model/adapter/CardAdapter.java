/*
 * Fills a result card row from a CardItem: title, description, icon, optional button and, for the
 * promoted app, a line of stats. Rows are recycled, so every part that varies is set again on each
 * call.
 */
package com.bramerix.clean.model.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bramerix.clean.model.bean.CardItem;
import com.mera.eomqi.supercleaner.R;

import java.util.List;

/**
 * The cards of a result screen. A description's "%1$s" is filled with the card's span text,
 * in bold colour. A promoted app (id 1) also shows its rating, reviews and downloads.
 */
public class CardAdapter extends BaseAdapter {
    private final Context context;
    private final List<CardItem> cards;

    public CardAdapter(Context context, List<CardItem> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_result_card, parent, false);
        CardItem card = cards.get(position);
        ((TextView) view.findViewById(R.id.card_title)).setText(card.getTitle());
        TextView description = (TextView) view.findViewById(R.id.card_description);
        // A missing description shows as empty text.
        String text = card.getDescription() == null ? "" : card.getDescription();
        // The placeholder is filled only when there is span text and the description contains it;
        // otherwise the description is shown as is, placeholder included.
        if (card.getSpantext() != null && text.contains("%1$s")) {
            // The span text is escaped so its own characters are not read as markup, while the
            // rest of the description is parsed as HTML. "Freed %1$s" with "120 MB" shows "Freed
            // 120 MB", with 120 MB in bold colour.
            description.setText(Html.fromHtml(text.replace("%1$s",
                    "<b><font color=\"#6A5ACD\">" + Html.escapeHtml(card.getSpantext()) + "</font></b>")));
        } else {
            description.setText(text);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.card_icon);
        // The icon is chosen in order: a ready drawable, then a resource id other than 0, then a
        // logo loaded by AQuery.
        if (card.getDrawable() != null) {
            icon.setImageDrawable(card.getDrawable());
        } else if (card.getDrawableId() != 0) {
            icon.setImageResource(card.getDrawableId());
        } else if (card.getLogo() != null) {
            new AQuery(view).id(icon).image(card.getLogo());
        }
        TextView button = (TextView) view.findViewById(R.id.card_button);
        // The button is hidden when the card has no button text.
        button.setVisibility(card.getDownloadBtnText() == null ? View.GONE : View.VISIBLE);
        button.setText(card.getDownloadBtnText());
        TextView promo = (TextView) view.findViewById(R.id.card_promo);
        // The stats line is shown only for the card whose id is 1 and hidden on every other row.
        if (card.getId() == 1) {
            promo.setVisibility(View.VISIBLE);
            promo.setText(context.getString(R.string.card_promo_stats, card.getApkRate(),
                    card.getReviewCount(), card.getDownloadCount()));
        } else {
            promo.setVisibility(View.GONE);
        }
        return view;
    }
}
