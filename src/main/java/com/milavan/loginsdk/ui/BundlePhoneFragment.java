/*
 * Shows the bound mobile number given to newInstance. A tap on the change button sends a ClickData
 * tagged with TAG to mOnBtnclikListener, so a shared listener can tell which screen sent the
 * click.
 */
package com.milavan.loginsdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.loginsdk.R;

/**
 * 显示已绑定的手机号，并提供更换手机号按钮
 */
public class BundlePhoneFragment extends BasePhoneFragment {
    private final static String TAG = "BundlePhoneFragment";
    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private final static String MOBILE_NUMBER = "mobileNumber";

    private TextView mMobileTV;
    private Button   mChangeMobileBtn;

    /**
     * Read from the arguments in onCreate and shown as it is by initView.
     */
    private String   mMbileNumber;


    /**
     * 获取默认实例 <br>
     *
     * @return BundlePhoneFragment
     */
    public static BundlePhoneFragment newInstance(String mobile) {
        BundlePhoneFragment fragment = new BundlePhoneFragment();
        Bundle args = new Bundle();
        args.putString(MOBILE_NUMBER, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    public BundlePhoneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMbileNumber = getArguments().getString(MOBILE_NUMBER);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cnloginsdk_fragment_change_phone_one;
    }

    @Override
    protected void initView(View rootView) {

        mMobileTV = (TextView) rootView.findViewById(R.id.cnloginsdk_bundle_mobile);
        mMobileTV.setText(mMbileNumber);
        mChangeMobileBtn = (Button) rootView.findViewById(R.id.cnloginsdk_bundle_btn);
        mChangeMobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when no listener is set. The tag is this class's TAG, which
                // tells a listener that handles several screens where the click came from.
                if(mOnBtnclikListener != null) {
                    ClickData clickData = new ClickData();
                    clickData.setTag(TAG);
                    mOnBtnclikListener.onclik(clickData);
                }
            }
        });

    }

}
