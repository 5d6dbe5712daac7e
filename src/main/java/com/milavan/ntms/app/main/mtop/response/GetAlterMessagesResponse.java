/*
 * Gateway answer for the alert messages at API version 1.1, parsed into this class as its
 * annotation says. The payload goes Data, then Result, then a list of MessageInfoVo, each with a
 * type, title, text, image list and task id.
 */
package com.milavan.ntms.app.main.mtop.response;

import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The task alerts shown on the home screen after login. As in AlterBlockedMsgResponse the payload
 * nests twice: getData() gives a Data, whose getData() gives the Result with the messages.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.api.task.getAlterMessages", clazz = GetAlterMessagesResponse.class, VERSION = "1.1")
public class GetAlterMessagesResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One alert; every field is a plain bean property, null or 0 until it is set.
     */
    public static class MessageInfoVo {
        /** e.g. NOT_FINISHED_TASK_NUM for the count of unfinished tasks */
        private String messageType;
        private String title;
        private String content;
        /**
         * Image references as strings; the list is returned as held, not copied.
         */
        private List<String> images;
        private long taskId;

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }
    }

    /**
     * Holds the list of alerts; getMessageInfoVos returns null when nothing was set, so callers
     * check before iterating.
     */
    public static class Result {
        private List<MessageInfoVo> messageInfoVos;

        public List<MessageInfoVo> getMessageInfoVos() {
            return messageInfoVos;
        }

        public void setMessageInfoVos(List<MessageInfoVo> messageInfoVos) {
            this.messageInfoVos = messageInfoVos;
        }
    }

    /**
     * Outer wrapper returned by the response's getData; its own getData gives the Result.
     */
    public static class Data {
        private Result data;

        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }
    }
}
