/*
 * Final screen of the phone change: shows the new number from its arguments and, on its button,
 * sends a ClickData tagged with TAG. The activity matches that tag and reports success.
 */
package com.milavan.loginsdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.loginsdk.R;

public class ChangePhoneSuccessFragment extends BasePhoneFragment{
    /**
     * Must equal the activity's CHANGE_PHONE_SUCCESS_FRAGMENT, or the button click is ignored.
     */
    private static final String TAG = "ChangePhoneSuccessFragment";
    private static final String MOBILE_NUMBER = "mobileNumber";

    private Button nextBtn;
    private TextView mMobileTV;
    private String mMbileNumber;

    public static ChangePhoneSuccessFragment newInstance(String mobile) {
        ChangePhoneSuccessFragment fragment = new ChangePhoneSuccessFragment();
        Bundle args = new Bundle();
        args.putString(MOBILE_NUMBER, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from arguments lets the number survive recreation. With no arguments the number
        // stays null and the TextView shows empty text.
        if (getArguments() != null) {
            mMbileNumber = getArguments().getString(MOBILE_NUMBER);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cnloginsdk_fragment_change_phone_success;
    }

    @Override
    protected void initView(View view) {
        mMobileTV = (TextView) view.findViewById(R.id.cnloginsdk_success_mobile);
        mMobileTV.setText(mMbileNumber);



        nextBtn = (Button) view.findViewById(R.id.changePhoneSuccess_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (mOnBtnclikListener != null) {
                    BasePhoneFragment.ClickData clickData = new BasePhoneFragment.ClickData();
                    clickData.setTag(TAG);
                    mOnBtnclikListener.onclik(clickData);
                }
            }
        });
    }
}
