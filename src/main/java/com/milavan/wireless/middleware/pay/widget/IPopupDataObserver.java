package com.milavan.wireless.middleware.pay.widget;

/**
 * 标识数据源
 */
public interface IPopupDataObserver {
    /**
     * 得到item显示的文本
     */
    public String getItemTxt();

}
