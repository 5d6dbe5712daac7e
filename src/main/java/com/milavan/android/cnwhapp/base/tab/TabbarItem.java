/*
 * Describes one bottom-bar tab: its icon and label resource ids, a badge count string, a router
 * URL, and the means of producing its page fragment. newFragment gets a fragment from the
 * FragmentProxy when one is set, and otherwise creates one by reflection from the fragment class.
 * It caches the result through setFragment in a weak reference that getFragment reads back.
 * Because only a weak reference is kept, getFragment can return null once the fragment is garbage
 * collected, even after newFragment succeeded.
 */
package com.milavan.android.cnwhapp.base.tab;

import android.support.v4.app.Fragment;

import com.milavan.android.cnwhapp.base.utils.reflection.CNReflectionUtil;
import com.milavan.middleware.common.frame.FrameItem;

import java.lang.ref.WeakReference;

/**
 * Item of the bottom tab bar.
 */
public class TabbarItem extends FrameItem{

    /**
     * Supplies the fragment instead of creating it from the fragment class.
     */
    public interface FragmentProxy{
        Fragment getFragment();
    }

    private int imageResourceId;
    private int nameResourceId;

    private Class<?> fragmentClass;
    /**
     * Weak so the tab item does not keep a fragment alive; null when nothing is cached.
     */
    private WeakReference<Fragment> fragmentWeakReference;

    private FragmentProxy fragmentProxy;

    private String count;

    private String routerUrl;


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public void setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public int getNameResourceId() {
        return nameResourceId;
    }

    public void setNameResourceId(int nameResourceId) {
        this.nameResourceId = nameResourceId;
    }

    public void setFragmentClass(Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public void setFragment(Fragment mFragment) {
        if(mFragment == null) {
            this.fragmentWeakReference = null;
        } else {
            this.fragmentWeakReference = new WeakReference<Fragment>(mFragment);
        }
    }

    /**
     * Returns the cached fragment, or null when none was set, setFragment(null) cleared it, or the
     * referent was collected.
     */
    public Fragment getFragment(){

        if(fragmentWeakReference != null && fragmentWeakReference.get() != null){
            return fragmentWeakReference.get();
        }
        return null;


    }

    public Fragment newFragment() {
        Fragment fragment = null;

        // A set proxy takes precedence: if it returns null, the fragment class is not tried and
        // null is returned.
        if (fragmentProxy != null) {
            // 使用代理
            fragment = fragmentProxy.getFragment();
            if (fragment != null) {
                setFragment(fragment);
                return fragment;
            }
        } else if (getFragmentClass() != null) {

            CNReflectionUtil.Result result = CNReflectionUtil.createClassInstance(fragmentClass);
            // On failure the cache is left unchanged and null is returned.
            if(result.isSuccess()){

                fragment = (Fragment)result.getObjResult();

                setFragment(fragment);
                return fragment;
            }
        }

        return fragment;
    }

    public void setFragmentProxy(FragmentProxy fragmentProxy) {
        this.fragmentProxy = fragmentProxy;
    }

    public FragmentProxy getFragmentProxy() {
        return fragmentProxy;
    }
}
