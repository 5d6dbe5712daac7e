package com.milavan.android.zfb.task.model;

import com.litesuits.orm.db.annotation.Table;

import java.util.Date;

/**
 * An operation kept in the local database (dms_zfb_app.db) until it is sent: its type, the
 * request as JSON in data, two search keys (the barcode and the operator), and how often sending
 * was tried.
 */
@Table("task_model")
public class TaskModel extends BaseTaskModel {

    /** Offline dispatch of one scanned parcel. */
    public static final int OFFLINE_CONSIGN_TASK = 1;

    private int type;
    private String keyword1;
    private String keyword2;
    private String data;
    private Date operateTime;
    private Date createTime;
    private Date executeTime;
    private int executeCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword1() {
        return keyword1;
    }

    public void setKeyword1(String keyword1) {
        this.keyword1 = keyword1;
    }

    public String getKeyword2() {
        return keyword2;
    }

    public void setKeyword2(String keyword2) {
        this.keyword2 = keyword2;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Date executeTime) {
        this.executeTime = executeTime;
    }

    public int getExecuteCount() {
        return executeCount;
    }

    public void setExecuteCount(int executeCount) {
        this.executeCount = executeCount;
    }
}
