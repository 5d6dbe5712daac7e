/*
 * Forwards a print job from Weex JavaScript to the shared PrinterManager and reports the outcome
 * once through the callback. The task JSON supplies the xml content and an orientation number.
 * Success sends only success true, while failure sends the printer's numeric code plus a readable
 * message.
 */
package com.milavan.one.hybrid.common.module.bluetooth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.btlibrary.ble.listener.PrintListener;
import com.milavan.btlibrary.printer.PrinterManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class DynamicPrintModule extends WXModule{

    /**
     * 打印
     * @param taskJSONString
     * @param callback
     */
    @JSMethod
    public void print(String taskJSONString, final JSCallback callback){
        JSONObject jsonObject = JSON.parseObject(taskJSONString);

        // Both values are read from the parsed task and passed on unchecked. Any validation is
        // left to PrinterManager.
        PrinterManager.getInstance().outPrinter(jsonObject.getString("xml"), jsonObject.getInteger("orientation"), new PrintListener() {
            @Override
            public void onPrintSuccess() {
                JSONObject result = new JSONObject();
                result.put("success", true);

                callback.invoke(result);
            }

            @Override
            public void onPrintFail(int code) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("code", code);

                // Any code other than 1 or 2 falls to the generic "printer unavailable" message.
                // The numeric code is sent in every case, so JavaScript can still branch on it.
                switch (code){
                    // 纸仓未关闭
                    case 1:
                        result.put("message", "未关闭纸仓");
                        break;
                    // 缺纸
                    case 2:
                        result.put("message", "缺纸");
                        break;

                    default:
                        result.put("message", "当前打印机不可用");
                }

                callback.invoke(result);
            }
        });

    }
}
