/*
 * Lets the user pick an unshelf reason, enter an optional remark, and then open the unshelf
 * screen. `onCreate` starts an async request whose result fills `mItems`. The type panel opens
 * `BackwardUnShelfChooseTypeFragment` with those items and the current choice. The chosen
 * `UnShelfReasonItem` comes back through `onFragmentResult`, and `updateData` then shows the
 * reason name, the remark panel and the begin button. `beginUnShelf` checks the choice and the
 * remark before handing both to `BackwardUnShelfFragment`.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.request.UnShelfReasonRequest;
import com.milavan.android.zfb.reverse.mtop.response.UnShelfReasonItem;
import com.milavan.android.zfb.reverse.mtop.response.UnShelfReasonResponse;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class BackwardUnShelfSettingFragment extends BaseNewFragment {

    private static final int REQUEST_CODE_CHOOSE_UNSHELF_REASON = 0x1000;

    private View mChooseUnShelfReasonPanel;
    private TextView mUnShelfReasonTextView;

    private View mRemarkPanel;
    private EditText mRemarkEditText;
    private Button mBeginButton;

    /**
     * Filled in place with clear and addAll, so the list object passed to the chooser is always
     * this same instance, holding whatever has loaded so far.
     */
    private ArrayList<UnShelfReasonItem> mItems = new ArrayList<>();
    /**
     * Stays null until the chooser returns a result, and while it is null, `updateData` changes
     * nothing and `beginUnShelf` refuses to proceed.
     */
    private UnShelfReasonItem mUnShelfReason;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_backward_unshelf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started in `onCreate` rather than `initView`, so the reason list starts loading before
        // the view is built.
        requestUnShelfReasonList();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        setTitle("下架");
        setNormalLightMode();

        mChooseUnShelfReasonPanel = rootView.findViewById(R.id.type_panel);
        mUnShelfReasonTextView = (TextView) rootView.findViewById(R.id.type_desc_textView);

        mChooseUnShelfReasonPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackwardUnShelfChooseTypeFragment f = BackwardUnShelfChooseTypeFragment.newInstance(getPermissionCode(), mItems, mUnShelfReason);
                showFragmentForResult(f, true, true, REQUEST_CODE_CHOOSE_UNSHELF_REASON);
            }
        });

        mRemarkPanel = rootView.findViewById(R.id.remark_panel);
        mRemarkEditText = (EditText) rootView.findViewById(R.id.remark_editText);

        mBeginButton = (Button) rootView.findViewById(R.id.begin_button);
        // Hidden until a reason is chosen; `updateData` is the only place that shows it again.
        mBeginButton.setVisibility(View.GONE);
        mBeginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginUnShelf();
            }
        });

        // Has no effect on a first show because no reason is chosen yet, but it restores the
        // labels if the view is rebuilt after a choice was made.
        updateData();

    }

    private void beginUnShelf() {
        if (mUnShelfReason == null) {
            CNToast.show(getContext(), "请选择处理方式", Toast.LENGTH_SHORT);
            return;
        }

        String remark = mRemarkEditText.getText().toString().trim();
        // A remark is required only when the chosen reason sets `needRemark`; whitespace-only
        // input counts as empty because of the trim.
        if (mUnShelfReason.needRemark && TextUtils.isEmpty(remark)) {
            CNToast.show(getContext(), "备注信息不能为空", Toast.LENGTH_SHORT);
            return;
        }

        BackwardUnShelfFragment f = BackwardUnShelfFragment.newInstance(getPermissionCode(), mUnShelfReason, mRemarkEditText.getText().toString().trim());
        showFragment(f, true, true);
    }

    /**
     * Blocks a second request while one is in flight; both the success and the error callbacks
     * clear it, so a failed load can be retried.
     */
    private boolean isLoadingUnShelfReason = false;
    private void requestUnShelfReasonList() {
        if (isLoadingUnShelfReason) {
            return;
        }

        isLoadingUnShelfReason = true;

        UnShelfReasonRequest request = new UnShelfReasonRequest(getPermissionCode());
        AppMtopHelper.asyncRequest(request, mMtopResultListener, request);
    }

    private AppMtopHelper.OnMtopResultListener mMtopResultListener = new AppMtopHelper.OnMtopResultListener<UnShelfReasonResponse>() {
        @Override
        public void onLoading(BaseMtopRequest baseRequest, Object cacheObject) {
            showBusy(true, true);
        }

        @Override
        public void onMtopSuccess(UnShelfReasonResponse response, BaseMtopRequest baseRequest, Object cacheObject) {
            isLoadingUnShelfReason = false;
            showBusy(false);
            // If any level of the response is null, `mItems` keeps its previous contents rather
            // than being cleared.
            if (response != null
                    && response.getData() != null
                    && response.getData().getResult() != null) {
                mItems.clear();
                mItems.addAll(response.getData().getResult());
            }
        }

        @Override
        public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest baseRequest, Throwable tr, Object cacheObject) {
            isLoadingUnShelfReason = false;
            showBusy(false);
        }
    };

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_UNSHELF_REASON) {
            // The `instanceof` test also rejects null, so a cancelled chooser leaves the current
            // reason untouched.
            if (data != null && data instanceof UnShelfReasonItem) {
                mUnShelfReason = (UnShelfReasonItem) data;
                updateData();
            }
        }
    }

    private void updateData() {
        if (mUnShelfReason == null) {
            return;
        }

        if (!TextUtils.isEmpty(mUnShelfReason.name)) {
            mUnShelfReasonTextView.setText(mUnShelfReason.name);
        }

        // `INVISIBLE` rather than `GONE` keeps the remark panel's space in the layout when no
        // remark is needed.
        mRemarkPanel.setVisibility(mUnShelfReason.needRemark ? View.VISIBLE : View.INVISIBLE);
        mBeginButton.setVisibility(View.VISIBLE);
        mRemarkEditText.requestFocus();
    }

}
