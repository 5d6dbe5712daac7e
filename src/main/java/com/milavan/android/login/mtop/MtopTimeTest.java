/*
 * Sends one request to the testtime API and logs the outcome. doRequest builds a fresh instance,
 * and its request method hands MtopMgr.requestMtop three things: an OnMtopSubscribe wrapping a
 * TestTimeRequest built from mPermissionCode, a transformer that picks the threads, and the
 * subscriber that logs either the result or the error.
 */
package com.milavan.android.login.mtop;

import com.alibaba.fastjson.JSON;
import com.milavan.android.login.mtop.request.TestTimeRequest;
import com.milavan.android.login.mtop.response.TestTimeResponse;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MtopTimeTest {

    /**
     * Passed to TestTimeRequest as its versionCode constructor argument.
     */
    private String mPermissionCode = "doSiteArrived";

    private TestTimeRequest getRequest(){
        return new TestTimeRequest(mPermissionCode);
    }

    private MtopMgr.MtopSubscriber<TestTimeResponse> mOnMtopResultListener = new MtopMgr.MtopSubscriber<TestTimeResponse>() {

        @Override
        protected void onResult(TestTimeResponse response, Object token) {
            if (response != null && response.getData() != null){
                LogUtil.d("test time have response data");
            }else {
                LogUtil.d("test time have no response data");
            }
        }

        @Override
        public void onError(Throwable throwable, Object token) {
            if (throwable == null) {
                LogUtil.e("null throwable");
                return;
            }
            // Only MtopException carries the MtopResponse, which is dumped as JSON through
            // fastjson so the server reply can be read in the log.
            if (throwable instanceof MtopMgr.MtopException) {
                MtopResponse mr = ((MtopMgr.MtopException) throwable).getMtopResponse();
                if (mr != null) {
                    LogUtil.e("mr is not null");
                    LogUtil.e(JSON.toJSONString(mr));
                } else {
                    LogUtil.e("mr is null");
                }
            } else {
                LogUtil.e("not mtopException:" + throwable.getClass().getName());
            }
            // Reached for every non-null throwable, after the branch-specific line, so the stack
            // trace follows whichever message was logged.
            LogUtil.printErr(throwable);
        }
    };

    private void request() {
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRequest()), new MtopMgr.MtopTransformer() {
            @Override
            public Observable<MtopResponse> call(Observable<MtopResponse> observable) {
                // The call runs on the io scheduler, and the result reaches the subscriber on a
                // newly created thread rather than the caller's.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread());
            }
        }, mOnMtopResultListener);
    }

    public static void doRequest(){
        new MtopTimeTest().request();
    }
}
