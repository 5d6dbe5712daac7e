/*
 * Lets the user pick an approved SMS template and then opens the send screen, optionally with
 * preset receivers that map each phone number to its bill items. Each view setup reads receivers
 * from the arguments once and asks SMSDataMgr for the remaining SMS count. The first setup also
 * creates the adapter and asks for the audited templates. Those requests answer through onLoading,
 * onHandlerResult and onError, keyed by the WHAT_ codes. The inner adapter keeps the expand and
 * select state of each row, passes the selection to selectTemplate, and sends delete taps through
 * a confirmation dialog to a server delete whose result removes the row. Child screens for
 * creating templates, sending and buying packages report back through onFragmentResult, keyed by
 * the REQUEST_CODE_ values.
 */
package com.milavan.android.sms.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.sms.R;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.SMSTemplateModel;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.android.sms.mtop.DeleteTmplResponse;
import com.milavan.android.sms.mtop.GetSMSRemainResponse;
import com.milavan.android.sms.mtop.ShowAuditedTmplsResponse;
import com.milavan.middleware.common.config.Common;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@UTPages(name = "Page_SmsSelectTmpl")
public class SMSSelectTemplateFragment extends SMSBaseFragment {
    /**
     * Request code that callers use when they open this screen for a result. When this screen was
     * opened with it, the send screen is opened with the same code, and its result closes this
     * screen.
     */
    public static final int REQ_SMS = 1010;

    /**
     * Request codes for child screens, checked in onFragmentResult. They are separate from the
     * WHAT_ codes, which tag SMSDataMgr callbacks, so the same numbers can appear in both sets.
     */
    private static final int REQUEST_CODE_ADD_TMPL = 1;
    private static final int REQUEST_CODE_SEND_SMS = 2;
    private static final int REQUEST_CODE_BUY_FRAGMENT = 3;

    private static final int WHAT_GET_AUDITED_TEMPLATES = 1;
    private static final int WHAT_GET_SMS_REMAIN = 2;
    private static final int WHAT_DELETE_TEMPLATE = 3;

    private RecyclerView mRecyclerView;
    private TemplateItemAdapter mTemplateItemAdapter;
    private Button mNextStepButton;
    private Button mAddSMSTemplateButton;
    private TextView mNoticeView;
    /**
     * Stays -1 until the first remaining-count response arrives. gotoSendFragment blocks only on
     * an exact 0, so before that response the send screen receives -1.
     */
    private long mSMSRemain = -1;
    /**
     * Keyed by phone number, each with the bill items for that number. A value of null means no
     * preset receivers. It is replaced or cleared by the send screen's result.
     */
    private HashMap<String/* smsPhoneNo */, List<BillItem>> mReceivers;
    /**
     * Set after the first initView, so later view recreations do not overwrite mReceivers with the
     * original arguments.
     */
    private boolean mArgumentsRead;
    /**
     * The template currently chosen in the list, or null. It is the value handed to
     * SMSSendFragment and is used by the adapter to keep a row selected across reloads.
     */
    private SMSTemplateModel mSelectSMSTemplateModel;
    public static final String KEY_RECEIVERS = "key_receivers";

