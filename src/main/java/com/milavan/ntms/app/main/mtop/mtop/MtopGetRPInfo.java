/*
 * Pairs a request carrying a session id with the response shape for the session-user API named in
 * the annotation. The response nests the user record two levels deep, as data.data. Every user
 * field is kept as a String, including dates, flags and status codes, so any parsing is left to
 * the caller. GetAUserInfoRequest uses the same API name but maps the reply to a different
 * response class.
 */
package com.milavan.ntms.app.main.mtop.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopGetRPInfo {

    public static class Response extends BaseOutDo {

        public DataBeanX data;

        /**
         * When nothing was parsed into data, an empty DataBeanX is created, so this never returns
         * null; its inner data field can still be null.
         */
        @Override
        public Object getData() {
            if (data == null) {
                data = new DataBeanX();
            }
            return data;
        }

        public static class DataBeanX {

            public DataBean data;

            public static class DataBean {

                public String accountType;
                public String address;
                public String alipayAccount;
                public String alipayId;
                public String alipayUserType;
                public String attributes;
                public String auth;
                public String birthday;
                public String cnUserId;
                public String cpUserID;
                public String displayName;
                public String domain;
                public String enterpriseCode;
                public String enterpriseId;
                public String extInfo;
                public String extInfos;
                public String fromType;
                public String gender;
                public String gmtCreate;
                public String gmtModified;
                public String identityCard;
                public String isConfirmed;
                public String mobile;
                public String nick;
                public String realName;
                public String securityMobile;
                public String status;
                public String tag1;
                public String version;
                public String verifyRPStatus;
                public String needConfirm;

            }
        }
    }


    @MtopApi(api = "mtop.milavan.cboss.cnuser.session.getuser", clazz = Response.class)
    public static class Request extends BaseRequest {

        public String sessionId;

    }
}
