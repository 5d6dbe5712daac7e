package com.milavan.loginsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the change-phone steps. Each step inflates its layout, binds its views in initView and
 * reports the user's choice to the activity through OnBtnclikListener with a ClickData whose tag
 * names the step.
 */
public abstract class BasePhoneFragment extends Fragment {

    protected Activity mActivity;

    protected OnBtnclikListener mOnBtnclikListener;

    public void setClickListner(OnBtnclikListener listener) {
        mOnBtnclikListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    public interface OnBtnclikListener {
        void onclik(ClickData data);
    }

    /**
     * What a step hands to the activity: its tag, and the number and codes it collected.
     */
    public static class ClickData {
        private String tag;
        private String mobile;
        private String checkCode;
        private String securityCode;
        private String desc;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public String getSecurityCode() {
            return securityCode;
        }

        public void setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
