/*
 * Parsed answer of a collaborative sorting call whose Data has no fields; MtopMgr calls onNext
 * only on API success, so receiving it is the outcome.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class CollaborateSortingResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    }
}
