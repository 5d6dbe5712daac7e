/*
 * Keeps one process-wide list of mtop instances; both registering and the membership check run
 * under the instance lock, so calls from different threads see the same list.
 */
package com.milavan.sdk.cnmtopmonitor;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Mtop;

/**
 * The mtop instances whose calls the in-house monitor watches.
 */
public class CNMtopMonitorSDK {

    private static final CNMtopMonitorSDK INSTANCE = new CNMtopMonitorSDK();

    private final List<Mtop> mtops = new ArrayList<Mtop>();

    private CNMtopMonitorSDK() {
    }

    public static CNMtopMonitorSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void registerMtop(Mtop mtop) {
        // A null instance is skipped, and contains matches by equals, so registering the same
        // instance twice leaves one entry.
        if (mtop != null && !mtops.contains(mtop)) {
            mtops.add(mtop);
        }
    }

    public synchronized boolean isRegistered(Mtop mtop) {
        return mtops.contains(mtop);
    }
}
