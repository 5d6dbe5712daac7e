/*
 * Exposes a share action to web pages: the JSON params are copied field by field onto a ShareModel
 * and handed to ShareSingleton with the plugin context. The outcome reaches JS later, from the
 * share listener, not from execute itself.
 */
package com.milavan.middleware.common.hybrid.h5.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sharesdk.ShareModel;
import com.milavan.sharesdk.ShareSingleton;
import com.milavan.sharesdk.shareframework.plugin.IShareCallback;

public class SharePlugin extends WVApiPlugin {
    public static final String PLUGIN_NAME = "ZPBSharePlugin";
    private static final String ACTION_SHARE = "share";

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext cb) {

        // Unlike NavPlugin this match is case-sensitive, and empty params fall through to return
        // false.
        if (ACTION_SHARE.equals(action)) {
            if (!TextUtils.isEmpty(params)) {
                // Expected keys are text, img_url, link and title; a missing key leaves the
                // matching model field null.
                JSONObject json = JSON.parseObject(params);
                String text = json.getString("text");
                String img_url = json.getString("img_url");
                String link = json.getString("link");
                String title = json.getString("title");
                ShareModel share = new ShareModel();
                share.text = text;
                share.img_url = img_url;
                share.link = link;
                share.title = title;
                // cb is final so this listener can report back after execute has returned.
                ShareSingleton.getInstance().share(mContext, share, new IShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        if (cb != null) {
                            cb.success();
                        }
                    }

                    @Override
                    public void onShareFail() {
                        if (cb != null) {
                            cb.error();
                        }
                    }

                    // Prepare and finish events send nothing to JS; only success or fail answer
                    // the call.
                    @Override
                    public void onSharePrepare() {

                    }

                    @Override
                    public void onShareFinish() {

                    }
                });
                // Returned as soon as the share starts, before its outcome is known.
                return true;
            }

        }
        return false;
    }
}
