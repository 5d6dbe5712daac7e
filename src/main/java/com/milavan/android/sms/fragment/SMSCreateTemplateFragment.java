/*
 * Lets the user write a new SMS template from a name, a body that must start with a fixed
 * greeting, and optional placeholder chips loaded from the server. Saving takes two steps: the
 * save button validates the form and sends the content for audit, a clean audit shows a preview
 * dialog, and confirming that dialog validates again and sends the create request. All three
 * server calls report back through onLoading, onHandlerResult and onError, told apart by the WHAT_
 * codes. The placeholder list is cached in mPlaceholders, and its models also store the user's
 * check state, so the chips can be rebuilt without a new request.
 */
package com.milavan.android.sms.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.android.sms.R;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.SMSPlaceholderModel;
import com.milavan.android.sms.mtop.AddSMSTmplResponse;
import com.milavan.android.sms.mtop.AuditTmplContentResponse;
import com.milavan.android.sms.mtop.ListTmplParamsResponse;
import com.milavan.android.sms.widget.CheckFlowLayout;
import com.milavan.android.sms.widget.FixedPrefixEditText;
import com.milavan.android.sms.widget.TextProgressView;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

import java.util.ArrayList;
import java.util.List;

@UTPages(name = "Page_TMS_SmsCreateTmpl")
public class SMSCreateTemplateFragment extends SMSBaseFragment {

    /**
     * Request codes passed to SMSDataMgr and echoed back as the event argument in the callbacks.
     */
    private static final int WHAT_SMS_ADD_TEMPLATE = 1;
    private static final int WHAT_SMS_LIST_PLACEHOLDER = 2;
    private static final int WHAT_SMS_AUDIT_TMPL_CONTENT = 3;

    /**
     * Greeting the body must begin with; a body equal to the greeting alone counts as empty.
     */
    private static final String TMPL_CONTENT_PRERFIX = "您好，";


    //基本控件
    private EditText nameEditText;
    private FixedPrefixEditText contentEditText;
    private TextProgressView nameProgressView;
    private TextProgressView contentProgressView;
    private CheckFlowLayout<SMSPlaceholderModel> placeholderLayout;

    /**
     * Only the save button is handled here, and it starts the audit step rather than the create
     * request.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.b_save_template == v.getId()) {
                submitTemplateForPerview();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_create_template, container, false);
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        nameEditText = (EditText) contentView.findViewById(R.id.et_template_name);
        contentEditText = (FixedPrefixEditText) contentView.findViewById(R.id.et_template_content);
        nameProgressView = (TextProgressView) contentView.findViewById(R.id.tpv_name_progress);
        contentProgressView = (TextProgressView) contentView.findViewById(R.id.tpv_content_progress);
        placeholderLayout = (CheckFlowLayout<SMSPlaceholderModel>) contentView.findViewById(R.id.fl_placeholder);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        getActivity().setTitle(R.string.sms_create_template_title);
        setHasOptionsMenu(true);
        // The counters show typed length against these caps: 10 for the name and 60 for the body.
        nameProgressView.setMaxProgress(10);
        contentProgressView.setMaxProgress(60);
        contentEditText.setFixedPrefix(TMPL_CONTENT_PRERFIX);
        // mPlaceholders outlives the view; when it already holds items, the chips are rebuilt from
        // it instead of being requested again.
        if (mPlaceholders == null) {
            mPlaceholders = new ArrayList<>();
        }
        if (mPlaceholders.size() < 1) {
            SMSDataMgr.instance().listTmplParams(WHAT_SMS_LIST_PLACEHOLDER, this);
        } else {
            addPlaceholders(mPlaceholders);
        }
    }

    @Override
    protected void registerView(View contentView, Bundle savedInstanceState) {
        super.registerView(contentView, savedInstanceState);
        // Each watcher updates only its own counter as the text changes.
        nameEditText.addTextChangedListener(new ProgressTextWatcher(nameProgressView));
        contentEditText.addTextChangedListener(new ProgressTextWatcher(contentProgressView));
        contentView.findViewById(R.id.b_save_template).setOnClickListener(onClickListener);
    }


    /**
     * Shown after a clean audit; confirming records a tracker click and sends the create request,
     * while cancelling just closes the dialog so the user can keep editing.
     */
    private void showPreviewDlg(final String contentStr) {
        new SMSDialogFragment.Builder().setTitle(getString(R.string.sms_priview_template_title))
                .setContent(contentStr)
                .setOnButtonClickListener(new SMSDialogFragment.OnButtonConfig() {
                    @Override
                    public void onCancel() {
                        //返回编辑
                    }

                    @Override
                    public void onConfirm() {
                        Tracker.getInstance().click(new NodeClick("Click_CN_save"));
                        submitCreateTemplate();
                    }

                    //从资源里读取
                    @Override
                    public String getConfirmText() {
                        return getString(R.string.sms_dlg_ok);
                    }

                    @Override
                    public String getCancelText() {
                        return getString(R.string.sms_dlg_back_2_edit);
                    }
                }).create().show(getFragmentManager(), null);
    }

