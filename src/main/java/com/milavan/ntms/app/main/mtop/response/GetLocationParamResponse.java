/*
 * Carries location sampling and upload settings with built-in defaults. getData never returns
 * null, because it creates a default LocationParamInfo on first call. splitTimeSpan turns the
 * "HHmm#HHmm" text into timeStart and timeEnd, and toJsonString writes a subset of the fields as
 * JSON. The Parcel constructor and writeToParcel let the object pass between Android components.
 */
package com.milavan.ntms.app.main.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import mtopsdk.mtop.domain.BaseOutDo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationParamResponse extends BaseOutDo {

    private LocationParamInfo data;

    @Override
    public LocationParamInfo getData() {
        // Because of this lazy default, a reply without data still yields usable settings.
        if (data == null) {
            data = new LocationParamInfo();
        }
        return data;
    }

    public static class LocationParamInfo implements Parcelable {
        public boolean aggregate = false;
        public int colFrequency = 300;//定位采样频率 秒
        public int uploadFrequency = 300;//定位上传频率 秒
        public int minDistance = 30;//位置移动最小距离（米）
        public boolean isCollection = true;//是否开启定位采样 默认开启
        public String timeSpan = "0800#1900";//每日定位时间段 8:00～19:00
        public int timeStart = 800;//每日定位开始时间 24小时制
        public int timeEnd = 1800;//每日定位结束时间 24小时制

        public LocationParamInfo() {

        }

        /**
         * Reads in exactly the order writeToParcel writes. A field added to one must be added at
         * the same place in the other, or every later value is read shifted.
         */
        protected LocationParamInfo(Parcel in) {
            aggregate = in.readByte() != 0;
            colFrequency = in.readInt();
            uploadFrequency = in.readInt();
            minDistance = in.readInt();
            isCollection = in.readByte() != 0;
            timeSpan = in.readString();
            timeStart = in.readInt();
            timeEnd = in.readInt();
        }

        /**
         *  转换成json对象格式 {"colFrequency":..,"uploadFrequency":..,"minDistance":..,"isCollection":..,"splitTimeSpan":".."}
         * @return
         */
        public String toJsonString() throws  JSONException {
            // aggregate, timeStart and timeEnd are left out; the span goes only as the raw
            // timeSpan text, under the key splitTimeSpan.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("colFrequency",colFrequency);
            jsonObject.put("uploadFrequency",uploadFrequency);
            jsonObject.put("minDistance",minDistance);
            jsonObject.put("isCollection",isCollection);
            jsonObject.put("splitTimeSpan",timeSpan);
            return jsonObject.toString();
        }

        /**
         * 将timeSpan拆分为timeStart和timeEnd
         * @return
         */
        public LocationParamInfo splitTimeSpan(){
            // A null or empty timeSpan leaves timeStart and timeEnd at their current values.
            if(TextUtils.isEmpty(timeSpan)){
                return this;
            }
            // The regex "[#]" matches a single '#'. With "0800#1900" the parts are "0800" and
            // "1900", and parseInt gives timeStart 800 and timeEnd 1900, dropping the leading
            // zero.
            String[] timeArr= timeSpan.split("[#]");
            // A span with no '#', or with more than one, gives a length other than 2 and changes
            // nothing.
            if(timeArr != null && timeArr.length == 2){
                try {
                    timeStart = Integer.parseInt(timeArr[0]);
                    timeEnd = Integer.parseInt(timeArr[1]);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Returns this so it can follow getData() in one chain.
            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (aggregate ? 1 : 0));
            dest.writeInt(colFrequency);
            dest.writeInt(uploadFrequency);
            dest.writeInt(minDistance);
            dest.writeByte((byte) (isCollection ? 1 : 0));
            dest.writeString(timeSpan);
            dest.writeInt(timeStart);
            dest.writeInt(timeEnd);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LocationParamInfo> CREATOR = new Creator<LocationParamInfo>() {
            @Override
            public LocationParamInfo createFromParcel(Parcel in) {
                return new LocationParamInfo(in);
            }

            @Override
            public LocationParamInfo[] newArray(int size) {
                return new LocationParamInfo[size];
            }
        };
    }
}
