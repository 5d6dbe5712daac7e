/*
 * Declares the two sides of the abnormal scan screen: a view that switches between an empty prompt
 * and a list and takes scanned numbers, and a presenter that is bound to that view, checks scanned
 * codes, moves to the next step and stores and restores its state with the page lifecycle.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.scan;

public interface AbnormalScanContract {

    interface IView {

        /**
         * 展示提示
         */
        public void showEmptyMode();


        /**
         * 展示列表
         */
        public void showListMode();

        /**
         * 添加新数据
         */
        public void addItemList(String orderNo);
    }

    interface IPresenter {
        /**
         * 绑定view
         */
        public void setView(IView view);

        /**
         * 校验单号
         */
        public void checkOrderCode(String orderNO, String orderType, String wayBill);

        /**
         * Single-argument waybill check; neither fragment calls it, since both route scans through
         * checkOrderCode instead.
         */
        public void checkWayBillNo(String wayBillNo);

        /**
         * 进入下一步
         */
        public void doNext();

        /**
         * 刷新界面模式
         */
        public void refreshMode();

        /**
         * 初始化
         */
        public void start();

        /**
         * 退出页面时保存状态
         */
        public void onStore();

        /**
         * 恢复界面时
         */
        public void onRestore();

        public void onDestroy();
    }
}
