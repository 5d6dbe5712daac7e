/*
 * Shows the recipients from the send data of one industry type as expandable, checkable groups,
 * lets the user pick some and starts a batch smart call for them after a confirmation dialog.
 * onCreate copies the dispatch results into mItemV2s, and refreshListData filters them into
 * mCheckedExpandableGroup. That list instance is shared with the adapter and SmartCallManager and
 * is always refilled in place. Checks made per child, per group, with select-all or from scanned
 * waybill numbers all feed refreshSelectedGroups, which rebuilds mSelectedGroups,
 * mSelectedAoiList, mSelectedMap and mCheckedCount. mSelectedMap keys checked state by phone, so
 * checks survive each rebuild triggered by a finished call or by the limit and result queries run
 * on every resume.
 */
package com.milavan.ntms.app.zpb.ispeech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.middleware.common.base.NewHeaderFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.middleware.common.utils.SpannableStringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.ispeech.adapter.SCallCheckedExpandableGroup;
import com.milavan.ntms.app.zpb.ispeech.adapter.SCallExpandableListAdapter;
import com.milavan.ntms.app.zpb.ispeech.analytic.SmartCallNodeClick;
import com.milavan.ntms.app.zpb.ispeech.view.CustomCheckedTextView;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupDataV2;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.listeners.OnCheckChildClickListener;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models.CheckedExpandableGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 智能语音   用户手动选择界面
 */
@UTPages(name = "Page_TMS_smartCallGroup")
public class SmartCallGroupFragment extends NewHeaderFragment {

    /**
     * Argument key: newInstance writes the industry type under it, and onCreate reads it back with
     * 1 as the default.
     */
    public static final String KEY_INDUSTRY_TYPE = "industry_type";

    private NestedScrollView mScrollView;

    /**
     * Selects which SendDataManager instance supplies the groups; it stays 1 unless the arguments
     * carry another value.
     */
    private int mIndustryType = 1;


    private CustomCheckedTextView mCheckedTextView;
    private View mCallBatchPanel;//批量呼叫

    private View mBottomPanel;
    private View mTipsPanel;
    private View mTipsCloseView;
    private View mEmptyView;

    private RecyclerView mRecyclerView;

    private TextView mCallBatchTextView;

    private View mScanPanel ;


    /**
     * Number of selected recipients; only refreshSelectedGroups sets it, and
     * updateCallBatchButtonText displays it.
     */
    private int mCheckedCount = 0;

    /**
     * Raw dispatch results, copied once in onCreate; every later rebuild filters from this list
     * again.
     */
    private List<WayBillGroupItemV2> mItemV2s = new ArrayList<>();

    private SCallExpandableListAdapter mListAdapter;


    /**
     * Same instance handed to the adapter and to SmartCallManager, so it is cleared and refilled
     * in place, never reassigned, to keep both pointing at the current groups.
     */
    private List<SCallCheckedExpandableGroup> mCheckedExpandableGroup = new ArrayList<>();

    private List<WayItemGroup> mSelectedGroups = new ArrayList<>();//选中的item
    private List<String> mSelectedAoiList = new ArrayList<>();//选中的aoi
    /**
     * Phone number to checked state, written for every child with a phone;
     * getCheckedExpandableGroup uses it to restore checks after a rebuild, and a missing phone
     * counts as unchecked.
     */
    private HashMap<String, Boolean> mSelectedMap = new HashMap<String, Boolean>();

    private SmartCallManager mCallManager;
    private Dialog mCallConfirmDialog;

