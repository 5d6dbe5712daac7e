/*
 * Plain holder for one carrier entry, a code and a display name, which toString prints field by
 * field for logging.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.data;

public class CpBean {
    public String cpCode;
    public String cpName;

    @Override public String toString() {
        return "CpBean{" +
                "cpCode='" + cpCode + '\'' +
                ", cpName='" + cpName + '\'' +
                '}';
    }
}
