/*
 * Shows a read-only list of every submitted template with its audit state. initView attaches the
 * list and then starts the fetch through SMSDataMgr with WHAT_GET_ALL_TEMPLATES, passing this
 * fragment as listener. onLoading, onHandlerResult and onError receive that code back and act only
 * on it. A result replaces the adapter's rows, and an error shows the response message as a toast.
 */
package com.milavan.android.sms.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.SMSTemplateModel;
import com.milavan.android.sms.mtop.ShowAllTmplsResponse;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板提交记录: every template the courier submitted, with its audit state, from the create-template
 * menu.
 */
public class SMSTemplateSubmitRecordFragment extends SMSBaseFragment {

    /**
     * Tags the one request this screen makes. Every callback compares its what against it and
     * ignores anything else.
     */
    private static final int WHAT_GET_ALL_TEMPLATES = 1;

    private RecyclerView mRecyclerView;
    /**
     * Created with the fragment, so it exists before initView attaches it and before any result
     * can arrive.
     */
    private final RecordAdapter mAdapter = new RecordAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_template_submit_record, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_sms_template);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.sms_template_submit_record);
        setHasOptionsMenu(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // The request goes out last, after the adapter is attached, so its result can fill the
        // list directly.
        SMSDataMgr.instance().getAllTmpls(WHAT_GET_ALL_TEMPLATES, this);
    }

    @Override
    public void onLoading(Object target, int what) {
        if (WHAT_GET_ALL_TEMPLATES == what) {
            // Delayed busy indicator. Both the result path and the error path turn it off again
            // with showBusy(false).
            showBusyDelay(true);
        }
    }

    @Override
    public void onHandlerResult(Object target, int what, Object obj) {
        if (WHAT_GET_ALL_TEMPLATES == what) {
            showBusy(false);
            ShowAllTmplsResponse rsp = (ShowAllTmplsResponse) obj;
            // A response without data leaves the current rows untouched. Otherwise the inner list
            // replaces them.
            if (null != rsp.getData()) {
                mAdapter.setTemplates(rsp.getData().getData());
            }
        }
    }

    @Override
    public void onError(Object target, int what, String error, AsynEventException asyncEx) {
        if (WHAT_GET_ALL_TEMPLATES == what) {
            showBusy(false);
            // The toast text comes from the async exception's response, not from the error string.
            showInfoToast(getMtopResponseMessage(asyncEx));
        }
    }

    /**
     * Static, so it keeps no reference to the fragment. Its list is its own, filled only through
     * setTemplates.
     */
    private static class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        private final List<SMSTemplateModel> templates = new ArrayList<>();

        void setTemplates(List<SMSTemplateModel> models) {
            // Clearing first makes each load replace rather than append. A null list leaves the
            // screen empty, and null entries are dropped, so binding never meets a null model.
            templates.clear();
            if (models != null) {
                for (SMSTemplateModel model : models) {
                    if (model != null) {
                        templates.add(model);
                    }
                }
            }
            // Full refresh, since the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_sms_template_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            SMSTemplateModel model = templates.get(position);
            String state = model.getAuditStatusText();
            // The audit state follows the name after two spaces, so name A and state S give "A
            // S". Without a state only the name shows.
            holder.name.setText(state == null ? model.getTemplateName() : model.getTemplateName() + "  " + state);
            holder.content.setText(model.getTmplContPreview());
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }
    }

    private static class RecordViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;

        RecordViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_template_name);
            content = (TextView) itemView.findViewById(R.id.tv_template_content);
            // The shared item layout carries expand and delete icons. Hiding both limits these
            // rows to name and content, with no actions.
            itemView.findViewById(R.id.iv_extend_content).setVisibility(View.GONE);
            itemView.findViewById(R.id.iv_delete_template).setVisibility(View.GONE);
        }
    }
}
