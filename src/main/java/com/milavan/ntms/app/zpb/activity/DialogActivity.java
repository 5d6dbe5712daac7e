/*
 * Shows a notice screen built from a DialogModel passed under "dialog_model", filling in its title
 * and message, and closes at once when no model arrives. The positive button routes to the home
 * activity with DispatchingFragment and an empty argument bundle, then closes this screen; tapping
 * the content area just closes it. initDialogParams runs before showDialog and fills default
 * button texts into the model only when userDefaultButton is set.
 */
package com.milavan.ntms.app.zpb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.dispatch.DispatchingFragment;
import com.milavan.sdk.common.model.DialogModel;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.extra.BundleWarp;

@Route(path = "/zpb_dialog/dialog/activity")
public class DialogActivity extends BaseActivity {
    /**
     * initDialogParams writes these texts into the model when userDefaultButton is set and the
     * model's own text is empty.
     */
    public static final String DEFAULT_POSITIVE_BUTTON_TEXT = "立即查看";
    public static final String DEFAULT_NEGATIVE_BUTTON_TEXT = "知道了";

    private TextView mTitleTV;
    private TextView mMessageTv;
    private Button mPosBtn;
    private DialogModel mDialogModel;
    private RelativeLayout mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        mDialogModel = (DialogModel) new BundleWarp(getIntent()).getParcelable("dialog_model");
        // Returning right after finish stops initDialogParams and showDialog from dereferencing a
        // null model.
        if (mDialogModel == null) {
            finish();
            return;
        }
        initDialogParams();
        showDialog();
    }


    @Override
    protected void findView() {
        mTitleTV = (TextView) findViewById(R.id.dialog_title);
        mMessageTv = (TextView) findViewById(R.id.dialog_message);
        mPosBtn = (Button) findViewById(R.id.dialog_positive_button);
        mContentView = (RelativeLayout) findViewById(R.id.dialog_rl_view);
    }

    @Override
    protected void initView() {
        // The fragment arguments are an empty Bundle, so DispatchingFragment opens with no extra
        // parameters from this screen.
        mPosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Router.getInstance().build("/zpb_home/default/activity")
                        .paramSerializable("key_fragment_class", DispatchingFragment.class)
                        .paramParcelable("key_fragment_args", bundle).route();
                finish();
            }
        });

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Needs mTitleTV and mMessageTv to be bound by findView already, since it only sets text on
     * them.
     */
    private void showDialog() {
        mTitleTV.setText(mDialogModel.title);
        mMessageTv.setText(mDialogModel.msg);
    }

    private void initDialogParams() {
        if (mDialogModel.userDefaultButton) {
            if(TextUtils.isEmpty(mDialogModel.PositiveButtonText))
                mDialogModel.PositiveButtonText = DEFAULT_POSITIVE_BUTTON_TEXT;
            if(TextUtils.isEmpty(mDialogModel.NegativeButtonText))
                mDialogModel.NegativeButtonText = DEFAULT_NEGATIVE_BUTTON_TEXT;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
