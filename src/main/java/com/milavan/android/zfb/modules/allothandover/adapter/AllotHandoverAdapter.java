/*
 * Single-column RecyclerView adapter that shows three kinds of allot-handover rows: load orders,
 * load batches and load detail items. All three use one waybill item layout and holder. Each row
 * shows a masked code (a label, ***, then the last four characters) and the scanned/total box
 * counts. A row is in the Warn state once any box has been scanned, and Success otherwise. A key
 * set through searchKey() turns a row's label orange when the full code contains it, and
 * highlights its first match within the shown four characters, rendered through Html.fromHtml.
 */
package com.milavan.android.zfb.modules.allothandover.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.holder.WaybillItemViewHolder;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverDetailResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadBatchResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.middleware.common.utils.StringUtils;

public class AllotHandoverAdapter extends FrameGridRecyclerAdapter {

    private String mSearchKey;

    public AllotHandoverAdapter(Context context) {
        super(context, 1);
    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are looked up by item class through the base adapter. The three types share
        // the same layout and holder, and each holder is wired for clicks. A view type outside
        // these three gets null.
        if (getItemViewType(DoAllotHandoverLoadOrderResponse.LoadOrderItem.class, null) == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.apk_zfb_item_zfb_allot_waybill, parent, false);
            WaybillItemViewHolder myHolder = new WaybillItemViewHolder(view);
            bindViewHolderToClick(myHolder);
            return myHolder;
        }
        if (getItemViewType(DoAllotHandoverLoadBatchResponse.LoadBatchItem.class, null) == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.apk_zfb_item_zfb_allot_waybill, parent, false);
            WaybillItemViewHolder myHolder = new WaybillItemViewHolder(view);
            bindViewHolderToClick(myHolder);
            return myHolder;
        }
        if (getItemViewType(DoAllotHandoverDetailResponse.LoadDetailItem.class, null) == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.apk_zfb_item_zfb_allot_waybill, parent, false);
            WaybillItemViewHolder myHolder = new WaybillItemViewHolder(view);
            bindViewHolderToClick(myHolder);
            return myHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The three checks are independent, and each one binds only when this position's type
        // equals that class's type. The right side reads, for example, "3/12". A scanned count
        // above zero gives Warn, while 0/12 stays Success.
        if (getItemViewType(DoAllotHandoverLoadOrderResponse.LoadOrderItem.class, null) == getItemViewType(position)) {
            WaybillItemViewHolder waybillHolder = (WaybillItemViewHolder) holder;
            DoAllotHandoverLoadOrderResponse.LoadOrderItem item = (DoAllotHandoverLoadOrderResponse.LoadOrderItem) getItem(position);
            waybillHolder.getContentView().getNameView().setText(getLoadOrderText(item));
            waybillHolder.getContentView().getRightTitleView().setText("已扫/总箱数");
            waybillHolder.getContentView().getRightInfoView().setText(item.getScannedBox() + "/" + item.getTotalBox());
            if (item.getScannedBox() > 0) {
                waybillHolder.getContentView().setViewState(EnumViewState.Warn);
            } else {
                waybillHolder.getContentView().setViewState(EnumViewState.Success);
            }
        }

        if (getItemViewType(DoAllotHandoverLoadBatchResponse.LoadBatchItem.class, null) == getItemViewType(position)) {
            WaybillItemViewHolder waybillHolder = (WaybillItemViewHolder) holder;
            DoAllotHandoverLoadBatchResponse.LoadBatchItem item = (DoAllotHandoverLoadBatchResponse.LoadBatchItem) getItem(position);
            waybillHolder.getContentView().getNameView().setText(getLoadBatchText(item));
            waybillHolder.getContentView().getRightTitleView().setText("已扫/总箱数");
            waybillHolder.getContentView().getRightInfoView().setText(item.getScannedBox() + "/" + item.getTotalBox());
            if (item.getScannedBox() > 0) {
                waybillHolder.getContentView().setViewState(EnumViewState.Warn);
            } else {
                waybillHolder.getContentView().setViewState(EnumViewState.Success);
            }
        }

        if (getItemViewType(DoAllotHandoverDetailResponse.LoadDetailItem.class, null) == getItemViewType(position)) {
            WaybillItemViewHolder waybillHolder = (WaybillItemViewHolder) holder;
            DoAllotHandoverDetailResponse.LoadDetailItem item = (DoAllotHandoverDetailResponse.LoadDetailItem) getItem(position);
            waybillHolder.getContentView().getNameView().setText(getLoadDetailText(item));
            waybillHolder.getContentView().getRightTitleView().setText("已扫/总箱数");
            waybillHolder.getContentView().getRightInfoView().setText(item.getScannedBox() + "/" + item.getTotalBox());
            if (item.getScannedBox() > 0) {
                waybillHolder.getContentView().setViewState(EnumViewState.Warn);
            } else {
                waybillHolder.getContentView().setViewState(EnumViewState.Success);
            }
        }
    }

    /**
     * If the search key occurs anywhere in the batch code, the label goes orange and the last four
     * characters go to convertSearchResult for highlighting. Otherwise plain text is returned,
     * with 空 shown for a blank code. For example, "P0012345" with no key gives 托盘号***2345.
     */
    private CharSequence getLoadDetailText(DoAllotHandoverDetailResponse.LoadDetailItem item) {
        if (isContainsKey(item.getBatchCode())) {
            String tongpanStr = convertHighText("托盘号");
            tongpanStr += "***";
            String tongpanNumStr = item.getBatchCode();
            // Only the tail is shown. For example, "P0012345" becomes "2345", while a code of four
            // or fewer characters stays whole.
            if (tongpanNumStr.length() > 4) {
                tongpanNumStr = tongpanNumStr.substring(tongpanNumStr.length() - 4);
            }
            // The highlight is searched only in the shown tail. With key "234", the tail "2345"
            // gets "234" highlighted. With key "P00", isContainsKey is true but the tail lacks it,
            // so only the label is orange.
            return convertSearchResult(tongpanNumStr, tongpanStr, "");
        } else {
            String tongpanStr = item.getBatchCode();
            if (StringUtils.isBlank(tongpanStr)) {
                return "托盘号***" + "空";
            }
            if (tongpanStr.length() <= 4) {
                return "托盘号***" + tongpanStr;
            } else {
                return "托盘号***" + tongpanStr.substring(tongpanStr.length() - 4);
            }
        }
    }

    /**
     * Same masking and highlighting as the detail rows, applied to a batch item's batch code under
     * the 托盘号 label.
     */
    private CharSequence getLoadBatchText(DoAllotHandoverLoadBatchResponse.LoadBatchItem item) {
        if (isContainsKey(item.getBatchCode())) {
            String tongpanStr = convertHighText("托盘号");
            tongpanStr += "***";
            String tongpanNumStr = item.getBatchCode();
            if (tongpanNumStr.length() > 4) {
                tongpanNumStr = tongpanNumStr.substring(tongpanNumStr.length() - 4);
            }
            return convertSearchResult(tongpanNumStr, tongpanStr, "");
        } else {
            String tongpanStr = item.getBatchCode();
            if (StringUtils.isBlank(tongpanStr)) {
                return "托盘号***" + "空";
            }
            if (tongpanStr.length() <= 4) {
                return "托盘号***" + tongpanStr;
            } else {
                return "托盘号***" + tongpanStr.substring(tongpanStr.length() - 4);
            }
        }
    }

    /**
     * Same scheme for load order rows, using the load order code and the 派车单 label.
     */
    private CharSequence getLoadOrderText(DoAllotHandoverLoadOrderResponse.LoadOrderItem item) {
        if (isContainsKey(item.getLoadOrderCode())) {
            String paicheStr = convertHighText("派车单");
            paicheStr += "***";
            String paichenumStr = item.getLoadOrderCode();
            if (paichenumStr.length() > 4) {
                paichenumStr = paichenumStr.substring(paichenumStr.length() - 4);
            }
            return convertSearchResult(paichenumStr, paicheStr, "");
        } else {
            String paicheStr = item.getLoadOrderCode();
            if (StringUtils.isBlank(paicheStr)) {
                return "派车单***" + "空";
            }
            if (paicheStr.length() <= 4) {
                return "派车单***" + paicheStr;
            } else {
                return "派车单***" + paicheStr.substring(paicheStr.length() - 4);
            }
        }
    }

    /**
     * Only stores the key and does not notify the adapter, so rows pick it up when they are next
     * bound.
     */
    public void searchKey(String key) {
        this.mSearchKey = key;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    /**
     * Case-sensitive substring test. A blank key or a blank source string gives false.
     */
    private boolean isContainsKey(String srcStr) {
        if (StringUtils.isBlank(getSearchKey())) {
            return false;
        }
        if (StringUtils.isBlank(srcStr)) {
            return false;
        }
        if (srcStr.contains(getSearchKey())) {
            return true;
        }
        return false;
    }

    /**
     * Builds the row text as the prefix, the source with its first key match wrapped in an orange
     * font tag, then the suffix, and parses the result as HTML. If the key or the source is blank,
     * it returns the plain concatenation unparsed.
     */
    private CharSequence convertSearchResult(String srcStr, String prefix, String suffix) {
        if (StringUtils.isBlank(getSearchKey())) {
            return prefix + srcStr + suffix;
        }
        if (StringUtils.isBlank(srcStr)) {
            return prefix + srcStr + suffix;
        }
        String result = null;
        if (srcStr.contains(getSearchKey())) {
            // indexOf finds only the first occurrence. With src "2345" and key "34", start is 2
            // and end is 4, giving "23", then an orange "34", then "".
            int start = srcStr.indexOf(getSearchKey());
            int end = start + getSearchKey().length();
            result = "<html>" + prefix
                    + srcStr.substring(0, start)
                    + "<font color='#e87400'>" + srcStr.substring(start, end) + "</font>"
                    + srcStr.substring(end) + suffix + "</html>";
        } else {
            result = "<html>" + prefix + srcStr + suffix + "</html>";
        }
        // API 24 and later use the overload that takes flags. Older versions use the
        // single-argument form, which was deprecated from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(result);
    }

    /**
     * Wraps text in the same orange font tag used for match highlighting; callers use it for the
     * row label.
     */
    private String convertHighText(String text) {
        return "<font color='#e87400'>" + text + "</font>";
    }
}
