/*
 * Reuses the work-detail screen unchanged: the initView override only delegates to
 * WorkDetailFragment, so all layout and behavior come from the parent.
 */
package com.milavan.android.cnwhapp.realtime;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.cnwhapp.launcher.work.fragment.WorkDetailFragment;

public class RealTimeWorkDetailFragment extends WorkDetailFragment {

    @Override
    protected void initView(View view, Bundle args) {
        super.initView(view, args);
    }
}
