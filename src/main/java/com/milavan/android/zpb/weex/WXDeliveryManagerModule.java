/*
 * Exposes methods that Weex pages call through the bridge to store and read delivery waybill data,
 * open native pages and answer through JSCallback or global events. Waybill lists from
 * saveDeliveryData and call states from saveCallResult go into the SendDataManager for the given
 * type. openSMS, getDeliveryData and openDeliveryDetailPage later search those lists by waybill
 * number, so they find nothing until data has been saved for that type. openDeliveryDetailPage and
 * openSmartCall register local broadcast receivers that turn SIGN_CHANGE and SMART_CALL broadcasts
 * into Weex global events, and onActivityDestroy unregisters them.
 */
package com.milavan.android.zpb.weex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity;
import com.milavan.android.cnwhapp.launcher.main.activity.HomeWork;
import com.milavan.android.log.CNLog;
import com.milavan.android.sms.manager.SMSRouterManager;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.android.zpb.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager;
import com.milavan.ntms.app.zpb.fragment.dispatch.DeliveryTrackerUtil;
import com.milavan.ntms.app.zpb.fragment.dispatch.face.FaceCheckService;
import com.milavan.ntms.app.zpb.ispeech.SmartCallGroupFragment;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponseV2;
import com.milavan.ntms.app.zpb.mtop.result.QueryCallStateData;
import com.milavan.ntms.app.zpb.mtop.result.QueryCallStateItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.one.hybrid.common.module.guoguo.LoadingProgressDialog;
import com.milavan.phoenix.Phoenix;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.map.location.MapUtil;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 负责与jssdk交互获取数据或者打开页面的方法
 *
 */
public class WXDeliveryManagerModule extends TMSWeexBaseModule {

    /**
     * Action of the local broadcast heard after openDeliveryDetailPage; its type and waybillNum
     * extras reach the page as onSignChangeEvent.
     */
    public static final String SIGN_CHANGE = "sign_change";
    /**
     * Action of the local broadcast that makes the page receive the AfterSmartCall global event;
     * the receiver listening for it is registered in openSmartCall.
     */
    public static final String SMART_CALL = "SMART_CALL";

    /**
     * Prefix of the preference key; the user id is appended, so each user keeps an own first-login
     * flag.
     */
    private static final String FIRST_LOGIN = "first_login";

    /**
     * Created lazily from the Weex context by openDeliveryDetailPage or openSmartCall;
     * onActivityDestroy unregisters only when it exists.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered at most once per module, on the first openDeliveryDetailPage call with non-empty
     * params.
     */
    private ObserverSignBroadcastReceiver observerSignReceiver;

    /**
     * Built by showLoading and set back to null by hideLoading after dismissal, so each show after
     * a hide creates a new dialog.
     */
    private LoadingProgressDialog mLoadingDialog;
    /**
     * Kept so onActivityResume can pass resume to the face check started by checkFaceVerify; each
     * call replaces it.
     */
    private FaceCheckService mFaceService;

