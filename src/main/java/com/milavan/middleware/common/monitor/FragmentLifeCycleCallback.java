/*
 * Declares one hook per support-fragment lifecycle step: from onInflate and onAttach, through view
 * creation, start, resume, the options menu, pause, state saving and stop, down to onDestroyView,
 * onDestroy and onDetach. Each hook takes the fragment method's own arguments plus a
 * FragmentLifeCycleInfo, so an implementation can tell which fragment fired it by name and reach
 * the fragment itself.
 */
package com.milavan.middleware.common.monitor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment lifecycle callbacks, each handed the fragment as a FragmentLifeCycleInfo.
 */
public interface FragmentLifeCycleCallback {

    /**
     * What a fragment tells about itself to the lifecycle callbacks.
     */
    interface FragmentLifeCycleInfo {
        /**
         * The name that identifies the fragment to the callbacks.
         */
        String getName();

        Fragment getFragment();
    }

    void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo);

    void onAttach(Context context, FragmentLifeCycleInfo fragInfo);

    void onCreate(Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo);

    /**
     * container and savedInstanceState may be null, as in Fragment.onCreateView: a fragment with
     * no parent view, or created for the first time, has none.
     */
    void onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo);

    void onViewCreated(View view, Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo);

    void onActivityCreated(@Nullable Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo);

    void onViewStateRestored(@Nullable Bundle savedInstanceState, FragmentLifeCycleInfo fragInfo);

    void onStart(FragmentLifeCycleInfo fragInfo);

    void onResume(FragmentLifeCycleInfo fragInfo);

    void onCreateOptionsMenu(Menu menu, MenuInflater inflater, FragmentLifeCycleInfo fragInfo);

    void onPrepareOptionsMenu(Menu menu, FragmentLifeCycleInfo fragInfo);

    void onPause(FragmentLifeCycleInfo fragInfo);

    void onSaveInstanceState(Bundle outState, FragmentLifeCycleInfo fragInfo);

    void onStop(FragmentLifeCycleInfo fragInfo);

    void onDestroyView(FragmentLifeCycleInfo fragInfo);

    void onDestroy(FragmentLifeCycleInfo fragInfo);

    void onDetach(FragmentLifeCycleInfo fragInfo);

}
