/*
 * Holds a user info reply: getData returns an AData whose data is an AUserInfo, or null if never
 * set.
 */
package com.milavan.ntms.app.main.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetAUserInfoResponse extends BaseOutDo {

    public static class AData {
        public AUserInfo data;
    }

    public AData data;

    @Override
    public AData getData() {
        return data;
    }

    public static class AUserInfo {
        /**
         * Every field is a public String with no accessors, flags and timestamps included, so
         * callers parse any number or flag themselves.
         */
        public String nick;
        public String verifyRPStatus;
        public String gmtCreate;
        public String cnUserId;
        public String attributes;
        public String mobile;
        public String alipayId;
        public String mainAccountFlag;
        public String extInfos;
        public String alipayAccount;
        public String realName;
        public String gmtModified;
        public String enterpriseFlag;
        public String alipayUserType;
        public String createDeviceId;
        public String mainAccountId;
        public String tag1;
        public String version;
        public String identityCard;
        public String status;
        public String extInfo;
        public String securityMobile;
    }
}
