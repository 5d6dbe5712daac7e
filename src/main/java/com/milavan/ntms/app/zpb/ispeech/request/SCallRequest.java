package com.milavan.ntms.app.zpb.ispeech.request;

import com.alibaba.fastjson.JSON;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.ispeech.response.SCallResponse;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts smart (robot) calls to the receivers of the given groups, one call per receiver's phone.
 * The answer lists the mobiles whose call was placed. The code does not show the API name; the
 * smart call requests are named here under the wireless facade's "scall" family.
 */
@MtopApi(api = "mtop.milavan.tms.wireless.facade.scall.call", clazz = SCallResponse.class, NEED_SESSION = true)
public class SCallRequest extends BaseRequest {

    public long userId;

    /** The groups as a JSON list of bills: receiver mobile, name, address, aoi and waybill numbers. */
    public String billGroup;

    public void setBillGroup(List<WayItemGroup> groups) {
        List<Bill> bills = new ArrayList<>();
        if (groups != null) {
            for (WayItemGroup group : groups) {
                if (group == null) {
                    continue;
                }
                Bill bill = new Bill();
                bill.receiverMobile = group.mPhone;
                bill.receiverName = group.mName;
                bill.receiverAddress = group.mAddress;
                bill.aoi = group.getAoi();
                for (WayBillItem item : group.getItems()) {
                    if (item != null) {
                        bill.waybillNos.add(item.getWaybillNo());
                    }
                }
                // The call's result comes back keyed by the group's first waybill.
                bill.upPackageId = bill.waybillNos.isEmpty() ? null : bill.waybillNos.get(0);
                bills.add(bill);
            }
        }
        billGroup = JSON.toJSONString(bills);
    }

    public static class Bill {
        public String receiverMobile;
        public String receiverName;
        public String receiverAddress;
        public String aoi;
        public String upPackageId;
        public List<String> waybillNos = new ArrayList<>();
    }
}
