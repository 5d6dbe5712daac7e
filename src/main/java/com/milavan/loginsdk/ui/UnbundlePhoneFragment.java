/*
 * Phone-unbinding screen built on BasePhoneFragment: it supplies its own layout and wires one
 * button whose click hands the inherited listener a ClickData tagged with this class's TAG.
 */
package com.milavan.loginsdk.ui;

import android.view.View;
import android.widget.Button;

import com.milavan.loginsdk.R;

public class UnbundlePhoneFragment extends BasePhoneFragment {
    /**
     * Tag put on each ClickData this fragment sends.
     */
    private static final String TAG = "UnbundlePhoneFragment";
    private Button unBundleBtn;

    public static UnbundlePhoneFragment newInstance() {
        return new UnbundlePhoneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cnloginsdk_fragment_unbundle_phone;
    }

    @Override
    protected void initView(View rootView) {
        unBundleBtn = (Button) rootView.findViewById(R.id.changePhoneOne_btn);
        unBundleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener set, the click does nothing.
                if (null != mOnBtnclikListener) {
                    ClickData data = new ClickData();
                    data.setTag(TAG);
                    mOnBtnclikListener.onclik(data);
                }
            }
        });
    }

}
