/*
 * Binds a grid of one-column rows mixing two item kinds: load orders, showing plate and load order
 * code, and seal records, showing a masked seal code and a bound or released state. A search key
 * stored on the adapter highlights its first match inside the shown text by building HTML and
 * parsing it with Html.fromHtml. Load order rows also expose a detail tap on their right image,
 * which goes to an outside listener together with the row's position and item id.
 */
package com.milavan.android.zfb.modules.handover.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.handover.holder.LoadOrderViewHolder;
import com.milavan.android.zfb.modules.handover.holder.SealViewHolder;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQuerySealLoglistResponse;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.middleware.common.utils.StringUtils;

public class HandoverLoadOrderAdapter extends FrameGridRecyclerAdapter {

    /**
     * Search text to highlight; null or blank turns highlighting off and rows show plain text.
     */
    private String mSearchKey;

    public interface OnSubItemClickListener {
        public void onItemDetailClick(FrameGridRecyclerAdapter adapter, View view, int position,
                                      long subPosition);
    }

    private OnSubItemClickListener mOnSubItemClickListener = null;

    /**
     * One listener instance serves every load order row; it finds the row through the holder
     * stored as the view's tag in onCreateViewHolder and reads the adapter position at click time,
     * so a moved row reports where it is now.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)v.getTag();
            // A view without a holder tag is ignored.
            if (holder == null){
                return;
            }

            if (getOnSubItemClickListener() != null) {
                getOnSubItemClickListener().onItemDetailClick(HandoverLoadOrderAdapter.this, v,
                        holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
            }
        }
    };

    public HandoverLoadOrderAdapter(Context context) {
        super(context, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are matched against the type id the base adapter gives each item class; the
        // load order branch also tags the right image with its holder so the shared click listener
        // can find the row.
        if (getItemViewType(HandoverQueryLoadtaskResponseV2.LoadOrderItem.class, null) == viewType){
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_zfb_item_zfb_handover_loadorder, parent, false);
            LoadOrderViewHolder holder = new LoadOrderViewHolder(root);
            bindViewHolderToClick(holder);

            holder.getContentView().getRightImageView().setTag(holder);
            holder.getContentView().getRightImageView().setOnClickListener(mOnItemClickListener);

            return holder;
        }
        else if (getItemViewType(HandoverQuerySealLoglistResponse.SealItem.class, null) == viewType){
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.apk_zfb_item_zfb_handover_seal, parent, false);
            SealViewHolder holder = new SealViewHolder(root);
            bindViewHolderToClick(holder);

            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The driver license goes to the name line and the load order code, prefixed with "装车单 ",
        // to the info line, each highlighted where it contains the search key.
        if (getItemViewType(HandoverQueryLoadtaskResponseV2.LoadOrderItem.class, null) == getItemViewType(position)){
            HandoverQueryLoadtaskResponseV2.LoadOrderItem item = (HandoverQueryLoadtaskResponseV2.LoadOrderItem)getItem(position);
            LoadOrderViewHolder orderHolder = (LoadOrderViewHolder)holder;

            orderHolder.getContentView().getNameView().setText(convertSearchResult(item.getDriverLicense(), "", ""));
            orderHolder.getContentView().getInfoView().setText(convertSearchResult(item.getLoadOrderCode(), "装车单 ", ""));
        }
        else if (getItemViewType(HandoverQuerySealLoglistResponse.SealItem.class, null) == getItemViewType(position)){
            HandoverQuerySealLoglistResponse.SealItem item = (HandoverQuerySealLoglistResponse.SealItem)getItem(position);
            SealViewHolder sealHolder = (SealViewHolder)holder;

            sealHolder.getContentView().getNameView().setText(getSealCodeText(item));
            // STATUS_UNSEAL selects "已绑定" in one color; every other status shows "已解除" in the
            // other.
            if (item.getStatus() == HandoverQuerySealLoglistResponse.STATUS_UNSEAL){
                sealHolder.getContentView().getInfoView().setText("已绑定");
                sealHolder.getContentView().getInfoView().setTextColor(getContext().getResources().getColor(R.color.apk_zfb_app_colortext4));
            }
            else{
                sealHolder.getContentView().getInfoView().setText("已解除");
                sealHolder.getContentView().getInfoView().setTextColor(getContext().getResources().getColor(R.color.apk_zfb_app_colortext10));
            }
        }
    }

    /**
     * Shows at most the last four characters of the seal code behind a masked prefix, e.g.
     * "SEAL12345678" becomes "封签号***5678". The match test uses the full code but highlighting uses
     * only the kept tail: with search key "SEAL" the label is colored and "5678" stays plain,
     * while a key such as "56" also colors those two digits.
     */
    private CharSequence getSealCodeText(HandoverQuerySealLoglistResponse.SealItem item){
        if (isContainsKey(item.getSealCode())) {
            // The label carries the highlight font tag and renders as colored text only because
            // convertSearchResult parses its start argument as HTML in this branch, where both
            // code and key are non-blank.
            String keyword = convertHighText("封签号") + "***";
            String code = item.getSealCode();

            if (code.length() > 4){
                code = code.substring(code.length() - 4);
            }

            return convertSearchResult(code, keyword, "");
        }
        else {
            String code = item.getSealCode();

            // A blank code shows "空" in place of the digits.
            if (StringUtils.isBlank(code)){
                return "封签号***" + "空";
            }
            else if (code.length() <= 4) {
                return "封签号***" + code;
            }

            return "封签号***" + code.substring(code.length() - 4);
        }
    }

    /**
     * Only stores the key; rows already bound keep their text until they are bound again.
     */
    public void searchKey(String key) {
        mSearchKey = key;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    private boolean isContainsKey(String key) {
        if (StringUtils.isBlank(getSearchKey())) {
            return false;
        }

        if (StringUtils.isBlank(key)) {
            return false;
        }

        if (!key.contains(getSearchKey())) {
            return false;
        }

        return true;
    }

    /**
     * Returns plain start + key + end when either the search key or the text is blank; otherwise
     * wraps everything in HTML and colors only the first occurrence of the search key. Example:
     * text "AB123" with search "12" gives previous "AB", keyword "12", next "3". The start and end
     * arguments are inserted as markup, not escaped.
     */
    private CharSequence convertSearchResult(String key, String start, String end) {
        if (StringUtils.isBlank(getSearchKey())) {
            return start + key + end;
        }

        if (StringUtils.isBlank(key)) {
            return start + key + end;
        }

        String text = "";
        if (!key.contains(getSearchKey())) {
            text = "<html>" + start + key + end + "</html>";
        }
        else {
            int index = key.indexOf(getSearchKey());
            int length = getSearchKey().length();
            String previous = key.substring(0, index);
            String keyword = key.substring(index, index + length);
            String next = key.substring(index + length);
            text = "<html>" + start + previous + "<font color='#e87400'>" + keyword + "</font>" + next + end + "</html>";
        }

        // API 24 and later use the two-argument fromHtml in legacy mode; earlier versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    private String convertHighText(String text) {
        return "<font color='#e87400'>" + text + "</font>";
    }

    @Override
    protected int getSpanSize(int position) {
        // Every row spans a single column.
        return 1;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener listener) {
        mOnSubItemClickListener = listener;
    }

    public OnSubItemClickListener getOnSubItemClickListener() {
        return mOnSubItemClickListener;
    }
}
