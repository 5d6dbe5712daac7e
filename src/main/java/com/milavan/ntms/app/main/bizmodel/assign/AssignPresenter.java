/*
 * Sends the empower request for a scanned courier id on an IO thread and reports the outcome on
 * the main thread through the hosting MFragment. Inside Observable.create, requestAssign builds
 * the request from the id and the selected distribution center, then runs it synchronously through
 * MtopImpl. It emits either a converted EmpowerResponse or a MtopException. The subscriber then
 * clears the busy indicator and shows the error, or it shows a toast and navigates back.
 */
package com.milavan.ntms.app.main.bizmodel.assign;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.mtop.request.EmpowerRequest;
import com.milavan.ntms.app.main.mtop.response.EmpowerResponse;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AssignPresenter implements AssignContract.IPresenter{

    MFragment mFragment;
    public AssignPresenter(MFragment mFragment){
        this.mFragment = mFragment;
    }
    AssignContract.IView mView;
    @Override
    public void requestAssign(final String personalUserId) {
        Observable.create(new Observable.OnSubscribe<EmpowerResponse>() {
            @Override
            public void call(Subscriber<? super EmpowerResponse> subscriber) {
                EmpowerRequest request = new EmpowerRequest();
                // Long.valueOf throws NumberFormatException for text that is not a number, such as
                // "abc" or a null id, while "12345" becomes 12345L. RxJava delivers an exception
                // thrown here to onError.
                request.personalUserId = Long.valueOf(personalUserId);
                // This needs a selected distribution center; if getSelectDistCenter returns null,
                // this line throws a NullPointerException.
                request.siteId = UserManager.getSelectDistCenter().getId();
                CNLog.d("empower req params:" + request.toString());
                // This call blocks until the response arrives, which is why the whole block runs
                // on Schedulers.io.
                MtopResponse mtopResponse = MtopImpl.syncRequest(request);

                // A null response is treated as a network failure, reported with the err_network
                // string resource.
                if(mtopResponse == null){
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                }else if(mtopResponse.isApiSuccess()){
                    EmpowerResponse response = AppMtopManager.ConvertResponseToOutputResult(mtopResponse,EmpowerResponse.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();

                    // The action is reported only on API success, after the response has been
                    // emitted to the subscriber.
                    MBManager.reportActionInfo(MBActionType.ASSIGN, "",
                            "role_id", request.roleId,
                            "postman_id", request.personalUserId, "days", request.days);
                } else {
                    MtopMgr.MtopException mtope = new MtopMgr.MtopException(mtopResponse);
                    subscriber.onError(mtope);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmpowerResponse>() {
            // Because of observeOn, these callbacks run on the main thread. onCompleted and
            // onError both clear the busy indicator when a fragment is attached.
            @Override
            public void onCompleted() {
                if(mFragment != null){
                    mFragment.showBusy(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(mFragment != null){
                    mFragment.showBusy(false);
                    mFragment.showErrorInfoFromMtop(e);
                }
                CNLog.e("AssignPresenter",e);
            }

            @Override
            public void onNext(EmpowerResponse response) {
                CNLog.d("EmpowerResponse:" + response);
                // On success, the user is told to continue on the computer, and the scan screen is
                // closed. onCompleted follows and clears the busy indicator.
                mFragment.showInfoToast("扫描成功，请到电脑端处理");
                mFragment.fragmentDoBack();
            }
        });
    }

    @Override
    public void setIView(AssignContract.IView view) {
        this.mView = view;
    }

    @Override
    public void start() {

    }


}
