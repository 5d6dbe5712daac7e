/*
 * Hosts a fragment chosen by the launching intent. makeFragment creates the class stored under
 * key_fragment_class and gives it the bundle under key_fragment_args when that bundle is present.
 * PicFragment uses it to show F2fAlipayFragment.
 */
package com.milavan.ntms.app.zpb.wxmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milavan.android.cnwhapp.base.utils.reflection.CNReflectionUtil;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.activity.XZpbActivity;

public class ShellActivity extends XZpbActivity {

    @Override
    protected Fragment makeFragment() {
        Intent intent = getIntent();
        CNReflectionUtil.Result result = CNReflectionUtil.createClassInstance((Class) intent.getSerializableExtra("key_fragment_class"));
        MFragment mFragment = null;
        if (result.isSuccess()) {
            mFragment = (MFragment) result.getObjResult();
            Bundle bundle = intent.getBundleExtra("key_fragment_args");
            if (bundle != null) {
                mFragment.setArguments(bundle);
            }
        }
        // Returns null when the class could not be instantiated.
        return mFragment;
    }
}
