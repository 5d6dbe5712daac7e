/*
 * Loads the user's company accounts, lets the user pick one, bind or unbind it, and switch the
 * session to it. getCpList fetches the accounts, turns each into a CompanyData on the main thread
 * and hands the new list to the view; row clicks then toggle the selected flag inside that same
 * list. Every bind or unbind result, success or failure, triggers another getCpList through the
 * main looper. doSwitchAccount needs a selected, bound entry, switches the session, then calls
 * getPermission, which runs a blocking login request on an IO thread and closes the fragment once
 * a response arrives.
 */
package com.milavan.ntms.app.main.bizmodel.mycompany;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.login.mtop.request.CN2TMSLoginRequest;
import com.milavan.android.login.mtop.response.AutoLoginResponse;
import com.milavan.loginsdk.CNLoginManager;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.response.CnCpAccount;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.main.R;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CompanyBindPresenter implements CompanyBindContract.IPresenter {

    /**
     * Set through setIView; it must be attached before the first load finishes, because the load's
     * success path calls showCompany on it without a null check.
     */
    CompanyBindContract.IView mView;
    CompanyBindFragment mFragment;
    /**
     * Holds every account, bound or not. It is replaced with a new list on every successful load,
     * which clears any selection.
     */
    List<CompanyData> cpList;
    boolean needRefresh;

    /**
     * Only the fragment is kept here; the view arrives later through setIView.
     */
    public CompanyBindPresenter(CompanyBindFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void start() {
        // A null or empty list also counts as stale, so an account with no companies requests
        // the list again on every start.
        if (cpList == null || cpList.isEmpty() || needRefresh) {
            getCpList();
        }
    }

    /**
     * Callbacks from the login manager may arrive off the main thread, so the reload is posted to
     * the main looper, where getCpList's showBusy call runs on the UI thread.
     */
    private void callRefreshInMain() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                CompanyBindPresenter.this.getCpList();
            }
        };
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Shows the busy state, requests the accounts, and on success replaces cpList and pushes it to
     * the view; every result path posts back to the main looper before touching views or cpList.
     */
    private void getCpList() {
        if (mFragment != null)
            mFragment.showBusy(true);
        CNLoginManager.getInstance().getCpAccounts(mFragment.getContext(), new CNLoginCallback<List<CnCpAccount>>() {
            @Override
            public void onSuccess(final List<CnCpAccount> getAccounts) {
                CNLog.d("getCpAccounts successfully");
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        //更新列表
                        cpList = new ArrayList<>(getAccounts.size());
                        for (CnCpAccount a : getAccounts) {
                            CNLog.d("getCpAccounts " + a.toString());
                            CompanyData cd = new CompanyData();
                            // The numeric id is stored as its decimal string, for example 12345
                            // becomes "12345", and doChangeBindState and doSwitchAccount parse it
                            // back to a long.
                            cd.cnUserId = String.valueOf(a.getCnUserId());
                            cd.enterpriseCode = a.getEnterpriseCode();
                            cd.enterpriseName = a.getEnterpriseName();
                            cd.nick = a.getNick();
                            cd.isBind = a.getIsBind();
                            // Unbound accounts stay in the list, so the user can select and bind
                            // them.
                            cpList.add(cd);
                        }
                        mView.showCompany(cpList);
                        if (mFragment != null)
                            mFragment.showBusy(false);
                    }
                };
                // Building the list and updating the view happen together on the main thread, so
                // row clicks never see a half-filled cpList.
                new Handler(Looper.getMainLooper()).post(task);
            }

            @Override
            public void onFailure(int code, final String message) {
                CNLog.d("getCpAccounts  Error Code=" + code + "errorMsg==" + message);
                // A failed load only clears the busy state; the previous cpList and the rows on
                // screen stay as they were.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (mFragment != null)
                            mFragment.showBusy(false);
                    }
                };
                new Handler(Looper.getMainLooper()).post(task);
            }
        });
    }

    @Override
    public void setIView(CompanyBindContract.IView view) {
        mView = view;
    }


    @Override
    public void onCompanyClicked(int position) {
        // Negative or too-large positions are ignored; a click on the row the view reports as -1
        // ends here.
        if (cpList == null || position >= cpList.size() || position < 0)
            return;
        CompanyData cd = cpList.get(position);
        // Clicking a row flips it; selecting clears every other row, while deselecting leaves the
        // rest alone. Example: with row 2 selected, clicking row 0 selects 0 and the loop clears
        // 2; clicking row 0 again leaves nothing selected.
        cd.selected = !cd.selected;
        //清除其他选中状态
        if (cd.selected) {
            for (int i = 0; i < cpList.size(); i++) {
                CompanyData cd1 = cpList.get(i);
                cd1.selected = (position == i) ? cd1.selected : false;
            }
        }
        if (mView != null)
            mView.refresh();
    }

    @Override
    public void doChangeBindState(final CompanyData data) {
        // The id is parsed before the branch, so both unbind and bind receive the same numeric id.
        final long tmsUid = Long.parseLong(data.cnUserId);
        if (data.isBind) {
            //取消绑定
            mFragment.showConfirmDialog("确定需要解绑吗?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doUnBind(data, tmsUid);
                }
            });
        } else {
            //绑定
            doBind(data, tmsUid);
        }
    }


    //绑定
    public void doBind(final CompanyData data, long tmsUid) {
        // Binds the account with the given id, toasting before the request and after its result,
        // then reloads the list either way.
        if (mFragment != null)
            mFragment.showInfoToastForceMain("去绑定" + data.enterpriseName);
        CNLoginManager.getInstance().bindAccount(mFragment.getContext(), tmsUid, new CNLoginCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bindAccount) {
                CNLog.d("bindaccount successfully");
                // A false result counts as a failed bind but still reaches the reload below, so
                // the rows show the server's current state.
                final String toastInfo = bindAccount ? "绑定成功" : "绑定失败";
                if (mFragment != null)
                    mFragment.showInfoToastForceMain(toastInfo);
                callRefreshInMain();
            }

            @Override
            public void onFailure(int code, final String message) {
                CNLog.d("bindaccount Error Code=" + code + "errorMsg==" + message);
                if (mFragment != null)
                    mFragment.showInfoToastForceMain("绑定出错:" + message);
                // Errors also reload, so a row's bind label never keeps a state the server
                // rejected.
                callRefreshInMain();
            }
        });
    }

    //解绑
    public void doUnBind(final CompanyData data, Long tmsUid) {
        // Mirrors doBind for unbinding: the same toast, result and reload sequence, with the id
        // passed on as a boxed Long.
        if (mFragment != null)
            mFragment.showInfoToastForceMain("去解绑:" + data.enterpriseName);
        CNLoginManager.getInstance().unbindAccount(mFragment.getContext(), tmsUid, new CNLoginCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean unbindAccount) {
                CNLog.d("bindaccount unbind account successfully");
                final String toastInfo = unbindAccount ? "解绑成功" : "解绑失败";
                if (mFragment != null)
                    mFragment.showInfoToastForceMain(toastInfo);
                callRefreshInMain();
            }

            @Override
            public void onFailure(int code, final String message) {
                CNLog.d("bindaccount unbind Error Code = " + code + "errorMsg==" + message);
                if (mFragment != null)
                    mFragment.showInfoToastForceMain("解绑出错:" + message);
                callRefreshInMain();
            }
        });
    }


    @Override
    public void doSwitchAccount() {
        // Takes the first selected entry; onCompanyClicked keeps at most one selected, so this is
        // the user's choice or null.
        CompanyData selected = null;
        if (cpList != null && cpList.size() > 0) {
            for (int i = 0; i < cpList.size(); i++) {
                CompanyData candidate = cpList.get(i);
                if (candidate.selected) {
                    selected = candidate;
                    break;
                }
            }
        }
        // Checks run in order: nothing selected gives one prompt, a selected but unbound account
        // gives the prompt to bind first, and only a bound selection goes to the switch.
        if (selected == null) {
            mFragment.showMessageDlg("请选择一个已绑定的企业账号");
        } else if (!selected.isBind) {
            mFragment.showMessageDlg("请先将您的账号绑定到企业，点击绑定可进行绑定操作");
        } else {
            CNLoginManager.getInstance().switchAccount(mFragment.getContext(), Long.valueOf(selected.cnUserId), new CNLoginCallback<String>() {
                @Override
                public void onSuccess(String cnSession) {
                    if (mFragment != null)
                        mFragment.showInfoToastForceMain("切换企业成功");
                    CNLog.d("switchaccount successfully");
                    CNLog.d("cnsession:" + cnSession);
                    // The session string returned by the switch goes straight into the permission
                    // request.
                    getPermission(mFragment.getContext(), cnSession);
                }

                @Override
                public void onFailure(int code, final String message) {
                    if (mFragment != null)
                        mFragment.showInfoToastForceMain("切换企业失败:" + message);
                    CNLog.d("Error Code=" + code + "errorMsg==" + message);
                }
            });
        }
    }

    public void getPermission(final Context context, final String successInfo) {
        // The session is stored before the request runs, so it stays set even if the permission
        // request later fails.
        UserManager.setCnsdkSession(successInfo);
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the subscriber touches the fragment.
        Observable.create(new Observable.OnSubscribe<AutoLoginResponse>() {
            @Override
            public void call(Subscriber<? super AutoLoginResponse> subscriber) {
                // A null context returns without emitting anything, so none of the subscriber's
                // callbacks run and the fragment stays open.
                if (context == null) {
                    return;
                }
                CN2TMSLoginRequest autoLoginRequest = new CN2TMSLoginRequest();
                autoLoginRequest.seesionid = successInfo;
                //get appkey
                autoLoginRequest.appkey = AppMtopManager.getAppKey(context);
                CNLog.d("getpermission:" + autoLoginRequest.toString());
                //执行mtop请求
                MtopResponse mtopResponse = MtopImpl.syncRequest(autoLoginRequest);
                //处理请求结果
                if (mtopResponse == null) {
                    // No response at all becomes a network error; a response whose API call failed
                    // becomes an error carrying that response.
                    subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                } else if (mtopResponse.isApiSuccess()) {
                    subscriber.onNext(AppMtopManager.ConvertResponseToOutputResult(mtopResponse, AutoLoginResponse.class));
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new MtopMgr.MtopException(mtopResponse));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AutoLoginResponse>() {
                    @Override
                    public void onCompleted() {
                        CNLog.d("getpermission complete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CNLog.d("getpermission error");
                        if (e == null) {
                            return;
                        }
                        // Only MtopException errors with a non-empty server message reach the user
                        // as a toast; other errors are just logged.
                        if (e instanceof MtopMgr.MtopException) {
                            MtopResponse mtopResponse = ((MtopMgr.MtopException) e).getMtopResponse();
                            if (mtopResponse == null) {
                                return;
                            }
                            CNLog.d("getpermissionerrMsg responseCode:" + mtopResponse.getRetMsg() + " code:" + mtopResponse.getRetCode());
                            if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                                if (mFragment != null)
                                    mFragment.showInfoToast(mtopResponse.getRetMsg());
                            }
                        }
                    }

                    @Override
                    public void onNext(AutoLoginResponse empowerResponse) {
                        CNLog.d("EmpowerResponse:" + empowerResponse);
                        // A response without data skips parsing the login info but still falls
                        // through to onBack, so the screen closes either way.
                        if (empowerResponse == null || empowerResponse.getData() == null) {
                        } else {
                            UserData userData = empowerResponse.getData();
                            CNLog.d("print userdata:" + userData);
                            LoginManager.parseLoginInfo(userData);
                        }
                        //登录完成
                        if (mFragment != null)
                            mFragment.onBack();
                    }
                });

    }


}
