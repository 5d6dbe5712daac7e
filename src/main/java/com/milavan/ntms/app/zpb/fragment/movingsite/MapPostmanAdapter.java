/*
 * Backs a list of postman delivery rows, each showing a name, three counts and a call icon.
 * getView inflates a row through ItemHolder only when no recycled view is given, then always takes
 * the holder from the view's tag and rebinds it, so every field must be reset on each bind.
 * Tapping the call icon reports that row's data to the CallTelListener set on the adapter. The
 * listener is looked up at click time, so it can be set after rows exist.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.response.PostmanGetdistributeResponse;

import java.util.ArrayList;
import java.util.List;

public class MapPostmanAdapter extends BaseAdapter {
    private List<PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail> siteList = new ArrayList<>();
    /**
     * Listener of this adapter instance. Row holders read it through their adapter reference.
     */
    private CallTelListener                                             mCallTelListener;

    public MapPostmanAdapter() {
        siteList = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's. A null or
     * empty argument leaves the list empty, and the view is refreshed either way.
     */
    public void setList(List<PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail> siteList) {
        this.siteList.clear();
        if (siteList != null && siteList.size() > 0) {
            this.siteList.addAll(siteList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it are not shown until
     * notifyDataSetChanged is called.
     */
    public List<PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail> getList() {
        return siteList;
    }

    @Override
    public int getCount() {
        return siteList.size();
    }

    @Override
    public Object getItem(int position) {
        return siteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // init stores the holder as the view's tag, which the cast after this block reads for both
        // new and recycled views.
        if (convertView == null) {
            ItemHolder holder = ItemHolder.create(parent);
            holder.adapter = this;
            convertView = holder.rootView;
        }
        final PostmanGetdistributeResponse.DataBean.PostmanDeliveryDetail data = siteList
            .get(position);
        ((ItemHolder) convertView.getTag()).setData(position, data);

        return convertView;
    }

    public void setCallTelListener(CallTelListener callTelListener) {
        mCallTelListener = callTelListener;
    }

    /**
     * Static, so it holds no implicit adapter reference; getView assigns adapter explicitly for
     * the call-icon listener.
     */
    private static class ItemHolder {
        public View      rootView;
        public MapPostmanAdapter adapter;
        public TextView tvNameMale;
        public TextView tvNameFemale;
        public TextView tvPick;
        public TextView tvSend;
        public TextView tvUnsend;
        public ImageView ivTell;

        public static ItemHolder create(ViewGroup parent) {
            ItemHolder holder = new ItemHolder();
            holder.init(parent);
            return holder;
        }

        public static ItemHolder setData(View convertView, PostmanGetdistributeResponse
                .DataBean
                .PostmanDeliveryDetail data) {
            ItemHolder holder = (ItemHolder) convertView.getTag();
            return holder;
        }

        public void init(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .ms_map_postman_item_layout, parent, false);
            tvNameMale = (TextView) rootView.findViewById(R.id.ms_postman_item_name_male);
            tvNameFemale = (TextView) rootView.findViewById(R.id.ms_postman_item_name_female);
            tvPick = (TextView) rootView.findViewById(R.id.ms_postman_item_picked_num);
            tvSend = (TextView) rootView.findViewById(R.id.ms_postman_item_send_num);
            tvUnsend = (TextView) rootView.findViewById(R.id.ms_postman_item_unsend_num);
            ivTell = (ImageView) rootView.findViewById(R.id.ms_postman_item_tel_iv);
            rootView.setTag(this);
        }

        public ItemHolder setData(final int position,final PostmanGetdistributeResponse
            .DataBean
            .PostmanDeliveryDetail data) {
            // A row with no userId is cleared, so a recycled view does not keep the previous row's
            // content.
            if (data == null || TextUtils.isEmpty(data.userId)) {
                tvNameMale.setText("");
                tvNameFemale.setText("");
                tvPick.setText("");
                tvSend.setText("");
                tvUnsend.setText("");
                ivTell.setOnClickListener(null);
                rootView.setSelected(false);
                rootView.setBackgroundResource(R.drawable.ms_map_postman_item_selector);
                return this;
            }

            // Only gender "0" uses the female name view; any other value, including null or empty,
            // falls to the male view, and exactly one of the two is made visible.
            if (!TextUtils.isEmpty(data.gender) && data.gender.equals("0")) {
                //女
                tvNameFemale.setText(data.userName);
                tvNameFemale.setVisibility(View.VISIBLE);
                tvNameMale.setVisibility(View.GONE);
            } else {
                //男
                tvNameMale.setText(data.userName);
                tvNameFemale.setVisibility(View.GONE);
                tvNameMale.setVisibility(View.VISIBLE);
            }

            tvPick.setText(data.pickedCount);
            tvSend.setText(data.sendedCount);
            tvUnsend.setText(data.unsendCount);

            // A new listener on each bind captures this row's data and replaces the one left from
            // the view's previous use.
            ivTell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null && adapter.mCallTelListener != null) {
                        adapter.mCallTelListener.callTel(data);
                    }
                }
            });

            // Only the first row can be highlighted: for example, a row at position 2 with
            // isSelect true still gets the normal selector background.
            if(data.isSelect && position == 0){
                rootView.setSelected(true);
                rootView.setBackgroundResource(R.color.color_FFFAF9);
            }else {
                rootView.setSelected(false);
                rootView.setBackgroundResource(R.drawable.ms_map_postman_item_selector);
            }

            return this;
        }

    }

    /**
     * Implemented by the screen that places calls; it receives the whole detail entry of the
     * tapped row.
     */
    public interface CallTelListener {
        void callTel(PostmanGetdistributeResponse
                         .DataBean
                         .PostmanDeliveryDetail data);
    }
}
