package com.milavan.wireless.middleware.pay.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.umbra.activity.fragment.UmbraFragment;
import com.milavan.wareless.middleware.pay.R;
import com.milavan.wireless.middleware.pay.XPayManager;
import com.milavan.wireless.middleware.pay.unionpay.UnionPay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPOSPayTest {

    /** Stands for the courier's sign page (XAbsSignFragment), which holds the MPOS payment. */
    public static class SignPage extends UmbraFragment<Object, Object> {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    private SignPage mPage;
    private BluetoothDevice mReader;

    @Before
    public void setUp() {
        XPayManager.getInstance().init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mPage = new SignPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mPage).commitNow();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        mReader = adapter.getRemoteDevice("00:11:22:33:44:08");
        ((ShadowBluetoothDevice) shadowOf(mReader)).setName("ME31-MPOS");
        ((ShadowBluetoothDevice) shadowOf(mReader)).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(mReader));
    }

    @After
    public void tearDown() {
        ShadowBuild.reset();
    }

    /**
     * M8: a card payment on delivery asks for the MPOS reader; the reader picked is kept for next
     * time and connected, and when it can't be reached the courier is told and asked to pick again.
     */
    @Test
    public void readerPickedForACardPaymentIsKeptAndItsRefusalShown() throws Exception {
        MPOSPay pay = new MPOSPay(mPage);
        pay.startPayForResult("E01", 12.5, "WB8001");
        ShadowLooper.idleMainLooper();
        final Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        RecyclerView readers = (RecyclerView) chooser.findViewById(R.id.popup_recyclerview);
        readers.measure(0, 0);
        readers.layout(0, 0, 800, 1200);
        View row = readers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ME31-MPOS", ((TextView) row.findViewById(R.id.pay_mpos_choose_item_tv)).getText().toString());

        row.performClick();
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
        pay.onDestory();
    }

    /**
     * On the terminal PDAs the card is paid in the terminal's own app: the amount goes to it in
     * fen, and its answer is read; a declined answer carries no card data.
     */
    @Test
    public void terminalPdaPaysInItsOwnAppAndItsAnswerIsRead() throws Exception {
        assertFalse(UnionPay.doChengbangPay(mPage, 4098, "WB8002", 12.34));
        ShadowBuild.setModel("I9000A");
        assertTrue(UnionPay.doChengbangPay(mPage, 4098, "WB8002", 12.34));
        Intent call = shadowOf(mPage.getActivity()).getNextStartedActivity();
        assertEquals("com.ums.transcontroller.call", call.getAction());
        JSONObject trans = new JSONObject(call.getStringExtra("transData"));
        assertEquals("WB8002", trans.getString("expressNo"));
        assertEquals("1234", trans.getString("amt"));

        UnionPay.UnionChengbangResultInfo paid = UnionPay.doChengbangResult(answer(
                "{\"resCode\":\"00\",\"amt\":\"1234\",\"refNo\":\"R77\",\"cardNo\":\"6222****1111\"}"));
        assertTrue(paid.hasSuccess());
        assertEquals("R77", paid.refNo);
        UnionPay.UnionChengbangResultInfo declined = UnionPay.doChengbangResult(answer(
                "{\"resCode\":\"51\",\"resDesc\":\"余额不足\",\"refNo\":\"R78\"}"));
        assertFalse(declined.hasSuccess());
        assertEquals("余额不足", declined.resDesc);
        assertEquals(null, declined.refNo);
    }

    /** The terminal app's result intent around its transaction data. */
    private static Intent answer(String transData) throws Exception {
        JSONObject result = new JSONObject();
        result.put("appName", "示例快递");
        result.put("resultCode", "0");
        result.put("transData", transData);
        return new Intent().putExtra("result", result.toString());
    }
}
