/*
 * Wires the Octopus SDK into the app and keeps its rules in step with Orange remote config. doTask
 * builds an OctopusConfig whose navigator opens URLs through Router. Its IMtop sends requests
 * through CNMtopNetwork after swapping placeholder parameter values for the logged-in person's
 * user id and session token. After init, it registers a listener that pushes the dynamic and
 * static rule namespaces into Octopus whenever Orange reports an update, then initialises the Weex
 * bridge. A missing ZPBConfigService skips all of this.
 */
package com.milavan.android.zpb.init;

import android.text.TextUtils;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.CNMtopRequest;
import com.milavan.bgx.mtop.ICNNetWorkResultListener;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.octopussdk.IMtop;
import com.milavan.octopussdk.INavigator;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.OctopusConfig;
import com.milavan.octopussdk.util.CollectionUtils;
import com.milavan.sdk.router.Router;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.UserUtil;
import com.milavan.sdk.user.entity.User;
import com.milavan.weexoctopus.OctopusWeex;
import com.milavan.wireless.task.CNTask;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class OctopusTask extends CNTask {

    public OctopusTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);
    }

    @Override
    public void doTask() {
        final ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        OctopusConfig.OctopusBuilder builder = new OctopusConfig.OctopusBuilder();
        builder.setNavigator(new INavigator() {
            @Override
            public void open(String url) {
                // Uses the config's context, so every Octopus link goes through the shared Router
                // and its interceptors.
                Router.goTo(config.context, url);
            }
        }).setOctopusLog(new IOctopusLog() {
            @Override
            public void hit(String s, String s1, Map<String, String> map) {

            }

        }).setIMtop(new IMtop() {
            @Override
            public void doRequest(String api, String version, Map<String, String> params) {
                // Substitution edits the caller's map in place; with a null or empty map nothing
                // is replaced and the request is sent as given.
                if (!CollectionUtils.isEmpty(params)) {
                    if (params.containsKey("userId")) {
                        String userId = params.get("userId");
                        // Only the exact value "$personalUserId" is replaced, so
                        // {userId=$personalUserId} becomes {userId=<current person's id>} while a
                        // real id is left alone. With no account service or no person-session
                        // user, the placeholder is sent unchanged.
                        if (!TextUtils.isEmpty(userId) && userId.equals("$personalUserId")) {
                            IAccountService accountService = ServiceFactory.getService(IAccountService.class);
                            if (accountService != null) {
                                User user = UserUtil.userInfo(accountService, "type_session_person");
                                if (user != null) {
                                    params.put("userId", user.getUserId());
                                }
                            }
                        }
                    }
                    if (params.containsKey("session")) {
                        String session = params.get("session");
                        // In the same way, "$sessionCode" becomes the account service's current
                        // session token; an empty token leaves the placeholder in place.
                        if (!TextUtils.isEmpty(session) && session.equals("$sessionCode")) {
                            IAccountService accountService = ServiceFactory.getService(IAccountService.class);
                            if (accountService != null) {
                                String token = accountService.getSession();
                                if (!TextUtils.isEmpty(token)) {
                                    params.put("session", token);
                                }
                            }
                        }
                    }
                }
                CNMtopRequest.Builder builder = new CNMtopRequest.Builder();
                builder.setApi(api).setVersion(version).setDataParam(params);
                CNMtopRequest request = builder.build();
                CNMtopNetwork network = new CNMtopNetwork();
                // The listener does nothing with either outcome, so doRequest gives its caller no
                // result or error.
                network.send(config.context, request, new ICNNetWorkResultListener<String>() {
                    @Override
                    public void onFail(String code, String msg, String errorData) {

                    }

                    @Override
                    public void onSuccess(String result) {

                    }
                }, false);
            }
        });
        // Octopus is initialised before the listener below is registered, so setConfigData is only
        // reached on an initialised instance.
        Octopus.getInstance().init(config.application, builder.build());

        OrangeConfig.getInstance().forceCheckUpdate();
        // The returned rule strings are not kept; rule data reaches Octopus only through the
        // update listener.
        OrangeConfig.getInstance().getCustomConfig("octopus_dynamic_rule", "");
        OrangeConfig.getInstance().getCustomConfig("octopus_static_rule", "");
        OrangeConfig.getInstance().registerListener(new String[]{"octopus_dynamic_rule", "octopus_static_rule"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> map) {
                // Each branch re-reads the namespace's full rule string from Orange instead of
                // using the update map, and passes it to Octopus under the same namespace name.
                if(!TextUtils.isEmpty(namespace) && namespace.equals("octopus_dynamic_rule")){
                    String rule = OrangeConfig.getInstance().getCustomConfig("octopus_dynamic_rule", "");
                    Octopus.getInstance().setConfigData(namespace, rule);
                }
                if(!TextUtils.isEmpty(namespace) && namespace.equals("octopus_static_rule")){
                    String rule = OrangeConfig.getInstance().getCustomConfig("octopus_static_rule", "");
                    Octopus.getInstance().setConfigData(namespace, rule);
                }
            }
        }, false);

        OctopusWeex.init();
    }
}
