/*
 * Lets the user pick delivery groups from a list loaded through SMSDataMgr and returns the chosen
 * BillItemGroup objects as the fragment result. WayBillItemAdapter wraps each loaded group with a
 * checked flag and alone holds the selection state. A check box change travels from the ViewHolder
 * to the adapter's inner listener, which stores the flag and forwards it to the fragment's
 * listener. The fragment's listener then recomputes the count label and the select-all button
 * state from the adapter. The finish button collects the checked groups, sets them as the result
 * with RESULT_OK and navigates back.
 */
package com.milavan.android.sms.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.manager.ISMSDataListener;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.SMSTemplateModel;
import com.milavan.android.sms.model.bill.BillItemGroup;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

@UTPages(name = "Page_TMS_SmsImportWayBill")
public class SMSImportWaybillsFragment extends SMSBaseFragment {
    private RecyclerView mRecyclerView;
    private TextView mCountView;
    private Button mFinishButton;
    private Button mSelectAllButton;
    private WayBillItemAdapter wayBillItemAdapter;
    /**
     * Handles both bottom buttons; the select-all button's selected state serves as the current
     * toggle value.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.b_select_all) {
                UTUtils.controlEvent(mUTAnnotation, "select_all");

                if (wayBillItemAdapter != null) {
                    // The button's selected flag picks the action: an unselected button checks
                    // every row, a selected one clears them all.
                    boolean selectAll = !v.isSelected();
                    wayBillItemAdapter.selectAll(selectAll);
                    v.setSelected(selectAll);
                }
            } else if (id == R.id.b_select_finish) {
                UTUtils.controlEvent(mUTAnnotation, "confirm_click");

                // Checked groups come back in list order; when nothing is checked an empty list is
                // still returned with RESULT_OK.
                List<BillItemGroup> allSelectWayBillItems = wayBillItemAdapter.getAllSelectWayBillItems();
                setResult(Activity.RESULT_OK, allSelectWayBillItems);
                doBack();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_import_waybills, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mCountView = (TextView) view.findViewById(R.id.tv_select_count);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_waybills);
        mFinishButton = (Button) view.findViewById(R.id.b_select_finish);
        mSelectAllButton = (Button) view.findViewById(R.id.b_select_all);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.sms_title);
        setHasOptionsMenu(true);

        // Shows zero until the adapter reports its first check change; relies on findView having
        // set mCountView.
        updateSelectCount(0);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Vertical list with 8dp spacing between rows.
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, 0, ScreenUtils.dpToPxInt(getContext(), 8)));

        // The adapter is created only when the data arrives, and a null list yields an empty
        // adapter.
        SMSDataMgr.instance().requestBillItemGroup(new ISMSDataListener<List<BillItemGroup>>() {
            @Override
            public void onResult(List<BillItemGroup> data, Object obj) {
                wayBillItemAdapter = new WayBillItemAdapter(getContext(), data);
                mRecyclerView.setAdapter(wayBillItemAdapter);
            }
        }, null);
    }

    private void updateSelectCount(int selectCount) {
        mCountView.setText(getString(R.string.sms_waybill_count, selectCount));
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        mFinishButton.setOnClickListener(mOnClickListener);
        mSelectAllButton.setOnClickListener(mOnClickListener);

        // Recomputes from the whole list on each change rather than counting deltas. For example,
        // with 3 rows of which 2 are checked, checking the third gives a count of 3, and since 3
        // equals getItemCount the select-all button becomes selected.
        wayBillItemAdapter.setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public void onItemCheckedChanged(ViewHolder viewHolder, int postion, boolean checked, Object obj) {
                List<BillItemGroup> allSelectWayBillItems = wayBillItemAdapter.getAllSelectWayBillItems();
                updateSelectCount(allSelectWayBillItems.size());

                mSelectAllButton.setSelected(allSelectWayBillItems.size() == wayBillItemAdapter.getItemCount());
            }
        });
    }

    private class SMSTemplateModelExt extends SMSTemplateModel {
        private boolean select;
        private boolean extend;

        public boolean isExtend() {
            return extend;
        }

        public SMSTemplateModelExt setExtend(boolean extend) {
            this.extend = extend;
            return this;
        }

        public boolean isSelect() {
            return select;
        }

        public SMSTemplateModelExt setSelect(boolean select) {
            this.select = select;
            return this;
        }
    }

    /**
     * Pairs a loaded group with its row's checked flag; this flag, not the CheckBox, is what rows
     * show when they are bound again.
     */
    private class WayItemGroupExt {
        BillItemGroup billItemGroup;
        boolean checked;

        public BillItemGroup getBillItemGroup() {
            return billItemGroup;
        }

        public WayItemGroupExt setBillItemGroup(BillItemGroup billItemGroup) {
            this.billItemGroup = billItemGroup;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        public WayItemGroupExt setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }
    }

    private class WayBillItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int NONE_POS = -1;
        private int extendPos = NONE_POS;
        private int selectPos = NONE_POS;
        /**
         * Built once in the constructor and never replaced, so its positions match the list handed
         * to the adapter.
         */
        private List<WayItemGroupExt> wayBillItems;
        private Context context;

