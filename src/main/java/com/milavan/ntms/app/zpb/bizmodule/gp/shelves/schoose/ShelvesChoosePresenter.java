/*
 * Keeps the screen's state, the selected shelf and the pickup code, and decides from them whether
 * the start button is enabled. onStartPresenter loads the last saved shelf from the shared model
 * and, in mode 1, fetches the pickup code over MTOP. Every path that changes either value ends in
 * refreshIsCanAdd. The three user actions open other fragments through the host fragment, and a
 * chosen shelf comes back through the model's saved last shelf, not through a direct callback into
 * this presenter.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.schoose;

import android.text.TextUtils;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.IShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data.ShelvesBean;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.mtop.MtopShelvesFetchPickupCode;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slist.ShelvesListFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase.SimpleListFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.spickupcode.ShelvesPickupCodeFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.sscan.ShelvesScanFragmentV2;

import rx.Subscriber;

public class ShelvesChoosePresenter implements ShelvesChooseContract.IPresenter {

    ShelvesChooseContract.IView mvpView;
    ShelvesChooseFragment fragment;

    /**
     * Shelf shown on screen; null means none is selected, which keeps the start button disabled.
     */
    ShelvesBean curShelves;
    /**
     * Pickup code from the last successful fetch. It is null until one arrives or when the server
     * reports that none exists, and only mode 1 requires it.
     */
    String curPickupCode = null;
    IShelvesModelManager model;

    public ShelvesChoosePresenter(ShelvesChooseFragment fragment) {
        this.fragment = fragment;
        model = ShelvesModelManager.getInstance();
    }

    @Override public void onViewAttach(ShelvesChooseContract.IView mvpView) {
        this.mvpView = mvpView;
    }

    @Override public void destroyPresenter() {
        fragment = null;
        mvpView = null;
    }

    @Override public void onStartPresenter() {
        // This is re-read on every start, so a shelf picked in the list screen, which is saved
        // through saveLastShelves, appears when this screen starts again.
        this.curShelves = model.readLastShelves();

        // In mode 2, the "无货架" (no shelf) entry or a shelf with an empty siteId counts as no
        // selection. Example: code "A1" with siteId "" becomes null, so the label shows the prompt
        // and the button stays disabled.
        if (null != curShelves && 2 == ShelvesModelManager.getInstance().getMode()) {
            if (curShelves.code.equals("无货架") || TextUtils.isEmpty(curShelves.siteId)) {
                curShelves = null;
            }
        }

        if (null != mvpView) {
            mvpView.setCurretShelves(curShelves != null ? curShelves.code : null);
        }

        // Only mode 1 has a pickup code. The refreshIsCanAdd right after still uses the old
        // curPickupCode until the fetch reports back and calls it again.
        if (1 == ShelvesModelManager.getInstance().getMode()) {
            refreshPickupCode();
        }
        refreshIsCanAdd();
    }

    @Override public void onRestore() {

    }

    @Override public void onViewDetach() {
        mvpView = null;
    }

    @Override public void onSave() {

    }

    /**
     * Passes curShelves as it stands. isCanAdd keeps the button disabled while it is null, so a
     * click normally reaches here only with a chosen shelf.
     */
    @Override
    public void doStartAdd() {
        //进入扫描货架界面
        fragment.showFragment(ShelvesScanFragmentV2.newInstance(curShelves), true, true);
    }

    /**
     * The listener only saves the picked shelf to the model. This presenter picks it up when
     * onStartPresenter re-reads readLastShelves on return.
     */
    @Override
    public void doChooseShelves() {
        //选择已有货架
        fragment.showFragment(ShelvesListFragment.newInstance(
                new SimpleListFragment.SimpleListFragmentOnSelectListener<ShelvesBean>() {
                    @Override public void onSelect(ShelvesBean item) {
                        ShelvesModelManager.getInstance().saveLastShelves(item);
                    }
                }
        ), true, true);

    }

    @Override
    public void doChooseCode() {
        //我要录取件码
        fragment.showFragment(ShelvesPickupCodeFragment.newInstance(), true, true);
    }

    /**
     * Asks the model for the logged-in user's pickup code and reports the outcome to the view. It
     * does nothing outside mode 1 or when there is no user info. The busy indicator is shown
     * before the call and hidden in onCompleted or onError.
     */
    public void refreshPickupCode() {
        if (1 != ShelvesModelManager.getInstance().getMode()) {
            return; //不是上架模式的话无取件码相关功能
        }

        if (null == UserManager.getUserInfo()) {
            return;
        }

        fragment.showBusy(true);
        model.getShelvesPickupCode(String.valueOf(UserManager.getUserInfo().getUserId()), new Subscriber<MtopShelvesFetchPickupCode.Response>() {
            @Override public void onCompleted() {
                if (null != fragment) {
                    fragment.showBusy(false);
                }
            }

            @Override public void onError(Throwable e) {
                if (null != fragment) {
                    fragment.showBusy(false);
                }

                // Only MTOP failures are examined. Any other error just clears the busy state and
                // leaves the code and the button untouched.
                if (null == e || !(e instanceof MtopMgr.MtopException)) {
                    return;
                }

                // A result-not-exists code means the user has no pickup code yet, so the code is
                // cleared quietly instead of being shown as an error. Any other MTOP error keeps
                // the previous curPickupCode.
                if ("FAIL_BIZ_ERROR_RESULT_NOT_EXISTS".equals(((MtopMgr.MtopException) e).getRetCode())) {
                    curPickupCode = null;
                    if (null != mvpView) {
                        mvpView.setCurrentPickupCode(curPickupCode);
                    }
                } else if (null != fragment) {
                    fragment.showErrorInfoFromMtop(e);
                }

                refreshIsCanAdd();
            }

            @Override public void onNext(MtopShelvesFetchPickupCode.Response response) {
                // An empty response leaves curPickupCode unchanged and skips the button refresh.
                if (null == response || null == response.data || null == response.data.result) {
                    return;
                }

                curPickupCode = response.data.result;
                if (null != mvpView) {
                    mvpView.setCurrentPickupCode(curPickupCode);
                }

                refreshIsCanAdd();
            }
        });
    }

    public void refreshIsCanAdd() {
        // With no attached view there is nothing to toggle; the state is checked again on the next
        // start or fetch result.
        if (null == mvpView) {
            return;
        }

        mvpView.toggleAddToShelvesButton(isCanAdd());
    }

    /**
     * Mode 1 needs both a shelf and a pickup code; any other mode needs only a shelf. Example: in
     * mode 1 with shelf A1 but no code fetched yet, this returns false.
     */
    public boolean isCanAdd() {
        if (model.getMode() == 1) {
            if (null == curShelves) {
                return false;
            }

            if (null == curPickupCode) {
                return false;
            }
            return true;
        } else {
            return (curShelves != null);
        }
    }
}
