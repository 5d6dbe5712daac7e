/*
 * Carries one SMS template's name, signature, content, parameters, status codes, type and preview
 * text, and can be passed between Android components as a Parcelable. The int constants give the
 * meaning of status, auditStatus and templateType, and each isXxx predicate compares one field
 * with one constant. getTemplateName adds a prefix when numberMarked is set, while the stored name
 * stays bare. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * uses that constructor to rebuild instances.
 */
package com.milavan.android.sms.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SMSTemplateModel implements Parcelable {
    /** 短信模版类型：CP */
    public static final int TYPE_CP = 1;
    /** 短信模版类型：个人 */
    public static final int TYPE_PERSONAL = 2;
    /** 短信模版类型：公共 */
    public static final int TYPE_PUBLIC = 3;

    /** 短信模版状态：可用 */
    public static final int STATUS_ENABLE = 1;
    /** 短信模版状态：不可用 */
    public static final int STATUS_DISABLE = 0;

    /** 短信模板审核状态：审核中 */
    public static final int AUDITING = 1;
    /** 短信模板审核状态：审核通过 */
    public static final int AUDIT_SUCCESS = 2;
    /** 短信模板审核状态：审核失败 */
    public static final int AUDIT_FAIL = 3;
    /** 取件号短信:否 */
    public static final int VALUE_FALSE = 0;
    /** 取件号短信:是 */
    public static final int VALUE_TRUE = 1;

    /** 模版名称 */
    private String templateName;
    /** 模版签名名称 */
    private String signName;
    /** 模版内容参数 */
    private List<String> contParams;
    /** 模版状态，可用：STATUS_ENABLE；不可用：STATUS_DISABLE */
    private int status;
    /** 模版审核状态 */
    private int auditStatus;
    /** 模版审核状态文本 */
    private String auditStatusText;
    /** 模版状态文本 */
    private String statusText;
    /** 模版 ID */
    private long templateId;
    /** 模版类型，CP：TYPE_CP；个人：TYPE_PERSONAL；公共：TYPE_PUBLIC */
    private int templateType;
    /** 是否为取件号短信 */
    private boolean numberMarked;
    /** 模版内容预览 */
    private String tmplContPreview;
    /**
     * Raw template text; although declared last, it is parceled third, between signName and
     * contParams.
     */
    private String templateContent;


    /**
     * The prefix is added only on read: a name set to "A" with numberMarked true reads back as
     * "[取件号] A", and passing that result back to setTemplateName stores the prefix so the next
     * read doubles it. A null name with the mark set reads as "[取件号] null".
     */
    public String getTemplateName() {
        if (isNumberMarked()) {
            return "[取件号] " + templateName;
        }
        return templateName;
    }

    public SMSTemplateModel setTemplateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    public String getSignName() {
        return signName;
    }

    public SMSTemplateModel setSignName(String signName) {
        this.signName = signName;
        return this;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public SMSTemplateModel setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
        return this;
    }

    public List<String> getContParams() {
        return contParams;
    }

    public SMSTemplateModel setContParams(List<String> contParams) {
        this.contParams = contParams;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public SMSTemplateModel setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public SMSTemplateModel setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
        return this;
    }

    public String getAuditStatusText() {
        return auditStatusText;
    }

    public SMSTemplateModel setAuditStatusText(String auditStatusText) {
        this.auditStatusText = auditStatusText;
        return this;
    }

    public String getStatusText() {
        return statusText;
    }

    public SMSTemplateModel setStatusText(String statusText) {
        this.statusText = statusText;
        return this;
    }

    public long getTemplateId() {
        return templateId;
    }

    public SMSTemplateModel setTemplateId(long templateId) {
        this.templateId = templateId;
        return this;
    }

    public int getTemplateType() {
        return templateType;
    }

    public SMSTemplateModel setTemplateType(int templateType) {
        this.templateType = templateType;
        return this;
    }

    /**
     * Only STATUS_ENABLE counts; any other value, including the default 0 that equals
     * STATUS_DISABLE, gives false.
     */
    public boolean isEnable() {
        return STATUS_ENABLE == status;
    }

    /**
     * A fresh object has auditStatus 0, which matches none of AUDITING, AUDIT_SUCCESS or
     * AUDIT_FAIL, so all three audit checks return false until it is set.
     */
    public boolean isAuditing() {
        // 审核中
        return AUDITING == auditStatus;
    }

    public boolean isAuditFail() {
        // 审核失败
        return AUDIT_FAIL == auditStatus;
    }

    public boolean isAuditSuccess() {
        // 审核成功
        return AUDIT_SUCCESS == auditStatus;
    }

    /**
     * templateType also starts at 0, so none of the three type checks is true until a type is set.
     */
    public boolean isTypePersonal() {
        return TYPE_PERSONAL == templateType;
    }

    public boolean isTypeCP() {
        return TYPE_CP == templateType;
    }

    public boolean isTypePublic() {
        return TYPE_PUBLIC == templateType;
    }

    public boolean isNumberMarked() {
        return numberMarked;
    }

    /**
     * Unlike the other setters, this one and setTmplContPreview return void, so they cannot be
     * chained.
     */
    public void setNumberMarked(boolean numberMarked) {
        this.numberMarked = numberMarked;
    }

    public String getTmplContPreview() {
        return tmplContPreview;
    }

    public void setTmplContPreview(String tmplContPreview) {
        this.tmplContPreview = tmplContPreview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateName);
        dest.writeString(this.signName);
        dest.writeString(this.templateContent);
        // A null list is written as null and read back as null; a non-null list comes back as an
        // ArrayList whatever type was set.
        dest.writeStringList(this.contParams);
        dest.writeInt(this.status);
        dest.writeInt(this.auditStatus);
        dest.writeString(this.auditStatusText);
        dest.writeString(this.statusText);
        dest.writeLong(this.templateId);
        dest.writeInt(this.templateType);
        // The boolean travels as an int, and the reader treats only 1 as true.
        dest.writeInt(this.numberMarked ? 1 : 0);
        dest.writeString(this.tmplContPreview);
    }

    /**
     * Leaves every int at 0 and every reference null; the protected Parcel constructor is the one
     * CREATOR uses.
     */
    public SMSTemplateModel() {
    }

    protected SMSTemplateModel(Parcel in) {
        this.templateName = in.readString();
        this.signName = in.readString();
        this.templateContent = in.readString();
        this.contParams = in.createStringArrayList();
        this.status = in.readInt();
        this.auditStatus = in.readInt();
        this.auditStatusText = in.readString();
        this.statusText = in.readString();
        this.templateId = in.readLong();
        this.templateType = in.readInt();
        this.numberMarked = in.readInt() == 1;
        this.tmplContPreview = in.readString();
    }

    /**
     * Android rebuilds a Parcelable through a public static field named CREATOR, so renaming or
     * removing it stops instances from being read back from a Parcel.
     */
    public static final Creator<SMSTemplateModel> CREATOR = new Creator<SMSTemplateModel>() {
        @Override
        public SMSTemplateModel createFromParcel(Parcel source) {
            return new SMSTemplateModel(source);
        }

        @Override
        public SMSTemplateModel[] newArray(int size) {
            return new SMSTemplateModel[size];
        }
    };
}
