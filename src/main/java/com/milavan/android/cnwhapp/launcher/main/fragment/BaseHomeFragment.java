/*
 * Base class for the home tab fragments. It keeps each instance alive across activity recreation.
 * The showFragment overloads that take no container id place fragments into the container from
 * getSubFragmentResourceId. The overload that takes a fragment class starts DefaultActivity
 * instead. doRefreshData lets outside callers run a subclass's refreshData with the current view
 * and no saved state.
 */
package com.milavan.android.cnwhapp.launcher.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.launcher.main.activity.DefaultActivity;

public abstract class BaseHomeFragment extends BusinessFragment{

    private int mSubFragmentResourceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields when the activity is recreated, so a subclass's
        // adapter and cached state carry over to the new view.
        this.setRetainInstance(true);
    }

    /**
     * Returns the activity's main content container; subclasses can override this to redirect
     * every in-place showFragment call.
     */
    public int getSubFragmentResourceId(){
        return R.id.activity_main_content;
    }

    @Override
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animated, Bundle args) {
        // Injects the container id so that callers only choose the back stack, animation and
        // arguments.
        super.showFragment(fragment, getSubFragmentResourceId(), addToBackStack, animated, args);
    }

    @Override
    public void showFragment(BusinessFragment fragment, boolean addToBackStack, boolean animated, Bundle args) {
        super.showFragment(fragment,getSubFragmentResourceId(),addToBackStack,animated,args);
    }

    @Override
    public void showFragment(Class<? extends BusinessFragment> clazz, boolean addToBackStack, boolean animated, Bundle args) {
        // addToBackStack and animated are ignored here: the class and its arguments travel as
        // intent extras, and the receiving activity must read them under these same keys.
        Intent intent = new Intent(getActivity(), DefaultActivity.class);
        intent.putExtra("key_fragment_class", clazz);
        intent.putExtra("key_fragment_args", args);
        startActivity(intent);
    }

    @Override
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animated){
        // No arguments Bundle is passed on this path.
        showFragment(fragment, getSubFragmentResourceId(),addToBackStack,animated,null);
    }

    public void doRefreshData() {
        // Passes a null Bundle, so a refreshData override must not depend on saved state.
        this.refreshData(getView(), null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Returns without calling super when the fragment is not attached or there is no Bundle to
        // write into.
        if (!isAdded() || outState == null) {
            return;
        }
        super.onSaveInstanceState(outState);
    }
}
