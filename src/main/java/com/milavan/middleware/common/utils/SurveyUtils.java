/*
 * Decides whether to show a remotely configured survey dialog and records the user's answer. The
 * "survey" object from Config.getOrangeConfig becomes a SurveyBean. It is then checked in order:
 * active, not yet accepted, no pending postponement, postponements below ignoreCount, and expiry
 * not passed. Any failed check returns without showing anything. The decision state lives in
 * SPUtils under keys ending in "100" plus vc, so a new vc starts fresh. Both overloads share that
 * flow and those keys and differ only in how the accepted survey page is opened.
 */
package com.milavan.middleware.common.utils;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.util.StringUtil;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SurveyUtils {
    public static void showSurvey(final MFragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            JSONObject orange = Config.getOrangeConfig();
            if (orange == null) return;
            JSONObject surveyObject = orange.getJSONObject("survey");
            if (surveyObject == null) return;

            // The JSON is serialised again and parsed so that fastjson fills SurveyBean by field
            // name. Fields absent from the config keep Java defaults: false, 0 or null.
            final SurveyBean surveyBean = JSON.parseObject(surveyObject.toJSONString(), SurveyBean.class);
            CNLog.d("survey bean:" + surveyBean);
            if (surveyBean == null) return;

            if (!surveyBean.active) {
                CNLog.d("not active");
                return;
            }

            // Only the positive button sets this flag, so once accepted the survey never shows
            // again for this vc. Example key with vc 7: "showedSurvey_1007".
            boolean showed = SPUtils.instance().getBoolean("showedSurvey_" + "100" + String.valueOf(surveyBean.vc), false);
            CNLog.d("showed:" + showed);
            if (showed) return;

            long dlaTime = SPUtils.instance().getLong("showedSurveyDelay_" + "100" + String.valueOf(surveyBean.vc), 0);
            CNLog.d("curTime" + System.currentTimeMillis());
            CNLog.d("dlaTime" + dlaTime);
            // Holds the earliest time, in epoch milliseconds, at which the dialog may reappear
            // after a postponement. It is 0 when the survey was never postponed.
            if (dlaTime > System.currentTimeMillis()) return;

            int delayCount = SPUtils.instance().getInt("showedSurveyDelayCount_" + "100" + String.valueOf(surveyBean.vc), 0);
            CNLog.d("delayCount:" + delayCount);
            // A missing ignoreCount reads as 0, which fails this check on the first pass. The
            // dialog appears only when ignoreCount is at least 1.
            if (delayCount >= surveyBean.ignoreCount) return;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            boolean isOutOfTime = false;
            String outTimeString = surveyBean.outdateTime;
            try {
                // Parsed in the device's default time zone. A null or unparsable outdateTime
                // throws, is logged and leaves isOutOfTime false, so the survey is treated as
                // never expiring.
                Date date = simpleDateFormat.parse(outTimeString);
                long curTime = System.currentTimeMillis();
                long outTime = date.getTime();
                if (curTime > outTime) {
                    isOutOfTime = true;
                }
                CNLog.d("curTime" + System.currentTimeMillis());
                CNLog.d("outTime" + date.getTime());
            } catch (Exception e) {
                CNLog.e("", e);
            }
            if (isOutOfTime) return;

            // Blank texts become null before they reach the builder, except the positive label,
            // which falls back to "好的". The title is also passed on to the survey page.
            final String title = StringUtil.isTrimEmptyOrNull(surveyBean.titleDlg) ? null : surveyBean.titleDlg;
            String msg = StringUtil.isTrimEmptyOrNull(surveyBean.contentDlg) ? null : surveyBean.contentDlg;
            String negative = StringUtil.isTrimEmptyOrNull(surveyBean.btnNegativeText) ? null : surveyBean.btnNegativeText;
            String positive = StringUtil.isTrimEmptyOrNull(surveyBean.btnPositiveText) ? "好的" : surveyBean.btnPositiveText;
            CNDialog dialog = CNDialog.Builder.get()
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton(negative, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ignoreInterval is in seconds. Multiplying by 1000L keeps the product
                            // in long, since int arithmetic would overflow beyond 2,147,483
                            // seconds, about 24.8 days. Example: 86400 postpones the dialog for
                            // one day.
                            long interval = surveyBean.ignoreInterval * 1000L;
                            SPUtils.instance().putLong("showedSurveyDelay_" + "100" + String.valueOf(surveyBean.vc), System.currentTimeMillis() + interval);
                            // Each postponement increments the count that is checked against
                            // ignoreCount. With ignoreCount 3, the third tap on this button stops
                            // further prompts.
                            int old = SPUtils.instance().getInt("showedSurveyDelayCount_" + "100" + String.valueOf(surveyBean.vc), 0);
                            old++;
                            SPUtils.instance().putInt("showedSurveyDelayCount_" + "100" + String.valueOf(surveyBean.vc), old);
                        }
                    })
                    .setPositiveButton(positive, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is stored before navigating, so the survey counts as
                            // accepted even if opening the page fails.
                            SPUtils.instance().putBoolean("showedSurvey_" + "100" + String.valueOf(surveyBean.vc), true);
                            fragment.showFragment(WindvaneFragment.launch(surveyBean.h5url, title), true, true);
                        }
                    })
                    .build();
            dialog.setCancelable(false);
            dialog.show(fragment.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same checks, keys and buttons as the fragment overload. Only the accepted survey is
     * opened differently, through the router path "/hybrid/h5" with url and title parameters, so
     * gating changes belong in both overloads.
     */
    public static void showSurvey(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            JSONObject orange = Config.getOrangeConfig();
            if (orange == null) return;
            JSONObject surveyObject = orange.getJSONObject("survey");
            if (surveyObject == null) return;

            final SurveyBean surveyBean = JSON.parseObject(surveyObject.toJSONString(), SurveyBean.class);
            CNLog.d("survey bean:" + surveyBean);
            if (surveyBean == null) return;

            if (!surveyBean.active) {
                CNLog.d("not active");
                return;
            }

            boolean showed = SPUtils.instance().getBoolean("showedSurvey_" + "100" + String.valueOf(surveyBean.vc), false);
            CNLog.d("showed:" + showed);
            if (showed) return;

            long dlaTime = SPUtils.instance().getLong("showedSurveyDelay_" + "100" + String.valueOf(surveyBean.vc), 0);
            CNLog.d("curTime" + System.currentTimeMillis());
            CNLog.d("dlaTime" + dlaTime);
            if (dlaTime > System.currentTimeMillis()) return;

            int delayCount = SPUtils.instance().getInt("showedSurveyDelayCount_" + "100" + String.valueOf(surveyBean.vc), 0);
            CNLog.d("delayCount:" + delayCount);
            if (delayCount >= surveyBean.ignoreCount) return;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            boolean isOutOfTime = false;
            String outTimeString = surveyBean.outdateTime;
            try {
                Date date = simpleDateFormat.parse(outTimeString);
                long curTime = System.currentTimeMillis();
                long outTime = date.getTime();
                if (curTime > outTime) {
                    isOutOfTime = true;
                }
                CNLog.d("curTime" + System.currentTimeMillis());
                CNLog.d("outTime" + date.getTime());
            } catch (Exception e) {
                CNLog.e("", e);
            }
            if (isOutOfTime) return;

            final String title = StringUtil.isTrimEmptyOrNull(surveyBean.titleDlg) ? null : surveyBean.titleDlg;
            String msg = StringUtil.isTrimEmptyOrNull(surveyBean.contentDlg) ? null : surveyBean.contentDlg;
            String negative = StringUtil.isTrimEmptyOrNull(surveyBean.btnNegativeText) ? null : surveyBean.btnNegativeText;
            String positive = StringUtil.isTrimEmptyOrNull(surveyBean.btnPositiveText) ? "好的" : surveyBean.btnPositiveText;
            CNDialog dialog = CNDialog.Builder.get()
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton(negative, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long interval = surveyBean.ignoreInterval * 1000L;
                            SPUtils.instance().putLong("showedSurveyDelay_" + "100" + String.valueOf(surveyBean.vc), System.currentTimeMillis() + interval);
                            int old = SPUtils.instance().getInt("showedSurveyDelayCount_" + "100" + String.valueOf(surveyBean.vc), 0);
                            old++;
                            SPUtils.instance().putInt("showedSurveyDelayCount_" + "100" + String.valueOf(surveyBean.vc), old);
                        }
                    })
                    .setPositiveButton(positive, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SPUtils.instance().putBoolean("showedSurvey_" + "100" + String.valueOf(surveyBean.vc), true);
                            Router.getInstance().build("/hybrid/h5")
                                    .paramString("url", surveyBean.h5url)
                                    .paramString("title", title)
                                    .route();
                        }
                    })
                    .build();
            dialog.setCancelable(false);
            dialog.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields mirror the keys of the "survey" config object. outdateTime uses the yyyy-MM-dd
     * HH:mm:ss pattern and ignoreInterval is in seconds. vc is appended to every stored key, so
     * each value keeps its own accepted, postponement and count state.
     */
    public static class SurveyBean {
        public boolean active;
        public String outdateTime;
        public String h5url;
        public int ignoreInterval;
        public int ignoreCount;
        public String titleDlg;
        public String contentDlg;
        public String btnNegativeText;
        public String btnPositiveText;
        public int vc;
        @Override
        public String toString() {
            return "SurveyBean{" +
                    "active=" + active +
                    ", outdateTime='" + outdateTime + '\'' +
                    ", h5url='" + h5url + '\'' +
                    ", ignoreInterval=" + ignoreInterval +
                    ", ignoreCount=" + ignoreCount +
                    ", titleDlg='" + titleDlg + '\'' +
                    ", contentDlg='" + contentDlg + '\'' +
                    ", btnNegativeText='" + btnNegativeText + '\'' +
                    ", btnPositiveText='" + btnPositiveText + '\'' +
                    ", vc=" + vc +
                    '}';
        }
    }
}
