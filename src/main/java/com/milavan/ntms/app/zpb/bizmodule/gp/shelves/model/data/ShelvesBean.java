/*
 * Holds one storage rack, identified by its code and the site id it belongs to. It is
 * Serializable, so it can be stored or passed around as serialized data.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data;

import java.io.Serializable;

public class ShelvesBean implements Serializable {
    public String code;
    public String siteId;

    @Override public String toString() {
        return "ShelvesBean{" +
                "code='" + code + '\'' +
                ", siteId='" + siteId + '\'' +
                '}';
    }
}
