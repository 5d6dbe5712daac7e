/*
 * Two tests exercise two different registries: this package's string-keyed ServiceContainer,
 * loaded from app_service.json once it has the application context, and the class-keyed
 * com.milavan.bgx.ware.ServiceContainer that ServiceFactory consults. The first expects one
 * ZPBConfigService object per name and null for a name the file lacks. The second expects a
 * registered instance, or a registered null, to be what the factory returns.
 */
package com.milavan.sdk.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.milavan.android.zpb.ServiceConfig;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.bgx.net.TopService;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.sdk.user.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The app's service registries as CApplication, AppInitTask and the login modules fill them: the
 * string-keyed container from app_service.json, and the class-keyed one that ServiceFactory
 * reads before its bean config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceRegistriesTest {

    @Test
    public void configServiceComesFromTheAppServiceFileOnce() {
        ServiceContainer.attachApplicationContext(RuntimeEnvironment.getApplication());
        ServiceContainer.getInstance().registServiceFromXML("app_service.json");
        Object service = ServiceContainer.getInstance().getService("ConfigService");
        assertTrue(service instanceof ZPBConfigService);
        // A second lookup returns the same object, so the service is built once and kept.
        assertSame(service, ServiceContainer.getInstance().getService("ConfigService"));
        // A name absent from the file gives null rather than an error.
        assertNull(ServiceContainer.getInstance().getService("NoSuchService"));
    }

    @Test
    public void serviceFactoryFindsRegisteredInstancesBeforeItsBeanConfig() {
        ServiceFactory.initFactory(ServiceConfig.class.getName());
        // The registered null is what the factory returns for this interface.
        com.milavan.bgx.ware.ServiceContainer.getInstance().registerService(IAccountService.class, null);
        assertNull(ServiceFactory.getService(IAccountService.class));

        IAccountService account = new NoAccount();
        // Registering an instance replaces the null, and the factory returns that very object.
        com.milavan.bgx.ware.ServiceContainer.getInstance().registerService(IAccountService.class, account);
        assertSame(account, ServiceFactory.getService(IAccountService.class));

        // ITopService comes back as a TopService, the same object the class-keyed container then
        // holds.
        ITopService top = ServiceFactory.getService(ITopService.class);
        assertTrue(top instanceof TopService);
        assertSame(top, com.milavan.bgx.ware.ServiceContainer.getInstance().getService(ITopService.class));
    }

    /**
     * Logged-out account: every query returns null or false, and the callbacks are ignored.
     */
    private static class NoAccount implements IAccountService {
        @Override
        public void doLogin(Context context, Action<String> callback) {
        }

        @Override
        public void doLogout(Action<Boolean> callback) {
        }

        @Override
        public String getSession() {
            return null;
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public void refreshUserInfo(Context context, Action<Boolean> callback) {
        }

        @Override
        public List<User> getAllUserInfos() {
            return null;
        }

        @Override
        public User getUserWithType(String authduanType) {
            return null;
        }

        @Override
        public void navByScene(Context context, String sceneID) {
        }
    }
}
