/*
 * Holds three lists of string maps under data, split into confirmed, not confirmed and unselected
 * entries. getData and each list getter return what was stored, so any of them may be null. The
 * setters on Data return it for chaining.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 查询增值服务
 */
public class QueryServiceListResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so a Data instance needs an enclosing QueryServiceListResponse to be
     * created.
     */
    public class Data {
        private List<Map<String, String>> confirmList;
        private List<Map<String, String>> notConfirmList;
        private List<Map<String, String>> unselectedList;


        public List<Map<String, String>> getConfirmList() {
            return confirmList;
        }

        public Data setConfirmList(List<Map<String, String>> confirmList) {
            this.confirmList = confirmList;
            return this;
        }

        public List<Map<String, String>> getNotConfirmList() {
            return notConfirmList;
        }

        public Data setNotConfirmList(List<Map<String, String>> notConfirmList) {
            this.notConfirmList = notConfirmList;
            return this;
        }

        public List<Map<String, String>> getUnselectedList() {
            return unselectedList;
        }

        public Data setUnselectedList(List<Map<String, String>> unselectedList) {
            this.unselectedList = unselectedList;
            return this;
        }

    }
}
