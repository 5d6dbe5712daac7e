/*
 * Checks how TMSWeexPickImageModule reports camera and photo library permission to a page. Answers
 * go into a list in call order, and the success helper reads the success entry of each answered
 * map. Permissions are granted step by step on the application's shadow between calls, so each
 * answer reflects the grants made before its call.
 */
package com.milavan.android.weex.module;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSWeexPickImageModuleTest {

    private final List<Object> answers = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add(data);
        }
    };

    /**
     * Casts the answer to a map, so an answer of another type throws ClassCastException here.
     */
    private static Object success(Object answer) {
        return ((Map<?, ?>) answer).get("success");
    }

    /** The page learns whether the camera may be used: it needs both storage and camera. */
    @Test
    public void cameraStatusNeedsStorageAndCamera() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TMSWeexPickImageModule module = new TMSWeexPickImageModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);

        // Only storage is granted at this point, so the photo library answers success while the
        // camera, still lacking CAMERA, does not.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module.photoLibraryAuthorizeStatus(callback);
        module.cameraAuthorizeStatus(callback);
        // With CAMERA added to storage, the third answer turns to true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.cameraAuthorizeStatus(callback);

        assertEquals(true, success(answers.get(0)));
        assertEquals(false, success(answers.get(1)));
        assertEquals(true, success(answers.get(2)));
    }
}
