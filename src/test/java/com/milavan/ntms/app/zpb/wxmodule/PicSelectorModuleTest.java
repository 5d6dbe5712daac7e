/*
 * Runs the Weex photo module's upload against the test object store and the stubbed gateway. The
 * user data supplies the station and courier ids that the post request must carry. The upload
 * finishes asynchronously, so the first test waits until the last gateway request is the post of
 * the stored name.
 */
package com.milavan.ntms.app.zpb.wxmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import mtopsdk.stub.MtopBackend;

/**
 * The Weex PicSelector module uploads a delivery photo of a waybill: the photo goes to the
 * object store and site.dopostpicurl gets the stored name with the waybill, the courier's station
 * and the courier; a call without waybill asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicSelectorModuleTest {

    /**
     * Gives each test a fresh directory for the photo file, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PicSelectorModule mModule;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CourierTestSetup.initMtop(app);
        // As the start's AliSdkInitTask does: the object store of the app's bucket.
        DssUploader.getInstance().init(app, "http://dss-daily.example/", "key", "secret", "ZPB", false);
        // userId 7001 and the first distribution centre's id 11 are the values expected later as
        // postmanId and disSiteId.
        UserManager.setUserData(JSON.parseObject("{\"userInfo\":{\"userId\":7001},"
                + "\"distCenters\":[{\"id\":11,\"name\":\"站点A\",\"productId\":1}]}", UserData.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mModule = new PicSelectorModule();
        mModule.mWXSDKInstance = new WXSDKInstance(activity);
    }

    @After
    public void tearDown() {
        // User data is shared state, so it is cleared for later tests.
        UserManager.clear(false);
    }

    @Test
    public void aPhotoIsStoredAndItsNamePostedForTheWaybill() throws Exception {
        File photo = folder.newFile("sign.jpg");
        // Three bytes are enough for a file that exists and is not empty.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        mModule.uploadImage(Collections.singletonList("file://" + photo.getPath()), "9001000000001", null);
        // Earlier requests may still be the last one, so the wait is for this API name
        // specifically.
        Answers.waitFor(() -> MtopBackend.lastRequest() != null
                && "mtop.milavan.sms.practice.site.dopostpicurl".equals(MtopBackend.lastRequest().getApiName()));
        assertEquals("9001000000001", MtopBackend.lastRequest().dataParams.get("waybillNo"));
        assertEquals("11", MtopBackend.lastRequest().dataParams.get("disSiteId"));
        assertEquals("7001", MtopBackend.lastRequest().dataParams.get("postmanId"));
        String stored = MtopBackend.lastRequest().dataParams.get("picUrl");
        // The stored name is keyed by waybill: it begins with the waybill number and a slash and
        // keeps the .jpg extension.
        assertTrue(stored, stored.endsWith(".jpg") && stored.startsWith("9001000000001/"));
    }

    @Test
    public void noPhotosOrNoWaybillAskNothing() {
        // assertSame on this reference shows that neither call below sends a request.
        Object before = MtopBackend.lastRequest();
        mModule.uploadImage(Collections.<String>emptyList(), "9001000000001", null);
        // An empty waybill string counts as no waybill.
        mModule.uploadImage(Arrays.asList("file:///sdcard/a.jpg"), "", null);
        assertSame(before, MtopBackend.lastRequest());
    }
}
