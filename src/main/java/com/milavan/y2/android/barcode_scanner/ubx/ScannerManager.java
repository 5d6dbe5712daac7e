/*
 * Reaches the device scan-manager class only through reflection, so nothing here depends on that
 * class at compile time. A single instance, built on the first getInstance call, resolves the
 * class, an instance of it and two methods once. setToBroadcastMode and getBroadcastActionAndExtra
 * invoke those methods and fall back to false or null when resolution failed.
 */
package com.milavan.y2.android.barcode_scanner.ubx;

import com.milavan.y2.android.y2library.utils.LogUtil;

import java.lang.reflect.Method;

public class ScannerManager {

    private static ScannerManager mInstance = null;
    private static final String TAG = "ScannerManager";

    private Class<?> mClsScanner = null;
    private Object mObjScanner = null;

    private Method mFuncSetParameterInts = null;
    private Method mFuncGetParameterString = null;

    public static ScannerManager getInstance(){
        if(mInstance == null)
            mInstance = new ScannerManager();

        return mInstance;
    }

    /**
     * Any failure, such as the class being absent, is logged and leaves the later fields null, and
     * the public methods check for that.
     */
    private ScannerManager(){
        try {
            // Create scanner instance
            mClsScanner = Class.forName("android.device.ScanManager");
            mObjScanner = mClsScanner.newInstance();

            // Get function handler
            mFuncSetParameterInts = mClsScanner.getMethod("setParameterInts", new Class[]{int[].class, int[].class});
            mFuncGetParameterString = mClsScanner.getMethod("getParameterString", new Class[]{int[].class});
        }catch (Exception e){
            LogUtil.e(TAG,"",e);
        }
    }

    /**
     * 设置广播模式
     * */
    public boolean setToBroadcastMode()
    {
        if(mFuncSetParameterInts == null)
            return false;

        boolean isSetting = false;
        int[] id = new int[]{PropertyID.WEDGE_KEYBOARD_ENABLE};
        int[] setting = new int[] {0};

        try {
            // A null return fails on unboxing and the catch turns it into false; only a returned 0
            // counts as success.
            Integer result = (Integer)mFuncSetParameterInts.invoke(mObjScanner, id, setting);
            if(result == 0)
                isSetting = true;
        }catch (Exception e){
            LogUtil.i("ScannerManager","",e);
        }

        return isSetting;
    }

    /**
     * 获取广播模式的ACTION名称、及extra的名称
     * @return 字符串数组，0：ACTION名称；1：extra名称
     * */
    public String[] getBroadcastActionAndExtra()
    {
        if(mFuncGetParameterString == null)
            return null;

        String[] result = null;

        int[] id = new int[]{PropertyID.WEDGE_INTENT_ACTION_NAME, PropertyID.WEDGE_INTENT_DATA_STRING_TAG};
        try {
            // Wrapping the id array in Object[] makes invoke pass it as the single int[] argument.
            // A thrown exception or a non-String[] return is logged and leaves the result null.
            result = (String[]) mFuncGetParameterString.invoke(mObjScanner, new Object[]{id});
        }catch (Exception e){
            LogUtil.i("ScannerManager","",e);
        }

        return result;
    }
}
