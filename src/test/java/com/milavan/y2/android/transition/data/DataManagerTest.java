package com.milavan.y2.android.transition.data;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The unbound orders that the batch scan keeps for the undone-outbound pages. */
public class DataManagerTest {

    @After
    public void tearDown() {
        DataManager.getInstance().clearWaybill();
    }

    @Test
    public void theStoredListSetAgainKeepsItsOrders() {
        DataManager.getInstance().setUnboundOrderList(new ArrayList<>(Arrays.asList("LP001", "LP002")));
        List<String> stored = DataManager.getInstance().getUnboundOrderList();
        stored.add("LP003");
        DataManager.getInstance().setUnboundOrderList(stored);
        assertEquals(Arrays.asList("LP001", "LP002", "LP003"), DataManager.getInstance().getUnboundOrderList());
    }
}
