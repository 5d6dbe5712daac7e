/*
 * Static checks that decide whether a configured content item, a ConfigMessage, may be shown. The
 * rule checks compare its cp code, city, app lifecycle status and entry page against the current
 * user info and lifecycle messages; an empty rule field matches anything. checkShowTimes reads the
 * item's show count and last-show time from shared preferences keyed by content_id and, while the
 * count is under the limit, calls checkInterval to require a minimum gap since that time. A null
 * message or a missing rule or lifecycle section fails every check.
 */
package com.milavan.octopussdk.logicevent;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.data.SpModel;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.util.CollectionUtils;

/**
 * 通用校验单元Item的所有配置项
 **/

public class RuleCheck {
    /**
     * Durations in milliseconds; DAY is 86,400,000, which still fits in an int.
     */
    private final static int MINUTE = 60*1000;;
    private final static int HOUR = MINUTE * 60;
    private final static int DAY = HOUR *24;

    /**
     * 校验必选项 contentId
     * @param configMessage
     * @return
     */
    public static boolean checkContentId(ConfigMessage configMessage){
        if(configMessage == null){
            return false;
        }
        if(TextUtils.isEmpty(configMessage.content_id)){
            return false;
        }else{
            return true;
        }
    }


    /**
     * 校验cpCode是否匹配
     * @param configMessage
     * @param userInfoMessage
     * @return
     */
    public static boolean checkCpCode(ConfigMessage configMessage,UserInfoMessage userInfoMessage){
        if(configMessage == null || userInfoMessage == null){
            return false;
        }
        if(configMessage.rule != null){
            // An empty cp_code list, or one containing "ALL", accepts every user, even one without
            // a cpCode. Example: with ["A","B"] a user with cpCode "B" passes and a user without
            // one fails.
            if(CollectionUtils.isEmpty(configMessage.rule.cp_code)){
                return true;
            }
            if(configMessage.rule.cp_code.contains("ALL")){
                return true;
            }
            if(TextUtils.isEmpty(userInfoMessage.cpCode)){
                return false;
            }
            if(configMessage.rule.cp_code.contains(userInfoMessage.cpCode)){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * 校验城市是否匹配
     * @param configMessage
     * @param userInfoMessage
     * @return
     */
    public static boolean checkCity(ConfigMessage configMessage,UserInfoMessage userInfoMessage){
        if(configMessage == null || userInfoMessage == null){
            return false;
        }
        if(configMessage.rule == null){
            return false;
        }
        // An empty city list or "ALL" accepts every user; otherwise the user's cityCode must be
        // listed, and an empty one fails.
        if(CollectionUtils.isEmpty(configMessage.rule.city)){
            return true;
        }
        if(configMessage.rule.city.contains("ALL")){
            return true;
        }
        if(TextUtils.isEmpty(userInfoMessage.cityCode)){
            return false;
        }
        if(configMessage.rule.city.contains(userInfoMessage.cityCode)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 校验app切换前后台是否匹配
     * @param configMessage
     * @param lifeCycleMessage
     * @return
     */
    public static boolean checkAppLifeCycle(ConfigMessage configMessage,LifeCycleMessage lifeCycleMessage){
        if(configMessage == null || lifeCycleMessage == null){
            return false;
        }
        if(configMessage.rule == null){
            return false;
        }
        // An empty applife accepts every status; otherwise the status must match exactly, so
        // "foreground" matches only a foreground message and not "start".
        if(TextUtils.isEmpty(configMessage.rule.applife )){
            return true;
        }
        if(configMessage.rule.applife.equals(lifeCycleMessage.getStatus())){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 校验进入的页面是否匹配
     * @param configMessage
     * @param lifeCycleMessage
     * @return
     */
    public static boolean checkPage(ConfigMessage configMessage,LifeCycleMessage lifeCycleMessage){
        if(configMessage == null || lifeCycleMessage == null){
            return false;
        }
        if(configMessage.rule == null){
            return false;
        }
        if(TextUtils.isEmpty(configMessage.rule.enter_page)){
            return true;
        }
        // The page must match the message key and the status must be "open", so a "destroy"
        // message for the same page fails.
        if(configMessage.rule.enter_page.equals(lifeCycleMessage.getKey())){
            if(TextUtils.isEmpty(lifeCycleMessage.getStatus())){
                return false;
            }
            if(lifeCycleMessage.getStatus().equals("open")){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    //============================================生命周期========================================

    /**
     * 校验展示次数是否未达上限
     * @param context
     * @param configMessage
     * @return
     */
    public static boolean checkShowTimes(Context context,ConfigMessage configMessage){
        if(configMessage == null){
            return false;
        }
        if(configMessage.lifecycle == null){
            return false;
        }
        if(TextUtils.isEmpty(configMessage.lifecycle.show_times)){
            return true;
        }
        // -1 is kept when show_times does not parse, so that case falls to the else branch and
        // counts as unlimited, as does any negative limit.
        int iCount = -1;
        try {
            iCount = Integer.parseInt(configMessage.lifecycle.show_times);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(iCount >= 0){
            if(context == null){
                return false;
            }
            SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(context);
            SpModel spModel = preferencesHelper.get(configMessage.content_id);
            // With no stored record for content_id the check passes without consulting the
            // interval.
            if(spModel == null){
                return true;
            }
            String valueStr = spModel.value;
            if(TextUtils.isEmpty(valueStr)){
                return false;
            }
            // Example: show_times "3" with a stored value "2" passes on to the interval check,
            // while a stored "3" fails since 3 is not greater than 3.
            if(iCount > Integer.parseInt(valueStr)){
                if(checkInterval(context,configMessage)){
                    return true;
                }
            }
        }else {
            return true;
        }
        return false;
    }

    /**
     * 继续校验上次展示结束后至本次展示期间间隔是否满足要求
     * @param context
     * @param configMessage
     * @return
     */
    private static boolean checkInterval(Context context,ConfigMessage configMessage){
        if(configMessage == null){
            return false;
        }
        if(configMessage.lifecycle == null){
            return false;
        }
        // An empty interval requires no gap.
        if(TextUtils.isEmpty(configMessage.lifecycle.interval)){
            return true;
        }
        //interval_unit 未配置时默认为 day
        String unitStr = configMessage.lifecycle.interval_unit;
        if(TextUtils.isEmpty(unitStr)){
            unitStr = "day";
        }
        if(context == null){
            return false;
        }
        SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(context);
        SpModel spModel = preferencesHelper.get(configMessage.content_id);
        // A missing record fails here; checkShowTimes only calls this after finding one.
        if(spModel == null){
            return false;
        }
        long oldTime = spModel.time;
        long currentTime = System.currentTimeMillis();
        long value = currentTime - oldTime;
        // A stored time later than now, such as after the clock was set back, fails.
        if(value <0){
            return false;
        }
        int interval;
        try {
            interval = Integer.parseInt(configMessage.lifecycle.interval);
        }catch (NumberFormatException e){
            return false;
        }
        // A zero or negative interval requires no gap.
        if(interval <=0){
            return true;
        }
        // Integer division counts only whole units: 47 hours is 169,200,000 ms, and 169,200,000 /
        // 86,400,000 gives 1 day, so an interval of 2 days fails.
        switch (unitStr){
            case "minute":
                long minute = value / MINUTE;
                return minute >= interval ?true:false;
            case "hour":
                long hour = value/HOUR;
                return hour >= interval ?true:false;
            case "day":
                long day = value / DAY;
                return day >= interval ?true:false;
        }
        // A unit other than minute, hour or day fails.
        return false;
    }
}
