/*
 * Holds a reply whose Data wraps one boolean; getData returns it typed as Object.
 */
package com.milavan.ntms.app.main.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class TaskFeedbackResponse extends BaseOutDo {
    public class Data {
        public boolean data;
    }
    public Data data;
    @Override
    public Object getData() {
        return data;
    }

}
