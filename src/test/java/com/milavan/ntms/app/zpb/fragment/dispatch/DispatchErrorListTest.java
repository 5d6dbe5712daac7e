package com.milavan.ntms.app.zpb.fragment.dispatch;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Z10: the abnormal-send list of the delivery tasks shows each waybill's number, receiver (phone
 * masked) and address in its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DispatchErrorListTest extends StationScanTestBase {

    @After
    public void noTasks() {
        SendDataManager.getInstance(1).clear();
    }

    @Test
    public void aRowShowsTheWaybillReceiverAndAddress() {
        WayBillItem item = new WayBillItem();
        item.setWaybillNo("WB1001");
        item.setReceiverName("张三");
        item.setReceiverMobile("13812345678");
        item.setReceiveAddress("文一西路 969 号");
        WayBillData data = new WayBillData();
        data.setResult(Collections.singletonList(item));
        SendDataManager.getInstance(1).setSendErrorResult(data);

        DispatchErrorFragment page = openTile("sendTask", DispatchErrorFragment.newInstance());

        View row = page.mListAdapter.getView(0, null, page.mListView);
        assertEquals("WB1001", text(row, R.id.appzpb_dispatch_error_item_orderid));
        assertEquals("张三   138****5678", text(row, R.id.appzpb_dispatch_error_item_name));
        assertEquals("文一西路 969 号", text(row, R.id.appzpb_dispatch_error_item_address));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
