/*
 * Adapts the SDK's three callbacks, which take the tag first, to four abstract callbacks that take
 * it last as requestType. Invalid sessions are handled here and call none of the abstract methods.
 * mEventBus is only stored here, for subclasses to post on, and stays null until setEventBus is
 * called.
 */
package com.milavan.y2.android.y2library.mtop;

import android.content.Context;
import android.content.Intent;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import de.greenrobot.event.EventBus;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/********************************
 * 统一处理 mtop 回调：
 * session 失效时发送广播，网络错误与系统错误分别回调，
 * 连续的过期缓存结果只回调一次 onSuccess
 ********************************/
public abstract class BaseRemoteBusinessListener implements IRemoteBaseListener {
    /**
     * Set after an expired-cache result has been forwarded, and cleared by the next result from
     * any other source.
     */
    private boolean isExpireCache;
    protected EventBus mEventBus;
    protected Context mContext;

    /**
     * 需要外部传递context用来处理session失效情况
     *
     * @param context
     */
    public BaseRemoteBusinessListener(Context context) {
        mContext = context;
    }

    public void setEventBus(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void onSystemError(int tag, MtopResponse response, Object handler) {
        // Checked first, so network and system handlers never see an invalid session.
        if (response.isSessionInvalid()) {
            Intent intent = new Intent();
            intent.setAction(MtopConstant.ACTION_SESSION_EXPIRED);
            // With a null context, an expired session produces no broadcast and no callback.
            if (mContext != null) {
                mContext.sendBroadcast(intent);
            }
        } else if (response.isNetworkError()) {
            onNoNetWorkError(response, handler, tag);
        } else {
            onSystemError(response, handler, tag);
        }
    }

    @Override
    public void onSuccess(int tag, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
        // Example: results arrive as expired, expired, fresh, expired. The first is forwarded and
        // the second is skipped. The fresh one clears the flag and is forwarded, so the last is
        // forwarded too.
        if (response.getSource().equals(MtopResponse.ResponseSource.EXPIRED_CACHE)) {
            // 过期缓存只转发第一次，直到收到非过期缓存的结果
            if (!isExpireCache) {
                onSuccess(response, baseOutDo, handler, tag);
            }
            isExpireCache = true;
        } else {
            isExpireCache = false;
            onSuccess(response, baseOutDo, handler, tag);
        }
    }

    @Override
    public void onError(int tag, MtopResponse response, Object handler) {
        onError(response, handler, tag);
    }

    public abstract void onSuccess(MtopResponse response, BaseOutDo baseOutDo, Object handler, int requsetType);

    public abstract void onError(MtopResponse response, Object handler, int requsetType);

    public abstract void onSystemError(MtopResponse response, Object handler, int requsetType);

    public abstract void onNoNetWorkError(MtopResponse response, Object handler, int requsetType);
}
