package com.milavan.octopussdk.event.push;

import com.milavan.octopussdk.observer.IMessage;

import java.util.ArrayList;

/**
 * A push message as NotificationAdapter matches it. Field names are the push JSON keys
 * (fastjson binds them by name).
 */
public class PushOrderMessage implements IMessage {

    public static class NotifyDataModel {
        public String message_type;
        public String alert_title;
        public String alert_content;
        public String forward_url;
    }

    public static class TaskDto {
        public String require_order_id;
    }

    public static class TaskList {
        public ArrayList<TaskDto> taskDto;
    }

    /**
     * 0 when the push has none; then notifyDataModel.message_type is used.
     */
    public int messageType;
    public NotifyDataModel notifyDataModel;
    public TaskList taskList;
}
