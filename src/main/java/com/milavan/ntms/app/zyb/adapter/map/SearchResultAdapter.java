/*
 * Shows map search results as a list with one row layout per item kind: place results (PoiItem),
 * suggested cities (SuggestionCity) and title rows (FrameItem, or any other object). getResId
 * picks the layout, createHolder looks up the views in the inflated row, and bindView writes the
 * text. The three methods must agree on item type, because bindView fills only a POIViewHolder and
 * otherwise reports the row as not bound.
 */
package com.milavan.ntms.app.zyb.adapter.map;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.middleware.common.frame.FrameItem;
import com.milavan.ntms.app.zyb.R;

public class SearchResultAdapter extends FrameCompositeAdapter {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    /**
     * Unknown item types fall through to the title layout, the same one FrameItem uses, so every
     * object still gets a row to inflate.
     */
    @Override
    protected int getResId(int position, Object dataItem) {
        if (dataItem instanceof PoiItem) {
            return R.layout.layout_item_search_result;
        } else if (dataItem instanceof SuggestionCity) {
            return R.layout.layout_item_search_city;
        } else if (dataItem instanceof FrameItem) {
            return R.layout.layout_item_search_title;
        }
        return R.layout.layout_item_search_title;
    }

    @Override
    protected BaseViewHolder createHolder(int position, View contentView, Object dataItem) {
        BaseViewHolder holder = null;
        // PoiItem and SuggestionCity rows share POIViewHolder and look up the same view id, so
        // both of their layouts must contain item_search_result_name.
        if (dataItem instanceof PoiItem) {
            holder = new POIViewHolder();
            POIViewHolder viewHolder = (POIViewHolder)holder;
            viewHolder.NameView = (TextView) contentView.findViewById(R.id.item_search_result_name);
        } else if (dataItem instanceof SuggestionCity) {
            holder = new POIViewHolder();
            POIViewHolder viewHolder = (POIViewHolder) holder;
            viewHolder.NameView = (TextView) contentView.findViewById(R.id.item_search_result_name);
        } else if (dataItem instanceof FrameItem) {
            // Title rows keep no view references; for a type outside the three checked here,
            // holder stays null.
            holder = new TitleViewHolder();

        }
        return holder;

    }

    @Override
    protected boolean bindView(int position, BaseViewHolder holder, Object dataItem) {
        boolean isBinded = false;
        // Both the item and the holder type are checked, so a mismatched pair is skipped instead
        // of failing a cast.
        if (dataItem instanceof PoiItem && holder instanceof POIViewHolder) {
            POIViewHolder poiHolder = (POIViewHolder) holder;
            PoiItem item = (PoiItem) dataItem;
            // Title followed by the area name in parentheses, e.g. title "A" and area "B" gives
            // "A(B)".
            poiHolder.NameView.setText(item.getTitle()+ "("+ item.getAdName()+")");
            isBinded = true;
        } else if (dataItem instanceof SuggestionCity && holder instanceof POIViewHolder) {
            POIViewHolder poiHolder = (POIViewHolder) holder;
            SuggestionCity item = (SuggestionCity) dataItem;
            // Cities show only their name, without the parenthesised part that place results get.
            poiHolder.NameView.setText(item.getCityName());
            isBinded = true;
        }

        // False for title rows and unmatched pairs, which bindView leaves untouched.
        return isBinded;
    }

    public static class TitleViewHolder extends BaseViewHolder {
    }

    public static class POIViewHolder extends BaseViewHolder {
        /**
         * Set once in createHolder and reused every time the row is bound again.
         */
        TextView NameView;
    }
}
