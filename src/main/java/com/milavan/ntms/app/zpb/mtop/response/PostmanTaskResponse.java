package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of task.countTaskByUserId: the postman's task count. Nothing in the app reads it yet.
 */
public class PostmanTaskResponse extends BaseOutDo {
    private Long data;

    @Override
    public Long getData() {
        return data;
    }

    public void setData(Long data) {
        this.data = data;
    }
}
