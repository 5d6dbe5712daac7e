package com.milavan.y2.android.y2library.base;

/**
 * <p>通用 MvpPresenter</p>
 */
public interface IBasePresenter<T> {
    /**
     * attach UI
     *
     * @param view UI 接口
     */
    void attach(T view);

    /**
     * detach UI
     */
    void detach();
}
