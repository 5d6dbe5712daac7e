/*
 * Opens the batch detain screen for a single waybill given in the intent, together with an
 * optional goodsId list. The waybill is wrapped in a one-item WayItemGroup that takes its name,
 * address, phones, interception flag and type from the waybill. The waybill type then selects the
 * scene code passed to BatchDetainFragment. A missing intent or waybill, or an unsupported type,
 * makes makeFragment return null.
 */
package com.milavan.ntms.app.zpb.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchDetainFragment;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.result.UserPortraitItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/zpb_txd/reject/activity")
public class TXDRejectActivity extends XZpbActivity {
    @Override
    protected Fragment makeFragment() {
        Intent intent = getIntent();

        if (intent == null) {
            return null;
        }

        WayBillItem item = intent.getParcelableExtra("waybillItem");
        ArrayList<String> goodsId =  intent.getStringArrayListExtra("goodsId");

        if (item == null) return null;

        WayItemGroup group = makeWayItemGroup(item);
        if (group == null) return null;

        // Waybill types 1 and 3 give scene 420 and type 2 gives 520; any other type shows an error
        // toast and no fragment is made.
        int preScene = 0;
        // 2-大件 1-外配 3-自送  diabled 自提 总代 干线
        switch (item.getWaybillType()) {
            case 1:
            case 3://分别为 外配、自送
                preScene = 420;
                break;
            case 2://大件
                preScene = 520;
                break;
            default:
                CNToast.showShort(this, R.string.appzpb_sign_statu_error);
                return null;
        }
        return BatchDetainFragment.instantiate(this,preScene, BatchDetainFragment.class.getName(), group,true,1,goodsId);
    }

    @NonNull
    private WayItemGroup makeWayItemGroup(WayBillItem item) {
        WayItemGroup group = new WayItemGroup();
        group.mItems = new ArrayList<WayBillItem>();
        group.mItems.add(item);
        group.setName(item.getReceiverName())
                .setAddress(item.getReceiveAddress())
                .setPhone(item.getReceiverMobile(), item.getAliPhone())
                .setIsIntercepting(item.isIntercepting())
                .setWaybillType(item.getWaybillType());
        // Only the first entry with type "4" and a non-empty desc replaces the receive address.
        // For example, with icons of type "1" and then type "4" with desc "X", the address becomes
        // "X". Without such an entry, the receive address stays.
        List<UserPortraitItem> appIconList = item.appIconDescList ;
        if (appIconList != null && appIconList.size() > 0) {
            UserPortraitItem iconItem ;
            for (int i = 0; i < appIconList.size(); i++) {
                iconItem = appIconList.get(i) ;
                //新增图标，取type=4的desc作为地址
                if ("4".equals(iconItem.getType()) && !TextUtils.isEmpty(iconItem.getDesc())) {
                    group.setAddress(iconItem.getDesc());
                    break;
                }
            }
        }
        return group;
    }
}
