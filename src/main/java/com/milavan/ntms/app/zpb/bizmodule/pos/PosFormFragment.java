/*
 * Hosts the POS form screen and ties its parts to the fragment lifecycle. onCreate reads the
 * operation code and builds the presenter, onCreateView builds the view and hands it to the
 * presenter, and each resume calls the presenter's start. The payment terminal reports back
 * through onActivityResult, which is routed by device model to one of two handlers. Each handler
 * logs what came back, shows a toast and closes the screen on success. On any other device model
 * the result is ignored.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allinpay.usdk.core.data.ResponseData;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.utils.PosDeviceUtils;
import com.google.gson.Gson;

public class PosFormFragment extends HeaderFragment {

    private PosFormContract.IPresenter mPresenter;

    PosFormContract.IView mView;

    /**
     * Stores the operation code under "optionCode", and onCreate reads it back with the same key.
     */
    public static PosFormFragment create(int posOptionCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("optionCode", posOptionCode);
        PosFormFragment anim = new PosFormFragment();
        anim.setArguments(bundle);
        return anim;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This assumes the fragment was built by create, because without arguments getArguments is
        // null. A missing key gives 0, which matches none of the presenter's branches and leaves
        // the form empty.
        int optionCode = bundle.getInt("optionCode");
        mPresenter = new PosFormPresenter(optionCode);
        mPresenter.setFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = initDefaultHeader(inflater, container);

        mView = new PosFormView(inflater, mRootLayout, mPresenter);
        // The header holder must be set before setIView, because setTitle silently does nothing
        // while the holder is null.
        mView.setSearchViewHolder(mTitleHolder);
        mPresenter.setIView(mView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start creates the device wrapper only once, so later resumes reuse the same wrapper.
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the keyboard listener and clears the shortcut listeners that the view
        // registered.
        mView.onDestroy();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PosDeviceUtils.isLanDiPosP990()) {
            handleResultLanDiP990(requestCode, resultCode, data);
        } else if (PosDeviceUtils.isLanDiPosA8()){
            handleResultLanDiA8(requestCode, resultCode, data);
        }

    }

    public void handleResultLanDiP990(int requestCode, int resultCode, Intent data) {

        // Without result data nothing is logged or shown, even when the result is RESULT_OK.
        if (data == null) {
            return;
        }
        CNLog.d("pos frag onResult:" + requestCode + " " + resultCode);
        CNLog.d("dump data");
        CNLog.d("_________________");
        CNLog.d(data.toString());
        Bundle bundle = data.getExtras();

        if (bundle != null) {
            // Logs every extra with its runtime class name and skips null values.
            for (String key : bundle.keySet()) {
                Object obj = bundle.get(key);
                if (obj != null)
                    CNLog.d(String.format("%s %s (%s)", key, obj.toString(), obj.getClass().getName()));
            }
        }
        CNLog.d("_________________");
        // Result codes other than OK and CANCELED fall through without a toast.
        switch (resultCode) {
            case Activity.RESULT_OK:
                CNLog.d("result ok");
                showInfoToast("操作成功");
                onBackPressed();
                break;
            case Activity.RESULT_CANCELED:
                CNLog.d("result cancel");
                showInfoToast(data.getStringExtra("reason"));
                break;
        }
    }

    public void handleResultLanDiA8(int requestCode, int resultCode, Intent data) {

        if (data == null) {
            return;
        }
        CNLog.d("pos frag onResult:" + requestCode + " " + resultCode);
        CNLog.d("dump data");
        CNLog.d("_________________");
        CNLog.d(data.toString());
        Bundle bundle = data.getExtras();

        if (bundle == null) {
            return;
        }


        // The A8 terminal returns a ResponseData under "RESPONSE". If it is missing, handling ends
        // with no message.
        final ResponseData rseData = (ResponseData) bundle.getSerializable("RESPONSE");
        if (null == rseData) {
            return;
        }
        String jsonStr = new Gson().toJson(rseData);
        CNLog.d("zpblog" + jsonStr);
        CNLog.d("_________________");

        String returcode = rseData.getValue("REJCODE");
        String rejcodecn = rseData.getValue("REJCODE_CN");

        // A REJCODE of "00" is success: the message is shown and the screen closes. Any other code
        // shows the same message and leaves the form open for another try.
        if ("00".equals(returcode)) {
            showInfoToast(rejcodecn);
            onBackPressed();
        } else {
            showInfoToast(rejcodecn);
        }
    }
}
