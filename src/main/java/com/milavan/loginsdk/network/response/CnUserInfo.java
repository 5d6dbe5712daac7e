/*
 * User profile model filled from JSON by fastjson. Each private field carries a @JSONField name
 * that sets its JSON key and has a matching getter and setter. Because the key comes from the
 * annotation, renaming a Java field leaves its JSON key unchanged as long as the name attribute
 * stays. Primitive int and long fields hold 0 when a key is missing, while String fields stay
 * null, so for the numeric fields absent and zero can't be told apart.
 */
package com.milavan.loginsdk.network.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so the whole profile can be nested in DeviceAndUserInfo
 * and written with Java serialization.
 */
public class CnUserInfo implements Serializable {

    /**
     * Primitive long, so a missing cnUserId leaves 0; CnCpAccount holds the same id as a nullable
     * Long.
     */
    @JSONField(name = "cnUserId")
    private long cnUserId;

    @JSONField(name = "version")
    private int version;

    /**
     * Kept as a raw int code; no mapping to meanings is done here.
     */
    @JSONField(name = "gender")
    private int gender;

    @JSONField(name = "alipayId")
    private String alipayId;

    @JSONField(name = "createLocation")
    private String createLocation;

    @JSONField(name = "avatarUrl")
    private String avatarUrl;

    @JSONField(name = "displayName")
    private String displayName;

    @JSONField(name = "locale")
    private String locale;

    /**
     * securityMobile and securityEmail are separate keys from mobile and email below, each stored
     * as its own string.
     */
    @JSONField(name = "securityMobile")
    private String securityMobile;

    @JSONField(name = "securityEmail")
    private String securityEmail;

    @JSONField(name = "mobile")
    private String mobile;

    @JSONField(name = "email")
    private String email;

    @JSONField(name = "nick")
    private String nick;

    /**
     * extInfo is held as an unparsed string; any structure inside it is left to the caller.
     */
    @JSONField(name = "extInfo")
    private String extInfo;

    @JSONField(name = "linkMobile")
    private String linkMobile;

    /**
     * enterpriseId, havanaId and bossId are longs defaulting to 0, whereas mainAccountId further
     * down is a String.
     */
    @JSONField(name = "enterpriseId")
    private long enterpriseId;

    @JSONField(name = "havanaId")
    private long havanaId;

    /**
     * enterpriseFlag and mainAccountFlag arrive as strings, not booleans, and are stored without
     * checking.
     */
    @JSONField(name = "enterpriseFlag")
    private String enterpriseFlag;

    @JSONField(name = "mainAccountFlag")
    private String mainAccountFlag;

    @JSONField(name = "mainAccountId")
    private String mainAccountId;

    /**
     * attributes is kept as one string, like extInfo.
     */
    @JSONField(name = "attributes")
    private String attributes;

    @JSONField(name = "bossId")
    private long bossId;

    @JSONField(name = "address")
    private String address;

    /**
     * tag1 to tag3 are three independent string slots with no validation.
     */
    @JSONField(name = "tag1")
    private String tag1;

    @JSONField(name = "tag2")
    private String tag2;

    @JSONField(name = "tag3")
    private String tag3;

    /**
     * enterpriseCode and enterpriseName match fields of CnCpAccount, so values can be copied
     * between the two by hand.
     */
    @JSONField(name = "enterpriseCode")
    private String enterpriseCode;

    @JSONField(name = "duty")
    private String duty;

    @JSONField(name = "employeeNo")
    private String employeeNo;

    /**
     * userType, fromType and status are raw int codes that read 0 when absent.
     */
    @JSONField(name = "userType")
    private int userType;

    @JSONField(name = "enterpriseName")
    private String enterpriseName;

    @JSONField(name = "fromType")
    private int fromType;

    /**
     * needConfirm and isConfirmed are ints rather than booleans, so any integer the JSON sends is
     * kept as is; absence reads as 0.
     */
    @JSONField(name = "needConfirm")
    private int needConfirm;

    @JSONField(name = "isConfirmed")
    private int isConfirmed;

    @JSONField(name = "alipayAccount")
    private String alipayAccount;

    /**
     * identityCard, alipayAccount and realName are stored as received.
     */
    @JSONField(name = "identityCard")
    private String identityCard;

    @JSONField(name = "realName")
    private String realName;

    @JSONField(name = "status")
    private int status;

    /**
     * 微信
     */
    @JSONField(name = "weixin")
    private String weixin;

    /**
     * 旺旺
     */
    @JSONField(name = "wangwang")
    private String wangwang;

    /**
     * 生日
     */
    @JSONField(name = "birthday")
    private String birthday;

    /**
     * The getters and setters below are plain one-field accessors. None converts or validates, so
     * the object stays mutable after parsing.
     */
    public long getCnUserId() {
        return cnUserId;
    }

    public void setCnUserId(long cnUserId) {
        this.cnUserId = cnUserId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String getCreateLocation() {
        return createLocation;
    }

    public void setCreateLocation(String createLocation) {
        this.createLocation = createLocation;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSecurityMobile() {
        return securityMobile;
    }

    public void setSecurityMobile(String securityMobile) {
        this.securityMobile = securityMobile;
    }

    public String getSecurityEmail() {
        return securityEmail;
    }

    public void setSecurityEmail(String securityEmail) {
        this.securityEmail = securityEmail;
    }

    /**
     * The mobile accessor is independent of securityMobile; setting one leaves the other
     * untouched.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getLinkMobile() {
        return linkMobile;
    }

    public void setLinkMobile(String linkMobile) {
        this.linkMobile = linkMobile;
    }

    /**
     * Returns 0, not null, for a profile whose JSON lacked enterpriseId.
     */
    public long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    /**
     * The same zero default applies to getHavanaId and getBossId.
     */
    public long getHavanaId() {
        return havanaId;
    }

    public void setHavanaId(long havanaId) {
        this.havanaId = havanaId;
    }

    public String getEnterpriseFlag() {
        return enterpriseFlag;
    }

    public void setEnterpriseFlag(String enterpriseFlag) {
        this.enterpriseFlag = enterpriseFlag;
    }

    public String getMainAccountFlag() {
        return mainAccountFlag;
    }

    public void setMainAccountFlag(String mainAccountFlag) {
        this.mainAccountFlag = mainAccountFlag;
    }

    public String getMainAccountId() {
        return mainAccountId;
    }

    public void setMainAccountId(String mainAccountId) {
        this.mainAccountId = mainAccountId;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public long getBossId() {
        return bossId;
    }

    public void setBossId(long bossId) {
        this.bossId = bossId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Returns the stored int unchanged; callers decide which values mean confirmation is needed.
     */
    public int getNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(int needConfirm) {
        this.needConfirm = needConfirm;
    }

    /**
     * Named getIsConfirmed rather than isConfirmed, so JavaBeans introspection sees a property
     * called isConfirmed, which lines up with the JSON key.
     */
    public int getIsConfirmed() {
        return isConfirmed;
    }

    public void setIsConfirmed(int isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The weixin, wangwang and birthday accessors close the list; birthday stays a string, so no
     * date format is enforced.
     */
    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWangwang() {
        return wangwang;
    }

    public void setWangwang(String wangwang) {
        this.wangwang = wangwang;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
