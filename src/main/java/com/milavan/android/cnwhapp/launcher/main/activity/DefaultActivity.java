/*
 * Hosts a fragment named by the launching intent: makeFragment reads a Fragment subclass from the
 * "key_fragment_class" extra and instantiates it by reflection. It then applies the optional
 * "key_fragment_args" bundle as the fragment's arguments.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.cnwhapp.base.utils.reflection.CNReflectionUtil;
import com.milavan.ntms.app.zpb.activity.XZpbActivity;

@Route(path = "/zpb_home/default/activity")
public class DefaultActivity extends XZpbActivity {

    @Override
    protected Fragment makeFragment() {

        Fragment fragment = null;

        Intent intent = getIntent();

        Object fragmentClassExtra = intent.getSerializableExtra("key_fragment_class");
        // Returns null when the extra is missing, is not a Class, or names a class that is not a
        // Fragment; null also results when instantiation fails.
        if (!(fragmentClassExtra instanceof Class)
                || !Fragment.class.isAssignableFrom((Class<?>) fragmentClassExtra)) {
            return null;
        }

        Class clazz = (Class) fragmentClassExtra;

        CNReflectionUtil.Result result = CNReflectionUtil.createClassInstance(clazz);
        if(result.isSuccess()){
            fragment = (Fragment)result.getObjResult();
            Bundle bundle = intent.getBundleExtra("key_fragment_args");
            if(bundle != null){
                fragment.setArguments(bundle);
            }
        }

        return fragment;


    }
}
