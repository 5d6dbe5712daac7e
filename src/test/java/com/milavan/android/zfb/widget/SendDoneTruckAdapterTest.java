/*
 * Checks one bound row of the departed-vehicle adapter. It builds a task, creates a holder for
 * position 0's view type, binds it, and reads each text view by id. The row adds its own labels,
 * writes the load order code in blocks of four, and shows a fixed 已发车 status that comes from no
 * task field.
 */
package com.milavan.android.zfb.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.vendor.RCViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * A departed vehicle's row shows its plate, the load order in blocks of four, the
 * seal, the departure time and the status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendDoneTruckAdapterTest {

    @Test
    public void departedVehicleRowShowsItsTask() {
        Application app = RuntimeEnvironment.getApplication();
        // DepartTask is an inner class, so it needs an outer DepartTaskResponse instance.
        DepartTaskResponse.DepartTask task = new DepartTaskResponse().new DepartTask();
        task.setDriverLicense("浙A12345");
        task.setLoadOrderCode("LO1234567890");
        task.setSealCode("S001");
        task.setDepartTime("2026-12-14 08:00");
        task.setWaybillSum("12");

        SendDoneTruckAdapter adapter = new SendDoneTruckAdapter(app, Collections.singletonList(task));
        FrameLayout parent = new FrameLayout(app);
        // The holder is created for the view type of position 0, as a RecyclerView would do before
        // binding.
        RCViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertEquals(1, adapter.getItemCount());
        assertEquals("浙A12345", text(holder, R.id.send_done_item_licence));
        // LO1234567890 has twelve characters and shows as LO12 3456 7890 after the 装车单号 label.
        assertEquals("装车单号：LO12 3456 7890", text(holder, R.id.send_done_item_load_number));
        // The waybillSum of 12 is what shows as the package count.
        assertEquals("12", text(holder, R.id.send_done_item_package_count));
        assertEquals("封铅号：S001", text(holder, R.id.send_done_seal_code));
        assertEquals("发车时间：2026-12-14 08:00", text(holder, R.id.send_done_seal_time));
        // No status was set on the task, yet the row reads 已发车.
        assertEquals("已发车", text(holder, R.id.send_done_item_status));
    }

    private static String text(RCViewHolder holder, int id) {
        return ((TextView) holder.getView(id)).getText().toString();
    }
}
