/*
 * Parameter bean for adding an SMS template: the @MtopApi annotation names the API, declares
 * AddSMSTmplResponse as its result type and requires a session. Every setter returns this, so a
 * request is built in one chain, e.g. new
 * AddSMSTmplRequest().setPostmanId(id).setCpCode(cp).setTemplateName(n).
 */
package com.milavan.android.sms.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

/**
 * 添加短信模版
 */
@MtopApi(api = "mtop.milavan.tms.wireless.smsconttmpl.addsmstmpl", clazz = AddSMSTmplResponse.class, NEED_SESSION = true)
public class AddSMSTmplRequest extends BaseRequest {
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
     * Null until setContParams is called; the caller's list is stored by reference, not copied.
     */
    private List<String> contParams;

    public String getCpCode() {
        return cpCode;
    }

    public AddSMSTmplRequest setCpCode(String cpCode) {
        this.cpCode = cpCode;
        return this;
    }

    public String getTemplateName() {
        return templateName;
    }

    public AddSMSTmplRequest setTemplateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public AddSMSTmplRequest setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
        return this;
    }

    public List<String> getContParams() {
        return contParams;
    }

    public AddSMSTmplRequest setContParams(List<String> contParams) {
        this.contParams = contParams;
        return this;
    }

    public long getPostmanId() {
        return postmanId;
    }

    public AddSMSTmplRequest setPostmanId(long postmanId) {
        this.postmanId = postmanId;
        return this;
    }
}
