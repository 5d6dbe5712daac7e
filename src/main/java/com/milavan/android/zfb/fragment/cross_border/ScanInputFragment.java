/*
 * Shows a single numeric entry screen whose title and hint come from its arguments, and returns
 * the entered value as an int weight. newInstance puts the strings in the arguments and onCreate
 * reads them back, which must happen before findView applies the hint and title. When the
 * keyboard's enter, go, done or next action fires with non-blank text, the listener parses it,
 * posts a CrossBorderFragment.CrossBorderEvent on the default EventBus and navigates back one
 * step.
 */
package com.milavan.android.zfb.fragment.cross_border;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.middleware.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class ScanInputFragment extends MFragment {

    /**
     * Argument keys shared by newInstance and onCreate; changing one side alone leaves the fields
     * null.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_HINT = "key_hint";

    private String mTitle;
    private String mHint;

    private EditText mInputView;

    /**
     * Keeping the strings in the arguments bundle lets onCreate read them whenever the fragment is
     * created.
     */
    public static ScanInputFragment newInstance(String title, String hint) {
        ScanInputFragment fgt = new ScanInputFragment();

        Bundle data = new Bundle();
        data.putString(KEY_TITLE, title);
        data.putString(KEY_HINT, hint);

        fgt.setArguments(data);

        return fgt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, title and hint stay null and the screen shows neither.
        final Bundle filledArgs = getArguments();
        if (filledArgs != null) {
            mTitle = filledArgs.getString(KEY_TITLE);
            mHint = filledArgs.getString(KEY_HINT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_zfbfragment_nscan_input, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mInputView = (EditText) view.findViewById(R.id.appcommon_xscan_input);

        // Numeric keyboard only, matching the int parse in the listener.
        mInputView.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        mInputView.setHint(mHint);
        mInputView.setOnEditorActionListener(mOnEditorActionListener);
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput so the keyboard opens attached to this field
        // without a tap.
        mInputView.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mInputView, 0);

        initActionBar();
    }

    private void initActionBar() {
        getActivity().setTitle(mTitle);
        showCustomTitle(true, mTitle);
        showBackButton(true);
    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL			|| // 0x00000000
                    actionId == EditorInfo.IME_ACTION_GO		|| // 0x00000002
                    actionId == EditorInfo.IME_ACTION_DONE		|| // 0x00000006
                    actionId == EditorInfo.IME_ACTION_NEXT) {	   // 0x00000005
                String weight = v.getText().toString().trim();
                // Trimmed blank input is consumed with no event and no navigation, so the screen
                // stays open.
                if (!StringUtils.isBlank(weight)) {
                    CrossBorderFragment.CrossBorderEvent crossBorderEvent = new CrossBorderFragment.CrossBorderEvent();
                    try {
                        // Example: " 120 " is trimmed to "120" and posted as checkWeight 120.
                        crossBorderEvent.checkWeight = Integer.parseInt(weight);
                    } catch (NumberFormatException e) {
                        // Input that does not fit an int is consumed without posting, and the screen stays open.
                        return true;
                    }
                    EventBus.getDefault().post(crossBorderEvent);
                    // Goes back one step only after posting, so the event has been sent before
                    // this screen is left.
                    NaviManager.back(1);
                }
                return true;
            }
            // Other editor actions are left to the default handling.
            return false;
        }
    };
}
