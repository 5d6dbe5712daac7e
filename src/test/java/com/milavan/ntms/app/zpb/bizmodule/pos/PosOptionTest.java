package com.milavan.ntms.app.zpb.bizmodule.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.StationScanTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import mtopsdk.stub.MtopBackend;

/**
 * The POS tile on a LanDi A8 of the one CP that may use it. The page asks device.getPosConf
 * for the CP's terminals and shows the CP, the terminal and its functions; a tapped function opens
 * the terminal's payment app for its result (which, with no terminal app here, never comes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PosOptionTest extends StationScanTestBase {

    @Before
    public void landiA8() {
        ShadowBuild.setBrand("LANDI");
        ShadowBuild.setManufacturer("LANDI");
        ShadowBuild.setModel("APOS A8");
    }

    @After
    public void noUser() {
        UserManager.clear(false);
    }

    private static void user(String cpCode) {
        UserInfo info = new UserInfo();
        info.setCpCode(cpCode);
        UserData data = new UserData();
        data.setUserInfo(info);
        UserManager.setUserData(data);
    }

    @Test
    public void theCpsTerminalFunctionsAreListedAndSignInOpensThePaymentApp() {
        user("HUANGMAJIAPEISONG-0001");
        PosOptionFragment page = openTile("pos", new PosOptionFragment());

        assertEquals("mtop.milavan.tms.device.getPosConf", lastApi());
        assertEquals("HUANGMAJIAPEISONG-0001", lastParam("cpCode"));
        assertEquals("黄马甲配送", text(page, R.id.tv_cp_title));
        assertEquals("LANDI_A8", text(page, R.id.tv_chose_pos));
        ListView list = (ListView) page.getView().findViewById(R.id.ablist);
        assertEquals("签到", list.getAdapter().getItem(2));

        list.performItemClick(null, 2, 2);
        Intent terminal = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PosFunctionLanDiA8Impl.ACTION_TRANSACTION, terminal.getAction());
        assertEquals("签到", terminal.getStringExtra(PosFunctionLanDiA8Impl.EXTRA_TRANS_TYPE));
    }

    /** Another CP's user, or the right CP on another device: nothing is asked and the page says why. */
    @Test
    public void anUnsupportedCpOrDeviceIsTurnedAway() {
        Object before = MtopBackend.lastRequest();
        user("WANXIANG-0001");
        openTile("pos", new PosOptionFragment());
        assertSame(before, MtopBackend.lastRequest());
        assertEquals("您所在的CP下不支持此机型", ShadowToast.getTextOfLatestToast());

        user("HUANGMAJIAPEISONG-0001");
        ShadowBuild.setModel("P990");
        openTile("pos", new PosOptionFragment());
        assertSame(before, MtopBackend.lastRequest());
    }

    /** The payment form ("消费"): the typed amount goes to the terminal's app in cents, 12 digits. */
    @Test
    public void theConsumeFormHandsTheAmountToTheTerminal() {
        user("HUANGMAJIAPEISONG-0001");
        PosFormFragment form = open(PosFormFragment.create(PosFunction.REQUECT_CODE_CONSUME));

        ((EditText) form.getView().findViewById(PosFunction.REQUECT_CODE_CONSUME)).setText("12");
        form.getView().findViewById(R.id.btn).performClick();
        Intent terminal = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("000000001200", terminal.getStringExtra(PosFunctionLanDiA8Impl.EXTRA_AMOUNT));
    }

    /** A lone decimal point is no amount: the form says so and the terminal's app is not opened. */
    @Test
    public void aLoneDecimalPointIsRefusedAsAnAmount() {
        user("HUANGMAJIAPEISONG-0001");
        PosFormFragment form = open(PosFormFragment.create(PosFunction.REQUECT_CODE_CONSUME));

        ((EditText) form.getView().findViewById(PosFunction.REQUECT_CODE_CONSUME)).setText(".");
        form.getView().findViewById(R.id.btn).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
