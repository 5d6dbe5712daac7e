/*
 * Wraps an EditText that receives scanned codes and passes the cleaned text to a
 * ScanInputView.OnSubmitContentListener. A setting read once in initView chooses how submission is
 * triggered. When isScanNoEnter is true, a TextWatcher submits on every text change and Enter or
 * Done is ignored. When it is false, only an Enter key-down or the IME Done action submits. Both
 * paths clean the text with CodeFormatUtils.cleanString, select all of it, and submit only if it
 * is non-empty.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.utils.CodeFormatUtils;

public class TransScanInputView extends LinearLayout {
    private EditText mScanInputView;
    private ScanInputView.OnSubmitContentListener mOnSubmitContentListener;
    private boolean isScanNoEnter = false;

    public TransScanInputView(Context context) {
        super(context);
        initView(context);
    }

    public TransScanInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransScanInputView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.apk_zfb_layout_trans_scan_input, this);

        // Read only at construction, so changing the setting later does not affect an existing
        // view.
        this.isScanNoEnter =SettingStore.getInstance(context).isScanHaveEnter();

        mScanInputView = (EditText)findViewById(R.id.trans_scan_input_textview);
        mScanInputView.setOnEditorActionListener(new TextBoxEditorActionListener());
        // Only in this mode is the watcher attached and the trans_scan_input_textviewforbid view
        // made visible.
        if(isScanNoEnter){
            mScanInputView.addTextChangedListener(new TextBoxTextWatcher());
            findViewById(R.id.trans_scan_input_textviewforbid).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.trans_scan_input_textviewforbid).setVisibility(GONE);
        }
    }

    public void setOnSubmitContentListener(ScanInputView.OnSubmitContentListener listener){
        this.mOnSubmitContentListener = listener;
    }

    /**
     * When the watcher is attached, setText("") also triggers onTextChanged. The listener's
     * onClear runs after that.
     */
    public void clearInputArea(){
        mScanInputView.setText("");

        if (mOnSubmitContentListener != null)
            mOnSubmitContentListener.onClear();
    }

    /**
     * Every submission path goes through this method, so the listener only ever receives cleaned
     * text.
     */
    public String getScanNum(){
        return CodeFormatUtils.cleanString(mScanInputView.getText().toString());
    }

    public void selectAll() {
        mScanInputView.selectAll();
    }

    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener{
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Matches both the IME Done action and a hardware Enter key. The ACTION_DOWN check
            // keeps the matching key-up from submitting a second time.
            boolean isEnterActionDown = actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                    event.getAction() == KeyEvent.ACTION_DOWN);
            if (isEnterActionDown) {
                // In this mode submission belongs to the TextWatcher. Returning false leaves the
                // Enter event unhandled here.
                if(isScanNoEnter){
                    return false;
                }


                String content = getScanNum();
                if (content == null) {
                    return false;
                }

                if (content.length() > 0) {
                    // Selecting all the text lets the next typed or scanned input replace it
                    // rather than append to it.
                    selectAll();

                    if (mOnSubmitContentListener != null){
                        mOnSubmitContentListener.onSubmit(content);
                        // The event is consumed only when a listener received the content; all
                        // other cases fall through to return false.
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private class TextBoxTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The watcher is attached only when isScanNoEnter is true, so this check passes for
            // every attached watcher.
            if(!isScanNoEnter){
                return;
            }

            String content = getScanNum();
            if (content == null) {
                return;
            }

            if (content.length() > 0) {
                selectAll();

                if (mOnSubmitContentListener != null){
                    mOnSubmitContentListener.onSubmit(content);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
