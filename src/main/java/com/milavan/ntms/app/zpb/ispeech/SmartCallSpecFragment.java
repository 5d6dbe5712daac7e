/*
 * Shows the smart-call batch specification page inside the shared header fragment, with a fixed
 * title and layout.
 */
package com.milavan.ntms.app.zpb.ispeech;

import android.os.Bundle;
import android.view.View;

import com.milavan.middleware.common.base.NewHeaderFragment;
import com.milavan.ntms.app.zpb.R;

public class SmartCallSpecFragment extends NewHeaderFragment {
    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);

        // The title is set after super.initView, once the header exists.
        setTitle(R.string.call_batch_spec);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.appzpb_fragment_smart_call_specification;
    }

    /**
     * No arguments are passed; the page is fully static.
     */
    public static SmartCallSpecFragment newInstance() {
        return new SmartCallSpecFragment();
    }
}
