/*
 * Describes the call that updates an existing collection point. Request reuses every field and the
 * parcel layout of the create request and adds the point's string id, while Response returns the
 * id from the reply. Both parcelling methods call the parent first, so the shared fields keep
 * their positions and the id always comes last.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.site.model.mtop;

import android.os.Parcel;

import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class PickupSiteUpdateMtop {
    @MtopApi(api = "mtop.milavan.sms.practice.site.collectionpoint.update", clazz = Response.class)
    public static class Request extends PickupSiteCreateMtop.Request {
        /**
         * A string id here, whereas the delete request identifies a point by a long id.
         */
        public String id;

        @Override
        public String toString() {
            // Prints only the id, not the inherited fields.
            return "Request{" +
                    "id='" + id + '\'' +
                    '}';
        }

        public Request() {
        }

        /**
         * The id follows the fields that the create request writes, and is read back in the same
         * place.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.id);
        }

        protected Request(Parcel in) {
            super(in);
            this.id = in.readString();
        }

        /**
         * This subclass needs its own CREATOR so that unparcelling yields an update request with
         * its id, rather than a plain create request built through the parent's CREATOR.
         */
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
