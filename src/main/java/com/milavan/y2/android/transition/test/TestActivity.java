/*
 * Shows a screen of buttons where each one either sends one request through a business object or
 * plays a scan tone, and logs what comes back. onCreate builds one business object per request and
 * binds it to its own callback field. It then routes every button's clicks to onClick, which
 * dispatches by view id to a doTest method that calls the request with fixed arguments. Replies
 * arrive at the matching callback's onData or onError. A load-by-batch failure can chain into the
 * unoutbound-order-list request, whose data is stored in DataManager before ExceptionActivity
 * opens with exceptionType 1; business errors from load-by-batch open it with type 2 instead.
 */
package com.milavan.y2.android.transition.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.y2.android.transition.R;
import com.milavan.y2.android.transition.ScanToneManager;
import com.milavan.y2.android.transition.data.DataManager;
import com.milavan.y2.android.transition.exception.ExceptionActivity;
import com.milavan.y2.android.transition.mtop.business.DoLoadByBatchBusiness;
import com.milavan.y2.android.transition.mtop.business.DoLoadByPackageBusiness;
import com.milavan.y2.android.transition.mtop.business.QueryAccountDataBusiness;
import com.milavan.y2.android.transition.mtop.business.QueryLoadOrderInfoBusiness;
import com.milavan.y2.android.transition.mtop.business.QueryScheduleCenterIdBusiness;
import com.milavan.y2.android.transition.mtop.business.QueryUnoutboundOrderListBusiness;
import com.milavan.y2.android.transition.mtop.dto.LoadOrderInfoDTO;
import com.milavan.y2.android.transition.mtop.dto.ScheduleCenterIdDTO;
import com.milavan.y2.android.transition.mtop.dto.UnoutboundOrderListDTO;
import com.milavan.y2.android.y2library.mtop.BaseMTopBusiness;
import com.milavan.y2.android.y2library.mtop.event.ErrorEvent;
import com.milavan.y2.android.y2library.utils.LogUtil;

