/*
 * Shows the waybills related to one waybill, in a presenter/view split. newInstance packs the
 * number, receiver name, address and an optional list into arguments, and onCreate reads them
 * back. onCreate builds the presenter. onCreateView builds the view, links the two, and starts the
 * request. onDestroy tears both down.
 */
package com.milavan.ntms.app.zpb.fragment.track.choose;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.R;

import java.util.ArrayList;

@UTPages(name = "Page_TMS_MoreWaybill")
public class WayBillChoiceFragment extends HeaderFragment {
    public static final String KEY_WAYBILL_NAME = "waybill_name";
    public static final String KEY_WAYBILL_ADDRESS = "waybill_address";
    public static final String KEY_WAYBILL_LIST = "waybill_list";
    public static final String KEY_WAYBILL_NO = "waybill_no";

    private WaybillChooseContract.IView iView;
    private WaybillChooseContract.IPresenter mPresenter;

    private String mName = null;
    private String mAddress = null;
    private String mWaybillNo = null;

    private ArrayList<String> mWaybillList = new ArrayList<>();

    public static WayBillChoiceFragment newInstance(String no, String name, String address, ArrayList<String> waybillList) {
        WayBillChoiceFragment instance = new WayBillChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WAYBILL_NAME, name);
        bundle.putString(KEY_WAYBILL_ADDRESS, address);
        bundle.putString(KEY_WAYBILL_NO, no);
        // A null list still stores the key, so onCreate's containsKey check is true and
        // mWaybillList becomes null.
        bundle.putStringArrayList(KEY_WAYBILL_LIST, waybillList);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Each field is taken only when its key is present, so a missing key keeps the field's
        // default.
        if (bundle != null && bundle.containsKey(KEY_WAYBILL_NAME)) {
            mName = bundle.getString(KEY_WAYBILL_NAME);
        }
        if (bundle != null && bundle.containsKey(KEY_WAYBILL_ADDRESS)) {
            mAddress = bundle.getString(KEY_WAYBILL_ADDRESS);
        }
        if (bundle != null && bundle.containsKey(KEY_WAYBILL_LIST)) {
            mWaybillList = bundle.getStringArrayList(KEY_WAYBILL_LIST);
        }
        if (bundle != null && bundle.containsKey(KEY_WAYBILL_NO)) {
            mWaybillNo = bundle.getString(KEY_WAYBILL_NO);
        }

        // the current waybill is not listed among its related waybills
        if (mWaybillList != null && mWaybillList.size() > 0) {
            if (!TextUtils.isEmpty(mWaybillNo)) {
                // remove(Object) drops only the first match: [A, B, A] minus A gives [B, A].
                mWaybillList.remove(mWaybillNo);
            }
        }
        // The presenter needs the fragment before requestData, since it toggles the busy state
        // through it.
        mPresenter = new WaybillChoosePresenter(mWaybillNo);
        mPresenter.setFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_waybill_choose, mRootLayout);
        iView = new WaybillChooseView(this, view, mName, mAddress, mWaybillList);
        mPresenter.setIView(iView);
        // The request starts every time the view is built, using the view just created.
        mPresenter.requestData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iView.setPresenter(mPresenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter unregisters its network listener, and then the view releases its own
        // resources.
        mPresenter.onDestroy();
        iView.onDestroy();
        this.mPresenter = null;
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
