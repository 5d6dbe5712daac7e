/*
 * Holds one task order as a bean for the ORDER_NEW_MODEL table, with an empty constructor, one
 * that sets every field, and getter/setter pairs. Receiver and sender are UserInfo objects rather
 * than text: the nested UserInfoConverter turns each into JSON text when written and back into a
 * UserInfo when read, via fastjson. Most other fields, flags such as isFinish and isNewTask
 * included, are kept as the strings they were given, with no parsing or checks.
 */
package com.milavan.wireless.sdk.database;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * A task order as kept in ORDER_NEW_MODEL. Receiver and sender are stored as the JSON text of a
 * UserInfo (UserInfoConverter).
 */
public class OrderNewModel {

    /**
     * Boxed, so unlike listType it can hold null.
     */
    private Long id;
    private String taskOrderId;
    private String expectPeroidEnd;
    private String expectPeroidStart;
    private UserInfo receiver;
    private UserInfo sender;
    private String payState;
    private String taskStatus;
    private String isFinish;
    private String productCode;
    private String donePeroidEnd;
    /**
     * A plain int, so it is 0 until set, while the String and UserInfo fields start as null.
     */
    private int listType;
    private String majorViewCat;
    private String isNewTask;
    private String requireOrderId;
    private String createUserId;
    private String sendType;
    private String isCompleteOperation;
    private String mailNo;

    public OrderNewModel() {
    }

    /**
     * Sets all nineteen fields in declaration order; fifteen of them are Strings, so two arguments
     * swapped by mistake still compile.
     */
    public OrderNewModel(Long id, String taskOrderId, String expectPeroidEnd, String expectPeroidStart, UserInfo receiver, UserInfo sender, String payState, String taskStatus, String isFinish, String productCode, String donePeroidEnd, int listType, String majorViewCat, String isNewTask, String requireOrderId, String createUserId, String sendType, String isCompleteOperation, String mailNo) {
        this.id = id;
        this.taskOrderId = taskOrderId;
        this.expectPeroidEnd = expectPeroidEnd;
        this.expectPeroidStart = expectPeroidStart;
        this.receiver = receiver;
        this.sender = sender;
        this.payState = payState;
        this.taskStatus = taskStatus;
        this.isFinish = isFinish;
        this.productCode = productCode;
        this.donePeroidEnd = donePeroidEnd;
        this.listType = listType;
        this.majorViewCat = majorViewCat;
        this.isNewTask = isNewTask;
        this.requireOrderId = requireOrderId;
        this.createUserId = createUserId;
        this.sendType = sendType;
        this.isCompleteOperation = isCompleteOperation;
        this.mailNo = mailNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskOrderId() {
        return taskOrderId;
    }

    public void setTaskOrderId(String taskOrderId) {
        this.taskOrderId = taskOrderId;
    }

    public String getExpectPeroidEnd() {
        return expectPeroidEnd;
    }

    public void setExpectPeroidEnd(String expectPeroidEnd) {
        this.expectPeroidEnd = expectPeroidEnd;
    }

    public String getExpectPeroidStart() {
        return expectPeroidStart;
    }

    public void setExpectPeroidStart(String expectPeroidStart) {
        this.expectPeroidStart = expectPeroidStart;
    }

    /**
     * Returns the held UserInfo itself, not a copy, so changing its fields changes this order.
     */
    public UserInfo getReceiver() {
        return receiver;
    }

    /**
     * Stores the reference given; null is allowed and the converter writes it as a null column.
     */
    public void setReceiver(UserInfo receiver) {
        this.receiver = receiver;
    }

    public UserInfo getSender() {
        return sender;
    }

    public void setSender(UserInfo sender) {
        this.sender = sender;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDonePeroidEnd() {
        return donePeroidEnd;
    }

    public void setDonePeroidEnd(String donePeroidEnd) {
        this.donePeroidEnd = donePeroidEnd;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public String getMajorViewCat() {
        return majorViewCat;
    }

    public void setMajorViewCat(String majorViewCat) {
        this.majorViewCat = majorViewCat;
    }

    public String getIsNewTask() {
        return isNewTask;
    }

    public void setIsNewTask(String isNewTask) {
        this.isNewTask = isNewTask;
    }

    public String getRequireOrderId() {
        return requireOrderId;
    }

    public void setRequireOrderId(String requireOrderId) {
        this.requireOrderId = requireOrderId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getIsCompleteOperation() {
        return isCompleteOperation;
    }

    public void setIsCompleteOperation(String isCompleteOperation) {
        this.isCompleteOperation = isCompleteOperation;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    /**
     * Converts a UserInfo to its JSON text for the TEXT column and back.
     */
    public static class UserInfoConverter implements PropertyConverter<UserInfo, String> {

        @Override
        public UserInfo convertToEntityProperty(String databaseValue) {
            // A null column reads back as a null UserInfo instead of reaching the parser.
            if (databaseValue == null) {
                return null;
            }
            // Parses the column's JSON object text into a new UserInfo by its name, phone and
            // address properties; a UserInfo with only name and phone set comes back with the same
            // two values and a null address. Text that is not valid JSON makes fastjson throw.
            return JSON.parseObject(databaseValue, UserInfo.class);
        }

        @Override
        public String convertToDatabaseValue(UserInfo entityProperty) {
            // A null sender or receiver is stored as NULL, which convertToEntityProperty maps back
            // to null.
            if (entityProperty == null) {
                return null;
            }
            // Serialises the getter-visible properties into one JSON object string for the TEXT
            // column.
            return JSON.toJSONString(entityProperty);
        }
    }
}
