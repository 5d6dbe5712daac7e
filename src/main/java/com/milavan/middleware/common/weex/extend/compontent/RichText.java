/*
 * Defines a Weex component whose host view is a TextView, and turns its "tel" property into a
 * tappable phone link. initComponentHostView creates the view and gives it the link movement
 * method that makes spans respond to taps. setTel then wraps the whole number in a tel: URLSpan
 * and writes it to getHostView(), so it expects the host view to already exist.
 */
package com.milavan.middleware.common.weex.extend.compontent;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * 使用Spannable将 "tel" 属性显示为可点击的电话链接
 */
public class RichText extends WXComponent<TextView> {
    public RichText(WXSDKInstance instance, WXVContainer parent, String type, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, type, isLazy, basicComponentData);
    }

    public RichText(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public RichText(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public RichText(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        TextView textView = new TextView(context);
        // The single-argument TextView setter takes scaled pixels, so this is 30sp.
        textView.setTextSize(30);
        textView.setTextColor(Color.BLACK);
        // Without LinkMovementMethod the URLSpan would still be drawn, but tapping it would not
        // open the link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    @WXComponentProp(name = "tel")
    public void setTel(String phoneNum) {
        SpannableString spanNum = new SpannableString(phoneNum);
        // The span runs from 0 to length, which covers the whole string: "12345" gets span 0..5
        // and URL "tel:12345". EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
        // link.
        spanNum.setSpan(new URLSpan("tel:" + phoneNum), 0, phoneNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getHostView().setText(spanNum);
    }
}
