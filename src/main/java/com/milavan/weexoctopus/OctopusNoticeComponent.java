package com.milavan.weexoctopus;

import android.content.Context;

import com.milavan.octopussdk.uikit.notice.NoticeView;
import com.milavan.octopussdk.uikit.notice.OnNoticeShowListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The Octopus notice banner in a Weex page. Its rules fill it (FloatNoticeAdapter); the page
 * hears "show" with {show: true|false} when notices appear or are closed, to make room for them.
 */
public class OctopusNoticeComponent extends WXComponent<NoticeView> {

    public OctopusNoticeComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected NoticeView initComponentHostView(Context context) {
        NoticeView view = NoticeView.newInstance(context);
        view.setOnNoticeShowListener(new OnNoticeShowListener() {
            @Override
            public void onShow(boolean show) {
                if (getEvents().contains("show")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("show", show);
                    fireEvent("show", params);
                }
            }
        });
        return view;
    }
}