    /**
     * Ignores the intent contents and only notifies the page; it is unregistered before each
     * registration in openSmartCall and again in onActivityDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mWXSDKInstance != null) {
                mWXSDKInstance.fireGlobalEventCallback("AfterSmartCall", null);
            }
        }
    };

    /**
     * Starts a face check only when the page sits in a FragmentActivity holding an MFragment under
     * the send-list tag string; in any other case nothing happens and the page gets no answer.
     */
    @JSMethod
    public void checkFaceVerify() {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            String sendListTagName = context.getResources().getString(R.string.base_app_main_send_list);
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(sendListTagName);
            if (fragment instanceof MFragment) {
                MFragment mFragment = (MFragment)fragment;
                mFaceService = new FaceCheckService(mFragment);
                mFaceService.checkFace();
            }
        }
    }

    /**
     * After the base handling, resume is passed on to the face check service if checkFaceVerify
     * created one.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mFaceService != null) {
            mFaceService.onResume();
        }
    }

    /*
     * 判断是否首次登陆
     */
    @JSMethod
    public void isUserFirstLoginLocal(JSCallback success) {
        // With a user, a flag never written reads as true, so the user counts as first login until
        // setUserFirstLoginLocal runs; without a user the page gets false.
        if (UserManager.getUserInfo() != null) {
            boolean value = SPUtils.instance().getBoolean(FIRST_LOGIN + UserManager.getUserInfo().getUserId(), true);
            success.invoke(value);
        }
        else {
            success.invoke(false);
        }

    }

    /*
     * 设置首次登陆标识为false
     */
    @JSMethod
    public void setUserFirstLoginLocal() {
        // Writes false under the same key that isUserFirstLoginLocal reads; a logged-in user is
        // required, because getUserInfo is used without a null check.
        SPUtils.instance().putBoolean(FIRST_LOGIN + UserManager.getUserInfo().getUserId(), false);
    }

    /**
     * 保存sendList到本地
     * 
     * @param result 模版返回的list结果
     * @param type 行业参数
     */
    @JSMethod(uiThread = false)
    public void saveDeliveryData(JSONArray result, int type) {
        // Runs off the UI thread; any failure while converting or storing is only logged and the
        // page is not told.
        try {
            List<WayBillItem> list = result.toJavaList(WayBillItem.class);
            SendDataManager sendDataManager = SendDataManager.getInstance(type);
            WayBillData wayBillData = new WayBillData();
            wayBillData.setResult(list);

            // 存入sendResult：SendDataManager里面的sendResult需要手动存入值
            WayBillData sendResultData = JSON.parseObject(JSON.toJSONString(wayBillData),WayBillData.class);
            sendDataManager.setRawSendResult(sendResultData);
            sendDataManager.setSendResult(wayBillData);
            sendDataManager.transformWayBillData();
            sendDataManager.updateCurrentDisCenterId();
        }
        catch (Exception e) {
            CNLog.e("saveDeliveryData", e);
        }
    }

    /**
     * Looks up the waybill in the raw list saved for the type and opens the SMS template picker
     * for that one receiver; a null number, no saved data or no match ends silently.
     */
    @JSMethod
    public void openSMS(String waybillNo, int type) {
        SendDataManager sendDataManager = SendDataManager.getInstance(type);
        List<WayBillItem> rawList = null;
        // Any exception while reading the saved list leaves rawList null, which the check below
        // handles like an empty list.
        try {
            rawList = sendDataManager.getRawSendResult().getResult();
        }
        catch (Exception e) {
        }

        if (rawList == null || rawList.size() == 0 || waybillNo == null) {
            return;
        }

        WayBillItem wayBillItem = null;
        // The first match wins if the list holds the same number twice.
        for (WayBillItem item : rawList) {
            if (waybillNo.equals(item.getWaybillNo())) {
                wayBillItem = item;
                break;
            }
        }

        if (wayBillItem == null) {
            return;
        }


        Tracker.getInstance().click(new NodeClick("Click_CN_sms").addParam("ids", DeliveryTrackerUtil.generateWayBillIds(wayBillItem)));

        // The picker receives a one-item list built from the matched waybill's number, receiver
        // mobile and supplier code.
        List<BillItem> list = new ArrayList<>();
        BillItem item = new BillItem();
        list.add(item);
        item.setBillNO(wayBillItem.getWaybillNo());
        item.setPhoneNO(wayBillItem.getReceiverMobile());
        item.setSupplierCode(wayBillItem.getSupplierCode());

        SMSRouterManager.getInstance().openSMSTmplSelect(mWXSDKInstance.getContext(),list);


    }

    /**
     * Wraps the page's call-state array in QueryCallStateData and hands it to the SendDataManager
     * for the type; failures are only logged.
     */
    @JSMethod(uiThread = false)
    public void saveCallResult(JSONArray result, int type) {
        try {
            List<QueryCallStateItem> list = result.toJavaList(QueryCallStateItem.class);
            SendDataManager sendDataManager = SendDataManager.getInstance(type);
            QueryCallStateData wayBillData = new QueryCallStateData();
            wayBillData.setData(list);

            sendDataManager.setSendCallResult(wayBillData);
        }
        catch (Exception e) {
            CNLog.e("saveCallResult", e);
        }
    }

    /**
     * 是否在主页
     * 
     * @param callback
     */
    @JSMethod
    public void isInMainPage(JSCallback callback) {
        try {
            // True only when the Weex host context is the HomeWork activity; any exception also
            // answers false.
            boolean isMain = mWXSDKInstance.getContext() instanceof HomeWork;
            callback.invoke(isMain);
        }
        catch (Exception e) {
            callback.invoke(false);
        }

    }

    @JSMethod
    public void setTabBarVisible(boolean visible) {
        try {
            // Asks the home screen by local broadcast to show or hide its tab bar; exceptions are
            // ignored and nothing is reported back.
            Intent intent = new Intent(HomeWork.ACTION_TAB_VISIBLE);
            intent.putExtra(HomeWork.KEY_TAB_VISIBLE, visible);
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
        }
        catch (Exception e) {

        }
    }

    /**
     * Answers with a JSON array of raw saved waybills whose numbers appear in the comma-separated
     * list; numbers with no match are skipped.
     */
    @JSMethod(uiThread = false)
    public void getDeliveryData(int type, String waybillList, JSCallback callback) {

        if (waybillList == null) {
            waybillList = "";
        }

        // A null or empty list becomes "", which splits into one empty element, so it goes on to
        // matching and usually yields [].
        String[] split = waybillList.split(",");

        SendDataManager sendDataManager = SendDataManager.getInstance(type);
        List<WayBillItem> rawList = null;
        try {
            rawList = sendDataManager.getRawSendResult().getResult();
        }
        catch (Exception e) {

        }

        // Reached only for inputs of commas alone, such as ",", because split drops trailing empty
        // strings; then the whole raw list, or [] if none is saved, is returned through fastjson
        // instead of Gson.
        if (split.length == 0) {
            String s = JSON.toJSONString(rawList == null ? new ArrayList<WayBillItem>() : rawList);
            callback.invoke(s);
            return;
        }

        List<WayBillItem> list = new ArrayList<>();

        if (rawList == null || rawList.size() == 0) {
            Gson gson = new Gson();
            callback.invoke(gson.toJson(list));
            return;
        }
        // The outer loop over requested numbers keeps request order: "B,A" against raw [A,B]
        // answers [B,A], and a number requested twice appears twice.
        for (String s : split) {
            for (WayBillItem item : rawList) {
                if (s.equals(item.getWaybillNo())) {
                    list.add(item);
                    break;
                }
            }
        }

        Gson gson = new Gson();
        callback.invoke(gson.toJson(list));


    }

    /**
     * Expects "lat,lng"; an empty string returns without invoking the callback, so the page gets
     * no answer at all.
     */
    @JSMethod(uiThread = false)
    public void getDistance(String latLngStr, JSCallback callback) {
        if (TextUtils.isEmpty(latLngStr)) {
            return;
        }

        Map<String, Object> ret = new HashMap<>();
        String[] split = latLngStr.split(",");
        // Anything but exactly two parts, such as "30.1" or "1,2,3", answers success false with a
        // format message.
        if (split.length != 2) {
            ret.put("success", false);
            ret.put("msg", "数据格式不对");
            callback.invoke(ret);
            return;
        }

        try {
            // A non-numeric part or a null last location ends in the catch, answering success
            // false with a location-failure message.
            double lat = Double.valueOf(split[0]);
            double lng = Double.valueOf(split[1]);
            AMapLocation location = LocationManager.getInstance().getLastLocation();
            // calcDistance takes longitude before latitude for both points; the integer result is
            // returned as data.
            int distance = MapUtil.calcDistance(lng, lat, location.getLongitude(), location.getLatitude());
            ret.put("success", true);
            ret.put("data", distance);

            callback.invoke(ret);
        }
        catch (Exception e) {
            e.printStackTrace();
            ret.put("success", false);
            ret.put("msg", "定位失败");
            callback.invoke(ret);
        }
    }

    @JSMethod
    public void openAddNewSite() {
        // Opens the site-management Weex page inside DefaultActivity, which is handed the fragment
        // class and its arguments under two bundle keys.
        String targetUrl = WeexPageManager.instance().getWxPageUrl("/zpb/wxPagePickupSiteManage");

        Bundle weexBundle = TMSWeexFragment.genBundle(null, targetUrl, targetUrl, null, null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_class", TMSWeexFragment.class);
        bundle.putBundle("key_fragment_args", weexBundle);

        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context, DefaultActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @JSMethod
    public void openZpbTrack(String waybillno) {
        // A null number is ignored; otherwise opening the tracking page is passed to
        // XCommonManager.
        if (waybillno == null) {
            return;
        }
        XCommonManager.openZpbTrack(waybillno, mWXSDKInstance.getContext());
    }

    /**
     * @param params {type: ,waybillNo: }
     */
    @JSMethod
    public void openDeliveryDetailPage(String params) {
        // Empty params return before any receiver is registered.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(mWXSDKInstance.getContext());
        }

        // The sign-change receiver is registered once and kept until onActivityDestroy, even when
        // parsing below fails.
        if (observerSignReceiver == null) {
            observerSignReceiver = new ObserverSignBroadcastReceiver(mWXSDKInstance);
            localBroadcastManager.registerReceiver(observerSignReceiver, new IntentFilter(SIGN_CHANGE));
        }

        int type = 0;
        String waybillNo = null;
        // Malformed JSON ends the call; a missing type reads as 0 through getIntValue.
        try {
            JSONObject jsonObject = JSON.parseObject(params);
            type = jsonObject.getIntValue("type");
            waybillNo = jsonObject.getString("waybillNo");
        }
        catch (Exception e) {
            return;
        }

        Context context = mWXSDKInstance.getContext();
        SendDataManager sendDataManager = SendDataManager.getInstance(type);
        List<WayBillItem> rawList = new ArrayList<>();
        // Unlike openSMS, the search uses sendResult rather than the raw copy; a failed read keeps
        // the empty list, so the loop does nothing.
        try {
            rawList = sendDataManager.getSendResult().getResult();
        }
        catch (Exception e) {
        }

        for (WayBillItem wayBillItem : rawList) {
            if (waybillNo != null && waybillNo.equals(wayBillItem.getWaybillNo())) {
                // For type 1 and waybill W1 the route is detail_page?waybillNo=W1&flag=1; only the
                // first matching item opens.
                String url = "detail_page?waybillNo=" + wayBillItem.getWaybillNo() + "&flag=" + type;
                CNStatisticHelper.updateNextProp(context, url);

                Phoenix.navigation(context, url).start();
                break;
            }
        }
    }

    /**
     * 打开智能通话
     *
     * @param params {type: ,}
     */
    @JSMethod
    public void openSmartCall(String params) {

        // Reuses the manager created by openDeliveryDetailPage, if any, since both methods share
        // one field.
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(mWXSDKInstance.getContext());
        }

        // Any earlier registration is dropped first; otherwise unregistered in onActivityDestroy.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(SMART_CALL));


        // Type stays 1 only when parsing throws; valid JSON without a type gives 0 through
        // getIntValue.
        int type = 1;

        try {
            JSONObject jsonObject = JSON.parseObject(params);
            type = jsonObject.getIntValue("type");

        }
        catch (Exception e) {

        }

        final SendDataTaskManager sendDataTaskManager = SendDataTaskManager.getInstance(type);

        // Loading shows before the request; both onResult and onError hide it and clear the task
        // manager's group-loading flag.
        showLoading();
        final int finalType = type;
        sendDataTaskManager.requestAoi("sendTask", new MtopMgr.MtopSubscriber<DoTaskGroupResponseV2>() {
            @Override
            protected void onResult(DoTaskGroupResponseV2 response, Object object) {
                hideLoading();
                sendDataTaskManager.setIsSendGroupLoadingV2(false);
                // An empty response still hides loading but neither notifies listeners nor opens
                // the page.
                if (response == null || response.getData() == null) {
                    return;
                }
                SendDataManager sendDataManager = SendDataManager.getInstance(finalType);
                sendDataManager.updateCurrentDisCenterId();
                sendDataManager.setSendGroupResultV2(response.getData());
                // Listeners hear success under code 10005 before navigation, the same code onError
                // reports failure with.
                sendDataTaskManager.notifyOnTaskResult(true, 10005, null, null,
                    response, null, object);

                // The route target gets SmartCallGroupFragment and the industry type under the
                // same key_fragment_class and key_fragment_args keys that openAddNewSite uses.
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_fragment_class", SmartCallGroupFragment.class);

                Bundle bun = new Bundle();
                bun.putInt("industry_type", finalType);
                bundle.putBundle("key_fragment_args", bun);

                ARouter.getInstance().build("/zpb_home/default/activity").with(bundle).navigation(mWXSDKInstance.getContext());
            }

            @Override
            public void onError(Throwable error, Object object) {
                hideLoading();
                sendDataTaskManager.setIsSendGroupLoadingV2(false);
                sendDataTaskManager.notifyOnTaskResult(false, 10005, null, null, null,
                    error, object);
            }

            // 将Mtop响应转换为结果对象后交给onResult
            @Override
            public void onNext(MtopResponse response) {
                // Without a response class nothing can be converted, so the error path runs
                // instead.
                if (mClazz == null) {
                    onError(new MtopMgr.MtopException(null));
                    return;
                }
                onResult(AppMtopManager.ConvertResponseToOutputResult(response, mClazz), mObject);
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        try {
            if (localBroadcastManager != null) {
                if (observerSignReceiver != null) {
                    localBroadcastManager.unregisterReceiver(observerSignReceiver);
                }
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Static, so it holds only the Weex instance passed in and not the module.
     */
    private static class ObserverSignBroadcastReceiver extends BroadcastReceiver {

        private WXSDKInstance mWXSDKInstance;

        public ObserverSignBroadcastReceiver(WXSDKInstance instance) {
            mWXSDKInstance = instance;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mWXSDKInstance != null) {
                // A broadcast without a type extra reports 410.
                int type = intent.getIntExtra("type", 410);
                String waybillNum = intent.getStringExtra("waybillNum");
                Map<String, Object> params = new HashMap<>();
                params.put("type", type);
                params.put("waybillNum", waybillNum);
                mWXSDKInstance.fireGlobalEventCallback("onSignChangeEvent", params);
            }
        }
    }

    /**
     * Reuses the current dialog and skips show while it is visible, so repeated calls display one
     * dialog; a null context shows nothing.
     */
    public void showLoading() {
        if (mWXSDKInstance.getContext() != null) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingProgressDialog(mWXSDKInstance.getContext());
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Dismisses and drops the dialog only when it is showing; a call with nothing shown does
     * nothing.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
