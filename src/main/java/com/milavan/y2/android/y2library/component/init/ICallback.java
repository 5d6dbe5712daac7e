package com.milavan.y2.android.y2library.component.init;

/**
 * Completion hook carrying only a success flag, with no result or error detail.
 */
public interface ICallback {
    /**
     * 执行完毕的结束回调
     * @param isSuccess 是否执行成功
     */
    void complete(boolean isSuccess);
}
