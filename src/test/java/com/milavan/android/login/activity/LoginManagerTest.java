package com.milavan.android.login.activity;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.webkit.CookieManager;

import com.milavan.ntms.app.main.MainTestSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The sign-out of the app, as the web pages (WebView cookies) see it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        MainTestSetup.startApp(RuntimeEnvironment.getApplication());
        // The store's app keys and the secret that the session cookie is encrypted with.
        File keys = folder.newFile("securityguard.properties");
        Files.write(keys.toPath(), "appkey.0=test-key\nappkey.1=test-key\nappkey.2=test-key\nextra.test-key=secret\n"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("securityguard.static", keys.getPath());
    }

    @After
    public void tearDown() {
        MainTestSetup.undo();
    }

    /** Signing out with the sign-in's session still stored writes no session into the web cookies. */
    @Test
    public void logoutWritesNoSessionIntoTheWebCookies() {
        MainTestSetup.signIn("sid-1");
        LoginManager.doLogout();
        String cookies = CookieManager.getInstance().getCookie("milavan.com");
        assertFalse(String.valueOf(cookies), cookies != null && cookies.contains("cnMobileSid"));
    }
}
