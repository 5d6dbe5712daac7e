package com.milavan.ntms.app.zpb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of xpm.getunsealloglist: the seal codes of a shipment, how many there are, how many are
 * already validated, and the unseal status (2: no seal codes to check).
 */
public class GetSealTagResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public int sealCodeSize;
        public int validatedSize;
        public int unSealStatus;
        public List<SealCode> sealCodeList;

        public static class SealCode {
            public String sealCode;
            public boolean validated;
            public boolean forceSubmited;
        }
    }
}
