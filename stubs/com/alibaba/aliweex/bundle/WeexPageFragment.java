// Stands in for AliWeex's WeexPageFragment: a fragment that shows one Weex page. It makes an
// AliWXSDKInstance tagged with FRAGMENT_TAG and renders the template or URL of its arguments
// (the stand-in instance runs no JS and shows an empty root view).
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.aliweex.AliWXSDKInstance;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WeexPageFragment extends Fragment {

    public static final String FRAGMENT_TAG = "weex_page";

    public static final String FRAGMENT_ARG_BUNDLE_URL = "arg_uri";
    public static final String FRAGMENT_ARG_RENDER_URL = "arg_render_uri";
    public static final String FRAGMENT_ARG_TEMPLATE = "arg_template";
    public static final String FRAGMENT_ARG_CUSTOM_OPT = "arg_options";
    public static final String FRAGMENT_ARG_INIT_DATA = "arg_init_data";

    private WXSDKInstance mWXSDKInstance;
    private IWXRenderListener mRenderListener;
    private FrameLayout mContainer;

    /** Empty render listener to override the callbacks one needs. */
    public static class WXRenderListenerAdapter implements IWXRenderListener {
        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
        }
    }

    public static Fragment newInstance(Context context, Class<? extends WeexPageFragment> clazz, String url, String renderUrl) {
        return create(context, clazz, url, renderUrl, null, null, null);
    }

    public static Fragment newInstanceWithUrl(FragmentActivity activity, Class<? extends WeexPageFragment> clazz, String url, String renderUrl,
                                              Map<String, Object> options, String initData, int containerId) {
        Fragment fragment = create(activity, clazz, url, renderUrl, null, options, initData);
        attach(activity, fragment, containerId);
        return fragment;
    }

    public static Fragment newInstanceWithTemplate(FragmentActivity activity, Class<? extends WeexPageFragment> clazz, String template, String url,
                                                   Map<String, Object> options, String initData, int containerId) {
        Fragment fragment = create(activity, clazz, url, url, template, options, initData);
        attach(activity, fragment, containerId);
        return fragment;
    }

    private static Fragment create(Context context, Class<? extends WeexPageFragment> clazz, String url, String renderUrl,
                                   String template, Map<String, Object> options, String initData) {
        Bundle args = new Bundle();
        args.putString(FRAGMENT_ARG_BUNDLE_URL, url);
        args.putString(FRAGMENT_ARG_RENDER_URL, renderUrl);
        args.putString(FRAGMENT_ARG_TEMPLATE, template);
        args.putString(FRAGMENT_ARG_INIT_DATA, initData);
        if (options != null) {
            args.putSerializable(FRAGMENT_ARG_CUSTOM_OPT, new HashMap<>(options));
        }
        return Fragment.instantiate(context, clazz.getName(), args);
    }

    private static void attach(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    public void setRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
        if (mWXSDKInstance != null) {
            mWXSDKInstance.registerRenderListener(new Relay());
        }
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(getActivity());
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        String template = args.getString(FRAGMENT_ARG_TEMPLATE);
        String renderUrl = args.getString(FRAGMENT_ARG_RENDER_URL);
        if (template != null) {
            startRender(template, options(args), args.getString(FRAGMENT_ARG_INIT_DATA));
        } else if (renderUrl != null) {
            startRenderWXByUrl(args.getString(FRAGMENT_ARG_BUNDLE_URL), renderUrl);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> options(Bundle args) {
        Serializable options = args.getSerializable(FRAGMENT_ARG_CUSTOM_OPT);
        return options instanceof Map ? (Map<String, Object>) options : new HashMap<String, Object>();
    }

    private void newInstance() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
        }
        mWXSDKInstance = new AliWXSDKInstance(getActivity(), getTag() != null ? getTag() : FRAGMENT_TAG);
        mWXSDKInstance.registerRenderListener(new Relay());
    }

    public void startRender(String template, Map<String, Object> options, String initData) {
        newInstance();
        String url = getArguments() == null ? null : getArguments().getString(FRAGMENT_ARG_BUNDLE_URL);
        mWXSDKInstance.setBundleUrl(url);
        mWXSDKInstance.render(url == null ? FRAGMENT_TAG : url, template, options, initData, WXRenderStrategy.APPEND_ASYNC);
    }

    public void startRenderWXByUrl(String url, String renderUrl) {
        newInstance();
        mWXSDKInstance.renderByUrl(url, renderUrl, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public void reload() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (args.getString(FRAGMENT_ARG_TEMPLATE) != null) {
            startRender(args.getString(FRAGMENT_ARG_TEMPLATE), options(args), args.getString(FRAGMENT_ARG_INIT_DATA));
        } else if (args.getString(FRAGMENT_ARG_RENDER_URL) != null) {
            startRenderWXByUrl(args.getString(FRAGMENT_ARG_BUNDLE_URL), args.getString(FRAGMENT_ARG_RENDER_URL));
        }
    }

    public boolean onBackPressed() {
        return mWXSDKInstance != null && mWXSDKInstance.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    /** Puts the rendered root into the fragment and passes the callbacks on. */
    private class Relay implements IWXRenderListener {
        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            if (mContainer != null && view != null && view.getParent() == null) {
                mContainer.removeAllViews();
                mContainer.addView(view);
            }
            if (mRenderListener != null) {
                mRenderListener.onViewCreated(instance, view);
            }
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            if (mRenderListener != null) {
                mRenderListener.onRenderSuccess(instance, width, height);
            }
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            if (mRenderListener != null) {
                mRenderListener.onRefreshSuccess(instance, width, height);
            }
        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            if (mRenderListener != null) {
                mRenderListener.onException(instance, errCode, msg);
            }
        }
    }
}
