/*
 * Maps an initial-options reply: a list of operations, each a text/value pair with its own lists
 * of platforms and reasons, all three sharing the Item shape. getData returns Object, so callers
 * cast to Data.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import com.milavan.middleware.mtop.BaseMtopResponse;

import java.util.List;

public class ZbInitResponse extends BaseMtopResponse {
    public static class Item {
        public String text;
        public String value;
        /**
         * Marked transient, so serialization that honours the modifier skips it; it starts false
         * on each new item.
         */
        public transient boolean select;
    }

    public static class Platform extends Item {
    }

    public static class Reason extends Item {

    }

    public static class Operate extends Item {
        public List<Platform> zbPlatformList;
        public List<Reason> reasonList;
    }

    public static class Data {
        public List<Operate> operateList;
    }

    private Data data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
