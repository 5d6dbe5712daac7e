/*
 * Shows a list of departed trucks by giving the multi-type adapter this row delegate.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;

import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;

import java.util.List;

public class SendDoneTruckAdapter extends MultiItemTypeAdapter {

    public SendDoneTruckAdapter(Context context,
                                final List<DepartTaskResponse.DepartTask> sendDoneTrucks) {
        super(context, sendDoneTrucks);
        // With one delegate that accepts every item, every row uses the send-done layout.
        addItemViewDelegate(new SendDoneItemViewDelegate());
    }
}
