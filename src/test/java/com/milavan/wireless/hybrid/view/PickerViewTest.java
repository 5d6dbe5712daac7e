/*
 * One test fills a PickerView with a two-column PickerModel that has a default selection, clicks
 * confirm and then cancel, and checks the PickerViewResultModel that each click passes to the
 * listener. It also checks that the unused third column is hidden.
 */
package com.milavan.wireless.hybrid.view;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.milavan.wireless.hybrid.R;
import com.milavan.wireless.hybrid.listener.IPickerListener;
import com.milavan.wireless.hybrid.view.model.PickerModel;
import com.milavan.wireless.hybrid.view.model.PickerViewResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The H5/Weex picker: confirm reports each shown column's index, cancel reports none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {

    @Test
    public void confirmReportsSelectedIndexesAndCancelReportsNone() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickerModel model = new PickerModel();
        model.pickerKey = "deliverTime";
        model.title = "选择时间";
        // The column count matches the two option lists added below.
        model.numberOfComponent = 2;
        model.optionsData = new ArrayList<>();
        model.optionsData.add(new ArrayList<>(Arrays.asList("今天", "明天")));
        model.optionsData.add(new ArrayList<>(Arrays.asList("09:00", "10:00", "11:00")));
        // Index 1 of the first column, and index 2 of the second, which is its last entry.
        model.defaultSelected = new ArrayList<>(Arrays.asList(1, 2));
        final List<PickerViewResultModel> results = new ArrayList<>();
        PickerView pickerView = new PickerView(activity);
        pickerView.setListener(new IPickerListener() {
            @Override
            public void onClick(PickerViewResultModel result) {
                results.add(result);
            }
        });
        pickerView.setData(model);

        // Only two columns have data, so the third picker is hidden.
        assertEquals(View.GONE, pickerView.findViewById(R.id.picker3).getVisibility());
        // Confirming without moving either column reports the default indexes.
        pickerView.findViewById(R.id.picker_confirm).performClick();
        pickerView.findViewById(R.id.picker_cancle).performClick();

        // One result per click, in click order.
        assertEquals(2, results.size());
        // The confirm result carries the model's pickerKey back.
        assertEquals("deliverTime", results.get(0).pickerKey);
        assertTrue(results.get(0).didDone);
        assertEquals(Arrays.asList(1, 2), results.get(0).selectionChange);
        assertTrue(results.get(1).didCancel);
        assertFalse(results.get(1).didDone);
        // Cancel reports an empty selection list rather than null.
        assertTrue(results.get(1).selectionChange.isEmpty());
    }
}
