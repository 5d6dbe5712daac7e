/*
 * Hosts the unseal screen for one driver task. create packs a seal list and a task number into the
 * arguments. onCreate builds the presenter, onCreateView builds the header and an UnSealListView
 * and wires both to that presenter, and onStart has the presenter read the arguments and load the
 * list. The presenter calls back into this fragment for busy state, toasts, sounds and the confirm
 * dialog, whose sure button sends the unseal request through doOnSeal.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.unseallist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;
import com.milavan.wireless.sdk.uikit.dialog.TwoBtnFromBottomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class UnSealListFragment extends HeaderFragment {

    UnSealListContract.IPresenter mPresenter;

    /**
     * The list is copied into an ArrayList because putParcelableArrayList takes only that type, so
     * datas must not be null. The "sealList" and "driverTaskNo" keys must match what
     * UnSealListPresenter.onStartPresenter reads, and unSealNo becomes the presenter's taskCode.
     */
    public static UnSealListFragment create(List<SealData> datas, String unSealNo) {
        UnSealListFragment fragment = new UnSealListFragment();
        Bundle bundle = new Bundle();
        ArrayList<SealData> al = new ArrayList<>();
        al.addAll(datas);
        bundle.putParcelableArrayList("sealList", al);
        bundle.putString("driverTaskNo", unSealNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before onCreateView and onStart, because both of those
        // methods call it.
        mPresenter = new UnSealListPresenter(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rv = initDefaultHeader(inflater, container);
        // The view inflates into mRootLayout, so this must run after initDefaultHeader has set
        // that field up.
        UnSealListContract.IView iView = new UnSealListView(inflater, mRootLayout);
        iView.setSearchViewHolder(mTitleHolder);
        iView.setPresenter(mPresenter);
        mPresenter.onViewAttach(iView);
        return rv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onViewDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStartPresenter();
    }

    public void showUnSealConfirmDialog(final String sealCode) {
        // Any dialog still open under the same tag is dismissed first, so a quick second tap on
        // another row leaves only one confirm dialog showing.
        TwoBtnFromBottomDialogFragment fragment = (TwoBtnFromBottomDialogFragment) getFragmentManager().findFragmentByTag("UnSealConfirmDialog");
        if (fragment != null) {
            fragment.dismiss();
        }
        final TwoBtnFromBottomDialogFragment dlg = TwoBtnFromBottomDialogFragment.newInstance();
        dlg.setTitle("确定解封?");
        dlg.setBtnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.setBtnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only starts the request. Success or failure is reported later by the
                // presenter's subscriber through toasts and the list refresh.
                mPresenter.doOnSeal(sealCode);
                dlg.dismiss();
            }
        });

        dlg.show(getFragmentManager(), "UnSealConfirmDialog");
    }

}
