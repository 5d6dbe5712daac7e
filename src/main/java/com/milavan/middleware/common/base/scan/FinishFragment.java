/*
 * Builds a result page from two arguments, an elapsed time in milliseconds and a count, and shows
 * them through formatted strings. Pressing its button leaves the page through doBack. initView
 * reads its values only from the arguments that newInstance stores.
 */
package com.milavan.middleware.common.base.scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.MFragment;

/**
 * Summary shown when a scan page is closed after scanning: how many codes in how long.
 */
public class FinishFragment extends MFragment {

    private static final String KEY_TIME = "scan_time";
    private static final String KEY_COUNT = "scan_count";

    /**
     * Keeping the values in the arguments bundle lets them survive when the system re-creates the
     * fragment, which plain fields would not.
     */
    public static FinishFragment newInstance(long time, int count) {
        FinishFragment fragment = new FinishFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_TIME, time);
        args.putInt(KEY_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appcommon_fragment_finish_scan, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments give 0 for both values. The time is shown below in whole seconds, cut
        // by integer division, so 2999 ms shows as 2.
        long time = args == null ? 0 : args.getLong(KEY_TIME);
        int count = args == null ? 0 : args.getInt(KEY_COUNT);
        ((TextView) view.findViewById(R.id.tv_finish_count_scan)).setText(getString(R.string.finish_count_scan, count));
        ((TextView) view.findViewById(R.id.tv_finish_time_scan)).setText(getString(R.string.finish_time_scan, time / 1000));
        view.findViewById(R.id.btn_finish_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
    }
}
