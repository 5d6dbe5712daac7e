/*
 * Keeps one shared instance, created on first use, that is registered on the default EventBus and
 * gathers every waybill whose new state is 10002 into rejectedBills. destroy unregisters it and
 * drops the list.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.sign;

import com.milavan.android.log.CNLog;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ScanSignYZDataManager {
    private static ScanSignYZDataManager instance;
    private ScanSignYZDataManager(){
        // Registration happens at construction, so events only arrive after getInstance has been
        // called once.
        EventBus.getDefault().register(this);
    }
    public static ScanSignYZDataManager getInstance(){
        if(instance == null){
            synchronized (ScanSignYZDataManager.class){
                if(instance == null){
                    instance = new ScanSignYZDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first rejected event and again after destroy, so readers must check for null.
     */
    public List<WayBillItem> rejectedBills;
    public void onEvent(EventWayBillStateChange ess){
        if(ess==null) return;
        CNLog.d("billChange:"+ess);
        // 10002: rejected by the receiver
        if(ess.curState == 10002){
            if(rejectedBills==null){
                rejectedBills = new ArrayList<>();
            }
            // Duplicates are not filtered; a waybill that is rejected twice is added twice.
            rejectedBills.add(ess.wbi);
        }
    }

    public void destroy(){
        EventBus.getDefault().unregister(this);
        if(rejectedBills!=null){
            rejectedBills.clear();
            rejectedBills = null;
        }
    }
}
