/*
 * Shows the user's real-name authentication state from a BindInfo passed in the arguments.
 * newInstance stores the BindInfo under "info", and onCreate reads it back. onCreateView sets up
 * the shared header and inflates the content into the base root. onViewCreated wires the single
 * action button and calls refreshView, which switches texts and panels between the bound and
 * unbound states. The button reports RESULT_OK and goes back in both states, leaving the follow-up
 * to whoever receives the result.
 */
package com.milavan.ntms.app.main.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.ntms.app.main.R;

public class AuthFragment extends HeaderFragment {

    private RelativeLayout headerPanel;
    private TextView tvUnbind;
    private RelativeLayout headerPanelBind;
    private TextView tvSmallTittle;
    private RelativeLayout panelBindInfo;
    private ImageView ivIcon;
    private TextView tvAccount;
    private TextView tvHint;
    private RelativeLayout choosePanelCode;
    private ImageView ivState;
    private TextView tvState;
    private TextView tvBtn;
    private BindInfo bindInfo;

    /**
     * The BindInfo travels as a Parcelable, so it is rebuilt through BindInfo.CREATOR if the
     * fragment is recreated.
     */
    public static AuthFragment newInstance(BindInfo bindInfo) {

        Bundle args = new Bundle();
        args.putParcelable("info", bindInfo);
        AuthFragment fragment = new AuthFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInfo();
    }

    /**
     * Missing arguments or a missing "info" key leave bindInfo null, which refreshView treats as
     * an unknown state.
     */
    public void initInfo() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("info")) {
            bindInfo = arguments.getParcelable("info");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDefaultHeader(inflater, container);
        mTitleHolder.mTitleView.setVisibility(View.VISIBLE);
        mTitleHolder.mRightView.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("实名认证");
        mTitleHolder.mTitleView.setTextColor(Color.parseColor("#9B9B9B"));

        // With attachToRoot true, inflate returns mRootLayout itself, so initView searches the
        // whole root. The method returns the base class's mFragmentRoot, not the inflated content.
        View view = inflater.inflate(R.layout.auth, mRootLayout, true);
        initView(view);
        return mFragmentRoot;
    }

    public void initView(View view) {

        headerPanel = (RelativeLayout) view.findViewById(R.id.header_panel);
        tvUnbind = (TextView) view.findViewById(R.id.tv_unbind);
        headerPanelBind = (RelativeLayout) view.findViewById(R.id.header_panel_bind);
        tvSmallTittle = (TextView) view.findViewById(R.id.tv_small_tittle);
        panelBindInfo = (RelativeLayout) view.findViewById(R.id.panel_bind_info);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvAccount = (TextView) view.findViewById(R.id.tv_account);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        choosePanelCode = (RelativeLayout) view.findViewById(R.id.choose_panel_code);
        ivState = (ImageView) view.findViewById(R.id.iv_state);
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvBtn = (TextView) view.findViewById(R.id.tv_btn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The result carries no data; the caller only learns that the button was pressed.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, null);
                fragmentDoBack();
            }
        });
        refreshView();
    }

    /**
     * A null bindInfo shows a toast and closes the screen immediately. Otherwise the bind flag
     * picks the button text, the state text and which of the two header views is shown, and a null
     * or empty account is displayed as blank.
     */
    public void refreshView() {
        if (bindInfo == null) {
            showInfoToast("绑定状态未知");
            fragmentDoBack();
            return;
        }
        tvBtn.setText(bindInfo.bind ? "解除绑定" : "实名认证");
        tvUnbind.setVisibility(bindInfo.bind ? View.GONE : View.VISIBLE);
        headerPanelBind.setVisibility(bindInfo.bind ? View.VISIBLE : View.GONE);
        tvAccount.setText(TextUtils.isEmpty(bindInfo.account) ? "" : bindInfo.account);
        tvState.setText(bindInfo.bind ? "已实名" : "未实名");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Holds the bind flag and account that AuthFragment receives through its arguments.
     */
    public static class BindInfo implements Parcelable {

        public boolean bind;
        public String account;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes bind as one byte, 1 or 0, and then the account. The Parcel constructor must read
         * them in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.bind ? (byte) 1 : (byte) 0);
            dest.writeString(this.account);
        }

        public BindInfo() {
        }

        /**
         * Any nonzero byte reads back as bound. For example, bind=true and account "a" are written
         * as byte 1 and "a" and come back unchanged.
         */
        protected BindInfo(Parcel in) {
            this.bind = in.readByte() != 0;
            this.account = in.readString();
        }

        /**
         * Bundle.getParcelable rebuilds BindInfo through this CREATOR.
         */
        public static final Parcelable.Creator<BindInfo> CREATOR = new Parcelable.Creator<BindInfo>() {
            @Override
            public BindInfo createFromParcel(Parcel source) {
                return new BindInfo(source);
            }

            @Override
            public BindInfo[] newArray(int size) {
                return new BindInfo[size];
            }
        };
    }
}
