package com.milavan.ntms.app.zpb.fragment.dispatch.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.alibaba.idst.nls.NlsClient;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.adapter.PictureAdapter;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.fragment.NSendDetailFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.DispatchingFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchSignFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.OtherPeopleSignListFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.MakeSiteFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.NSignFragment;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.sensor.SensorCollectFragment;
import com.milavan.ntms.app.zpb.sensor.SensorService;
import com.milavan.ntms.app.zyb.Camera;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.uikit.dialog.TakePictureDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign for parcels. From the waybill's detail, or a delivery row holding several waybills,
 * the courier taps sign, picks how they were received from the sign places
 * (site.getcollectionpointv3), writes a remark and confirms; with the device's location fix each
 * waybill's sign goes to site.dofedback with those values, and the detail then shows the waybill
 * signed, or the row leaves the list; another person signs as one of the people the sign places
 * list under it. A refused sign shows the gateway's message and leaves the
 * panel open (for a row of several waybills, in the sign-failure dialog, which names the waybill); money to collect asks the CP's pay types (fund.getPayTypeList), which decide the
 * panel's buttons. A photo taken in the panel goes to the object store after the sign and its
 * name to site.dopostpicurl, and a spoken remark goes with the sign. A valuable parcel is reminded before its sign, and on a phone with
 * motion sensors the receiver's sign is followed by the stairs survey.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignTest extends StationScanTestBase {

    private static final String SIGN = "mtop.milavan.sms.practice.site.dofedback";
    private static final String TASKS = "mtop.milavan.sms.practice.site.gettasklist";
    private static final String PAY_TYPES = "mtop.milavan.tms.wireless.facade.fund.getPayTypeList";
    private static final String ROW_WAYBILL = "{\"receiverName\":\"李四\",\"receiverMobile\":\"13800000002\",\"receiveAddress\":\"文一西路969号\","
            + "\"waybillType\":1,\"waybillStatus\":300,\"waybillNo\":";
    /** One delivery row holding two waybills of one receiver. */
    private static final String ROW_OF_TWO = "{\"result\":[" + ROW_WAYBILL + "\"9001000000001\"}," + ROW_WAYBILL + "\"9001000000002\"}]}";
    private static final String WAYBILL = "{\"waybillNo\":\"9001000000001\",\"receiverName\":\"张三\",\"waybillType\":1,\"waybillStatus\":300}";

    @Before
    public void courier() {
        XCommonManager.init(app);
        signIn();
    }

    @After
    public void noLists() {
        forgetDeliveryList();
    }

    /** The waybill's detail, as a delivery row opens it, with its sign button shown. */
    private void openDetail(String waybill) throws Exception {
        Intent intent = new Intent(app, DetailActivity.class);
        intent.putExtra("detail_will_item", JSON.parseObject(waybill, WayBillItem.class));
        intent.putExtra("detail_will_item_mode", 1);
        intent.putExtra("key_industry_type", 1);
        tile("sendTask", NSendDetailFragment.class);
        host = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Answers.waitFor(() -> host.findViewById(R.id.send_detail_bottom_right_id).isShown());
    }

    /** The delivery list of these tasks (site.gettasklist), as its tile opens it. */
    private DispatchingFragment openList(String tasks) throws Exception {
        answer(TASKS, tasks);
        DispatchingFragment list = openInContainer("sendTask", DispatchingFragment.class);
        later();
        fixAt(30.27, 120.03);
        idle();
        return list;
    }

    /** Taps sign, then the sign place at this row of the sign page: the sign panel opens. */
    private NSignFragment signAs(int row) {
        host.findViewById(R.id.send_detail_bottom_right_id).performClick();
        idle();
        return choose(row);
    }

    /** The sign page lists its sign places a moment after it opens; the one at this row is tapped. */
    private NSignFragment choose(int row) {
        later();
        RecyclerView places = (RecyclerView) top(BatchSignFragment.class).getView().findViewById(R.id.recyclerView);
        places.getChildAt(row).performClick();
        idle();
        return top(NSignFragment.class);
    }

    private void confirm(NSignFragment panel, String remark) {
        ((EditText) panel.getView().findViewById(R.id.appzpb_sign_et_remark)).setText(remark);
        panel.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        idle();
        fixAt(30.27, 120.03);
    }

    @Test
    public void theReceiverSignsAndTheDetailShowsItSigned() throws Exception {
        openDetail(WAYBILL);
        NSignFragment panel = signAs(0);
        assertEquals("本人签收", ((TextView) panel.getView().findViewById(R.id.tv_remark)).getText().toString());

        confirm(panel, "放门口");
        assertEquals(SIGN, lastApi());
        assertEquals("9001000000001", lastParam("waybillNo"));
        assertEquals("410", lastParam("backType"));
        assertEquals("1", lastParam("recipienceType"));
        assertEquals("本人签收", lastParam("exceptionReasonValue"));
        assertEquals("放门口", lastParam("feedbackRemark"));
        assertEquals("120.03,30.27", lastParam("gis"));

        idle();
        assertNull(top(BatchSignFragment.class));
        assertEquals("签收成功", ((TextView) host.findViewById(R.id.send_detail_nomoney_result_content)).getText().toString());
    }

    @Test
    public void aRefusedSignShowsTheGatewaysMessage() throws Exception {
        fail(SIGN, "FAIL_BIZ_WAYBILL_SIGNED", "运单已签收");
        openDetail(WAYBILL);
        NSignFragment panel = signAs(0);
        confirm(panel, "");
        idle();
        assertEquals("运单已签收", ShadowToast.getTextOfLatestToast());
        assertNotNull(top(NSignFragment.class));

        // Signing a row of several waybills, the refusal comes in the sign-failure dialog, which
        // names the refused waybill.
        DispatchingFragment list = openList(ROW_OF_TWO);
        list.getView().findViewById(R.id.appzpb_dispatch_item_ex_sign).performClick();
        idle();
        confirm(choose(0), "");
        idle();
        Dialog failure = top(MessageDialogFragment.class).getDialog();
        assertEquals("签收失败", ((TextView) failure.findViewById(R.id.tv_title)).getText().toString());
        String message = ((TextView) failure.findViewById(R.id.tv_message)).getText().toString();
        assertEquals("运单号：9001000000001\n原因：运单已签收", message);
        assertEquals("下一单", ((TextView) failure.findViewById(R.id.tv_cancel)).getText().toString());
        assertEquals("重试", ((TextView) failure.findViewById(R.id.tv_ok)).getText().toString());
    }

    @Test
    public void aRowOfTwoWaybillsIsSignedAndLeavesTheList() throws Exception {
        DispatchingFragment list = openList(ROW_OF_TWO);
        assertEquals("2", ((TextView) list.getView().findViewById(R.id.appzpb_dispatch_item_num_ex)).getText().toString());

        list.getView().findViewById(R.id.appzpb_dispatch_item_ex_sign).performClick();
        idle();
        confirm(choose(0), "");
        assertEquals("9001000000001", lastParam("waybillNo"));
        idle();
        assertEquals(SIGN, lastApi());
        assertEquals("9001000000002", lastParam("waybillNo"));
        assertEquals("1", lastParam("recipienceType"));

        assertNull(top(BatchSignFragment.class));
        assertEquals("0", ((TextView) list.getView().findViewById(R.id.search_head_count_tip)).getText().toString());
        assertNull(list.getView().findViewById(R.id.appzpb_dispatch_item_ex_sign));
    }

    /** Without a location fix, the row's signs go without a position (as a single sign does). */
    @Test
    public void aRowSignedWithoutAFixSendsNoPosition() throws Exception {
        DispatchingFragment list = openList(ROW_OF_TWO);
        list.getView().findViewById(R.id.appzpb_dispatch_item_ex_sign).performClick();
        idle();
        choose(0).getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        idle();
        AMapLocation noFix = new AMapLocation("gps");
        noFix.setErrorCode(12);
        for (LocationManager.onLocationListener l : LocationManager.getInstance().getLocationListeners()) {
            l.onLocationChanged(false, noFix);
        }
        assertEquals(SIGN, lastApi());
        assertEquals("9001000000001", lastParam("waybillNo"));
        assertEquals("", lastParam("gis"));
        assertEquals("12", lastParam("gisErrorCode"));
    }

    @Test
    public void theCpsPayTypesDecideThePanelsButtons() throws Exception {
        answer(PAY_TYPES, "{\"data\":[100,301]}");
        openDetail("{\"waybillNo\":\"9001000000001\",\"waybillType\":1,\"waybillStatus\":300,\"amountReceivable\":12.5}");
        host.findViewById(R.id.send_detail_bottom_right_id).performClick();
        idle();
        assertEquals("+12.5", ((TextView) host.findViewById(R.id.appzpb_dispatch_batch_sign_money)).getText().toString());

        NSignFragment panel = choose(0);
        // Cash below, the whole sum by Alipay above it.
        TextView cash = (TextView) panel.getView().findViewById(R.id.appzpb_sign_sub_confirm);
        TextView alipay = (TextView) panel.getView().findViewById(R.id.appzpb_sign_sub_confirm_above);
        assertEquals("现金收款12.5元", cash.getText().toString());
        assertTrue(alipay.isShown());
        assertEquals("支付宝收款12.5元", alipay.getText().toString());

        confirm(panel, "");
        assertEquals("1", lastParam("paymentType"));
        assertEquals("12.5", lastParam("actualAmount"));
    }

    @Test
    public void withoutThePayTypesTheCourierTakesCash() throws Exception {
        fail(PAY_TYPES, "FAIL_BIZ_NO_PAY_TYPE", "未配置支付方式");
        openDetail("{\"waybillNo\":\"9001000000001\",\"waybillType\":1,\"waybillStatus\":300,\"amountReceivable\":12.5}");
        host.findViewById(R.id.send_detail_bottom_right_id).performClick();
        idle();
        assertEquals("未配置支付方式", ShadowToast.getTextOfLatestToast());

        NSignFragment panel = choose(0);
        assertEquals("现金收款12.5元", ((TextView) panel.getView().findViewById(R.id.appzpb_sign_sub_confirm)).getText().toString());
        assertFalse(panel.getView().findViewById(R.id.appzpb_sign_sub_confirm_above).isShown());
    }

    @Test
    public void onAPhoneWithMotionSensorsTheCourierSaysHowHeReachedTheDoor() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        openDetail(WAYBILL);
        confirm(signAs(0), "");
        idle();

        // The first time the courier is asked to take part; then stairs or lift.
        SensorCollectFragment survey = top(SensorCollectFragment.class);
        TextView stairs = (TextView) survey.getView().findViewById(R.id.sensor_collect_walk_tv);
        stairs.performClick();
        assertEquals("爬楼梯", stairs.getText().toString());
        stairs.performClick();
        idle();

        // The location service was started before it.
        Intent collect = shadowOf(app).getNextStartedService();
        while (!SensorService.class.getName().equals(collect.getComponent().getClassName())) {
            collect = shadowOf(app).getNextStartedService();
        }
        assertEquals("1", collect.getStringExtra("type"));
        assertEquals("9001000000001", collect.getStringExtra("waybillNo"));
        assertNull(top(SensorCollectFragment.class));
        assertNull(top(NSignFragment.class));
    }

    @Test
    public void aValuableParcelIsRemindedOnceBeforeItsSign() throws Exception {
        openDetail("{\"waybillNo\":\"9001000000001\",\"waybillType\":1,\"waybillStatus\":300,"
                + "\"appIconDescList\":[{\"type\":\"13\",\"desc\":\"贵重物品\"}]}");
        host.findViewById(R.id.send_detail_bottom_right_id).performClick();
        idle();

        // The first tap on a sign place only reminds; the next one signs.
        assertNull(choose(0));
        assertEquals("贵重物品", ((TextView) ((CNDialog) host.getFragmentManager().findFragmentByTag("task_dialog")).getView()
                .findViewById(R.id.message)).getText().toString());
        assertEquals("本人签收", ((TextView) choose(0).getView().findViewById(R.id.tv_remark)).getText().toString());
    }

    @Test
    public void aPhotoTakenInThePanelIsStoredAndPostedWithTheWaybill() throws Exception {
        // As the start does: the object store the photos go to.
        DssUploader.getInstance().init(app, "http://dss-daily.example/", "key", "secret", "ZPB", false);
        DispatchingFragment list = openList("{\"result\":[" + WAYBILL + "]}");
        list.getView().findViewById(R.id.appzpb_dispatch_item_ex_sign).performClick();
        idle();
        NSignFragment panel = choose(0);
        // A camera app is installed; the courier taps the add cell and 拍照.
        Camera.install(host);
        RecyclerView grid = (RecyclerView) panel.getView().findViewById(R.id.rv_picture_list);
        grid.getChildAt(0).performClick();
        idle();
        ((TakePictureDialogFragment) panel.getFragmentManager().findFragmentByTag("TakePictureDialogFragment"))
                .getDialog().findViewById(R.id.take_picture_camera).performClick();
        Camera.shoot(host);
        final PictureAdapter pictures = (PictureAdapter) grid.getAdapter();
        Answers.waitFor(() -> {
            idle();
            return pictures.getBitmapCount() == 1;
        });

        confirm(panel, "");
        idle();
        // The photo is stored after the sign, from a worker.
        Answers.waitFor(() -> "mtop.milavan.sms.practice.site.dopostpicurl".equals(lastApi()));
        assertEquals("9001000000001", lastParam("waybillNo"));
        assertEquals("460", lastParam("operateType"));
        // The photo's name in the object store, under the waybill.
        assertTrue(lastParam("picUrl").startsWith("9001000000001/"));
    }

    @Test
    public void anotherPersonSignsAsOneOfTheListedPeople() throws Exception {
        answer("mtop.milavan.sms.practice.site.getcollectionpointv3", "{\"result\":[{\"type\":2,\"id\":\"2\",\"pointName\":\"他人代签\","
                + "\"model\":[{\"type\":2,\"id\":\"21\",\"pointName\":\"家人\"},{\"type\":2,\"id\":\"22\",\"pointName\":\"同事\"}]}]}");
        openDetail(WAYBILL);
        host.findViewById(R.id.send_detail_bottom_right_id).performClick();
        idle();
        assertNull(choose(0));

        // The people to sign for the receiver; the second is tapped.
        ListView people = (ListView) top(OtherPeopleSignListFragment.class).getView().findViewById(R.id.list);
        ListAdapter rows = ((HeaderViewListAdapter) people.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        View colleague = rows.getView(1, null, people);
        assertEquals("同事", ((TextView) colleague.findViewById(R.id.tv)).getText().toString());
        colleague.findViewById(R.id.rv_item_container).performClick();
        idle();

        NSignFragment panel = top(NSignFragment.class);
        assertEquals("他人代签-同事", ((TextView) panel.getView().findViewById(R.id.tv_remark)).getText().toString());
        confirm(panel, "");
        assertEquals("2", lastParam("recipienceType"));
        assertEquals("22", lastParam("pointId"));
        assertEquals("同事", lastParam("pointName"));
    }

    @Test
    public void aNewLockerIsNamedBeforeTheSign() throws Exception {
        // A place without an id is one the courier makes: here a parcel locker of his own.
        answer("mtop.milavan.sms.practice.site.getcollectionpointv3", "{\"result\":[{\"type\":3,\"pointName\":\"放自提柜\"}]}");
        openDetail(WAYBILL);
        host.findViewById(R.id.send_detail_bottom_right_id).performClick();
        idle();
        assertNull(choose(0));
        MakeSiteFragment make = top(MakeSiteFragment.class);

        // Its name must be given.
        make.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        assertEquals(app.getString(R.string.appzpb_make_site_validate), ShadowToast.getTextOfLatestToast());
        ((EditText) make.getView().findViewById(R.id.appzpb_sign_et_remark)).setText("3号楼柜");
        make.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        assertEquals("mtop.milavan.sms.practice.site.putcollectionpointV2", lastApi());
        assertEquals("3", lastParam("type"));
        assertEquals("3号楼柜", lastParam("pointName"));

        // The new locker is the place of the sign.
        idle();
        NSignFragment panel = top(NSignFragment.class);
        confirm(panel, "");
        assertEquals("3", lastParam("recipienceType"));
        assertEquals("301", lastParam("pointId"));
        assertEquals("3号楼柜", lastParam("pointName"));
    }

    @Test
    public void aSpokenRemarkGoesWithTheSign() throws Exception {
        openDetail(WAYBILL);
        NSignFragment panel = signAs(0);
        // The courier holds the microphone, speaks and lets go.
        View mic = panel.getView().findViewById(R.id.appzpb_iv_voice);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        later();
        NlsClient.feedText("放门卫室");
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals("放门卫室", ((EditText) panel.getView().findViewById(R.id.appzpb_sign_et_remark)).getText().toString());

        panel.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        idle();
        fixAt(30.27, 120.03);
        assertEquals("放门卫室", lastParam("feedbackRemark"));
    }
}