public class TestActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TestActivity";

    /**
     * Each business object is created and bound in onCreate, so the doTest methods and the chained
     * query in the batch callback rely on onCreate having run first.
     */
    private QueryAccountDataBusiness mQueryAccountDataBusiness;
    private QueryScheduleCenterIdBusiness mQueryScheduleCenterIdBusiness;
    private QueryLoadOrderInfoBusiness mQueryLoadOrderInfoBusiness;
    private DoLoadByBatchBusiness mDoLoadByBatchBusiness;
    private DoLoadByPackageBusiness mDoLoadByPackageBusiness;
    private QueryUnoutboundOrderListBusiness mQueryUnoutboundOrderListBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_layout);

        // Obtains the tone manager with this activity once at creation; onClick asks for it again
        // through getInstance(this) each time a tone is played.
        ScanToneManager.getInstance(this);

        mQueryAccountDataBusiness = new QueryAccountDataBusiness();
        // The callback fields are instance initialisers, so they are already non-null when
        // onCreate binds them here; each binding must happen before its query runs so the reply
        // reaches the matching handler.
        mQueryAccountDataBusiness.setCallback(mGetAccountDataCallback);

        mQueryScheduleCenterIdBusiness = new QueryScheduleCenterIdBusiness();
        mQueryScheduleCenterIdBusiness.setCallback(mGetScheduleCenterIdCallback);

        mQueryLoadOrderInfoBusiness = new QueryLoadOrderInfoBusiness();
        mQueryLoadOrderInfoBusiness.setCallback(mGetLoadOrderInfoCallback);

        mDoLoadByBatchBusiness = new DoLoadByBatchBusiness();
        mDoLoadByBatchBusiness.setCallback(mDoLoadByBatchCallback);

        mDoLoadByPackageBusiness = new DoLoadByPackageBusiness();
        mDoLoadByPackageBusiness.setCallback(mDoLoadByPackageCallback);

        mQueryUnoutboundOrderListBusiness = new QueryUnoutboundOrderListBusiness();
        mQueryUnoutboundOrderListBusiness.setCallback(mGetUnoutboundOrderListCallback);

        // Every button shares this activity as its listener, which is why onClick has to tell them
        // apart by view id; an id absent from the layout would make findViewById return null and
        // the next call throw.
        Button button = (Button) findViewById(R.id.btn_test_get_account_data);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_test_get_schedule_center_id);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_test_get_load_order_info);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_test_do_load_by_batch);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_test_do_load_by_package);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_test_get_unoutbound_order_list);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_test_play_right);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.btn_test_play_wrong);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any id not matched by the chain below falls through with no action.
        int id = view.getId();
        if (id == R.id.btn_test_get_account_data) {
            doTestGetAccountData();
        } else if (id == R.id.btn_test_get_schedule_center_id) {
            doTestScheduleCenterId();
        } else if (id == R.id.btn_test_get_load_order_info) {
            doTestLoadOrderInfo();
        } else if (id == R.id.btn_test_do_load_by_batch) {
            doTestDoLoadByBatch();
        } else if (id == R.id.btn_test_do_load_by_package) {
            doTestDoLoadByPackage();
        } else if (id == R.id.btn_test_get_unoutbound_order_list) {
            doTestGetUnoutboundOrderList();
        } else if (id == R.id.btn_test_play_right) {
            ScanToneManager.getInstance(this).playRight();
        } else if (id == R.id.btn_test_play_wrong) {
            ScanToneManager.getInstance(this).playWrong();
        }
    }

    private void doTestGetAccountData() {
        // The reply is not returned here; it is handled later in the callback bound to this
        // business object in onCreate.
        mQueryAccountDataBusiness.queryAccountData("e441732f7d974d03959e93121eea3f82", "24875006");
    }

    private void doTestScheduleCenterId() {
        mQueryScheduleCenterIdBusiness.queryScheduleCenterId("1339cdb519214398047117126", "a", "1000000251712130001", "handoverStaffCode", "hmjwl");
    }

    private void doTestLoadOrderInfo() {
        mQueryLoadOrderInfoBusiness.queryLoadOrderInfo("1339cdb519214398047117126", "a", "1000000251712130001", "129", 0);
    }

    private void doTestDoLoadByBatch() {
        mDoLoadByBatchBusiness.doLoadByBatch("1339cdb519214398047117126", "a", "000000251805240002", "batch_code1527057828806", "handover_staff_code", "129");
    }

    private void doTestDoLoadByPackage() {
        mDoLoadByPackageBusiness.doLoadByPackage("1339cdb519214398047117126", "a", "1000000251712130001", "package_code", "handover_staff_code", "129");
    }

    private void doTestGetUnoutboundOrderList() {
        mQueryUnoutboundOrderListBusiness.queryUnoutboundOrderList("1339cdb519214398047117126","a", "batch_code1527057828806", "132");
    }

    /**
     * Logs the reply together with the process id, thread name and thread id, which shows the
     * thread on which the business layer delivers callbacks.
     */
    private BaseMTopBusiness.Callback mGetAccountDataCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {
            LogUtil.i(TAG, "got account data: " + data.toString());
            LogUtil.v(TAG, "pid = " + android.os.Process.myPid() + ", threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            LogUtil.e(TAG, "queryAccountData failed: " + errorEvent.toString());
        }
    };

    /**
     * onData serialises the reply with JSON.toJSONString for the log, then casts it to
     * ScheduleCenterIdDTO only after a null check; onError logs retCode SUCCESS as a success and
     * logs any other code with its message.
     */
    private BaseMTopBusiness.Callback mGetScheduleCenterIdCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {
            LogUtil.i(TAG, "got ScheduleCenterId: " + JSON.toJSONString(data));
            LogUtil.v(TAG, "pid = " + android.os.Process.myPid() + ", threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());
            if (data != null) {
                LogUtil.i(TAG, "got ScheduleCenterId: " + ((ScheduleCenterIdDTO) data).getResult());
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            // The constant is compared first, so a null retCode yields false and goes to the
            // failure branch instead of throwing.
            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "QueryScheduleCenterId ok");
            } else {
                LogUtil.i(TAG, "QueryScheduleCenterId failed: code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());
            }
        }
    };

    private BaseMTopBusiness.Callback mGetLoadOrderInfoCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {
            LogUtil.i(TAG, "got LoadOrderInfo: " + JSON.toJSONString(data));
            LogUtil.v(TAG, "pid = " + android.os.Process.myPid() + ", threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());
            if (data != null) {
                LogUtil.i(TAG, "got LoadOrderInfo: " + ((LoadOrderInfoDTO) data).getDriverLicense());
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "QueryLoadOrderInfo ok");
            } else {
                LogUtil.i(TAG, "QueryLoadOrderInfo failed: code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());
            }
        }
    };

    private BaseMTopBusiness.Callback mDoLoadByBatchCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {
            LogUtil.i(TAG, "DoLoadByBatch: " + JSON.toJSONString(data));
            LogUtil.v(TAG, "pid = " + android.os.Process.myPid() + ", threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            // On failure, exactly one of three paths is taken by retCode. BATCH_NOT_OUTBOUND_ERROR
            // chains into the unoutbound-order-list query. Codes that
            // DoLoadByBatchBusiness.isBusinessError accepts open ExceptionActivity. Any other code
            // shows a long toast. For example, BATCH_NOT_OUTBOUND_ERROR skips the other two
            // checks, so no toast appears for it.
            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "DoLoadByBatch ok");
            } else {
                LogUtil.i(TAG, "DoLoadByBatch failed: code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());
                if ("BATCH_NOT_OUTBOUND_ERROR".equals(errorEvent.getRetCode())) {
                    // The result of this chained query lands in mGetUnoutboundOrderListCallback,
                    // which opens ExceptionActivity with type 1 on non-null data or shows a toast
                    // on error.
                    mQueryUnoutboundOrderListBusiness.queryUnoutboundOrderList("1339cdb519214398047117126", "a", "batch_code1527057828806", "129");
                } else if (DoLoadByBatchBusiness.isBusinessError(errorEvent.getRetCode())){
                    Intent intent = new Intent();
                    intent.setClass(TestActivity.this, ExceptionActivity.class);
                    // The extras keyed exceptionType and exceptionMsg hand ExceptionActivity the
                    // kind of exception, 2 on this path, and the server's message.
                    intent.putExtra("exceptionType", 2);
                    intent.putExtra("exceptionMsg", errorEvent.getRetMsg());
                    startActivity(intent);
                } else {
                    CNToast.showLong(TestActivity.this, errorEvent.getRetMsg());
                }
            }
        }
    };

    private BaseMTopBusiness.Callback mDoLoadByPackageCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {
            LogUtil.i(TAG, "DoLoadByPackage: " + JSON.toJSONString(data));
            LogUtil.v(TAG, "pid = " + android.os.Process.myPid() + ", threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());
            if (data != null) {
                // The cast runs only after the null check, so a non-null reply of any type other
                // than String[] throws ClassCastException here.
                String[] packageCodes = (String[])data;
                LogUtil.i(TAG, "DoLoadByPackage: ");
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "DoLoadByPackage ok");
            } else {
                LogUtil.i(TAG, "DoLoadByPackage failed: code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());
            }
        }
    };

    private BaseMTopBusiness.Callback mGetUnoutboundOrderListCallback = new BaseMTopBusiness.Callback() {
        @Override
        public void onData(Object data) {
            LogUtil.i(TAG, "GetUnoutboundOrderList: " + JSON.toJSONString(data));
            LogUtil.v(TAG, "pid = " + android.os.Process.myPid() + ", threadName = " + Thread.currentThread().getName() + ", threadId = " + Thread.currentThread().getId());
            // A null reply is only logged and opens nothing; otherwise the list is stored in the
            // DataManager singleton before startActivity, so it is already in place when
            // ExceptionActivity opens.
            if (data != null) {
                UnoutboundOrderListDTO dto = (UnoutboundOrderListDTO) data;
                LogUtil.i(TAG, "GetUnoutboundOrderList: ");
                DataManager.getInstance().setUnboundOrderList(dto.getResult());

                Intent intent = new Intent();
                intent.setClass(TestActivity.this, ExceptionActivity.class);
                // Type 1 is sent without an exceptionMsg extra, unlike the type-2 path in the
                // batch callback.
                intent.putExtra("exceptionType", 1);
                startActivity(intent);
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            if ("SUCCESS".equals(errorEvent.getRetCode())) {
                LogUtil.i(TAG, "GetUnoutboundOrderList ok");
            } else {
                LogUtil.i(TAG, "GetUnoutboundOrderList failed: code: " + errorEvent.getRetCode() + " msg: " + errorEvent.getRetMsg());
                // A non-SUCCESS code is both logged and shown to the user as a long toast with the
                // server message.
                CNToast.showLong(TestActivity.this, errorEvent.getRetMsg());
            }
        }
    };
}
