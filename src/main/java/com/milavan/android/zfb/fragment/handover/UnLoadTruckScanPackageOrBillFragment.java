/*
 * Runs the cancel-loading scan screen. A load order's code and its driver and vehicle summary
 * arrive in the fragment arguments and are shown first. Each scanned bill number passes a
 * repeat-scan filter in onSubmit and is sent as an unload-cancel request. The response carries a
 * new summary that replaces the one on screen. Failed requests show a tappable error banner and
 * play an error sound. The nested ScanSubscriber ignores results and errors whenever the fragment
 * is not resumed.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.UnLoadCancelDoRequest;
import com.milavan.android.zfb.mtop.response.UnLoadCancelDoResponse;
import com.milavan.android.zfb.mtop.response.UnLoadCheckLoadIdResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class UnLoadTruckScanPackageOrBillFragment extends PermissionFragment implements ScanInputView.OnSubmitContentListener {


    private TransScanInputView mInputView;
    private Subscription mUnLoadCancelDoSubscription;
    /**
     * Starts at construction time and is overwritten on every submit attempt, accepted or not.
     */
    private long mLastRequestSubmitTime = System.currentTimeMillis();
    /**
     * Milliseconds the same code must wait after the previous attempt before it is sent again.
     */
    public final long SCAN_REPEAT_MIN_DURATION = 350;
    private View mContainerView;


    //相关信息
    private TextView scanTitleTv;
    //车牌号
    private TextView plateNumberTv;
    //已扫数量
    private TextView scanNumTv;
    //总重量
    private TextView totalWeightTv;
    //总体积
    private TextView totalVolumeTv;
    //司机姓名
    private TextView driverNameTv;
    //司机电话号码

    private TextView driverTelTv;

    //错误信息
    private View errorTipsView;

    private TextView errorTextView;

    private String loadOrderCode;

    //获得的司机信息
    private UnLoadCheckLoadIdResponse.Data data;

    /**
     * Argument key for the serialized summary data shown when the screen opens.
     */
    public static final String UnLoadTruckData="UnLoadTruckData";
    /**
     * Argument key for the load order code that every cancel request carries.
     */
    public static final String LoadOrderCodeString="LoadOrderCodeString";

    /**
     * Return codes starting with this prefix take the warning path in ScanSubscriber.onError.
     */
    protected static final String PERFIX_WARN="FAIL_BIZ_WARN_";

    @Override
    public void onSubmit(String barCode) {
        // Null, empty or whitespace-only scans are dropped before the repeat check, so they never
        // move mLastRequestSubmitTime.
        if (barCode == null) {
            return;
        }
        barCode = barCode.trim();
        if (barCode.length() < 1) {
            return;
        }
        if (isAllowSubmit(barCode, getBarCode())) {
            setBarCode(barCode);
            requestData(barCode);
        }
    }

    @Override
    public void onClear() {

    }

    /**
     * A code passes if it differs from the previous one or if at least 350 ms have passed since
     * the last attempt. For example, the same code scanned 200 ms after itself is rejected, and so
     * is a third scan 200 ms later, because the timestamp is reset on each attempt. On the first
     * scan preCode is null, equals returns false, and the scan passes.
     */
    protected boolean isAllowSubmit(String newCode, String preCode) {
        long now = System.currentTimeMillis();
        boolean result = (now - mLastRequestSubmitTime) >= SCAN_REPEAT_MIN_DURATION || !newCode.equals(preCode);
        mLastRequestSubmitTime = now;
        return result;
    }

    protected void setBarCode(String barCode) {
        mBarCode = barCode;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    private String mBarCode;

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBUNLOADCAR;
    }

    //找一个容器展示其他页面
    public void showFragment(Fragment fragment) {

        // Needs the fragment to be attached, since getActivity is dereferenced directly.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.slide_left_in,
                R.anim.slide_left_out,
                R.anim.slide_right_in,
                R.anim.slide_right_out);
        // Puts the new page in the trans_fragment container in place of the current one. The
        // back-stack entry lets the back key return here with the reverse slide animations.
        fragmentTransaction.replace(R.id.trans_fragment, fragment, null);
        fragmentTransaction.addToBackStack("");
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state. The transaction can then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();

    }


    private void initActionBar() {
        String titleStr = "取消装车扫描";
        if (!StringUtils.isEmpty(titleStr)) {
            showCustomTitle(true, titleStr);
            showBackButton(true);
        }
    }

    @Override
    protected void initView(View convertView, Bundle savedInstanceState) {
        //初始化actionBar
        initActionBar();
        //联动输入栏
        mInputView.requestFocus();
        mInputView.setOnSubmitContentListener(this);
        //获取传递的数据,并且填充
        Bundle arg = getArguments();
        if (arg != null) {
            data = (UnLoadCheckLoadIdResponse.Data) arg.getSerializable(UnLoadTruckData);
            loadOrderCode = arg.getString(LoadOrderCodeString);
        }
        // Without the serialized summary the labels stay as inflated until the first successful
        // scan fills them.
        if (data != null) {
            initData(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_unload_truck_scan_package_or_bill, container, false);
    }

    @Override
    protected void findView(View convertView, Bundle savedInstanceState) {
        super.findView(convertView, savedInstanceState);

        mContainerView = convertView.findViewById(R.id.unload_truck_scan_back_view);
        errorTipsView = convertView.findViewById(R.id.unload_truck_scan_error_tips);
        errorTextView = (TextView) convertView.findViewById(R.id.unload_scan_content_error_text);

        scanTitleTv = (TextView) convertView.findViewById(R.id.scanTitleTv);
        plateNumberTv = (TextView) convertView.findViewById(R.id.plateNumberTv);
        scanNumTv = (TextView) convertView.findViewById(R.id.scanNumTv);
        totalWeightTv = (TextView) convertView.findViewById(R.id.totalWeightTv);
        totalVolumeTv = (TextView) convertView.findViewById(R.id.totalVolumeTv);
        driverNameTv = (TextView) convertView.findViewById(R.id.driverNameTv);
        driverTelTv = (TextView) convertView.findViewById(R.id.driverTelTv);


        mInputView = (TransScanInputView) convertView.findViewById(R.id.unload_truck_scan_inputview);

        errorTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeErrorTips();
            }
        });


    }

    private void initData(UnLoadCheckLoadIdResponse.Data data) {

        plateNumberTv.setText(data.getVehicleCode());
        scanNumTv.setText(data.getPkgCount());
        // Weight and volume get unit suffixes appended, for example a weight of 12.5 shows as
        // "12.5kg".
        totalWeightTv.setText(data.getWeight() + "kg");
        totalVolumeTv.setText(data.getVolume() + "m3");
        driverNameTv.setText(data.getDriverName());
        driverTelTv.setText(data.getDriverAccount());
    }

    @Override
    protected void playSound(String fileName) {
        TtsEngine.instance().playAudioFileImmediately(fileName);
    }

    protected void requestData(String barCode) {
        DebugLog.d("requestData: " + barCode);
        requestUnLoadCancelDoLoadId(barCode);
        // Hides any banner left from an earlier scan. The request is asynchronous, so an error
        // from this scan can still show the banner again later.
        closeErrorTips();
    }

    private void showErrorTips(String errorTips) {
        // Only errorTipsView is checked. errorTextView is found together with it in findView.
        if (errorTipsView != null) {
            errorTextView.setText(errorTips);
            errorTipsView.setVisibility(View.VISIBLE);
        }

        playSound("error.wav");
    }

    /**
     * @描述: 关闭错误提示
     */
    private void closeErrorTips() {

        if (errorTipsView != null) {
            errorTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for subclasses: returning true means the error was handled, and ScanSubscriber then
     * shows nothing.
     */
    protected boolean onRequestError(MtopResponse rsp) {
        return false;
    }

    /**
     * 发送
     *
     * @param loadId
     */
    private void requestUnLoadCancelDoLoadId(String loadId) {

        // Cancels any pending cancel request, so only the latest scan's response can update the
        // screen.
        unsubscribeBeforeRequest(mUnLoadCancelDoSubscription);
        mUnLoadCancelDoSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getUnLoadCancelDoRequest(loadId)),
                mMtopTransformer,
                new ScanSubscriber<UnLoadCancelDoResponse>(UnLoadCancelDoResponse.class) {
                    @Override
                    protected void onResult(UnLoadCancelDoResponse outDo) {
                        if (outDo != null) {

                            if (outDo.getData() == null) {
                                return;
                            }

                            // The cancel response reuses the check-load summary type, so initData
                            // can redraw the same labels from it.
                            UnLoadCheckLoadIdResponse.Data responseData = outDo.getData();

                            playSound("right.wav");

                            initData(responseData);

                        }
                    }
                });

    }

    private UnLoadCancelDoRequest getUnLoadCancelDoRequest(String loadId) {

        UnLoadCancelDoRequest request = new UnLoadCancelDoRequest();
        request.setSession(UserManager.getSession());
        request.setPermissionCode(getPermission().getCode());
        // The warehouse comes from LoginManager, and its shipper out-code and category go into the
        // request.
        request.setShipperOutCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setShipperType(LoginManager.getSelectWareHouse().getCategory());
        request.setTakeGroupCode(UserManager.getUserInfo().getLoginId());
        // loadOrderCode comes from the arguments read in initView. The scanned code is sent as the
        // bill number.
        request.setLoadOrderCode(loadOrderCode);
        request.setBillNo(loadId);
        return request;
    }


    /**
     * Base subscriber for this screen's requests. It ties delivery to the fragment's resumed state
     * and sends failures to the error banner.
     */
    protected abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        public ScanSubscriber(Class<T> clazz) {
            super(clazz);
        }


        @Override
        public void onError(Throwable e) {
            if (!isResumed()) {
                return;
            }
            // Only MtopMgr.MtopException carries a response and a return code. Any other throwable
            // is ignored without feedback.
            if (e == null||!(e instanceof MtopMgr.MtopException)) {
                return;
            }

            MtopMgr.MtopException exception = (MtopMgr.MtopException) e;

            if (onRequestError(exception.getMtopResponse())) {
                return;
            }

            String retCode = exception.getRetCode();

           // For example, a return code of "FAIL_BIZ_WARN_..." goes to showWarn, and a blank code
           // goes to showError. Both paths currently log the message and show the same banner with
           // the error sound.
           if( !StringUtils.isBlank(retCode)&&retCode.startsWith(PERFIX_WARN)){
                showWarn(exception.getErrorMsg());
           }else{
               showError(exception.getErrorMsg());
           }
        }


        /**
         * Declared final, so subclasses cannot bypass the resumed check. They handle data in
         * onResult instead.
         */
        @Override
        public final void onNext(BaseOutDo t) {
            if (!isResumed()) {
                return;
            }
            super.onNext(t);
        }

        private void showError(String msg) {
            DebugLog.e(msg);
            showErrorTips(msg);

        }

        private void showWarn(String msg) {
            DebugLog.e(msg);
            showErrorTips(msg);

        }
    }

}
