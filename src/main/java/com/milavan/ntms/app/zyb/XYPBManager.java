/*
 * A fragment that starts location tracking when it is created, and that also holds process-wide
 * Weex settings and a shared Weex instance in static fields. Callers set the Weex main page, host,
 * port and local-server flag once through init, and then read them back through the static
 * getters. The Weex engine setup reads the stored host, so init has to run before it. The file
 * also provides a helper that inflates the empty-state layout and wires a click listener to it.
 */
package com.milavan.ntms.app.zyb;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.ntms.app.zyb.mtop.uploadLoc.UploadLoc;
import com.milavan.ntms.app.zyb.weex.WeexUtils;
import com.milavan.ntms.app.zyb.weex.module.WeexCnNavigatorModule;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.taobao.phenix.compat.NonCatalogDiskCacheSupplier;
import com.taobao.phenix.intf.Phenix;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;

public class XYPBManager extends Fragment {

    public static final String TAG = "XYPBManager";

    /**
     * Static, so one instance is shared by every XYPBManager fragment. It is written through the
     * static setter and read through the instance getter.
     */
    protected static WXSDKInstance mWeexInstance;
    public static WeexCnNavigatorModule wxNavi;

    private static String mWeexMain;
    private static String WEEX_HOST;
    private static int WEEX_PORT;
    private static boolean WEEX_LOCAL_SERVER;

    /**
     * Until this runs, the getters return Java defaults: null for the two strings, 0 for the port
     * and false for the flag. A second call overwrites every value.
     */
    public static void init(String weex , String weex_host ,
                            int weex_port , boolean weex_local_serv) {
        mWeexMain = weex ;
        WEEX_HOST = weex_host ;
        WEEX_PORT = weex_port ;
        WEEX_LOCAL_SERVER = weex_local_serv ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLocationUpdater(XCommonManager.getContext());
    }
    public void initLocationUpdater(Context mContext) {
        // Prefers the Application of the hosting activity. When there is no activity or
        // application, it falls back to OctansManager's application. When both are null, tracking
        // is not started at all.
        if (this.getActivity()!=null&&this.getActivity().getApplication()!=null) {
            UploadLoc.startTrack(this.getActivity().getApplication());
        }else if (OctansManager.getApplication()!=null){
            UploadLoc.startTrack(OctansManager.getApplication());
        }
    }


    public static String getWeexMain() {
        return mWeexMain ;
    }

    public static String getWeexHost() {
        return WEEX_HOST ;
    }

    public static int getWeexPort() {
        return WEEX_PORT ;
    }

    public static boolean isWeexLocalServ() {
        return WEEX_LOCAL_SERVER ;
    }

    /**
     * Order matters. Weex is initialised with WEEX_HOST, so init must have stored the host first.
     * Phenix is then bound to the context before its disk cache is configured, and only after that
     * is AliWeex set up.
     */
    private static void initWeexEngine() {
        WeexUtils.initWeexEngine(XCommonManager.getContext(),false,WEEX_HOST);
        Phenix.instance().with(XCommonManager.getContext());

        // The first maxSize argument evaluates to 17, and the size limit to 31,457,280 bytes (30
        // MiB).
        Phenix.instance().diskCacheBuilder()
                .with(new NonCatalogDiskCacheSupplier())
                .maxSize((1 << 4) + 1, 30 * 1024 * 1024);

        // Every Throwable, including Errors, is caught and printed. A failure here does not reach
        // the caller and leaves the later steps unrun. For example, registerModulesAndComponents
        // runs only if initSDKEngine returns normally.
        try {
            WXEnvironment.addCustomOptions("appName", "TM");
            AliWeex.Config.Builder builder = new AliWeex.Config.Builder();
            // Share and user module adapters are both set to null explicitly before the config is
            // built.
            builder.setShareModuleAdapter(null);
            builder.setUserModuleAdapter(null);
            AliWeex.Config config = builder.build();
            AliWeex.getInstance().initWithConfig(XCommonManager.getContext(), config);

            AliWXSDKEngine.initSDKEngine();
            registerModulesAndComponents();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void registerModulesAndComponents() {
    }

    /**
     * Instance method, but it reads the static field, so every fragment returns the same instance.
     */
    public WXSDKInstance getWeexInstance() {
        return mWeexInstance;
    }

    public static void setWeexInstance(WXSDKInstance instance) {
        mWeexInstance = instance;
    }

    /**
     * Inflates the empty-state layout through ItemHolder, with parent passed to makeHolder. The
     * listener is attached to the message view only, not to the whole empty view, and the view is
     * forced visible before it is returned.
     */
    public static View showEmptyView(Context context, ViewGroup parent, View.OnClickListener onClickListener) {
        ItemHolder emptyHolder = new ItemHolder();
        View emptyView = emptyHolder.makeHolder(context, R.layout.appzyb_layout_empty, parent);
        emptyHolder.findViewById(R.id.tv_empty_message).setOnClickListener(onClickListener);
        emptyView.setVisibility(View.VISIBLE);
        return emptyView;
    }

}
