package com.milavan.ntms.app.zpb.bizmodule.biggoods;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.bizmodule.biggoods.fragment.DispatchingBigGoodsFragment;
import com.milavan.ntms.app.zpb.ispeech.SmartCallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Z10: the big-goods delivery list's header offers its two sorts, by distance and by booking time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BigGoodsSortTest extends StationScanTestBase {

    @Before
    public void courier() {
        XCommonManager.init(app);
        signIn();
    }

    @After
    public void noList() {
        SmartCallManager.getInstance().reset();
        SendDataManager.getInstance(2).clear();
    }

    @Test
    public void theSortSpinnerShowsBothSorts() {
        DispatchingBigGoodsFragment list = openInContainer("largeGoodsSendTask", DispatchingBigGoodsFragment.class);

        Spinner sort = (Spinner) list.getView().findViewById(R.id.sp_sort);
        assertEquals("按距离排序", ((TextView) sort.getAdapter().getView(0, null, sort)).getText().toString());
        assertEquals("按预约时间排序", ((TextView) sort.getAdapter().getDropDownView(1, null, sort)).getText().toString());
    }
}
