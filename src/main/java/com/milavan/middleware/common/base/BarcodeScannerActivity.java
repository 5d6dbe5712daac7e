/*
 * Builds the scan page in code and gathers codes into mCodes. Each code submitted from the input
 * passes through onBarcode. Empty and intercepted codes are dropped, a repeat gets a warning, and
 * any other code is appended and shown with the running count and a sound. mCodes is written to
 * the saved state and read back in onCreate under the same key that the result uses.
 */
package com.milavan.middleware.common.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.utils.TtsEngine;

import java.util.ArrayList;

/**
 * Collects codes, scanned (a PDA scanner types into the input) or typed, one after another; "done"
 * returns them in scan order under KEY_RESULT with RESULT_OK. The extras "title" and "tips" head
 * the page. A subclass may take a code itself (onHandleBarcodeIntercept) instead of listing it.
 */
public class BarcodeScannerActivity extends BaseActivity {

    /**
     * Used as both the result extra and the saved-state key.
     */
    public static final String KEY_RESULT = "key_qcode_result";

    protected TextView mTitleView;
    protected TextView mTipsView;
    protected TextView mResultView;
    protected EditText mInputView;
    protected Button mDoneButton;
    /**
     * Keeps scan order with no duplicates, because onBarcode checks contains before it adds.
     */
    protected final ArrayList<String> mCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores codes from before recreation, so done still returns them.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(KEY_RESULT) != null) {
            mCodes.addAll(savedInstanceState.getStringArrayList(KEY_RESULT));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(this);
        mTipsView = new TextView(this);
        mInputView = new EditText(this);
        mInputView.setSingleLine(true);
        mInputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mInputView.setHint(R.string.middleware_scan_hint);
        mResultView = new TextView(this);
        mDoneButton = new Button(this);
        mDoneButton.setText(R.string.middleware_scan_done);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(mTitleView, lp);
        root.addView(mTipsView, new LinearLayout.LayoutParams(lp));
        root.addView(mInputView, new LinearLayout.LayoutParams(lp));
        root.addView(mResultView, new LinearLayout.LayoutParams(lp));
        root.addView(mDoneButton, new LinearLayout.LayoutParams(lp));
        // The base setContentView runs initView, so every view must exist before this call or
        // initView would touch null fields.
        setContentView(root);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // With no Intent or no extra, the text is simply empty.
        mTitleView.setText(intent == null ? null : intent.getStringExtra("title"));
        mTipsView.setText(intent == null ? null : intent.getStringExtra("tips"));
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the keyboard's done action and an Enter key from a scanner; checking
                // only key down makes one Enter press submit once.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // trim makes " A1 " and "A1" the same code.
                    String code = mInputView.getText().toString().trim();
                    // Clearing the field before handling lets the next scan start blank, even if
                    // the code is rejected.
                    mInputView.setText("");
                    onBarcode(code);
                    return true;
                }
                return false;
            }
        });
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // A copy goes into the Intent, so the result does not share the live list.
                data.putStringArrayListExtra(KEY_RESULT, new ArrayList<>(mCodes));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * One code from the scanner or the input: listed once; a repeat is told, not listed again.
     */
    protected void onBarcode(String code) {
        // Interception comes before the repeat check, so an intercepted code is never listed or
        // reported as a repeat.
        if (TextUtils.isEmpty(code) || onHandleBarcodeIntercept(code)) {
            return;
        }
        // For example, scanning A, B, A warns on the third scan, leaves the list as [A, B] and
        // keeps the count at 2.
        if (mCodes.contains(code)) {
            setWarningMode(getString(R.string.middleware_scan_repeat), code);
            return;
        }
        // Only codes that reach this line count toward the result.
        mCodes.add(code);
        mResultView.setTextColor(Color.parseColor("#FF2DB45B"));
        // The count comes from the list size after the add, so the first accepted code shows 1.
        mResultView.setText(code + "\n" + getString(R.string.middleware_scan_count, mCodes.size()));
        TtsEngine.instance().playAudioFileImmediately("right.wav");
    }

    /**
     * true when the subclass took the code itself; it is then not listed.
     */
    protected boolean onHandleBarcodeIntercept(String code) {
        // By default, no code is taken here.
        return false;
    }

    /**
     * Shows the code above msg in red with the error sound; mCodes is not changed.
     */
    protected void setErrorMode(String msg, String code) {
        mResultView.setTextColor(Color.parseColor("#FFE8412C"));
        mResultView.setText(code + "\n" + msg);
        TtsEngine.instance().playAudioFileImmediately("error.wav");
    }

    /**
     * Orange text with the duplicate sound; mCodes is not changed.
     */
    protected void setWarningMode(String msg, String code) {
        mResultView.setTextColor(Color.parseColor("#FFFF8A00"));
        mResultView.setText(code + "\n" + msg);
        TtsEngine.instance().playAudioFileImmediately("duplicate.wav");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_RESULT, new ArrayList<>(mCodes));
    }
}
