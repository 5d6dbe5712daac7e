package com.milavan.wireless.middleware.pay.mpos;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.wireless.middleware.pay.XPayManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The POS trace (voucher) number of the day, kept in the preferences Const.SpConst.SP_NAME. The
 * number starts again at 1 on each new day.
 */
public class PosTraceGenerator {

    private static final PosTraceGenerator instance = new PosTraceGenerator();

    private PosTraceGenerator() {
    }

    public static PosTraceGenerator getInstance() {
        return instance;
    }

    /**
     * Resets the stored trace numbers when the stored date is not today. Needs XPayManager's
     * context, so XPayManager.init calls it after setting that.
     */
    public void init() {
        Context context = XPayManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(Const.SpConst.SP_NAME, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(sp.getString(Const.SpConst.posTraceDate, null))) {
            sp.edit()
              .putString(Const.SpConst.posTraceDate, today)
              .putInt(Const.SpConst.posTraceNo, 1)
              .putInt(Const.SpConst.posTraceReNo, 1)
              .apply();
        }
    }
}
