/*
 * Plain model of a parsed TOP reply whose public fields are filled by fastjson or by TopMessage;
 * getData returns data when present and otherwise modelData.
 */
package com.milavan.octopussdk.event.top;

/**
 * TOP协议返回数据的model
 **/
public class TopResponse<T> {
    public boolean is_success;
    public String request_id;
    public String status_message;
    public String status_code;

    //不同接口的data使用这个字段
    public T data;
    //某些特殊接口使用这个字段
    public T modelData;

    public T getData(){
        if(data != null){
            return data;
        }else {
            return modelData;
        }
    }

    @Override
    public String toString() {
        // The payload fields are left out of this text.
        return "is_success:" + is_success + ";request_id:" + request_id + ";status_code:" + status_code + ";status_message:" + status_message;
    }
}
