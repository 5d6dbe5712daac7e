/*
 * Shows native date and single-choice pickers for Weex pages and reports the user's choice back
 * through the JS callback. Both entry points read their settings from the options map through
 * getOption, which falls back to a default when a key is absent. pickDate answers with success
 * plus a didFinish flag. pick first hides the soft keyboard, turns the items into strings and
 * answers with the chosen index.
 */
package com.milavan.one.hybrid.common.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milavan.one.hybrid.common.model.CNPickModel;
import com.milavan.one.hybrid.common.view.DatePickerView;
import com.milavan.pickview.SinglePickerView;
import com.milavan.pickview.cp.SinglePicker;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CNWXPickerModule extends WXModule {

    private static final String KEY_ITEMS = "items";

    private int selected = 0;

    @JSMethod
    public void pickDate(Map<String, Object> options, final JSCallback callback){
        // Absent date keys become empty strings and autohide defaults to true; all of them are
        // passed on to DatePickerView unchanged.
        String selectedDate = getOption(options, "selectedDate", "");
        String endDate = getOption(options, "endDate", "");
        String startDate = getOption(options, "startDate", "");
        String dateFormat = getOption(options, "dateFormat", "");
        String title = getOption(options, "title", "");
        boolean autoHideOnClick = getOption(options, "autohide", true);

        DatePickerView.pickDate(mWXSDKInstance.getContext(), title, selectedDate, endDate, startDate, dateFormat, autoHideOnClick,
                new DatePickerView.OnPickListener() {
                    @Override
                    public void onPick(boolean selected, @Nullable String date) {
                        // success is true on both branches. didFinish separates a pick (true, with
                        // data wrapping the date) from a dismissal (false, with no data).
                        if(selected){  //选中，或取消
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("success", true);
                            dataMap.put("didFinish", true);
                            dataMap.put("data", new CNPickModel(date));
                            callback.invoke(dataMap);
                        }else{
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("success", true);
                            dataMap.put("didFinish", false);
                            callback.invoke(dataMap);
                        }
                    }
                });
    }

    @JSMethod
    public void pick(Map<String, Object> options, final JSCallback callback){
        // The keyboard is hidden before the picker is built, so an open soft keyboard does not
        // stay over it.
        hideKeyboard(mWXSDKInstance.getContext(), mWXSDKInstance.getRootView());
        List<Object> items = getOption(options, KEY_ITEMS, new ArrayList<>());
        // The default is a BigDecimal so that intValue() applies when the key is absent. A
        // supplied index must also be a BigDecimal, or the unchecked cast from getOption fails
        // with ClassCastException here.
        int index = getOption(options, "index", new BigDecimal(0)).intValue();
        // A missing title stays null and is passed through to setData.
        String title = getOption(options, "title", null);
        SinglePickerView singlePickerView = new SinglePickerView(mWXSDKInstance.getContext());
        singlePickerView.setSinglePickerListener(new SinglePicker.SinglePickerListener() {
            @Override
            public void selected(int selectedIndex) {
                // Reports the selected index rather than the item text, under result "success"
                // instead of the boolean success used by pickDate.
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("result", "success");
                dataMap.put("data", selectedIndex);
                callback.invoke(dataMap);
            }

            @Override
            public void onDrawFinish() {

            }
        });
        // String.valueOf turns each element into text, including null, so an item 3 becomes "3"
        // and a null item becomes "null".
        List<String> data = safeConvert(items);
        singlePickerView.setData(data, title, index);
        singlePickerView.show();
    }

    private void hideKeyboard(Context parent ,View rootView){
        InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's window token; flag 0 adds no extra hide conditions.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(),0);
    }

    private List<String> safeConvert(List<Object> source) {
        List<String> converted = new ArrayList<>(source.size());
        for (Object item : source) {
            converted.add(String.valueOf(item));
        }
        return converted;
    }

    /**
     * The cast is unchecked, so a value of the wrong type is returned as is and fails only where
     * the caller uses it as T. A key mapped to null is treated like a missing key.
     */
    private <T> T getOption(Map<String, Object> options, String key, T defValue) {
        Object o = options.get(key);
        if(o == null) {
            return defValue;
        }
        return (T) o;
    }
}
