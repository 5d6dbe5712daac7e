/*
 * Adapter for the handover batch list. It registers TransitionItemViewDelegate for every row and
 * lets callers append further batches to the data already shown.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;

import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.mtop.response.BatchPackageResponse;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;

import java.util.List;

/**
 * 交接清单
 */
public class TransitionListAdapter extends MultiItemTypeAdapter<BatchPackageResponse.HandoverBatch> {

    public TransitionListAdapter(Context context, List<BatchPackageResponse.HandoverBatch> datas) {
        super(context, datas);
        addItemViewDelegate(new TransitionItemViewDelegate());
    }

    /**
     * Null or empty input does nothing. Items are added to mDatas at once, but
     * notifyDataSetChanged is posted through a new BaseHandler, so the list redraws later rather
     * than inside this call.
     */
    public void appendDatas(List<BatchPackageResponse.HandoverBatch> datas) {
        if (datas != null && datas.size() > 0) {
            mDatas.addAll(datas);
            new BaseHandler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
