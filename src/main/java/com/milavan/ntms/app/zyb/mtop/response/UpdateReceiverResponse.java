/*
 * Same shape as the task response: getData returns the stored TaskData or lazily creates an empty
 * one, so it never returns null.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import com.milavan.ntms.app.zyb.mtop.result.TaskData;

import mtopsdk.mtop.domain.BaseOutDo;

public class UpdateReceiverResponse extends BaseOutDo {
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