    /**
     * Second step, reached only from the preview dialog; it rechecks that the name is not blank
     * and the body is more than the greeting, then sends the name, the body and the selected
     * placeholder codes.
     */
    private void submitCreateTemplate() {
        final String tmlpName = nameEditText.getText().toString();
        if (StringUtils.isBlank(tmlpName)) {
            showInfoToast(getString(R.string.sms_create_template_empty_name));
            return;
        }
        final String content = contentEditText.getText().toString();
        if (StringUtils.isBlank(content) || TMPL_CONTENT_PRERFIX.equalsIgnoreCase(content)) {
            showInfoToast(getString(R.string.sms_create_template_empty_content));
            return;
        }
        final List<String> selectParams = getSelectPlaceholderStr();
        showBusy(true);
        SMSDataMgr.instance().addSMSTmpl(WHAT_SMS_ADD_TEMPLATE, this, tmlpName, content, selectParams);
    }

    /**
     * First step: checks in order that the name is not blank, that the body is neither blank nor
     * only the greeting (compared ignoring case), and that the body starts with the greeting,
     * showing a toast and stopping at the first failure. Example: a body of "hello" passes the
     * first two checks and fails the prefix check.
     */
    private void submitTemplateForPerview() {
        final String tmlpName = nameEditText.getText().toString();
        if (StringUtils.isBlank(tmlpName)) {
            showInfoToast(getString(R.string.sms_create_template_empty_name));
            return;
        }

        final String content = contentEditText.getText().toString();
        if (StringUtils.isBlank(content) || TMPL_CONTENT_PRERFIX.equalsIgnoreCase(content)) {
            showInfoToast(getString(R.string.sms_create_template_empty_content));
            return;
        }
        if (!content.startsWith(TMPL_CONTENT_PRERFIX)) {
            showInfoToast(getString(R.string.sms_create_template_error_prefix, TMPL_CONTENT_PRERFIX));
            return;
        }
        final List<String> selectParams = getSelectPlaceholderStr();
        appendFixedSMSPlaceholderModel(selectParams);
        showBusy(true);
        SMSDataMgr.instance().auditTmplContent(WHAT_SMS_AUDIT_TMPL_CONTENT, this, tmlpName, content, selectParams);
    }

