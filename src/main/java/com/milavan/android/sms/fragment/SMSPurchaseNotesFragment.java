/*
 * Shows purchase notes as a title and a body, with agree and disagree buttons when in sign mode.
 * newInstance packs the mode, title and content into arguments, and initView reads them back,
 * falling back to sign mode and empty text. Agree logs an event and sends a confirm request; on
 * success the result is true and the page closes. Disagree sets the result to false without any
 * request. Back and the home button set a null result, so the caller can tell confirmed, declined
 * and left apart.
 */
package com.milavan.android.sms.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

@UTPages(name = "Page_TMS_SmsPurchaseNotes")
public class SMSPurchaseNotesFragment extends SMSBaseFragment {

    /**
     * Request code for the confirm call; onHandlerResult acts only on this code.
     */
    private static final int WHAT_CONFIRM_NOTES = 1;
    /**
     * Display modes: SHOW_MODE_VIEW hides both buttons, and any other value shows them.
     */
    public static final int SHOW_MODE_VIEW = 1;
    public static final int SHOW_MODE_SIGN = 2;

    private static final String KEY_SHOW_MODE = "key_show_mode";
    private static final String KEY_SHOW_CONTENT = "key_show_content";
    private static final String KEY_SHOW_TITLE = "key_show_title";

    /**
     * These defaults apply when the fragment has no arguments.
     */
    private int showMode = SHOW_MODE_SIGN;
    private String content = "";
    private String title = "";

    private TextView mTitleView;
    private TextView mContentView;
    private Button mAgreeButton;
    private Button mDisagreeButton;

    /**
     * Builds the fragment with its inputs in the argument Bundle, so initView can read them back.
     */
    public static SMSPurchaseNotesFragment newInstance(int showMode, String title, String content) {
        SMSPurchaseNotesFragment smsPurchaseNotesFragment = new SMSPurchaseNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SHOW_MODE, showMode);
        bundle.putString(KEY_SHOW_TITLE, title);
        bundle.putString(KEY_SHOW_CONTENT, content);
        smsPurchaseNotesFragment.setArguments(bundle);
        return smsPurchaseNotesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sms_purchase_notes, container, false);
        return rootView;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mTitleView = (TextView) view.findViewById(R.id.tv_title);
        mContentView = (TextView) view.findViewById(R.id.tv_content);
        mAgreeButton = (Button) view.findViewById(R.id.b_agree);
        mDisagreeButton = (Button) view.findViewById(R.id.b_disagree);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The title is cleared and the up arrow is replaced with a close icon, but only while an
        // activity is attached.
        if (appCompatActivity != null) {
            appCompatActivity.setTitle("");
            appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_sms_page_close);
        }
        mAgreeButton.setOnClickListener(mOnClickListener);
        mDisagreeButton.setOnClickListener(mOnClickListener);

        // Missing keys fall back to sign mode and empty strings, matching the field defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showMode = bundle.getInt(KEY_SHOW_MODE, SHOW_MODE_SIGN);
            content = bundle.getString(KEY_SHOW_CONTENT, "");
            title = bundle.getString(KEY_SHOW_TITLE, "");
        }
        mContentView.setText(content);
        mTitleView.setText(title);
        // Runs after showMode has been read from the arguments; running it earlier would use the
        // default mode.
        setupShowMode();
        setHasOptionsMenu(true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tells the buttons apart by comparing view identity with the two fields set in
            // findView.
            if (mAgreeButton == v) {
                UTUtils.controlEvent(mUTAnnotation, "purchase_notes_agree");
                SMSDataMgr.instance().confirmNotes(WHAT_CONFIRM_NOTES, SMSPurchaseNotesFragment.this);
            } else if (mDisagreeButton == v) {
                UTUtils.controlEvent(mUTAnnotation, "purchase_notes_disagree");
                // Declining answers at once with false and closes the page; the server is not
                // called.
                setResult(Activity.RESULT_OK, false);
                doBack();
            }
        }
    };

    /**
     * Only SHOW_MODE_VIEW hides the buttons. SHOW_MODE_SIGN, or an unknown value such as 3, shows
     * both.
     */
    private void setupShowMode() {
        if (showMode == SHOW_MODE_VIEW) {
            mAgreeButton.setVisibility(View.GONE);
            mDisagreeButton.setVisibility(View.GONE);
        } else {
            mAgreeButton.setVisibility(View.VISIBLE);
            mDisagreeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoading(Object dataPool, int what) {
        // Unlike onHandlerResult, onLoading and onError do not check the request code.
        showBusy(true);
    }

    @Override
    public void onError(Object dataPool, int what, String sessionId, AsynEventException exception) {
        showBusy(false);
        showInfoToast(getMtopResponseMessage(exception));
    }

    @Override
    public void onHandlerResult(Object dataPool, int what, Object data) {
        showBusy(false);
        if (what == WHAT_CONFIRM_NOTES) {
            // The result becomes true only after the confirm call succeeds; on error the page
            // stays open with a toast.
            setResult(Activity.RESULT_OK, true);
            doBack();
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_buy_sms_intro";
    }

    @Override
    public boolean onBackPressed() {
        // A null result marks leaving without a choice, as opposed to true or false from the
        // buttons.
        setResult(Activity.RESULT_OK, null);
        return super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home sets the same null result as back, then lets the parent class handle the item.
        if (android.R.id.home == item.getItemId()) {
            setResult(Activity.RESULT_OK, null);
        }
        return super.onOptionsItemSelected(item);
    }
}
