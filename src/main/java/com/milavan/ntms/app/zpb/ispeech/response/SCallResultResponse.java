package com.milavan.ntms.app.zpb.ispeech.response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The day's smart call results: data.data, one per call.
 */
public class SCallResultResponse extends BaseOutDo {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public List<SCallResult> data;
    }

    public static class SCallResult {
        public static final String CALL_STATE_CALLING = "CALLING";
        public static final String CALL_STATE_CONNECTED = "CONNECTED";
        public static final String CALL_STATE_UNCONNECTED = "UNCONNECTED";

        public String receiverMobile;
        /** The waybill the call was made for (the first of its group). */
        public String upPackageId;
        /** CALLING, CONNECTED or UNCONNECTED. */
        public String callStatus;
        public String callStatusDesc;
        /** The receiver's intent as the robot understood it, shown on the row. */
        public String displayIntent;
        /** yyyy-MM-dd HH:mm:ss */
        public String startTime;

        public boolean isCallStateCalling() {
            return CALL_STATE_CALLING.equals(callStatus);
        }

        public boolean isCallStateConnected() {
            return CALL_STATE_CONNECTED.equals(callStatus);
        }

        public boolean isCallStateUnconnected() {
            return CALL_STATE_UNCONNECTED.equals(callStatus);
        }

        /** The start time in milliseconds, 0 when it is missing or unreadable. */
        public long getStartTimeInMillis() {
            if (startTime == null) {
                return 0;
            }
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
    }
}
