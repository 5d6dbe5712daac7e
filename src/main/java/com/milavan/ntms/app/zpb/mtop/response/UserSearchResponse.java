/*
 * Holds the user search reply. The DataBean wraps a list of DataListBean contacts, and each
 * contact carries an id, a real name, a mobile number, a gender and an admin flag.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The matching contacts sit one level down: getData().getData().
 */
public class UserSearchResponse extends BaseOutDo {
    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set, so check it before iterating.
         */
        private List<DataListBean> data;

        public List<DataListBean> getData() {
            return data;
        }

        public void setData(List<DataListBean> data) {
            this.data = data;
        }

        public static class DataListBean {
            public long id;
            public String realName;
            public String securityMobile;
            /** 0 is shown with the female icon. */
            public int gender;
            /**
             * Read directly as a public field, or through isAdmin. As a primitive it defaults to
             * false, in the same way that gender defaults to 0.
             */
            public boolean admin;

            public boolean isAdmin() {
                return admin;
            }
        }
    }
}
