/*
 * Holds the same five fields as AddSMSTmplRequest but is bound by @MtopApi to the template-content
 * audit API, with AuditTmplContentResponse as its result type and a session required. Each setter
 * returns this for chained building.
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

/**
 * 短信内容敏感词校验，看是否包含了敏感词汇
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smsconttmpl.audittmplcontent", clazz = AuditTmplContentResponse.class, NEED_SESSION = true)
public class AuditTmplContentRequest extends BaseRequest {
    /**
     * A primitive long, so it holds 0 when never set.
     */
    private long postmanId;

    //物流公司CP code
    private String cpCode;

    //     模版名称
    private String templateName;

    //     模版内容
    private String templateContent;

    /**
     * Null until set; the given list is kept by reference, so later changes by the caller show up
     * in this request.
     */
    private List<String> contParams;

    public String getCpCode() {
        return cpCode;
    }

    public AuditTmplContentRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public String getTemplateName() {
        return templateName;
    }

    public AuditTmplContentRequest setTemplateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public AuditTmplContentRequest setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
        return this;
    }

    public List<String> getContParams() {
        return contParams;
    }

    public AuditTmplContentRequest setContParams(List<String> contParams) {
        this.contParams = contParams;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public AuditTmplContentRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }
}
