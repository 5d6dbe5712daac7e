/*
 * Defines the request and reply shapes for adding a collection point. Request carries the postman,
 * site and point details and can be passed through an Android Parcel, while Response wraps the id
 * returned in its data. The update request in this package extends this Request, so its parcel
 * layout builds on the one written here. The field order in writeToParcel and in the Parcel
 * constructor must stay identical, because values are read back purely by position.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class PickupSiteCreateMtop {
    /**
     * The annotation pairs this request class with the API name it is sent under and with the
     * Response type for its reply.
     */
    @MtopApi(api = "mtop.milavan.sms.practice.site.collectionpoint.add", clazz = Response.class)
    public static class Request extends BaseRequest implements Parcelable {
        public long postmanId;
        public long siteId;
        public String type;
        public String pointName;
        public String postmanArea;
        public String cpCode;
        public String pointGis;
        public String pointLinkMan;
        public String pointLinkPhone;
        public String remark;
        public List<String> pointPicture;
        public String pointAddress;

        /**
         * This field is private behind a setter and getter, unlike the public fields, yet it is
         * still parcelled and printed in toString.
         */
        private String orderType;

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getOrderType() {
            return orderType;
        }

        @Override
        public String toString() {
            return "Request{" +
                    "postmanId=" + postmanId +
                    ", siteId=" + siteId +
                    ", type='" + type + '\'' +
                    ", pointName='" + pointName + '\'' +
                    ", postmanArea='" + postmanArea + '\'' +
                    ", cpCode='" + cpCode + '\'' +
                    ", pointGis='" + pointGis + '\'' +
                    ", pointLinkMan='" + pointLinkMan + '\'' +
                    ", pointLinkPhone='" + pointLinkPhone + '\'' +
                    ", remark='" + remark + '\'' +
                    ", pointPicture=" + pointPicture +
                    ", pointAddress='" + pointAddress + '\'' +
                    ", orderType='" + orderType + '\'' +
                    '}';
        }

        /**
         * Unlike the delete and list requests, this constructor passes no permission code to
         * BaseRequest.
         */
        public Request() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only longs, strings and a string list, with no
            // file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes thirteen values in a fixed order: two longs, eight strings, the picture list,
            // then pointAddress and orderType. The update request appends its id after these.
            dest.writeLong(this.postmanId);
            dest.writeLong(this.siteId);
            dest.writeString(this.type);
            dest.writeString(this.pointName);
            dest.writeString(this.postmanArea);
            dest.writeString(this.cpCode);
            dest.writeString(this.pointGis);
            dest.writeString(this.pointLinkMan);
            dest.writeString(this.pointLinkPhone);
            dest.writeString(this.remark);
            dest.writeStringList(this.pointPicture);
            dest.writeString(this.pointAddress);
            dest.writeString(this.orderType);
        }

        /**
         * Reads the values back in exactly the order writeToParcel wrote them. Swapping two reads
         * of the same type would silently put values into the wrong fields rather than fail.
         */
        protected Request(Parcel in) {
            this.postmanId = in.readLong();
            this.siteId = in.readLong();
            this.type = in.readString();
            this.pointName = in.readString();
            this.postmanArea = in.readString();
            this.cpCode = in.readString();
            this.pointGis = in.readString();
            this.pointLinkMan = in.readString();
            this.pointLinkPhone = in.readString();
            this.remark = in.readString();
            // A null picture list written by writeStringList comes back as null here, and a
            // non-null one comes back as a new ArrayList.
            this.pointPicture = in.createStringArrayList();
            this.pointAddress = in.readString();
            this.orderType = in.readString();
        }

        public static final Creator<Request> CREATOR = new Creator<Request>() {
            @Override
            public Request createFromParcel(Parcel source) {
                return new Request(source);
            }

            @Override
            public Request[] newArray(int size) {
                return new Request[size];
            }
        };
    }

    public static class Response extends BaseOutDo {
        public Data data;

        @Override
        public Data getData() {
            return data;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public class Data {
            public String id;

            @Override
            public String toString() {
                return "Data{" +
                        "id='" + id + '\'' +
                        '}';
            }
        }
    }
}
