/*
 * Abstract base for task-list requests holding a postman id, a task type, paging and an industry
 * type, with the name passed up from each subclass. The fields are public, so callers may write
 * them directly instead of using the setters.
 */
package com.milavan.ntms.app.zpb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;

public abstract class BaseTaskListRequest extends BaseRequest {


    /**
     * The type constants are ints but type is a long, so they widen when passed to setType.
     */
    public static final int TYPE_SEND = 1;  // 要派件任务

    public static final int TYPE_SEND_COMPELETED = 2;  // 派件完成任务

    public static final int TYPE_SEND_ERROR = 3;     // 派件异常任务

    public static final int TYPE_YZ = 4;

    public static final int TYPE_YYP = 5;

    public long postmanId;

    public long type;

    /**
     * Paging defaults to page 1 of 200 items.
     */
    public int pageNum = 1;

    public int pageSize = 200;

    public int industryType;

    public BaseTaskListRequest(String name) {
        super(name);
    }

    public long getPostmanId() {
        return postmanId;
    }

    public void setPostmanId(long postmanId) {
        this.postmanId = postmanId;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public int getIndustryType() {
        return industryType;
    }


    /**
     * Only this setter returns this, typed as BaseTaskListRequest, so chaining a subclass's own
     * setter after it needs a cast.
     */
    public BaseTaskListRequest setIndustryType(int industryType) {
        this.industryType = industryType;
        return this;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