        private OnItemCheckListener outerOnItemCheckListener;

        /**
         * Receives raw check changes from ViewHolders, stores the flag at that position, and
         * forwards the wrapper as obj to the fragment's listener.
         */
        private OnItemCheckListener onItemCheckListener = new OnItemCheckListener() {
            @Override
            public void onItemCheckedChanged(ViewHolder viewHolder, int postion, boolean checked, Object obj) {
                // The position comes from getLayoutPosition in the ViewHolder.
                WayItemGroupExt wayItemGroupExt = wayBillItems.get(postion);
                wayItemGroupExt.setChecked(checked);
                if (outerOnItemCheckListener != null) {
                    outerOnItemCheckListener.onItemCheckedChanged(viewHolder, postion, checked, wayItemGroupExt);
                }
            }
        };

        public WayBillItemAdapter(Context context, List<BillItemGroup> billItemGroupList) {
            this.context = context;
            this.wayBillItems = buildWayBillItemExts(billItemGroupList);
        }

        /**
         * Every group starts unchecked; a null input gives an empty list.
         */
        private List<WayItemGroupExt> buildWayBillItemExts(List<BillItemGroup> billItemGroupList) {
            if (billItemGroupList == null) {
                return new ArrayList<>();
            }
            List<WayItemGroupExt> wayItemGroupExtList = new ArrayList<>();
            for (BillItemGroup billItemGroup : billItemGroupList) {
                WayItemGroupExt wayItemGroupExt = new WayItemGroupExt();
                wayItemGroupExt.setBillItemGroup(billItemGroup);
                wayItemGroupExt.setChecked(false);
                wayItemGroupExtList.add(wayItemGroupExt);
            }
            return wayItemGroupExtList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(
                    LayoutInflater.from(context)
                            .inflate(R.layout.layout_sms_waybill_item, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            WayItemGroupExt wayItemGroupExt = wayBillItems.get(position);
            holder.name.setText(wayItemGroupExt.getBillItemGroup().getName());
            holder.addr.setText(wayItemGroupExt.getBillItemGroup().getAddress());
            // Restores the stored flag onto a CheckBox that may have been recycled from another
            // row.
            holder.checkBox.setChecked(wayItemGroupExt.checked);

            // Set after setChecked, so on a newly created holder, whose listener is still null,
            // restoring the flag reports no change.
            holder.onItemCheckListener = onItemCheckListener;
        }

        @Override
        public int getItemCount() {
            if (wayBillItems == null) {
                return 0;
            }
            return wayBillItems.size();
        }

        public WayBillItemAdapter setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
            outerOnItemCheckListener = onItemCheckListener;
            return this;
        }

        /**
         * Scans the whole list on each call, so the cost grows with the number of rows.
         */
        public List<BillItemGroup> getAllSelectWayBillItems() {
            List<BillItemGroup> billItemGroupList = new ArrayList<>();
            for (int i = 0; i < wayBillItems.size(); i++) {
                WayItemGroupExt wayItemGroupExt = wayBillItems.get(i);
                if (wayItemGroupExt.isChecked()) {
                    billItemGroupList.add(wayItemGroupExt.getBillItemGroup());
                }
            }
            return billItemGroupList;
        }

        /**
         * Only rows whose flag actually changes are reported, each through the outer listener with
         * a null ViewHolder. For example, selecting all of 3 rows with 1 already checked fires two
         * callbacks. notifyDataSetChanged then rebinds every row so the CheckBoxes show the new
         * flags.
         */
        public void selectAll(boolean selectAll) {
            for (int i = 0; i < wayBillItems.size(); i++) {
                WayItemGroupExt wayItemGroupExt = wayBillItems.get(i);
                if (wayItemGroupExt.isChecked() != selectAll) {
                    wayItemGroupExt.setChecked(selectAll);
                    if (outerOnItemCheckListener != null) {
                        outerOnItemCheckListener.onItemCheckedChanged(null, i, selectAll, wayItemGroupExt);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * obj carries the WayItemGroupExt when the adapter forwards the change and is null when a
     * ViewHolder sends it.
     */
    interface OnItemCheckListener {
        void onItemCheckedChanged(ViewHolder viewHolder, int postion, boolean checked, Object obj);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView addr;
        private CheckBox checkBox;
        private OnItemCheckListener onItemCheckListener;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_waybill_name);
            addr = (TextView) itemView.findViewById(R.id.tv_waybill_addr);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            // Fires both for direct taps on the box and for the row clicks below, and reports the
            // holder's current layout position.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int layoutPosition = getLayoutPosition();
                    // Null until the adapter binds this holder.
                    if (onItemCheckListener != null) {
                        onItemCheckListener.onItemCheckedChanged(ViewHolder.this, layoutPosition, isChecked, null);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the box, which in turn runs the listener
                    // above.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        public ViewHolder setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
            this.onItemCheckListener = onItemCheckListener;
            return this;
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_sms_send_import_undispatch";
    }

}
