package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.dofedback (sign, reject or detain). On the anti-artificial-sign warning the
 * gateway's failure answer carries a dialog title and a body whose lines are split by ';'.
 */
public class DoFedbackResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public boolean result;
        public String title;
        public String body;
    }
}
