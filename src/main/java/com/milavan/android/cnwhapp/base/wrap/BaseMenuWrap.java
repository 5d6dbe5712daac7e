/*
 * Binds a screen's toolbar, found by R.id.toolbar in either an activity or a fragment's root view,
 * installs it as the support action bar, and finds the R.id.toolbar_content view. setViewState
 * records a state and, for Success, Warn and Error, paints both views with the matching color
 * resource. Subclasses hook into construction through onInitVariables.
 */
package com.milavan.android.cnwhapp.base.wrap;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.view.EnumViewState;
import com.milavan.android.cnwhapp.base.view.IViewState;

public class BaseMenuWrap implements IViewState {

    protected AppCompatActivity mActivity;

    protected View mRootView;

    protected BusinessFragment mFragment;

    protected EnumViewState mViewState;

    protected Toolbar mToolbar;
    protected View mToolbarContent;

    /**
     * Public and mutable, so these color resource ids can be replaced before setViewState is
     * called.
     */
    public int COLOR_SUCCESS = R.color.app_zfb_scan_default;
    public int COLOR_WARN = R.color.app_zfb_scan_warn;
    public int COLOR_ERROR = R.color.app_zfb_scan_error;

    public BaseMenuWrap(AppCompatActivity activity){
        this.mActivity = activity;
        init();
    }

    public BaseMenuWrap(BusinessFragment fragment, View rootView){
        this.mFragment = fragment;
        this.mRootView = rootView;
        init();
    }


    /**
     * Runs from the constructors, so an overriding onInitVariables executes before a subclass's
     * own field initializers.
     */
    private void init(){


        if(mActivity!=null){
            this.mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
            this.mActivity.setSupportActionBar(mToolbar);
        } else {
            // The fragment path needs a non-null root view and a fragment attached to an
            // AppCompatActivity; otherwise the lookup or cast fails.
            this.mToolbar = (Toolbar) this.mRootView.findViewById(R.id.toolbar);
            final AppCompatActivity compatActionBarActivity = (AppCompatActivity) this.mFragment.getActivity();
            compatActionBarActivity.setSupportActionBar(this.mToolbar);
        }

        // Searches inside the toolbar first, then the fragment root view, then the activity.
        if(mToolbar != null){
            mToolbarContent = mToolbar.findViewById(R.id.toolbar_content);
        }else if(this.mRootView!=null){
            mToolbarContent = this.mRootView.findViewById(R.id.toolbar_content);
        }else if(this.mActivity!=null){
            mToolbarContent = this.mActivity.findViewById(R.id.toolbar_content);
        }

        onInitVariables();
    }

    public Toolbar getToolbar(){
        return this.mToolbar;
    }

    public View getToolbarContent(){
        return  this.mToolbarContent;
    }

    @Override
    public void setViewState(EnumViewState viewState){
        this.mViewState = viewState;

        // viewState must be non-null, and for the three painted states both the toolbar and the
        // toolbar content must have been found.
        switch(viewState){
            case Success:
                getToolbar().setBackgroundResource(COLOR_SUCCESS);
                getToolbarContent().setBackgroundResource(COLOR_SUCCESS);
                break;
            case Warn:
                getToolbar().setBackgroundResource(COLOR_WARN);
                getToolbarContent().setBackgroundResource(COLOR_WARN);
                break;
            case Error:
                getToolbar().setBackgroundResource(COLOR_ERROR);
                getToolbarContent().setBackgroundResource(COLOR_ERROR);
                break;
            // Other states are only recorded; colors stay as they were.
            default:

                break;
        }

    }

    @Override
    public EnumViewState getViewState(){
        return this.mViewState;
    }

    protected void onInitVariables(){

    }
}
