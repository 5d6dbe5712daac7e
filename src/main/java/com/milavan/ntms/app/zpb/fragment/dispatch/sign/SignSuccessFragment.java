/*
 * Shows a sign-success screen and leaves it by popping the back stack in one of three ways: after
 * a 1200 ms delay on the main thread, on a tap on the note or the whole view, or on back. All of
 * them go through fragmentBackStack, which sets result code 256 before popping. The tap, back and
 * view-teardown paths first drop the pending delayed message, so the automatic pop cannot fire
 * after the screen is already gone.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;

public class SignSuccessFragment extends MFragment {

    private static final int WHAT = 256;

    /**
     * Bound to the main looper so the delayed pop runs on the UI thread; any message it receives
     * triggers the pop.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fragmentBackStack();
        }
    };

    private View.OnClickListener mClickImpl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mHandler.removeMessages(WHAT);
            fragmentBackStack();
        }
    };

    /**
     * Only sets the result and pops when a fragment manager exists, so a detached fragment does
     * neither.
     */
    private void fragmentBackStack() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            setResult(WHAT, "");
            manager.popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appzpb_sign_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.appzpb_sign_success_note).setOnClickListener(mClickImpl);
        view.setOnClickListener(mClickImpl);
        mHandler.sendEmptyMessageDelayed(WHAT, 1200);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeMessages(WHAT);
        super.onDestroyView();
    }

    @Override
    protected void doBack() {
        mHandler.removeMessages(WHAT);
        fragmentBackStack();
        super.doBack();
    }
}
