/*
 * Collects mobile numbers typed one at a time and returns them as the fragment result. Each time
 * the input reaches 11 characters, RegexUtils validates the number; a valid number not yet listed
 * is pushed to the top of a deletable list, and the field is cleared for the next entry. The IME
 * done action or the confirm button closes the keyboard, sets the collected list as an OK result
 * when it is non-empty, and goes back.
 */
package com.milavan.android.sms.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.android.sms.R;
import com.milavan.android.sms.utils.RegexUtils;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.SimpleDeletableAdapter;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.List;

@UTPages(name = "Page_TMS_SmsInputPhone")
public class SMSInputMobileFragment extends SMSBaseFragment {
    private EditText mEditText;
    private RecyclerView mRecyclerView;
    private MobileAdapter mMobileAdapter;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Acts only at exactly 11 characters: shorter input waits, and longer input, such as a
            // paste, is never checked.
            if (11 == s.length()) {
                if (addNewPhoneNum(s.toString())) {
                    // Clearing runs afterTextChanged again with length 0, which does nothing.
                    mEditText.setText("");
                    // New numbers are inserted at the head, so scrolling to 0 keeps the latest
                    // entry in view.
                    mRecyclerView.scrollToPosition(0);
                } else {
                    showInfoToast(getString(R.string.sms_send_input_error_phone_num));
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_input_mobile, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mEditText = (EditText) view.findViewById(R.id.et_phone_num);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_sms_mobile);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.sms_input_mobile);
        setHasOptionsMenu(true);

        // Kept across repeated initView calls so that entered numbers survive; if the constructor
        // throws, the adapter stays null and no numbers can be stored.
        if (mMobileAdapter == null) {
            try {
                mMobileAdapter = new MobileAdapter(getContext(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, Color.WHITE, 1));
        mRecyclerView.setAdapter(mMobileAdapter);

        // Posted so the focus request runs after the current setup work on the UI thread.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mEditText.requestFocus();
            }
        });
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        mEditText.addTextChangedListener(mTextWatcher);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    inputFinish();
                    return true;
                }
                return false;
            }
        });

        view.findViewById(R.id.b_input_mobile_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTUtils.controlEvent(mUTAnnotation, "confirm_click");
                inputFinish();
            }
        });
    }

    private void inputFinish() {
        closeSoftInput();
        List<String> mobiles = null;
        if (mMobileAdapter != null) {
            mobiles = mMobileAdapter.getItems();
        }
        // With no numbers, no result is set, yet the screen still closes.
        if (mobiles != null && mobiles.size() > 0) {
            setResult(Activity.RESULT_OK, mobiles);
        }
        doBack();
    }

    private class MobileAdapter extends SimpleDeletableAdapter<String> {

        public MobileAdapter(Context context, List<String> datas) throws Exception {
            super(context, datas);
        }

        @Override
        public String getContent(SimpleDeletableAdapter.ViewHolder holder, int position, String data) {
            return data;
        }
    }

    /**
     * Returns true whenever the number passes the phone check, even when it is already listed or
     * no adapter exists; only invalid input returns false and triggers the error toast.
     */
    private boolean addNewPhoneNum(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        if (!RegexUtils.checkPhoneNumber(mobile)) {
            return false;
        }
        if (mMobileAdapter != null) {
            // Duplicates are skipped, so each number appears only once.
            if (!mMobileAdapter.getItems().contains(mobile)) {
                mMobileAdapter.addItemToHead(mobile);
            }
        }
        return true;
    }

}
