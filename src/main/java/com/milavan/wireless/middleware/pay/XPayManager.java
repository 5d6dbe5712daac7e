/*
 * Process-wide holder for the payment module's context, user id, database and stored MPOS address.
 * init(Application) opens the database under the current user id, loads the preferences and starts
 * the trace generator. It must run before the MPOS address getter or setter, which read
 * mPreferences. The two-argument init only records the user id and starts MPOSService, so the
 * database uses that id only if the two-argument init is called first.
 */
package com.milavan.wireless.middleware.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.milavan.umbra.common.util.ValidateUtil;
import com.milavan.wireless.middleware.pay.mpos.MPOSService;
import com.milavan.wireless.middleware.pay.mpos.PosTraceGenerator;
import com.milavan.wireless.sdk.database.XDBManager;
import com.quavanex.framework.base.DvBaseApplication;

public class XPayManager {

    private static final XPayManager instance = new XPayManager();
    private Context ctx;
    private SharedPreferences mPreferences;
    /**
     * 默认用户id
     */
    private String userId = "0001";

    public interface XPayConfig {

        public final static String KEY_MPOS_ADDRESS = "pay_address_mpos";

        public final static String KEY_NAME_PREFERENCE = "pay_config.xml";

        public final static int ORDER_STATU_IDEL = 0;

        public final static int ORDER_STATU_SUC = 1;

        public final static String POS_TYPE_PDA = "PDA_POS";

        public final static String POS_TYPE_MPOS = "MPOS";

        public final static String POS_TYPE_LANDI_A8 = "LANDI_A8";

        public final static String POS_TYPE_LANDI_P990 = "LANDI_P990";

    }

    private XPayManager() {

    }

    /**
     * 初始化数据库和配置
     */
    public XPayManager init(Application application) {
        ctx = application;
        //load数据库
        XDBManager.getInstance().init(application, String.valueOf(userId));
        // MODE_PRIVATE keeps the preference file readable only by this app.
        mPreferences = ctx.getSharedPreferences(XPayConfig.KEY_NAME_PREFERENCE, Context.MODE_PRIVATE);
        DvBaseApplication.init(application);
        PosTraceGenerator pos=PosTraceGenerator.getInstance();
        pos.init();
        return this;
    }

    /**
     * 设置userId并启动MPOSService
     */
    public XPayManager init(Application application, long userId) {
        this.userId = Long.toString(userId);
        application.startService(new Intent(application,MPOSService.class));
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public Context getContext() {
        return ctx;
    }

    public static XPayManager getInstance() {
        return instance;
    }

    public String getMPOSAddress() {
        return mPreferences.getString(XPayConfig.KEY_MPOS_ADDRESS, "");
    }

    /**
     * Skips the write when ValidateUtil.validateEmpty returns true, leaving the stored address
     * unchanged. commit() writes synchronously.
     */
    public void setMPOSAddress(String address) {
        if (ValidateUtil.validateEmpty(address)) {
            return;
        }
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putString(XPayConfig.KEY_MPOS_ADDRESS, address);
        edit.commit();
    }
}
