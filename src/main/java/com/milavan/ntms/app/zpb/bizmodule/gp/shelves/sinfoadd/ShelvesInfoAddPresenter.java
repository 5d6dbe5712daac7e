/*
 * Drives the shelving info page. On every start it shows the bill number, turns off company choice
 * and fixes the company to one constant name and code. On confirm it checks the phone number and
 * company, then calls createGoodToShelves with the bill, shelf code, company code and phone. On
 * success it shows a toast, calls the fragment's listener and pops the page. It holds the fragment
 * and the current view, and the view is null between detach and the next attach.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sinfoadd;

import android.text.TextUtils;

import com.milavan.android.sms.R;
import com.milavan.android.sms.utils.RegexUtils;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.CpBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesAddGood;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.scplist.ShelvesCpListFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;

import rx.Subscriber;

public class ShelvesInfoAddPresenter implements ShelvesInfoAddContract.IPresenter {

    ShelvesInfoAddFragment fragment;
    ShelvesInfoAddContract.IView mvpView;
    /**
     * Set in onStartPresenter, so it is only null if confirm runs before the first start.
     */
    CpBean currentCp;

    public ShelvesInfoAddPresenter(ShelvesInfoAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewAttach(ShelvesInfoAddContract.IView mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onViewDetach() {
        // The view is told it is destroyed before the reference is dropped. Later calls that use
        // mvpView, such as handleConfirm, need an attached view.
        mvpView.onViewDestroyed();
        mvpView = null;
    }

    @Override
    public void destroyPresenter() {
        fragment = null;
    }

    @Override
    public void onStartPresenter() {

        mvpView.setCanSelectCp(false);
        mvpView.setBillNO(fragment.billNO);

        // The same bean is reused, but its name and code are overwritten on every start, replacing
        // any earlier choice.
        if (currentCp == null) {
            currentCp = new CpBean();
        }
        currentCp.cpName = "菜鸟共配";
        currentCp.cpCode = "CAINIAOGONGPEI-0001";

        mvpView.setCompanyName(currentCp.cpName);
    }

    @Override
    public void onSave() {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void toSelectCp() {
        // The chosen company is only stored through saveLastCp; currentCp is not changed here.
        SimpleListFragment fm = ShelvesCpListFragment.newInstance(new SimpleListFragment.SimpleListFragmentOnSelectListener<CpBean>() {
            @Override
            public void onSelect(CpBean bean) {
                ShelvesModelManager.getInstance().saveLastCp(bean);
            }
        }, fragment.billNO);
        fragment.showFragment(fm, true, true);
    }

    @Override
    public void handlePhoneNoInputed(String phoneNO) {
        // An invalid number only triggers a toast; nothing is blocked until handleConfirm checks
        // again.
        if (!RegexUtils.checkPhoneNumber(phoneNO)) {
            fragment.showInfoToast(fragment.getString(R.string.sms_send_input_error_phone_num));
        }
    }

    @Override
    public void handleConfirm() {
        String phoneNO = mvpView.getPhoneNO();
        if (TextUtils.isEmpty(phoneNO) || !RegexUtils.checkPhoneNumber(phoneNO)) {
            fragment.showInfoToast(fragment.getString(R.string.sms_send_input_error_phone_num));
            return;
        }
        if (currentCp == null) {
            fragment.showInfoToast("请选择配送公司");
            return;
        }

        fragment.showBusy(true);
        // shelvesBean must be non-null here, since its code is read directly.
        ShelvesModelManager.getInstance().createGoodToShelves(fragment.billNO, fragment.shelvesBean.code,
                currentCp.cpCode, phoneNO, new Subscriber<MtopShelvesAddGood.Response>() {
                    @Override
                    public void onCompleted() {
                        fragment.showBusy(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        fragment.showBusy(false);
                        fragment.playError();
                        fragment.showErrorInfoFromMtop(e);
                    }

                    @Override
                    public void onNext(MtopShelvesAddGood.Response response) {
                        fragment.showInfoToast("上架成功");
                        // The listener is null when the page was made again by the system, since
                        // it is not kept in the arguments.
                        if (fragment.resultListener != null) {
                            fragment.resultListener.onSuccess(response);
                        }
                        // The page is popped only after the listener has run, so the caller
                        // handles the response while this page is still on the stack.
                        fragment.popBackStack();
                    }
                }
        );

    }

    /**
     * Start and stop of speech both play the same short sound.
     */
    @Override
    public void onSpeakStart() {
        fragment.playDi();
    }

    @Override
    public void onSpeakStop() {
        fragment.playDi();
    }
}