    @Override
    public void onLoading(Object data, int event) {
        // All three requests show a delayed busy indicator, and every result and error branch
        // below hides it again.
        switch (event) {
            case WHAT_SMS_ADD_TEMPLATE:
            case WHAT_SMS_LIST_PLACEHOLDER:
            case WHAT_SMS_AUDIT_TMPL_CONTENT:
                showBusyDelay(true);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object data, int event, Object resultObject) {
        switch (event) {
            case WHAT_SMS_ADD_TEMPLATE: {
                showBusy(false);
                final AddSMSTmplResponse addSMSTmplResponse = (AddSMSTmplResponse) resultObject;
                // A missing response body or result is treated as a failure to create.
                if (addSMSTmplResponse.getData() == null || addSMSTmplResponse.getData().getData() == null) {
                    showMessageDlg("创建模板失败");
                } else {
                    AddSMSTmplResponse.Result result = addSMSTmplResponse.getData().getData();
                    // Code 1 means created, so RESULT_OK goes back to the caller and the screen
                    // closes; code 2 means the text has sensitive words; any other code shows the
                    // server message, or a default failure text when that message is empty.
                    if (1 == result.getCode()) {//新增成功
                        showInfoToast("模板添加成功");
                        setResult(Activity.RESULT_OK, true);
                        doBack();
                    } else if (2 == result.getCode()) {//含敏感词
                        showSensitiveWordSWarning(result.getMessage(), result.getSensitiveWords());
                    } else {
                        final String errorMsg = addSMSTmplResponse.getData().getData().getMessage();
                        showMessageDlg(TextUtils.isEmpty(errorMsg) ? "创建模板失败" : errorMsg);
                    }
                }
                break;
            }
            case WHAT_SMS_AUDIT_TMPL_CONTENT: {
                showBusy(false);
                final AuditTmplContentResponse auditTmplContentResponse = (AuditTmplContentResponse) resultObject;
                if (auditTmplContentResponse.getData() == null || auditTmplContentResponse.getData().getData() == null) {
                    showMessageDlg("创建模板失败");
                } else {
                    AuditTmplContentResponse.Result result = auditTmplContentResponse.getData().getData();
                    // Sensitive words produce the warning with its default header; otherwise the
                    // preview dialog shows the server-rendered preview, or a fallback string when
                    // that preview is blank.
                    if (result.isHasSensitiveWords()) {//含敏感词
                        final List<String> sensitiveWords = result.getSensitiveWords();
                        showSensitiveWordSWarning("", sensitiveWords);
                    } else {
                        final String contentPreview = result.getTmplContPreview();
                        final String tipContent = StringUtils.isBlank(contentPreview) ?
                                getString(R.string.sms_priview_template_content_empty) : contentPreview;
                        showPreviewDlg(tipContent);
                    }
                }

                break;
            }
            case WHAT_SMS_LIST_PLACEHOLDER: {
                showBusy(false);
                final ListTmplParamsResponse listTmplParamsResponse = (ListTmplParamsResponse) resultObject;
                // Only a complete response replaces the cache and rebuilds the chips; otherwise
                // the layout is left unchanged.
                if (listTmplParamsResponse.getData() != null && listTmplParamsResponse.getData().getData() != null) {
                    mPlaceholders = listTmplParamsResponse.getData().getData();
                    addPlaceholders(mPlaceholders);
                }
                break;
            }
        }
    }

    @Override
    public void onError(Object data, int event, String reason, AsynEventException ruptr) {
        switch (event) {
            case WHAT_SMS_ADD_TEMPLATE: {
                showBusy(false);
                final String errorMsg = getMtopResponseMessage(ruptr);
                showInfoToast(errorMsg);
                break;
            }
            case WHAT_SMS_AUDIT_TMPL_CONTENT: {
                showBusy(false);
                final String errorMsg = getMtopResponseMessage(ruptr);
                showInfoToast(errorMsg);
                break;
            }
            // A failed placeholder load shows nothing to the user, and no chips are added.
            case WHAT_SMS_LIST_PLACEHOLDER: {
                showBusy(false);
                break;
            }
        }
    }

    /**
     * Builds the dialog text from the server message, or a default header when that message is
     * empty, followed by the words joined with commas. Example: for the words x and y the builder
     * gets ": x, y, ", and the trailing comma and space are then trimmed to leave ": x, y".
     */
    private void showSensitiveWordSWarning(String errorMsg, List<String> words) {
        final StringBuilder strBuilder = new StringBuilder();
        if (TextUtils.isEmpty(errorMsg)) {
            strBuilder.append("创建模板失败, 包含敏感词");
        } else {
            strBuilder.append(errorMsg);
        }
        if (words != null && words.size() > 0) {
            strBuilder.append(": ");
            for (String sensitiveWord : words) {
                strBuilder.append(sensitiveWord).append(", ");
            }
            final int len = strBuilder.length();
            strBuilder.delete(len - 2, len);
        }
        showMessageDlg(strBuilder.toString());
    }

    /**
     * Clears the existing chips first so that rebuilding from the cache does not add duplicates;
     * null entries are skipped.
     */
    private void addPlaceholders(List<SMSPlaceholderModel> placeholders) {
        placeholderLayout.removeAllViews();
        for (SMSPlaceholderModel model : placeholders) {
            if (model != null) {
                addPlaceholder(model);
            }
        }
    }

    private void addPlaceholder(final SMSPlaceholderModel model) {
        if (model == null) {
            return;
        }
        if (isFixedSMSPlaceholderModel(model)) {
            return;
        }
        // The chip label is the parameter name with a plus sign, and its starting check state
        // comes from isDefault; each toggle writes back to the model so that the cache remembers
        // the selection.
        placeholderLayout.addItem("+" + model.getParamName(), model, model.isDefault(),
                new CheckFlowLayout.OnItemCheckListener<SMSPlaceholderModel>() {
                    @Override
                    public void onCheck(View view, boolean isCheck, SMSPlaceholderModel tag) {
                        model.setDefault(isCheck);
                    }
                });
    }

    private void appendFixedSMSPlaceholderModel(List<String> params) {
    }

    private boolean isFixedSMSPlaceholderModel(SMSPlaceholderModel model) {
        return false;
    }

    private List<SMSPlaceholderModel> getSelectPlaceholder() {
        return placeholderLayout.getSelectItems();
    }

    /**
     * Collects the codes of the checked chips, skipping entries that are null or whose name is
     * blank; the server receives these codes, not the display names.
     */
    private List<String> getSelectPlaceholderStr() {
        final List<SMSPlaceholderModel> modelList = getSelectPlaceholder();
        final List<String> params = new ArrayList<>();
        for (SMSPlaceholderModel model : modelList) {
            if (model != null && !StringUtils.isBlank(model.getParamName())) {
                params.add(model.getParamCode());
            }
        }
        return params;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sms_template_submit_record, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu item opens the list of submitted templates; any other item goes to the base
        // class.
        if (item.getItemId() == R.id.m_sms_submit_record) {
            showSubmitRecord();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showSubmitRecord() {
        SMSTemplateSubmitRecordFragment fragment = new SMSTemplateSubmitRecordFragment();
        showFragment(fragment, true, true);
    }

    /**
     * Mirrors the current text length of one field onto its TextProgressView.
     */
    private class ProgressTextWatcher implements TextWatcher {
        private TextProgressView textProgressView;

        public ProgressTextWatcher(TextProgressView textProgressView) {
            this.textProgressView = textProgressView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (textProgressView != null && s != null) {
                // Posted to the view's message queue, so the length is read when the runnable runs
                // rather than at the moment of the change.
                textProgressView.post(new Runnable() {
                    @Override
                    public void run() {
                        textProgressView.setProgress(s.length());
                    }
                });
            }
        }
    }

    private List<SMSPlaceholderModel> mPlaceholders;

    @Override
    public String getTrackerPageName() {
        return "Page_CN_sms_send_template_create";
    }
}
