package com.milavan.wireless.dorado.module.channel.mtop;

/** The answer to the data sync's request: data.result holds the response content. */
public class MtopMilavanDoradoClientRequestServiceRequestResponse extends DoradoOutDo {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String result;
    }
}