    public static SmartCallGroupFragment newInstance(int industryType) {
        SmartCallGroupFragment fragment = new SmartCallGroupFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDUSTRY_TYPE, industryType);
        fragment.setArguments(args);
        return fragment;
    }

    private int getIndustryType() {
        return mIndustryType;
    }

    protected SendDataManager getSendDataManager() {
        return SendDataManager.getInstance(getIndustryType());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartCallConfig.refreshUserMobile();
        mCallManager = SmartCallManager.getInstance();
        if (getArguments() != null) {
            mIndustryType = getArguments()
                    .getInt(KEY_INDUSTRY_TYPE, 1);
        }

        // The manager may have no result or no dispatch list; mItemV2s then stays empty and
        // checkEmpty later shows the empty view.
        WayBillGroupDataV2 data = getSendDataManager().getSendGroupResultV2();
        if (data != null && data.getDispatchResult() != null) {
            mItemV2s.clear();
            mItemV2s.addAll(data.getDispatchResult());
        }

        // Groups are built here in onCreate, ahead of the view, so the adapter created in initView
        // already receives filled data and can expand the first group.
        refreshListData();
    }

    /**
     * Rebuilds the visible groups from mItemV2s and the checked states in mSelectedMap; callers
     * must notify the adapter themselves.
     */
    private void refreshListData() {
        List<SCallCheckedExpandableGroup> checkedExpandableGroups = getShowCheckedExpandableGroups();
        mCheckedExpandableGroup.clear();
        mCheckedExpandableGroup.addAll(checkedExpandableGroups);
        mCallManager.setCurrentExpandableGroup(mCheckedExpandableGroup);
    }

    private void checkEmpty() {
        // Shows the empty view and hides the list and bottom panel when filtering left no group,
        // and the reverse otherwise.
        boolean empty = mCheckedExpandableGroup.size() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mScrollView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mBottomPanel.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Groups with no callable recipient come back null and are dropped, so the result can be
     * shorter than mItemV2s.
     */
    private List<SCallCheckedExpandableGroup> getShowCheckedExpandableGroups() {
        List<SCallCheckedExpandableGroup> checkedExpandableGroup = new ArrayList<>();
        for (WayBillGroupItemV2 itemV2 : mItemV2s) {
            SCallCheckedExpandableGroup expandableGroup = getCheckedExpandableGroup(itemV2);
            if (expandableGroup != null) {
                checkedExpandableGroup.add(expandableGroup);
            }
        }
        return checkedExpandableGroup;
    }

    private SCallCheckedExpandableGroup getCheckedExpandableGroup(WayBillGroupItemV2 item) {

        // A null item or one with no dispatching list produces no group.
        if (item == null || item.getDispatchingGroupList() == null) {
            return null;
        }

        List<WayItemGroup> groups = new ArrayList<>();
        for (WayItemGroup groupItem : item.getDispatchingGroupList()) {
            // A child stays only if it has a phone, its call result is not connected, and its
            // phone is not over the call limit. Example: with three children, one without a phone
            // and one connected, only one child is kept.
            if (!TextUtils.isEmpty(groupItem.mPhone) && !mCallManager.isCallResultConnected(groupItem)&&
                    !mCallManager.isOverLimits(groupItem.mPhone)) {
                groups.add(groupItem);
            }
        }

        if (groups.size() > 0) {
            // Checked flags line up with the filtered children, not the original list.
            boolean[] childrenSelectedStatus = new boolean[groups.size()];
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                WayItemGroup itemGroup = groups.get(i);
                // containsKey is checked before get so a missing phone gives false instead of
                // unboxing a null Boolean.
                childrenSelectedStatus[i] = !TextUtils.isEmpty(itemGroup.mPhone)
                        && mSelectedMap.containsKey(itemGroup.mPhone) && mSelectedMap.get(itemGroup.mPhone);
            }
            SCallCheckedExpandableGroup checkedExpandableGroup = new SCallCheckedExpandableGroup(item.getName(), groups);
            checkedExpandableGroup.selectedChildren = childrenSelectedStatus;

            return checkedExpandableGroup;
        }

        // Every child was filtered out, so the caller omits this group entirely.
        return null;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.appzpb_fragment_smart_call_group_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the returned view.
        return inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        setTitleView();

        setTitle(R.string.select_call_object);
        mScrollView = contentView.findViewById(R.id.layout_content_scrollView) ;

        ///全选
        mCheckedTextView = contentView.findViewById(R.id.checkedTextView);
        mCheckedTextView.setCheckedText(getResources().getString(R.string.select_all));
        mCheckedTextView.setOnCheckedStateChangedListener(mOnSelectAllCheckedChangedListener);

        mCallBatchPanel = contentView.findViewById(R.id.call_batch_panel);
        mCallBatchPanel.setOnClickListener(mCallBatchButtonClickListener);
        mCallBatchTextView = contentView.findViewById(R.id.call_batch_textView);
        mCallBatchTextView.setText(getString(R.string.appzpb_smart_call_batch));

        mScanPanel =  contentView.findViewById(R.id.scan_panel);
        mScanPanel.setOnClickListener(this.mOnScanClickListener);

        mBottomPanel = contentView.findViewById(R.id.bottomPanel) ;
        mTipsPanel = contentView.findViewById(R.id.tipsPanel) ;
        mTipsPanel.setVisibility(View.GONE);

        // The tips panel stays visible until its close view is tapped, which records that through
        // setTipsShowed.
        boolean tipsShowed = SmartCallUtils.isTipsShowed() ;
        if (!tipsShowed){
            mTipsPanel.setVisibility(View.VISIBLE);
        }

        mTipsCloseView = contentView.findViewById(R.id.closePanel) ;
        mTipsCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsPanel.setVisibility(View.GONE);
                SmartCallUtils.setTipsShowed();
            }
        });


        mEmptyView = contentView.findViewById(R.id.app_content_empty) ;
        mEmptyView.setVisibility(View.GONE);

        /////初始化
        mRecyclerView = contentView.findViewById(R.id.recyclerView) ;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Nested scrolling is off so the list scrolls together with the enclosing NestedScrollView
        // instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mListAdapter = new SCallExpandableListAdapter(mCheckedExpandableGroup);
        // Child and group checks both recompute the whole selection rather than adjusting the
        // count step by step.
        mListAdapter.setChildClickListener(new OnCheckChildClickListener() {
            @Override
            public void onCheckChildCLick(View v, boolean isChecked, CheckedExpandableGroup group, int childIndex) {
                refreshSelectedGroups();
                updateCallBatchButtonText(mCheckedCount);
            }
        });

        mListAdapter.setOnGroupCheckedChangedListener(new SCallExpandableListAdapter.OnGroupCheckedChangedListener() {
            @Override
            public void onGroupCheckedChanged(boolean checked, SCallCheckedExpandableGroup checkedExpandableGroup) {
                refreshSelectedGroups();
                updateCallBatchButtonText(mCheckedCount);
            }
        });
        mRecyclerView.setAdapter(mListAdapter);

        // The first group is expanded only when at least one group exists, since toggleGroup takes
        // an index.
        if (mCheckedExpandableGroup.size() > 0) {//展开第一条数据
            mListAdapter.toggleGroup(0);
        }

        // Runs last because it needs the empty view, scroll view and bottom panel found above.
        checkEmpty();
    }

    private void updateCallBatchButtonText(int count) {
        // A positive count goes into the formatted label, for example 3 yields the label with "3";
        // zero falls back to the plain label.
        if (count > 0) {
            mCallBatchTextView.setText(getString(R.string.appzpb_smart_call_batch_format, String.valueOf(count)));
        } else {
            mCallBatchTextView.setText(getString(R.string.appzpb_smart_call_batch));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queries the call limits and the call results; both callbacks end in
        // refreshData, which rebuilds the list.
        queryCallLimits();
        queryCallResults();
    }

    private void setTitleView() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mRightView.setText(R.string.call_batch_spec) ;
        mTitleHolder.mRightView.setVisibility(View.VISIBLE);

        mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.getInstance().click(new SmartCallNodeClick("smart_call_specification").setDesc("智能语音说明"));

                // Opens the spec page as a Weex fragment on top of this one.
                TMSWeexFragment tmsWeexFragment = new TMSWeexFragment.WeexFragmentBuilder("/zpb/wxPageSmartCallSpec").build();
                showFragment(tmsWeexFragment, true, true);

            }
        });


    }


    /**
     * Clears the three selection collections first, so they reflect only the current groups after
     * each call.
     */
    private  void refreshSelectedGroups(){
        mSelectedGroups.clear();
        mSelectedAoiList.clear();
        mSelectedMap.clear();
        for (SCallCheckedExpandableGroup group : mCheckedExpandableGroup){
            List<WayItemGroup> selectedGroups = refreshSelectedGroups(group);
            if (selectedGroups != null && selectedGroups.size() > 0){
                mSelectedGroups.addAll(selectedGroups);
                // A group title is collected only when the group contributes at least one selected
                // child and the title is not empty.
                if (!TextUtils.isEmpty(group.getTitle())){
                    mSelectedAoiList.add(group.getTitle()) ;
                }
            }
        }

        // The count is the number of selected recipients, not the number of groups.
        mCheckedCount = mSelectedGroups.size();
    }

    /**
     * 获取选中的 item group
     */
    private List<WayItemGroup> refreshSelectedGroups(SCallCheckedExpandableGroup group){

        // Returns children that are both checked and selectable. As a side effect it writes every
        // child with a phone into mSelectedMap, true only in that same case.
        List<WayItemGroup> selectedGroups = new ArrayList<>() ;
        if (group != null && group.getItems() != null){
            List items = group.getItems() ;
            int size = items.size() ;
            for (int i = 0 ; i < size ; i++){
                WayItemGroup item = (WayItemGroup) items.get(i) ;
                boolean childChecked = group.isChildChecked(i) ;
                if (childChecked && SmartCallUtils.isItemSelectable(item)){
                    selectedGroups.add(item) ;
                }

                if (!TextUtils.isEmpty(item.mPhone)){
                    mSelectedMap.put(item.mPhone , (childChecked && SmartCallUtils.isItemSelectable(item))) ;
                }
            }
        }

        return selectedGroups ;
    }


    private void  smartCallBatch(){
        Tracker.getInstance().click(new SmartCallNodeClick("smart_call_group")
                .addParam("select_group_size" , mSelectedMap.size())
                .setDesc("群呼按钮点击"));

        // Selection is recomputed before the empty check so the latest checks are used.
        refreshSelectedGroups();

        if (mSelectedGroups.size() == 0){
            CNToast.showShort(getContext(), "请至少选中一个选项后拨打");
            return ;
        }

        // countHint holds the recipient count. countTitle becomes the joined group titles wrapped
        // in single spaces, or stays empty when there are no titles.
        String countTitle = "";
        String countHint = mSelectedGroups.size() + "";
        if (mSelectedAoiList.size() > 0 ){
            StringBuilder sb = new StringBuilder() ;
            for (String aoi : mSelectedAoiList){
                if (!TextUtils.isEmpty(aoi)){
                    sb.append(aoi).append("、") ;
                }
            }
            if (sb.length() > 0 ) {
                // Drops the trailing separator. Titles "A" and "B" give "A、B、", then "A、B", then "
                // A、B ".
                sb.deleteCharAt(sb.length() - 1);
                sb.insert(0 , " ")
                        .append(" ") ;
                countTitle = sb.toString() ;
            }
        }


        String hintMessage = "确认发起" + countTitle + countHint + "个收件人的智能呼叫吗？";
        // The offset skips the four-character prefix before the title. With title " A、B " (5
        // characters) and count "5", it starts at 9 and the colored span covers exactly "5".
        int appendStart = (countTitle.length()  +4) ;
        SpannableString spannableString = new SpannableString(hintMessage) ;
        String toAppend = countHint ;
        SpannableStringUtils.setColor(spannableString ,  appendStart , appendStart + toAppend.length() , getResources().getColor(R.color.C5) );

        showCallConfirmDialog(getActivity(), spannableString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a confirmed dialog starts the call, with the current mSelectedGroups;
                // mSmartCallBack handles the outcome.
                SmartCallManager.getInstance().smartCall(getContext() , mSelectedGroups , mSmartCallBack);
            }
        });

    }

    private View.OnClickListener mOnScanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {//扫描
            Tracker.getInstance().click(new SmartCallNodeClick("smart_call_scan_import").setDesc("扫描导入"));

            Intent intent =  ScanImportActivity.getIntent(getContext(), "扫描导入" , "扫运单号导入呼叫对象") ;
            // The same request code is matched in onActivityResult to read the scanned waybill
            // numbers.
            startActivityForResult(intent, 39321);
        }
    };

    private CustomCheckedTextView.OnCheckedStateChangedListener mOnSelectAllCheckedChangedListener = new CustomCheckedTextView.OnCheckedStateChangedListener() {
        @Override
        public void onCheckedStateChanged(final boolean checked) {

            // The check change is applied through the RecyclerView's message queue rather than
            // inside the checked-state callback.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // checkedAll or clearChoices changes the adapter's checks;
                    // refreshSelectedGroups then reads them back into the selection state.
                    if (checked){
                        mListAdapter.checkedAll();
                    }else {
                        mListAdapter.clearChoices();
                    }

                    refreshSelectedGroups();
                    updateCallBatchButtonText(mCheckedCount);
                    String actionTag = checked ? "smart_call_select_all" : "smart_call_unselect_all" ;
                    Tracker.getInstance().click(new SmartCallNodeClick(actionTag)
                            .addParam("select_group_size" , mSelectedMap.size())
                            .setDesc("全选按钮"));
                }
            });

        }
    } ;

    private View.OnClickListener mCallBatchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            smartCallBatch() ;
        }
    } ;


    /**
     * After a call, the groups are rebuilt so newly connected or over-limit recipients drop out,
     * and limits and results are queried again.
     */
    private SmartCallManager.SmartCallBack mSmartCallBack = new SmartCallManager.SmartCallBack() {
        @Override
        public void onSmartCallBack(Object result) {
            refreshListData() ;
            mListAdapter.notifyDataSetChanged();
            checkEmpty() ;

            queryCallLimits();
            queryCallResults();
        }
    } ;

    /**
     * Both the call result and the call limit answers go through refreshData, since either can
     * change which children stay.
     */
    private SmartCallManager.SmartCallBack mCallResultBack = new SmartCallManager.SmartCallBack() {
        @Override
        public void onSmartCallBack(Object result) {
            refreshData() ;
        }
    } ;

    private SmartCallManager.SmartCallBack mCallLimitBack = new SmartCallManager.SmartCallBack() {
        @Override
        public void onSmartCallBack(Object result) {
            refreshData() ;
        }
    } ;

    private void queryCallResults(){
        SmartCallManager.getInstance().queryCallResult(mCallResultBack);
    }

    private void queryCallLimits(){
        // Limits are queried for the mobiles of the groups currently shown.
        SmartCallManager.getInstance().querySmartCallLimit(
                SmartCallUtils.getExpandableGroupMobileList(mCheckedExpandableGroup) , mCallLimitBack);
    }

    /**
     * Groups are rebuilt from mSelectedMap first. Selection is then recomputed from the rebuilt
     * groups, so removed phones leave the selection before the button, adapter and empty view
     * update.
     */
    private void refreshData(){
        refreshListData() ;
        refreshSelectedGroups();
        updateCallBatchButtonText(mCheckedCount);
        mListAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    private boolean isContextValid(){
        // True only while the fragment is attached to a live activity and still has its view.
        return getActivity() != null && !getActivity().isFinishing() && isAdded() && getView() != null;
    }


    /**
     * Cancels the dialog if it is showing and always clears the reference.
     */
    private void cancelCallConfirmDialog(){
        if (mCallConfirmDialog != null && mCallConfirmDialog.isShowing()){
            mCallConfirmDialog.cancel();
        }
        mCallConfirmDialog = null ;
    }

    private boolean isCallConfirmDialogShowing(){
        return mCallConfirmDialog != null && mCallConfirmDialog.isShowing() ;
    }


    /**
     * Shows nothing and returns null when the fragment is not usable or a dialog is already up,
     * which prevents stacked confirmations. The stored reference lets onDestroyView cancel it.
     */
    private Dialog showCallConfirmDialog(final Activity host, CharSequence hintText,
                                    final View.OnClickListener positiveButtonListener) {
        if (isContextValid() && !isCallConfirmDialogShowing()) {


            final Dialog dialog = new Dialog(host, com.milavan.middleware.common.R.style.SimpleCustomDialog);
            View view = LayoutInflater.from(host).inflate(R.layout.appzpb_smart_call_batch_confirm_dialog, null);

            TextView hintTextView = (TextView) view.findViewById(com.milavan.middleware.common.R.id.dialog_message);
            hintTextView.setText(hintText);

            Button negative = (Button) view.findViewById(com.milavan.middleware.common.R.id.dialog_negative_button);
            negative.setVisibility(View.VISIBLE);

            View positive = view.findViewById(com.milavan.middleware.common.R.id.dialog_positive_button);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the positive listener runs, so the call starts with
                    // the dialog already dismissed.
                    dialog.cancel();
                    if (positiveButtonListener != null) {
                        positiveButtonListener.onClick(v);
                    }
                }
            });

            view.findViewById(com.milavan.middleware.common.R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.setContentView(view);
            mCallConfirmDialog = dialog;
            dialog.show();

            return dialog;
        }
        return null;
    }

    /**
     * Checks every child whose waybills include a scanned number across all groups. It only adds
     * checks and never clears existing ones.
     */
    private void selectAll(ArrayList<String> waybillNoList){
        if (waybillNoList == null || waybillNoList.size() == 0){
            return;
        }

        int groupSize = mCheckedExpandableGroup.size() ;
        for (int i = 0 ; i < groupSize ; i++){
            selectAll(i , mCheckedExpandableGroup.get(i) , waybillNoList);
        }

        refreshSelectedGroups();
        updateCallBatchButtonText(mCheckedCount);
    }


    /**
     * Empty groups or empty number lists change nothing.
     */
    private void selectAll(int groupIndex , SCallCheckedExpandableGroup group , ArrayList<String> waybillNoList){
        if (group == null || group.getItems() == null ||
                group.getItemCount() == 0){
            return;
        }

        if (waybillNoList == null || waybillNoList.size() == 0){
            return;
        }

        List items = group.getItems() ;
        int size = items.size()  ;

        for (int i = 0 ; i < size ; i++){
            WayItemGroup itemGroup = (WayItemGroup)items.get(i) ;
            if (containsBill(itemGroup , waybillNoList)){
                // Checking goes through the adapter by group and child index so the adapter's
                // checked state matches the selection read afterwards.
                mListAdapter.checkChild(true , groupIndex , i);
            }
        }
    }


    /**
     * True as soon as any scanned number matches one of the child's waybills.
     */
    private boolean containsBill(WayItemGroup itemGroup , ArrayList<String> waybillNoList){
        for (String waybillNo : waybillNoList){
            if (containsBill(itemGroup , waybillNo)){
                return true ;
            }
        }

        return false ;
    }


    /**
     * A null child, no waybills or an empty scanned number gives false. equals is called on the
     * scanned number, so a waybill with a null number simply fails to match.
     */
    private boolean containsBill(WayItemGroup itemGroup , String waybillNo){
        if (itemGroup == null || itemGroup.mItems == null ||
                itemGroup.mItems.size() <= 0){
            return false;
        }
        if (TextUtils.isEmpty(waybillNo)){
            return false ;
        }

        for (WayBillItem wayBillItem : itemGroup.mItems){
            if (wayBillItem != null && waybillNo.equals(wayBillItem.getWaybillNo())){
                return true ;
            }
        }

        return false ;
    }

    @Override
    public void onDestroyView() {
        // The confirmation dialog is cancelled before the view is torn down.
        cancelCallConfirmDialog();


        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scanned numbers are applied only for this request code, an OK result and a non-empty
        // list under the result key.
        if (requestCode == 39321){

            if (resultCode == Activity.RESULT_OK){
                if (data != null){
                    ArrayList<String> waybillNoList =  data.getStringArrayListExtra("key_qcode_result") ;
                    if (waybillNoList != null && waybillNoList.size() > 0) {
                        selectAll(waybillNoList);
                    }
                }
            }
        }
    }
}