    /**
     * Merges the two failed-send lists into a receiver map with buildReceivers. The map goes into
     * the arguments only if it has at least one entry, so an empty result leaves KEY_RECEIVERS
     * absent and initView can fall back to the JSON parameter.
     */
    public static SMSSelectTemplateFragment newInstance(List<String> smsFailedReceivers, List<BillItem> failedBillItems) {
        SMSSelectTemplateFragment smsSelectTemplateFragment= new SMSSelectTemplateFragment();
        HashMap<String, List<BillItem>> receivers = buildReceivers(smsFailedReceivers, failedBillItems);
        Bundle bundle = new Bundle();
        if (receivers.size() > 0) {
            bundle.putSerializable(KEY_RECEIVERS, receivers);
        }
        smsSelectTemplateFragment.setArguments(bundle);
        return smsSelectTemplateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_sms_template, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_sms_template);
        mNextStepButton = (Button) view.findViewById(R.id.b_select_recipients);
        mAddSMSTemplateButton = (Button) view.findViewById(R.id.b_add_template);
        mNoticeView = (TextView) view.findViewById(R.id.tv_notice);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Runs on every view creation. The adapter and the selection survive back navigation,
        // while the layout manager and decoration are attached again to the new RecyclerView.
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.sms_title);
        setHasOptionsMenu(true);
        Bundle arg = getArguments();
        // Arguments are read only on the first view setup. This keeps receivers handed back, or
        // cleared, by the send screen in onFragmentResult when the view is recreated on back navigation.
        if (arg != null && !mArgumentsRead && null == mReceivers) {
            mReceivers = (HashMap<String,List<BillItem>>)arg.getSerializable(KEY_RECEIVERS);
        }
        // The Weex navigator's route hands its receivers as JSON.
        if (arg != null && !mArgumentsRead && null == mReceivers && arg.containsKey(Common.BundleKeyDef.KEY_SMS_PARAMS)) {
            // The JSON array is parsed into BillItem objects and grouped by phone number. Items
            // with an empty phone number are dropped by buildReceivers.
            mReceivers = buildReceivers(null, JSON.parseArray(arg.getString(Common.BundleKeyDef.KEY_SMS_PARAMS), BillItem.class));
        }
        mArgumentsRead = true;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, 0,
                ScreenUtils.dpToPxInt(getContext(), 10.0F)));

        // The templates are fetched only when the adapter is first created. On a later view
        // recreation the loaded list and the current selection are reused, so the user does not
        // lose a choice they already made.
        if (null == mTemplateItemAdapter) {
            mTemplateItemAdapter = new TemplateItemAdapter(getContext(), null);
            mTemplateItemAdapter.setOnItemSelectListener(new OnItemSelectListener() {
                @Override
                public void onItemSelect(Object object, int pos) {
                    selectTemplate((SMSTemplateModel) object);
                }
            });
            mSelectSMSTemplateModel = null;

            requestAuditedTmpls();
        }
        mRecyclerView.setAdapter(mTemplateItemAdapter);

        // Restores the button state for a recreated view, because the selection may already be set
        // from before.
        mNextStepButton.setVisibility(null == mSelectSMSTemplateModel ? View.GONE : View.VISIBLE);

        // The remaining count is fetched on every view setup, so returning from the send screen
        // shows an updated balance.
        SMSDataMgr.instance().getSMSRemain(
                WHAT_GET_SMS_REMAIN,
                this
        );
    }

    /**
     * The result arrives in onHandlerResult under WHAT_GET_AUDITED_TEMPLATES. This is also used to
     * reload the list after a template is created.
     */
    private void requestAuditedTmpls() {
        SMSDataMgr.instance().getAuditedTmpls(
                WHAT_GET_AUDITED_TEMPLATES,
                this
        );
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        mNextStepButton.setOnClickListener(mOnClickListener);
        mAddSMSTemplateButton.setOnClickListener(mOnClickListener);
        mNoticeView.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sms_record, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.m_sms_record == item.getItemId()) {
            UTUtils.controlEvent(mUTAnnotation, "send_record");
            showSMSRecord();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoading(Object param, int requestCode) {
        switch (requestCode) {
            case WHAT_GET_AUDITED_TEMPLATES:
                showBusyDelay(true);
                break;

            case WHAT_DELETE_TEMPLATE:
                showBusy(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHandlerResult(Object param, int requestCode, Object data) {
        switch (requestCode) {
            case WHAT_GET_AUDITED_TEMPLATES:
                showBusy(false);
                ShowAuditedTmplsResponse mtopResponse = (ShowAuditedTmplsResponse) data;
                if (null != mtopResponse.getData()) {
                    // Only non-null templates with isEnable true are kept. A null or empty list is
                    // passed on unchanged, and the adapter turns null into an empty list. If the
                    // response has no data, the adapter keeps its current rows.
                    List<SMSTemplateModel> models = mtopResponse.getData().getData();
                    if (null != models && models.size() > 0) {
                        List<SMSTemplateModel> validModels = new ArrayList<>();
                        for (SMSTemplateModel model: models) {
                            if (null != model && model.isEnable()) {
                                validModels.add(model);
                            }
                        }
                        models = validModels;
                    }
                    mTemplateItemAdapter.setTemplates(models);
                }
                break;

            case WHAT_GET_SMS_REMAIN:
                GetSMSRemainResponse mtopResponse1 = (GetSMSRemainResponse) data;
                if (null != mtopResponse1.getData() && null != mtopResponse1.getData().getData()) {
                    mSMSRemain = mtopResponse1.getData().getData().getSmsRemain();

                    // Below 50 messages the notice becomes visible. Tapping it opens the package
                    // purchase screen.
                    if (mSMSRemain < 50) {
                        mNoticeView.setVisibility(View.VISIBLE);
                    }

                    final int SMS_REMAIN_0 = 0;
                    final int SMS_REMAIN_1 = 1;
                    final int SMS_REMAIN_2 = 2;
                    int smsType = 0 == mSMSRemain ? SMS_REMAIN_0 : 1 == mSMSRemain ? SMS_REMAIN_1 : SMS_REMAIN_2;
                }

                break;

            case WHAT_DELETE_TEMPLATE:
                showBusy(false);
                DeleteTmplResponse delTmplResponse = (DeleteTmplResponse) data;
                // Each successful result removes the row by its template id. The toast then
                // compares the successes with the total: for example, 3 results with 1 success
                // shows partial success, and 0 successes shows failure. An empty result list gives
                // 0 == 0 and shows the success toast.
                if (null != delTmplResponse.getData() && null != delTmplResponse.getData().getData()) {
                    List<DeleteTmplResponse.Result> delResult = delTmplResponse.getData().getData();
                    int successCount = 0;
                    for (DeleteTmplResponse.Result r: delResult) {
                        if (r.isDelTmplSuccess()) {
                            successCount++;
                            mTemplateItemAdapter.deleteTmpl(r.getDelTmplId());
                        }
                    }
                    if (delResult.size() == successCount) {
                        showInfoToast(getString(R.string.sms_tmpl_del_success));
                    } else if (0 == successCount){
                        showInfoToast(getString(R.string.sms_tmpl_del_fail));
                    } else {
                        showInfoToast(getString(R.string.sms_tmpl_del_part_success));
                    }
                } else {
                    showInfoToast(getString(R.string.sms_tmpl_del_fail));
                }

                break;
        }
    }

    @Override
    public void onError(Object param, int requestCode, String errorCode, AsynEventException
            asynEventException) {
        switch (requestCode) {
            // Execution falls through to the next case, so a failed template load first clears the
            // busy indicator and then shows the same error toast as a failed count request.
            case WHAT_GET_AUDITED_TEMPLATES:
                showBusy(false);
            case WHAT_GET_SMS_REMAIN:
                showInfoToast(getMtopResponseMessage(asynEventException));
                break;

            case WHAT_DELETE_TEMPLATE:
                showBusy(false);
                showInfoToast(getMtopResponseMessage(asynEventException));
                break;
        }
    }

    private void showSMSRecord() {
        SMSSendRecordFragment smsSendRecordFragment = new SMSSendRecordFragment();
        showFragment(smsSendRecordFragment, true, true);
    }

    /**
     * Shown when the remaining count is exactly 0. Confirming opens the package purchase screen,
     * whose result then refreshes the count.
     */
    private void showSMSRemainZero() {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(MessageDialogFragment.genArguments("无短信剩余", "无短信剩余，" +
                "请购买短信包"));
        fragment.setButtomText("取消", "确定");
        fragment.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyPkgFragment();
            }
        });
        fragment.show(getFragmentManager(), "");
    }

    private void showBuyPkgFragment() {
        showFragmentForResult(new SMSBuyPackagesFragment(), true, true, REQUEST_CODE_BUY_FRAGMENT);
    }

    /**
     * Handles the three buttons by view id. Each branch logs a tracking event before it opens the
     * next screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.b_add_template) {
                UTUtils.controlEvent(mUTAnnotation, "create_tmpl");
                SMSCreateTemplateFragment sMSCreateTemplateFragment = new
                        SMSCreateTemplateFragment();
                showFragmentForResult(sMSCreateTemplateFragment, true, true, REQUEST_CODE_ADD_TMPL);
            } else if (id == R.id.b_select_recipients) {
                UTUtils.controlEvent(mUTAnnotation, "select_receiver");
                gotoSendFragment();
            } else if (id == R.id.tv_notice) {
                UTUtils.controlEvent(mUTAnnotation, "no_sms_remain");
                showBuyPkgFragment();
            }
        }
    };

    /**
     * The zero-balance check comes before the selection check, so with no messages left the dialog
     * appears even if no template is chosen. The receivers may be null, meaning the send screen
     * starts without preset numbers.
     */
    private void gotoSendFragment() {
        if (0 == mSMSRemain) {
            showSMSRemainZero();
            return;
        }

        if (null == mSelectSMSTemplateModel) {
            showInfoToast("请选择短信模板");
            return;
        }

        SMSSendFragment smsSendFragment = SMSSendFragment.newInstance(mSMSRemain,
                mSelectSMSTemplateModel, mReceivers);

        // A screen opened with REQ_SMS forwards that code, so the REQ_SMS branch of
        // onFragmentResult closes this screen as well. Otherwise the send result only updates
        // mReceivers.
        if (REQ_SMS == getFragmentRequestCode()) {
            showFragmentForResult(smsSendFragment, true, true, REQ_SMS);
        } else {
            showFragmentForResult(smsSendFragment, true, true, REQUEST_CODE_SEND_SMS);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object object) {
        switch (requestCode) {
            case REQUEST_CODE_ADD_TMPL:
                // The create screen returns a Boolean. Only RESULT_OK together with true reloads
                // the list, and a null object is checked first so the unboxing cannot fail.
                if (Activity.RESULT_OK == resultCode && null != object && (boolean) object) {
                    requestAuditedTmpls();
                }
                break;

            case REQUEST_CODE_SEND_SMS:
                if (Activity.RESULT_OK == resultCode && null != object) {
                    // The send screen hands back the receivers still to be handled under
                    // "key_sms_receivers". Any other outcome clears them, so the next send starts
                    // with no preset receivers.
                    Map<String, Object> ret = (Map<String, Object>) object;
                    mReceivers = (HashMap<String/* smsPhoneNo */, List<BillItem>>) ret.get
                            ("key_sms_receivers");
                } else {
                    mReceivers = null;
                }
                break;

            case REQUEST_CODE_BUY_FRAGMENT:
                if (Activity.RESULT_OK == resultCode) {
                    SMSDataMgr.instance().getSMSRemain(
                            WHAT_GET_SMS_REMAIN,
                            this
                    );
                }
                break;

            case REQ_SMS:
                // Passes success up and closes this screen whatever the send screen's result code
                // was.
                setResult(Activity.RESULT_OK, null);
                popBackStack();
                break;
        }
    }

    /**
     * Builds a phone-number-to-bill-items map. For example, numbers ["a","a","b"] with items x(a),
     * y(""), z(c) give {a:[x], b:[], c:[z]}: duplicate numbers collapse, numbers without items get
     * an empty list, and items with an empty phone number are skipped. Null or empty inputs give
     * an empty map.
     */
    public static HashMap<String, List<BillItem>> buildReceivers(List<String> sendFailedPhoneNos, List<BillItem> sendFailedBillItems) {
        HashMap<String, List<BillItem>> receivers = new HashMap<>();

        if (null != sendFailedPhoneNos && sendFailedPhoneNos.size() > 0) {
            for (String phoneNo: sendFailedPhoneNos) {
                if (!receivers.containsKey(phoneNo)) {
                    receivers.put(phoneNo, new ArrayList<BillItem>());
                }
            }
        }

        if (null != sendFailedBillItems && sendFailedBillItems.size() > 0) {
            for (BillItem billItem: sendFailedBillItems) {
                if (TextUtils.isEmpty(billItem.getPhoneNO())) {
                    continue;
                }

                List<BillItem> billItems;
                if (!receivers.containsKey(billItem.getPhoneNO())) {
                    billItems = new ArrayList<>();
                    receivers.put(billItem.getPhoneNO(), billItems);
                } else {
                    billItems = receivers.get(billItem.getPhoneNO());
                }

                billItems.add(billItem);
            }
        }

        return receivers;
    }

    /**
     * Sends a one-element id list. The row is removed only later, in onHandlerResult, and only if
     * the server reports that id as deleted.
     */
    private void deleteTemplate(final SMSTemplateModel model) {
        final List<Long> delTemplateIds = new ArrayList<>();
        delTemplateIds.add(model.getTemplateId());
        SMSDataMgr.instance().deleteTemplate(
                WHAT_DELETE_TEMPLATE,
                this,
                delTemplateIds
        );
    }

    /**
     * The content string is formatted with the template name. Only confirm starts the delete;
     * cancel just logs an event.
     */
    private void showDeleteConfirmDlg(final SMSTemplateModel delModel) {
        new SMSDialogFragment.Builder()
                .setTitle(getString(R.string.sms_delete_tmpl_title))
                .setContent(getString(R.string.sms_delete_tmpl_content, delModel.getTemplateName()))
                .setTitleColor(Color.RED)
                .setTitleSize(24)
                .setContentGravity(Gravity.CENTER)
                .setOnButtonClickListener(new SMSDialogFragment.OnButtonConfig() {
                    @Override
                    public void onCancel() {
                        UTUtils.controlEvent(mUTAnnotation, "tmpl_del_dlg_cancel");
                    }

                    @Override
                    public void onConfirm() {
                        UTUtils.controlEvent(mUTAnnotation, "tmpl_del_dlg_ok");
                        deleteTemplate(delModel);
                    }

                    @Override
                    public String getCancelText() {
                        return getString(R.string.sms_dlg_cancel);
                    }

                    @Override
                    public String getConfirmText() {
                        return getString(R.string.sms_dlg_ok);
                    }
                })
                .create()
                .show(getFragmentManager(), null);
    }

    /**
     * Holds one wrapper per template that carries its expand and select flags. Selection is
     * single-choice and expansion works as an accordion, so each flag is set on at most one row.
     */
    private class TemplateItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        private static final int NONE_POS = -1;

        private Context context;
        private List<SMSTemplateModelExt> smsModels;
        private OnItemSelectListener onItemSelectListener;

        public TemplateItemAdapter(Context context, List<SMSTemplateModel> smsModels) {
            this.context = context;
            this.smsModels = buildSMSModelExts(smsModels);
        }

        public void setTemplates(List<SMSTemplateModel> smsModels) {
            this.smsModels = buildSMSModelExts(smsModels);
            notifyDataSetChanged();
        }

        /**
         * Finds the first row with a matching id. A missing id leaves the list unchanged.
         * intValue() is needed because remove(Integer) would pick the remove-by-object overload
         * and delete nothing.
         */
        public void deleteTmpl(long templateId) {
            Integer toDeletePos = null;
            for(int i = 0; i < smsModels.size(); i++) {
                SMSTemplateModelExt modelExt = smsModels.get(i);
                if (modelExt.model.getTemplateId() == templateId) {
                    toDeletePos = i;
                    break;
                }
            }

            if (null != toDeletePos) {
                smsModels.remove(toDeletePos.intValue());
                notifyItemRemoved(toDeletePos);
            }
        }

        /**
         * Each rebuild collapses every row, while matchSelectModel keeps the earlier choice
         * highlighted when the template still exists after a reload.
         */
        private List<SMSTemplateModelExt> buildSMSModelExts(List<SMSTemplateModel> models) {
            if (null == models) {
                return new ArrayList<>();
            }
            List<SMSTemplateModelExt> smsModelExts = new ArrayList<>();
            for (SMSTemplateModel model: models) {
                SMSTemplateModelExt ext = new SMSTemplateModelExt();
                ext.setModel(model);
                ext.setExtend(false);
                ext.setSelect(matchSelectModel(model));
                smsModelExts.add(ext);
            }
            return smsModelExts;
        }

        private boolean matchSelectModel(SMSTemplateModel model) {
            // A template counts as the same one only when both its id and its type match the
            // stored selection, so equal ids of different types are not confused.
            boolean selected = null != mSelectSMSTemplateModel && null != model &&
                    mSelectSMSTemplateModel.getTemplateId() == model.getTemplateId() &&
                    mSelectSMSTemplateModel.getTemplateType() == model.getTemplateType();
            return selected;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder templateViewHolder = new ViewHolder(LayoutInflater.from(context).inflate
                    (R.layout.layout_sms_template_item, parent, false));
            return templateViewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SMSTemplateModelExt modelExt = smsModels.get(position);
            holder.name.setText(modelExt.getModel().getTemplateName());
            holder.content.setText(modelExt.getModel().getTmplContPreview());
            holder.content.setVisibility(modelExt.isExtend() ? View.VISIBLE : View.GONE);
            holder.itemView.setSelected(modelExt.isSelect());
            // The listener is attached on every bind, so the click handlers in ViewHolder have
            // nothing to call until the holder has been bound.
            holder.onViewHolderClickListener = mOnViewHolderClickListener;

            // only templates of type 2 can be deleted
            if (SMSTemplateModel.TYPE_PERSONAL == modelExt.getModel().getTemplateType()) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return null == smsModels ? 0 : smsModels.size();
        }

        public OnItemSelectListener getOnItemSelectListener() {
            return onItemSelectListener;
        }

        public TemplateItemAdapter setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
            this.onItemSelectListener = onItemSelectListener;
            return this;
        }

        private OnViewHolderClickListener mOnViewHolderClickListener = new
                OnViewHolderClickListener() {
                    @Override
                    public void onExtend(ViewHolder viewHolder, int pos) {
                        int extendPos = findExtendItemPos();
                        if (extendPos == pos) {
                            smsModels.get(pos).setExtend(false);
                            notifyItemChanged(pos);
                        } else {
                            smsModels.get(pos).setExtend(true);
                            notifyItemChanged(pos);
                            if (NONE_POS != extendPos) {
                                smsModels.get(extendPos).setExtend(false);
                                notifyItemChanged(extendPos);
                            }
                        }
                    }

                    @Override
                    public void onItemClick(ViewHolder holder, int pos) {
                        int selectPos = findSelectItemPos();
                        boolean select;
                        SMSTemplateModel smsTemplateModel = null;
                        if (selectPos == pos) {
                            select = false;
                            smsModels.get(pos).setSelect(select);
                            notifyItemChanged(pos);
                            pos = NONE_POS;
                        } else {
                            select = true;
                            SMSTemplateModelExt smsTemplateModelExt = smsModels.get(pos);
                            smsTemplateModelExt.setSelect(select);
                            smsTemplateModel = smsTemplateModelExt.getModel();
                            notifyItemChanged(pos);

                            if (NONE_POS != selectPos) {
                                smsModels.get(selectPos).setSelect(false);
                                notifyItemChanged(selectPos);
                            }
                        }

                        if (null != onItemSelectListener) {
                            onItemSelectListener.onItemSelect(smsTemplateModel, pos);
                        }
                    }

                    public int findSelectItemPos() {
                        int selectPos = NONE_POS;
                        for (int i = 0; i < smsModels.size(); i++) {
                            SMSTemplateModelExt modelExt = smsModels.get(i);
                            if (modelExt.isSelect()) {
                                selectPos = i;
                                break;
                            }
                        }
                        return selectPos;
                    }

                    public int findExtendItemPos() {
                        int extendPos = NONE_POS;
                        for (int i = 0; i < smsModels.size(); i++) {
                            SMSTemplateModelExt modelExt = smsModels.get(i);
                            if (modelExt.isExtend()) {
                                extendPos = i;
                                break;
                            }
                        }
                        return extendPos;
                    }

                    @Override
                    public void onDelete(ViewHolder viewHolder, int pos) {
                        UTUtils.controlEvent(mUTAnnotation, "tmpl_delete");
                        int selectPos = findSelectItemPos();
                        if (selectPos == pos) {
                            // 选中的项目被删除，取消选中
                            onItemClick(viewHolder, pos);
                        }

                        SMSTemplateModelExt modelExt = smsModels.get(pos);
                        showDeleteConfirmDlg(modelExt.model);
                    }
                }
                ;
    }

    /**
     * Each click reports getLayoutPosition() at the moment of the click, not the position from
     * binding, so the adapter indexes the row that is on screen now.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
         private TextView name;
         private TextView content;
        private ImageView extendArrow;
        private ImageView deleteBtn;
        private OnViewHolderClickListener onViewHolderClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_template_name);
            content = (TextView) itemView.findViewById(R.id.tv_template_content);
            extendArrow = (ImageView) itemView.findViewById(R.id.iv_extend_content);
            deleteBtn = (ImageView) itemView.findViewById(R.id.iv_delete_template);

            extendArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onViewHolderClickListener) {
                        onViewHolderClickListener.onExtend(ViewHolder.this, getLayoutPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onViewHolderClickListener) {
                        onViewHolderClickListener.onItemClick(ViewHolder.this, getLayoutPosition());
                    }
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onViewHolderClickListener) {
                        onViewHolderClickListener.onDelete(ViewHolder.this, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Per-row UI state for a template. The setters return this so they can be chained.
     */
    private class SMSTemplateModelExt {
        private boolean extend;
        private boolean select;
        private SMSTemplateModel model;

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

        public SMSTemplateModel getModel() {
            return model;
        }

        public SMSTemplateModelExt setModel(SMSTemplateModel model) {
            this.model = model;
            return this;
        }
    }

    /**
     * The object is the selected SMSTemplateModel, or null together with NONE_POS when the
     * selection is cleared.
     */
    interface OnItemSelectListener {
        void onItemSelect(Object object, int pos);
    }

    interface OnViewHolderClickListener {
        void onExtend(ViewHolder viewHolder, int pos);
        void onItemClick(ViewHolder viewHolder, int pos);
        void onDelete(ViewHolder viewHolder, int pos);
    }

    /**
     * Stores the selection that gotoSendFragment sends on and shows the next-step button only
     * while a template is chosen.
     */
    private void selectTemplate(SMSTemplateModel smsTemplateModel) {
        boolean selected = null != smsTemplateModel;
        mNextStepButton.setVisibility(selected ? View.VISIBLE : View.GONE);
        mSelectSMSTemplateModel = smsTemplateModel;
    }

    @Override
    public String getTrackerPageName() {
        // Page name reported to the tracker. It is returned separately from the UTPages annotation
        // on the class.
        return "Page_CN_sms_send_main";
    }
}
