/*
 * Opens the waybill detail screen by packing a WayBillItem, an optional mode and an industry type
 * into intent extras, which makeFragment reads back to build an NSendDetailFragment. A launch from
 * a Context starts a new task and expects no result. A launch from a Fragment goes through
 * startActivityForResult, so the result comes back to that fragment.
 */
package com.milavan.ntms.app.zpb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.milavan.ntms.app.zpb.fragment.NSendDetailFragment;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

/**
 * @desc 运单详情页
 */
@Route(path = "/zpb/waybillDetail")
public class DetailActivity extends XZpbActivity {
    /**
     * Sets FLAG_ACTIVITY_NEW_TASK so a non-activity context can start the screen. No mode extra is
     * written, so makeFragment uses mode 1.
     */
    public static void startDetailActivity(Context context, WayBillItem item,int industryType) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("detail_will_item", item);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_industry_type",industryType);
        context.startActivity(intent);
    }

    /**
     * Passes mode 1, the same value makeFragment falls back to when the extra is absent.
     */
    public static void startDetailActivity(Fragment fragment, WayBillItem item, int requestCode,int industryType) {
        startDetailActivity(fragment, item, requestCode, 1, industryType);
    }

    /**
     * @param industryType 行业类型
     */
    public static void startDetailActivity(Fragment fragment, WayBillItem item,
                                           int requestCode, int mode,int industryType) {
        Intent intent = new Intent(fragment.getContext(), DetailActivity.class);
        intent.putExtra("detail_will_item", item);
        intent.putExtra("detail_will_item_mode", mode);
        intent.putExtra("key_industry_type",industryType);
        // The result and requestCode come back to this fragment's onActivityResult rather than to
        // its host activity.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The extra keys must match those written by the startDetailActivity methods and the Weex
     * navigator's route, which gives the waybill as JSON. Mode and industry type fall back to 1
     * when absent.
     */
    @Override
    protected Fragment makeFragment() {
        Intent intent = getIntent();
        WayBillItem item = intent.getParcelableExtra("detail_will_item");
        return NSendDetailFragment.newInstance(
                item != null ? item : JSON.parseObject(intent.getStringExtra("detail_will_item"), WayBillItem.class),
                intent.getIntExtra("detail_will_item_mode", 1),
                intent.getIntExtra("key_industry_type",1));
    }

    /** The route's caller hears that the detail is closed. */
    @Override
    public void finish() {
        // The callback runs before super.finish on every call to finish, so any path that ends the
        // screen through finish notifies the caller.
        TicketManager.doCallback(getIntent(), new RouteCallback.Result());
        super.finish();
    }
}
