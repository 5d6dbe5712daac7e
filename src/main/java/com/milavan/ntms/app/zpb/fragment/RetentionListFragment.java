/*
 * Shows a list of retained waybill numbers fetched for the permission code given at creation, with
 * a back button and an optional title. newInstance stores the title and code in the arguments, and
 * onCreate reads them back. findView binds the views, initView attaches the adapter and title, and
 * registerView wires the clicks; these steps depend on findView having run first. loadData sends
 * one request whose response is handled by mOnMtopResultListener. That listener either appends a
 * header row plus the waybills to the adapter or shows a toast. Tapping a waybill row opens its
 * tracking screen.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.adapter.retention.RetentionAdapter;
import com.milavan.ntms.app.zpb.mtop.request.DoRetentWaybillRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoRetentWaybillResponse;

import java.util.LinkedList;
import java.util.List;

public class RetentionListFragment extends MFragment {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PERMISSION_CODE = "key_permission_code";

    private String title;
    private String permissionCode;

    private View mBackView;
    private TextView mTitleView;
    private ListView mContentView;

    private RetentionAdapter mContentAdapter;

    public RetentionListFragment() {
    }

    /**
     * Puts both values into the fragment's arguments, creating a Bundle when the fragment has none
     * yet, so onCreate can read them back.
     */
    public static RetentionListFragment newInstance(String title, String permissionCode) {
        RetentionListFragment fragment = new RetentionListFragment();
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_PERMISSION_CODE, permissionCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key leaves the field null; a null permission code is then passed as-is into
        // the request.
        if (getArguments() != null && getArguments().containsKey(KEY_TITLE)) {
            title = getArguments().getString(KEY_TITLE);
        }
        if (getArguments() != null && getArguments().containsKey(KEY_PERMISSION_CODE)) {
            permissionCode = getArguments().getString(KEY_PERMISSION_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_retentionlist, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mBackView = view.findViewById(R.id.appzpb_retention_list_back);
        mTitleView = (TextView) view.findViewById(R.id.appzpb_retention_list_name);
        mContentView = (ListView) view.findViewById(R.id.appzpb_retention_list_recyclerview);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mContentAdapter = new RetentionAdapter(getContext());
        mContentView.setAdapter(mContentAdapter);

        // A blank or null title leaves whatever text the layout already shows.
        if (!StringUtils.isBlank(title)) {
            mTitleView.setText(title);
        }
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);

        mBackView.setOnClickListener(mOnClickListener);
        mContentView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);

        // Each call sends a new request built from permissionCode; the response or failure reaches
        // mOnMtopResultListener.
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRetentWaybillRequest()), new MtopMgr.MtopTransformer(),
                mOnMtopResultListener);
    }

    private List<String> getTestData() {
        List<String> result = new LinkedList<>();
        for (int i = 0; i < 20; i++) {
            result.add("weqc0082960061000" + i);
        }
        return result;
    }

    private void onRequestData() {
    }

    private DoRetentWaybillRequest getRetentWaybillRequest() {
        return new DoRetentWaybillRequest(permissionCode);
    }

    /**
     * Appends a header row built from a fixed label, then the items, without clearing first, so
     * each call adds another header and another copy of the list.
     */
    private void updateData(List<String> items) {
        RetentionAdapter.RetentionItem titleItem = new RetentionAdapter.RetentionItem("运单号");
        mContentAdapter.addItem(titleItem);

        mContentAdapter.addItems(items);

        mContentAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popBackStack();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only String items open tracking; a null item or any other type, such as the
            // RetentionItem header, does nothing.
            Object object = parent.getItemAtPosition(position);
            if (object == null) {
                return;
            }

            if (object instanceof String) {
                String waybill = (String) object;
                XCommonManager.openZpbTrack(waybill, RetentionListFragment.this);
            }
        }
    };

    private MtopMgr.MtopSubscriber<DoRetentWaybillResponse> mOnMtopResultListener = new MtopMgr.MtopSubscriber<DoRetentWaybillResponse>() {
        @Override
        protected void onResult(DoRetentWaybillResponse data, Object extra) {
            // A null response or null payload is dropped silently, leaving the list as it was.
            if (data == null || data.getData() == null) {
                return;
            }
            List<String> waybills = data.getData().getResult();
            updateData(waybills);
        }

        @Override
        public void onError(Throwable error, Object extra) {
            // The server message is used only when the error is an MtopException with a non-blank
            // message; otherwise the toast falls back to a fixed text.
            String message = null;
            if (null != error && error instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException me = (MtopMgr.MtopException) error;
                if (!StringUtils.isBlank(me.getErrorMsg())) {
                    message = me.getErrorMsg();
                }
            }
            showInfoToast(message != null ? message : "查询滞留运单失败");
        }
    };
}
