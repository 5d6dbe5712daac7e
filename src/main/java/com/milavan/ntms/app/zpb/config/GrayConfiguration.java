package com.milavan.ntms.app.zpb.config;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.mtop.request.TcfGrayHsfRequest;
import com.milavan.ntms.app.zpb.mtop.response.TcfGrayHsfResponse;

/**
 * Gray switches of the courier app, asked of the server per scene and action key. The face
 * verification switch is kept here after login has fetched it.
 */
public class GrayConfiguration {

    public interface CallBack {
        void onSuccess(boolean result);

        void onFailed(String errorMsg);
    }

    private static final GrayConfiguration INSTANCE = new GrayConfiguration();

    private volatile boolean mFaceVerify;

    public static GrayConfiguration getInstance() {
        return INSTANCE;
    }

    public boolean needFaceVerify() {
        return mFaceVerify;
    }

    public void setFaceVerify(boolean faceVerify) {
        mFaceVerify = faceVerify;
    }

    /**
     * Asks whether the current user is in the gray range of the scene's action. An answer without
     * a switch value, or a failed request, goes to onFailed.
     */
    public void fetchGrayConfiguration(String scene, String actionKey, final CallBack callBack) {
        TcfGrayHsfRequest request = new TcfGrayHsfRequest();
        request.setGrayCode(scene);
        request.setAccessKey(actionKey);
        request.setCnEmployeeId(UserManager.getUserIdStr());
        request.setSession(UserManager.getSession());
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<TcfGrayHsfResponse>() {
                    @Override
                    protected void onResult(TcfGrayHsfResponse response, Object tag) {
                        if (callBack == null) {
                            return;
                        }
                        TcfGrayHsfResponse.Data data = response == null ? null : response.getData();
                        if (data != null && data.data != null) {
                            callBack.onSuccess(data.data);
                        } else {
                            callBack.onFailed(data == null ? null : data.errorMsg);
                        }
                    }

                    @Override
                    protected void onError(Throwable error, Object tag) {
                        if (callBack != null) {
                            callBack.onFailed(error == null ? null : error.getMessage());
                        }
                    }
                });
    }
}
