package com.milavan.ntms.app.zpb.fragment.dispatch.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allinpay.usdk.core.data.ResponseData;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.base.XAbsSignatureActivity;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.XSingleFragment;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.middleware.pay.SignatureActivity;
import com.milavan.wireless.middleware.pay.XPayDaoManager;
import com.milavan.wireless.middleware.pay.XPayManager;
import com.milavan.wireless.middleware.pay.mpos.Const;
import com.milavan.wireless.middleware.pay.mpos.ME3xDeviceControllerImpl;
import com.milavan.wireless.middleware.pay.mpos.MPOSService;
import com.newland.me.DeviceManager;
import com.newland.me.MESeriesDevice;
import com.newland.me.core.module.mis.DefaultMisME31Module;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import mtopsdk.stub.MtopBackend;

/**
 * A card payment taken while signing, on the sign page of a waybill, for the one CP
 * that pays by card. Off the terminal PDAs the payment goes to the Bluetooth MPOS reader: its card
 * data go with the sign's feedback, and with the customer's signature to the MPOS server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardPaySignTest extends StationScanTestBase {

    private static final String DOFEEDBACK = "mtop.milavan.sms.practice.site.dofedback";

    /**
     * The single-waybill sign page (appzpb_sign_receive) with card payment as its pay method: no
     * page of the first commit returns 2 from getPayMethod, so this one does.
     */
    public static class CardSignPage extends XSingleFragment {
        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mWayBillItems = getArguments().getParcelableArrayList("key_receive_way_bill");
        }

        @Override
        protected int getPayMethod() {
            return 2;
        }

        @Override
        public String getPageTitle() {
            return "签收";
        }

        @Override
        public void doSubmitSuccess(DoFedbackRequest req, DoFedbackResponse response) {
        }
    }

    private BluetoothDevice mReader;
    private HttpServer mServer;
    private final StringBuffer mNotified = new StringBuffer();
    private volatile String mAccepted;

    @Before
    public void cardPayingCourier() {
        UserManager.setUserData(JSON.parseObject("{\"session\":\"s-1\",\"userInfo\":{\"userId\":7001,"
                + "\"loginId\":\"13800000001\",\"cpCode\":\"CHENGBANGPEISONG-0001\"}}", UserData.class));
        UserManager.saveLoginUserName("E01");
        // As the start and the login do: the pay store, and the service that re-sends card records.
        XPayManager.getInstance().init(app);
        Robolectric.setupService(MPOSService.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        mReader = adapter.getRemoteDevice("00:11:22:33:44:08");
        shadowOf(mReader).setName("ME31-MPOS");
        shadowOf(mReader).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(mReader));
    }

    @After
    public void noReader() {
        if (mServer != null) {
            mServer.stop(0);
            Const.ysXmlPort = 5960;
        }
        DeviceManager.putInReach(null);
        ME3xDeviceControllerImpl.getInstance().destroy();
        ShadowBuild.reset();
    }

    /** Opens the sign page for waybills of 12.50 yuan each and taps its confirm button at a fix. */
    private CardSignPage signWaybill(String... waybillNos) {
        ArrayList<WayBillItem> items = new ArrayList<>();
        for (String no : waybillNos) {
            WayBillItem item = new WayBillItem();
            item.setWaybillNo(no);
            item.setWaybillType(1);
            item.setAmountReceivable(12.5);
            item.setSupplierName("天猫");
            items.add(item);
        }
        CardSignPage page = new CardSignPage();
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelableArrayList("key_receive_way_bill", items);
        page.setArguments(args);
        open(page);
        page.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        fixAt(30.27, 120.15);
        idle();
        return page;
    }

    /** The reader chooser that the card payment shows, and its first row tapped. */
    private Dialog pickReader() {
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        RecyclerView readers = (RecyclerView) chooser.findViewById(com.milavan.wareless.middleware.pay.R.id.popup_recyclerview);
        readers.measure(0, 0);
        readers.layout(0, 0, 800, 1200);
        View row = readers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ME31-MPOS", ((TextView) row.findViewById(
                com.milavan.wareless.middleware.pay.R.id.pay_mpos_choose_item_tv)).getText().toString());
        row.performClick();
        return chooser;
    }

    @Test
    public void aPaidCardIsSignedForAndGoesWithTheSign() throws Exception {
        // The reader within reach, on which the card is paid: reference, card, voucher, batch, terminal.
        DeviceManager.putInReach(new MESeriesDevice(new DefaultMisME31Module(
                "037R8001^0026222****1111^011000123^903000001^041T0001^0131215^012103000^905ISS1^")));
        // The MPOS server, on this machine.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                mAccepted = exchange.getRequestHeaders().getFirst("Accept");
                mNotified.append(URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8"));
                byte[] ok = "<response><systrace>000123</systrace><transtype>01</transtype><respcode>00</respcode></response>"
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, ok.length);
                exchange.getResponseBody().write(ok);
                exchange.close();
            }
        });
        mServer.start();
        Const.ysXmlPort = mServer.getAddress().getPort();
        signWaybill("WB8001");
        pickReader();
        final ShadowActivity host = shadowOf(this.host);
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.peekNextStartedActivityForResult() != null;
            }
        });
        Intent signature = host.getNextStartedActivityForResult().intent;
        assertEquals(SignatureActivity.class.getName(), signature.getComponent().getClassName());

        // The customer signs on the pad and saves.
        final SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, signature).setup().get();
        View sheet = find(pad.getWindow().getDecorView(), XAbsSignatureActivity.SignatureView.class);
        sheet.layout(0, 0, 600, 300);
        long t = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 200, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 200, 0));
        ((ViewGroup) ((ViewGroup) sheet.getParent()).getChildAt(2)).getChildAt(1).performClick();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pad.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());

        host.receiveResult(signature, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DOFEEDBACK.equals(lastApi());
            }
        });
        Map<String, String> sent = MtopBackend.lastRequest().dataParams;
        assertEquals("WB8001", sent.get("waybillNo"));
        assertEquals("2", sent.get("paymentType"));
        assertEquals("MPOS", sent.get("deviceSupplier"));
        assertEquals("6222****1111", sent.get("payAccount"));
        assertEquals("R8001", sent.get("payTrace"));
        assertEquals("000123", sent.get("voucherNo"));
        assertEquals("T0001", sent.get("terminal"));

        // The card's notify with the signature (its image in hex) reaches the MPOS server, whose
        // "00" marks the card's record as taken.
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mNotified.length() > 0;
            }
        });
        String notify = mNotified.toString();
        assertTrue(notify, notify.contains("<rrn>R8001</rrn>"));
        assertTrue(notify, notify.matches("(?s).*<elec_sign>[0-9A-F]{64,}</elec_sign>.*"));
        assertEquals("text/xml;charset=UTF-8", mAccepted);
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return XPayDaoManager.readEntity("WB8001,天猫").getDataStatuYinshi() == 1;
            }
        });
    }

    /**
     * With no reader within reach the payment can't start: the reader picked is kept for next
     * time, the courier is told and asked to pick again, and nothing is signed.
     */
    @Test
    public void noReaderInReachIsToldAndNothingIsSigned() throws Exception {
        Object before = MtopBackend.lastRequest();
        signWaybill("WB8002");
        final Dialog chooser = pickReader();
        assertEquals(mReader.getAddress(), XPayManager.getInstance().getMPOSAddress());
        assertFalse(chooser.isShowing());
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("连接失败") && ShadowDialog.getLatestDialog() != chooser;
            }
        });
        assertNotSame(chooser, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(before, MtopBackend.lastRequest());
    }

    /**
     * On the terminal PDAs the card is paid in the terminal's own app, the amount in fen; its
     * declined answer is shown and signs nothing; the paid answer of the next try goes with the sign.
     */
    @Test
    public void terminalPdaPaysInItsOwnApp() throws Exception {
        ShadowBuild.setModel("I9000A");
        Object before = MtopBackend.lastRequest();
        CardSignPage page = signWaybill("WB8003");
        Intent call = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.ums.transcontroller.call", call.getAction());
        JSONObject trans = new JSONObject(call.getStringExtra("transData"));
        assertEquals("WB8003", trans.getString("expressNo"));
        assertEquals("1250", trans.getString("amt"));

        shadowOf(host).receiveResult(call, Activity.RESULT_OK, answer("{\"resCode\":\"51\",\"resDesc\":\"余额不足\"}"));
        idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertSame(before, MtopBackend.lastRequest());

        page.getView().findViewById(R.id.appzpb_sign_sub_confirm).performClick();
        fixAt(30.27, 120.15);
        idle();
        call = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(call, Activity.RESULT_OK, answer("{\"resCode\":\"00\",\"amt\":\"1250\","
                + "\"refNo\":\"R77\",\"traceNo\":\"000789\",\"cardNo\":\"6222****3333\",\"date\":\"20261215\",\"time\":\"10:45:00\"}"));
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DOFEEDBACK.equals(lastApi());
            }
        });
        assertEquals("PDA_POS", lastParam("deviceSupplier"));
        assertEquals("R77", lastParam("payTrace"));
        assertEquals("20261215104500", lastParam("traceTime"));
    }

    /** The card is paid per waybill: several waybills signed at once are refused. */
    @Test
    public void severalWaybillsAtOnceAreRefused() {
        Object before = MtopBackend.lastRequest();
        signWaybill("WB8006", "WB8007");
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签收失败") != null);
        assertSame(before, MtopBackend.lastRequest());
    }

    /**
     * On the LanDi P990 of its one CP the courier is asked whether the POS has taken the payment;
     * not yet: the terminal's app charges the receivable (in fen, twelve digits) and its answer goes
     * with the sign; already: the sign goes with no card data when the POS left none here.
     */
    @Test
    public void aLanDiP990AsksWhetherThePosHasTakenThePayment() throws Exception {
        onLanDi("WANXIANG-0001", "P990");
        signWaybill("WB8004");
        assertEquals("是否已经pos支付过?", tap("POS未支付"));
        Intent pay = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("000000001250", pay.getStringExtra("amount"));
        shadowOf(host).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("cardNo", "6222****2222")
                .putExtra("traceNo", "000456").putExtra("batchNo", "000002").putExtra("terminalId", "T0990")
                .putExtra("date", "20261215").putExtra("time", "103000"));
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DOFEEDBACK.equals(lastApi());
            }
        });
        assertEquals("WB8004", lastParam("waybillNo"));
        assertEquals("wxLANDI_P990", lastParam("deviceSupplier"));
        assertEquals("6222****2222", lastParam("payAccount"));
        assertEquals("000456", lastParam("payTrace"));
        assertEquals("20261215103000", lastParam("traceTime"));

        signWaybill("WB8005");
        tap("POS已支付");
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "WB8005".equals(lastParam("waybillNo"));
            }
        });
        assertEquals(null, lastParam("payAccount"));
    }

    /** The LanDi A8 of its one CP charges in its own app too; its declined answer is shown and signs nothing. */
    @Test
    public void aLanDiA8sDeclinedAnswerIsShownAndSignsNothing() throws Exception {
        onLanDi("HUANGMAJIAPEISONG-0001", "APOS A8");
        Object before = MtopBackend.lastRequest();
        signWaybill("WB8008");
        tap("POS未支付");
        Intent pay = shadowOf(host).getNextStartedActivityForResult().intent;
        ResponseData declined = new ResponseData();
        declined.setValue("REJCODE", "51");
        declined.setValue("REJCODE_CN", "余额不足");
        shadowOf(host).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("RESPONSE", declined));
        idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertSame(before, MtopBackend.lastRequest());
    }

    /** A courier of that CP on a LanDi terminal of that model. */
    private static void onLanDi(String cpCode, String model) {
        UserManager.setUserData(JSON.parseObject("{\"userInfo\":{\"userId\":7001,\"cpCode\":\"" + cpCode + "\"}}", UserData.class));
        ShadowBuild.setBrand("LANDI");
        ShadowBuild.setManufacturer("LANDI");
        ShadowBuild.setModel(model);
    }

    /** Taps the button of that text in the dialog shown last; gives the dialog's title. */
    private String tap(String button) {
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String title = ((TextView) find(dialog, TextView.class)).getText().toString();
        findText(dialog, button).performClick();
        idle();
        return title;
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The terminal app's result intent around its transaction data. */
    private static Intent answer(String transData) throws Exception {
        JSONObject result = new JSONObject();
        result.put("appName", "示例快递");
        result.put("resultCode", "0");
        result.put("transData", transData);
        return new Intent().putExtra("result", result.toString());
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
