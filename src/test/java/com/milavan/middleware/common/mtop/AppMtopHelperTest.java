package com.milavan.middleware.common.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.BaseMtopResponse;
import com.milavan.middleware.mtop.IMtopConfig;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.main.mtop.request.GetTimeStampRequest;
import com.milavan.ntms.app.main.mtop.response.GetTimeStampResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.stub.MtopBackend;

/**
 * A request class goes through the mtop gateway (the stand-in backend) and its answer is read
 * into the response class; an API without an answer comes back as the gateway's failure.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class AppMtopHelperTest {

    /** An API the backend has no answer for. */
    @MtopApi(api = "mtop.milavan.test.unanswered", clazz = GetTimeStampResponse.class)
    public static class UnansweredRequest extends BaseMtopRequest {
        public String waybillNo = "WB1001";
    }

    private static class Listener implements AppMtopHelper.OnMtopResultListener<BaseMtopResponse> {
        boolean loading;
        boolean done;
        BaseMtopResponse result;
        MtopResponse errorResponse;
        Throwable error;
        Object tag;

        @Override public void onLoading(BaseMtopRequest request, Object obj) { loading = true; }
        @Override public void onMtopError(MtopResponse response, BaseMtopRequest request, Throwable e, Object obj) { errorResponse = response; error = e; tag = obj; done = true; }
        @Override public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object obj) { result = response; tag = obj; done = true; }
    }

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        Config.init(app);
        AppMtopManager.init(app, new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                return null;
            }
        }, new ZpbMtopRequestMonitor(), new ZpbMtopConfig(), new IMtopConfig() {
            @Override public int getMtopOnlineIndex() { return Config.getMtopOnlineIndex(); }
            @Override public int getMtopPrepareIndex() { return Config.getMtopPrepareIndex(); }
            @Override public int getMtopDailyIndex() { return Config.getMtopDailyIndex(); }
            @Override public int getBuildEnv() { return Config.getBuildEnv(); }
            @Override public String getTtid() { return Config.getTtid(); }
            @Override public boolean showLog() { return false; }
            @Override public Context getContext() { return app; }
            @Override public void setBuildEnv(int module) { }
            @Override public String getProjectTag() { return null; }
        });
    }

    private static void waitFor(Listener listener) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!listener.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", listener.done);
    }

    @Test
    public void requestReachesTheGatewayAndItsAnswerIsParsed() throws Exception {
        Listener listener = new Listener();
        AppMtopHelper.asyncRequest(new GetTimeStampRequest(), listener, "tag-1");
        waitFor(listener);

        assertTrue(listener.loading);
        assertEquals("tag-1", listener.tag);
        assertEquals("mtop.common.getTimestamp", MtopBackend.lastRequest().getApiName());
        assertEquals("1.0", MtopBackend.lastRequest().getVersion());
        GetTimeStampResponse.Data data = (GetTimeStampResponse.Data) listener.result.getData();
        assertEquals(1700000000000L, data.t);
    }

    @Test
    public void unansweredApiComesBackAsTheGatewayFailure() throws Exception {
        Listener listener = new Listener();
        AppMtopHelper.asyncRequest(new UnansweredRequest(), listener, null);
        waitFor(listener);

        assertNull(listener.result);
        assertTrue(listener.error instanceof AppMtopHelper.MtopException);
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", ((AppMtopHelper.MtopException) listener.error).getRetCode());
        assertNotNull(listener.errorResponse);
        assertFalse(listener.errorResponse.isApiSuccess());
        // The request's own fields went along as parameters.
        assertEquals("WB1001", MtopBackend.lastRequest().dataParams.get("waybillNo"));
    }

    @Test
    public void syncRequestAnswerConvertsIntoTheResponseClass() {
        MtopResponse response = AppMtopHelper.syncRequest(new GetTimeStampRequest());
        assertTrue(response.isApiSuccess());
        GetTimeStampResponse parsed = AppMtopManager.ConvertResponseToOutputResult(response, GetTimeStampResponse.class);
        assertEquals(1700000000000L, ((GetTimeStampResponse.Data) parsed.getData()).t);
        // No body at all converts to null rather than failing.
        assertNull(AppMtopManager.ConvertResponseToOutputResult(new MtopResponse(), GetTimeStampResponse.class));
    }
}
