/*
 * Reply of the seal-log list query: Data wraps a list of SealItem entries, each a seal code with
 * an int status. getData and getResult create and keep an empty object when their field is null,
 * so callers never get null from them, and later changes to that object stay in the response.
 */
package com.milavan.android.zfb.modules.handover.mtop.response;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class HandoverQuerySealLoglistResponse extends BaseMtopResponse {

    /**
     * The two status values are plain ints, 1 and 0, the same type as SealItem.status.
     */
    public static int STATUS_UNSEAL = 1;
    public static int STATUS_SEALED = 0;

    private Data data;

    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {

        private List<SealItem> result;

        public void setResult(List<SealItem> result) {
            this.result = result;
        }

        public List<SealItem> getResult() {
            if (result == null) {
                result = new LinkedList<>();
            }
            return result;
        }
    }

    public static class SealItem {

        private String sealCode;
        private int status;

        public void setSealCode(String sealCode) {
            this.sealCode = sealCode;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public String getSealCode() {
            return sealCode;
        }
    }
}
