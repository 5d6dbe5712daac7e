/*
 * Response whose data is a TaskData, created empty on the first getData call so callers never
 * receive null.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import com.milavan.ntms.app.zyb.mtop.result.TaskData;

import mtopsdk.mtop.domain.BaseOutDo;

public class TaskResponse extends BaseOutDo {
    private TaskData data;

    @Override
    public TaskData getData() {
        if(data == null){
            data = new TaskData();
        }
        return data;
    }

    public void setData(TaskData data) {
        this.data = data;
    }

}
