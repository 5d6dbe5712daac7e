package com.milavan.ntms.app.zyb.mtop.uploadLoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.ntms.app.main.MainTestSetup;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.wireless.cdss.AppLifecycle;
import com.milavan.wireless.cdss.DoradoBuilder;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.stub.MtopBackend;

/**
 * The driver's track, as the home starts it when the transport product (ZYB) is chosen. The
 * vehicle data UploadLoc fetches stays for the process, so the case without it runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UploadLocTest {

    private static final String VEHICLE = "mtop.milavan.tms.trans.driver.getvehicledetail";
    private static final String UPLOAD = "mtop.milavan.dorado.client.requestservice.request";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Answers answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = new Answers(folder.getRoot());
        // the data sync answers a track upload with no topic's data
        answers.put(UPLOAD, "{}");
        MainTestSetup.startApp(app);
        MainTestSetup.init(app, folder.getRoot());
        // as the start does: the push channel, the data sync's request channel, the routers
        OctansManager.initAccs(app);
        OctansManager.initDorado(app);
        MainRouterManager.getInstance().init(app);
        // a driver's login: a transport centre, the product the home chose for it
        UserManager.setUserData(JSON.parseObject("{\"session\":\"s-18\",\"userInfo\":{\"userId\":7018},"
                + "\"distCenters\":[{\"id\":31,\"name\":\"干线运输\",\"productId\":2}],\"permissions\":[]}", UserData.class));
        UserManager.setCurrentProductId(ZYBRouterManager.PRODUCT_ZYB.getId());
    }

    @After
    public void tearDown() {
        Locus.endTrack(app);
        Locus.setOnLocationInterceptListener(null);
        Locus.setExtendParams(null);
        Locus.setLocationParams(null);
        // the data sync's request channel goes with the start that made it
        EventBus.getDefault().unregister(DoradoBuilder.getInstance().getRpcChannel());
        DoradoBuilder.getInstance().setRpcAliveChannel(null);
        AppLifecycle.enterBackground();
        UserManager.setCurrentProductId(-1);
        MainTestSetup.undo();
        Answers.clear();
    }

    /** Chooses the ZYB product on the home and waits for the vehicle request it makes. */
    private void chooseZyb() throws Exception {
        final MtopRequest before = MtopBackend.lastRequest();
        RouterManager.showProductFragment(app, ZYBRouterManager.PRODUCT_ZYB, null);
        Answers.waitFor(() -> MtopBackend.lastRequest() != before && VEHICLE.equals(MtopBackend.lastRequest().getApiName()));
        ShadowLooper.idleMainLooper();
    }

    /** A fix as the AMap client hands it to the location listener. */
    private void fix(double lat, double lon) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager.getInstance(app).onLocation(fix);
    }

    /** Runs an upload (a sign or reject event goes up at once) and returns its points. */
    private static JSONArray uploaded(Runnable event) throws Exception {
        final MtopRequest before = MtopBackend.lastRequest();
        event.run();
        Answers.waitFor(() -> MtopBackend.lastRequest() != before && UPLOAD.equals(MtopBackend.lastRequest().getApiName()));
        JSONObject content = JSON.parseObject(JSON.parseObject(MtopBackend.lastRequest().getData()).getString("requestContent"));
        assertEquals("trail_ybb_up", content.getString("sdk"));
        return content.getJSONArray("points");
    }

    /**
     * Without vehicle data (the answer has none) the track slows to ten minutes, and each fix is
     * dropped and the vehicle asked for again; a reject event still goes up at once. Once the
     * vehicle is answered, the track is back to every thirty seconds.
     */
    @Test
    public void aWithoutVehicleDataFixesAreDroppedAndEventsStillGoUp() throws Exception {
        answers.put(VEHICLE, "{\"ret\": [\"SUCCESS::调用成功\"]}");
        chooseZyb();
        Answers.waitFor(() -> LocationManager.getInstance(app).getInterval() == 600);

        JSONArray points = uploaded(() -> UploadLoc.asyncUploadLocation(app, "9720", "SHOP-7", "LO-1", "W1,W2", "ORD-9", "TO-9"));
        assertEquals(1, points.size());
        assertEquals("9720", points.getJSONObject(0).getString("eventId"));
        assertEquals("ORD-9", points.getJSONObject(0).getJSONObject("event").getString("orderCode"));
        assertEquals("ybb", points.getJSONObject(0).getJSONObject("extend").getString("topic_tag"));
        assertFalse(points.getJSONObject(0).getJSONObject("extend").containsKey("taskCode"));

        answers.put(VEHICLE, "{\"license\": \"浙A14001\", \"taskCode\": \"TK1401\"}");
        final MtopRequest before = MtopBackend.lastRequest();
        fix(30.27, 120.15);
        assertTrue(Locus.getPendingPoints().isEmpty());
        Answers.waitFor(() -> MtopBackend.lastRequest() != before && VEHICLE.equals(MtopBackend.lastRequest().getApiName()));
        Answers.waitFor(() -> LocationManager.getInstance(app).getInterval() == 30);
    }

    /**
     * Choosing the transport product starts the driver's track: each fix is kept with the
     * vehicle's task until the next upload, which a sign or reject event makes at once.
     */
    @Test
    public void theZybProductUploadsTheDriversTrackWithSignAndRejectEvents() throws Exception {
        chooseZyb();
        uploaded(() -> UploadLoc.asyncUploadLocation(app, "9700", "SHOP-1", "LO-1", "", "ORD-1", "TO-1"));
        // the vehicle's answer may still be on its way: until then a fix is dropped
        Answers.waitFor(() -> {
            fix(30.25, 120.16);
            return !Locus.getPendingPoints().isEmpty();
        });

        JSONArray points = uploaded(() -> UploadLoc.asyncUploadLocation(app, "9720", "SHOP-1", "LO-1", "W1", "ORD-2", "TO-2"));
        JSONObject track = points.getJSONObject(0);
        assertEquals(30.25, track.getJSONObject("location").getDoubleValue("lat"), 1e-9);
        assertEquals(120.16, track.getJSONObject("location").getDoubleValue("lon"), 1e-9);
        assertEquals("TK1401", track.getJSONObject("extend").getString("taskCode"));
        assertEquals("ybb", track.getJSONObject("extend").getString("topic_tag"));
        JSONObject reject = points.getJSONObject(points.size() - 1);
        assertEquals("9720", reject.getString("eventId"));
        assertEquals("W1", reject.getJSONObject("event").getString("waybillList"));
        assertEquals(30.25, reject.getJSONObject("location").getDoubleValue("lat"), 1e-9);
    }
}
