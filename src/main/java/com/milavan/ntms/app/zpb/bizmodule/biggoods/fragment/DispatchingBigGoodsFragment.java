/*
 * Big-goods dispatching list page built on the base dispatching fragment: it supplies the
 * big-goods dispatched and error fragments, turns off batch operation, and replaces the list
 * header with one holding a sort spinner. Picking a spinner entry installs a distance or
 * booking-time sort on the shared SendDataManager, logs a tracker click and refreshes the list.
 * When a detail page returns with changed data under booking-time sort, the data is re-sorted
 * before the base handling runs. Spinner position and active sort are kept in step through
 * instanceof checks on WayBillItemBookTimeSort.
 */
package com.milavan.ntms.app.zpb.bizmodule.biggoods.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendSortManager;
import com.milavan.ntms.app.zpb.fragment.dispatch.BaseDispatchingFragment;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

import java.util.List;

public class DispatchingBigGoodsFragment extends BaseDispatchingFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Batch operation is switched off for this list once the base fragment has finished its
        // own creation steps.
        mListAdapter.setBatchOptEnable(false);

    }

    @Override
    protected Fragment getDispatchedFragment() {
        return DispatchedBigGoodsFragment.newInstance();
    }

    @Override
    protected Fragment getDispatchErrorFragment() {
        return DispatchErrorBigGoodsFragment.newInstance();
    }

    @Override
    protected ListHeaderWrapper getHeaderWrapper() {
        // Built once and cached in the inherited field, so repeated calls return the same header
        // and spinner.
        if (headerWrapper == null) {
            headerWrapper = new BigGoodsListHeaderView(mListView);
        }
        return headerWrapper;
    }

    @Override
    protected void onDetailPageResult() {
        // Only booking-time order is refreshed here; e.g. a distance sort with changed data skips
        // this step and goes straight to the base handling.
        if (getSendDataManager().isChanged() && getSendDataManager().getWayBillItemSort() instanceof  WayBillItemBookTimeSort) {
            getSendDataManager().sortSendData();
        }
        super.onDetailPageResult();
    }

    @Override
    public int getIndustryType() {
        return 2;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_large_dispatch";
    }

    private class BigGoodsListHeaderView extends ListHeaderWrapper {

        /**
         * Entry order defines the spinner positions: 0 is distance and 1 is booking time, matching
         * the branches in onItemSelected and the index chosen in updateTitleWrapperNormal.
         */
        private String[] sortMethods = {"按距离排序", "按预约时间排序"};

        private Spinner mSpinner;

        public BigGoodsListHeaderView(ViewGroup listView) {
            super(listView);
            mSpinner = (Spinner) ItemHolder.findElementById(mHeaderView, R.id.sp_sort);
            mSpinner.setAdapter(new SortMethodArrayAdapter(DispatchingBigGoodsFragment.this.getContext(), sortMethods));
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection builds a fresh sort object, sends a click event whose type is
                    // the position plus one, and reloads the list.
                    SendDataManager sendDataManager = getSendDataManager();
                    if (position == 0) {
                        Tracker.getInstance().click(new NodeClick("Click_CN_sort_type_switch").addParam("type", 1));
                        sendDataManager.setWayBillItemSort(new SendDataManager.WayBillItemDistanceSort(sendDataManager));
                    } else if (1 == position) {
                        Tracker.getInstance().click(new NodeClick("Click_CN_sort_type_switch").addParam("type", 2));
                        sendDataManager.setWayBillItemSort(new WayBillItemBookTimeSort());
                    }
                    refreshDataList();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.layout_send_title_big_goods;
        }

        @Override
        protected void updateTitleWrapperNormal() {
            super.updateTitleWrapperNormal();
            mSpinner.setVisibility(View.VISIBLE);
            // Booking-time sort maps to position 1 and any other sort to 0; setSelection is called
            // only on a mismatch, because a changed selection fires onItemSelected, which logs a
            // click and refreshes the list again.
            int selectedIndex = getSendDataManager().getWayBillItemSort() instanceof WayBillItemBookTimeSort ? 1 : 0;
            if (mSpinner.getSelectedItemPosition() != selectedIndex) {
                mSpinner.setSelection(selectedIndex);
            }
        }

        @Override
        protected void updateTitleWrapperYZ() {
            super.updateTitleWrapperYZ();
            // In the YZ header state the sort choice is hidden.
            mSpinner.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the spinner entries as right-aligned 18sp text 150dp wide, white in the closed spinner
     * and black in the drop-down list.
     */
    public class SortMethodArrayAdapter extends ArrayAdapter<String> {

        private Context mContext;

        private String[] mStringArray;

        public SortMethodArrayAdapter(Context context, String[] arrays) {
            super(context, R.layout.layout_simple_spinner_item, arrays);
            mContext = context;
            mStringArray = arrays;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a fresh row is inflated only when none is passed in.
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(mContext);
                convertView = vi.inflate(R.layout.layout_simple_spinner_dropdown_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(mStringArray[position]);
            tv.setTextSize(18);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            // getContext here is the adapter's own context, the same one stored in mContext.
            lp.width = ScreenUtils.dpToPxInt(getContext(), 150);
            tv.setLayoutParams(lp);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(mContext);
                convertView = vi.inflate(R.layout.layout_simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(mStringArray[position]);
            tv.setTextSize(18);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            lp.width = ScreenUtils.dpToPxInt(getContext(), 150);
            tv.setLayoutParams(lp);
            return convertView;
        }
    }

    /**
     * Delegates ordering by booking time to SendSortManager; the fragment also uses instanceof on
     * this class to tell which sort is active.
     */
    public class WayBillItemBookTimeSort implements SendDataManager.IWayBillItemSort {

        @Override
        public List<WayBillItem> sort(List<WayBillItem> allItem) {
            return SendSortManager.sortSendItemsWithBookTime(allItem);
        }
    }


}
