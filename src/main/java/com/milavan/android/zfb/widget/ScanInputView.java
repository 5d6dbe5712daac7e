/*
 * Provides a barcode input field with a message line, a clear button and a finish view. Entered
 * text is cleaned through CodeFormatUtils and handed to an OnSubmitContentListener. Submission
 * happens on the Done action or a key-down Enter, or on every text change when the setting read at
 * construction is on. Each mode setter recolors the background and message and then selects all
 * text, so the next scan replaces the last one. After each submission the soft keyboard is hidden.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.middleware.common.utils.Dlog;

/**
 * 扫描条形码输入框
 * 
 */
public class ScanInputView extends FrameLayout {
	private EditText mScanEditText;

	// 选中内容的长度
	private int mSelectionCount = 0;
	// 是否全部选中
	public boolean isSelectedAll = false;

	private TextView mMessageTextView;
	// 清除输入区域按钮
	private ImageButton mClearButton;

	/**
	 * These are color resource ids, resolved to color values by getColor when applied.
	 */
	private final int BG_COLOR_SUCCESS = R.color.apk_zfb_color5;
	private final int BG_COLOR_ERROR = R.color.apk_zfb_color6;
	private final int BG_COLOR_WARNING = R.color.apk_zfb_color7;
	private final int BG_COLOR_NORMAL = R.color.apk_zfb_color10;
	private final int TEXT_COLOR_NORMAL = R.color.apk_zfb_textcolor1;
	private final int TEXT_COLOR_HIGHLIGHT = R.color.apk_zfb_textcolor2;

	private TextView mFinishView;
	private OnSubmitContentListener mOnSubmitContentListener;
	// 格式化处理开关
	private boolean mFormatEnable = true;

	// 开启时输入内容变化即提交，不等待回车
	private boolean isScanNoEnter = false;

	public ScanInputView(Context context) {
		super(context);
		init(context, null);
	}

	public ScanInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ScanInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(
				R.layout.apk_zfb_layout_scan_input, this);
		// Read once here, so a later change of the setting does not affect a view that already
		// exists.
		isScanNoEnter = SettingStore.getInstance(context).isScanHaveEnter();

		mScanEditText = ((EditText) findViewById(R.id.et_scan_input));

		mMessageTextView = ((TextView) findViewById(R.id.tv_message));
		mClearButton = ((ImageButton) findViewById(R.id.ib_clear));

		// The watcher strips newlines and handles immediate submission; the editor listener
		// handles Done and Enter.
		mScanEditText.addTextChangedListener(new TextBoxTextWatcher());
		mScanEditText
				.setOnEditorActionListener(new TextBoxEditorActionListener());
		mClearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearInputArea();
			}
		});

		mFinishView = (TextView) findViewById(R.id.zfb_input_finish);

		// Starts in normal colors with an empty message and the text selected.
		setNormalMode("");
		// The et_scan_input_forbid view is shown only while immediate submission is on.
		if(isScanNoEnter) {
			findViewById(R.id.et_scan_input_forbid).setVisibility(VISIBLE);
		} else {
			findViewById(R.id.et_scan_input_forbid).setVisibility(GONE);
		}
	}

	/**
	 * 清空输入框内文字
	 */
	public void clearEditText(){
		mScanEditText.setText("");
	}//  clearEditText

	public void setMessageText(String msg) {
		// A null message keeps the previous text; an empty string clears it.
		if (msg == null)
			return;

		mMessageTextView.setText(msg);
	}// setMessageText

	// 正常模式
	public void setNormalMode(String msg) {
		setBackgroundColor(getColor(BG_COLOR_NORMAL));
		setMessageTextColor(TEXT_COLOR_NORMAL);

		setMessageText(msg);
		// Selecting all makes the next typed or scanned text overwrite the old value.
		selectAll();
	}// setNormalMode

	// 错误模式
	public void setErrorMode(String msg) {
		setBackgroundColor(getColor(BG_COLOR_ERROR));
		setMessageTextColor(TEXT_COLOR_HIGHLIGHT);

		setMessageText(msg);
		selectAll();
	}// setErrorMode

	// 警告模式
	public void setWarningMode(String msg) {
		setBackgroundColor(getColor(BG_COLOR_WARNING));
		setMessageTextColor(TEXT_COLOR_HIGHLIGHT);

		setMessageText(msg);
		selectAll();
	}// setWarningMode

	// 成功模式
	public void setSuccessMode(String msg) {
		setBackgroundColor(getColor(BG_COLOR_SUCCESS));
		setMessageTextColor(TEXT_COLOR_HIGHLIGHT);

		setMessageText(msg);
		selectAll();
	}// setSuccessMode

	public void setFinishViewOnClick(View.OnClickListener clickListener) {
		if (mFinishView != null)
			mFinishView.setOnClickListener(clickListener);
	}// setFinishViewOnClick

	public TextView getFinishView() {
		return mFinishView;
	}

	public void setNormalMode(int msg) {
		// Each int overload resolves a string resource and delegates to the String version.
		setNormalMode(getContext().getString(msg));
	}// setNormalMode

	// 错误模式
	public void setErrorMode(int msg) {
		setErrorMode(getContext().getString(msg));
	}// setErrorMode

	// 警告模式
	public void setWarningMode(int msg) {
		setWarningMode(getContext().getString(msg));
	}// setWarningMode

	// 成功模式
	public void setSuccessMode(int msg) {
		setSuccessMode(getContext().getString(msg));
	}// setSuccessMode

	private int getColor(int colorId) {
		return getContext().getResources().getColor(colorId);
	}// getColor

	public void setMessageTextColor(int colorId) {
		// Expects a color resource id, not a color value.
		mMessageTextView.setTextColor(getColor(colorId));
	}// setMessageTextColor

	public String getScanNum() {
		// Callers check the result for null and for emptiness before submitting.
		return CodeFormatUtils
				.cleanString(mScanEditText.getText().toString());
	}// getScanNum

	public void selectAll() {
		mScanEditText.selectAll();
		isSelectedAll = true;
	}// selectAll

	/**
	 * 清空内容
	 */
	public void clearInputArea() {
		// Unlike clearEditText, this also notifies the listener through onClear.
		mScanEditText.setText("");
		if (mOnSubmitContentListener != null) {
			mOnSubmitContentListener.onClear();
		}// if
	}//clearInputArea

	/**
	 * 设置EditText（文本输入框）的输入类型
	 */
	public void setInputType(int inputType) {
		mScanEditText.setInputType(inputType);
	}// setInputType

	/**
	 * 取得EditText（文本输入框）
	 */
	public EditText getEditText() {
		return mScanEditText;
	}// getEditText

	public void setFormatEnable(boolean enable) {
		this.mFormatEnable = enable;
	}// setFormatEnable

	private class TextBoxTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable edt) {
			Dlog.e("zfb_debug", "afterTextChanged == " + edt.toString());
			// Only one trailing newline is removed per call.
			int length = edt.length();
			if (length > 0) {
				int index = length - 1;
				// 去掉末尾的换行符
				if ('\n' == edt.charAt(index)) {
					// Editing the Editable here fires the watcher again with the shorter text.
					edt.delete(index, length);
					length--;
				}// if
			}// if

			// The clear button is shown only while text remains after stripping.
			mClearButton.setVisibility(length > 0 ? View.VISIBLE
					: View.GONE);
		}// afterTextChanged

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each change with non-empty cleaned text submits, e.g. typing 1 then 2 submits "1"
			// and then "12".
			if(isScanNoEnter) {
				String content = getScanNum();
				if(content == null){
					return;
				}//if
				if(content.length() > 0){
					selectAll();

					if (mOnSubmitContentListener != null) {
						mOnSubmitContentListener.onSubmit(content);
						hideSoftKeyboard();
					}//if
				}
			}
		}// onTextChanged

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	}// TextBoxTextWatcher

	private class TextBoxEditorActionListener implements
			TextView.OnEditorActionListener {
		public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
			// Proceeds only for the Done action or a key-down Enter; anything else returns false
			// so default handling continues.
			if (EditorInfo.IME_ACTION_DONE != keyCode
					&& (event == null
					|| KeyEvent.KEYCODE_ENTER != event.getKeyCode() || event
					.getAction() != KeyEvent.ACTION_DOWN)) {
				return false;
			}// if

			// In immediate mode the watcher already submitted this text, so Enter is not handled
			// again.
			if(isScanNoEnter) {
				return false;
			}//if

			String content = getScanNum();
			if(content == null){
				return false;
			}//if

			// True is returned only when a listener got the content; empty content or no listener
			// leaves the event to default handling.
			if (content.length() > 0) {
				selectAll();

				if (mOnSubmitContentListener != null) {
					mOnSubmitContentListener.onSubmit(content);
					hideSoftKeyboard();
					return true;
				}// if
			}// if

			return false;
		}// onEditorAction
	}// TextBoxEditorActionListener

	public void setOnSubmitContentListener(
			OnSubmitContentListener onSubmitContentListener) {
		this.mOnSubmitContentListener = onSubmitContentListener;
	}// setOnSubmitContentListener

	public OnSubmitContentListener getOnSubmitContentListener() {
		return mOnSubmitContentListener;
	}

	public interface OnSubmitContentListener {
		void onSubmit(String content);
		void onClear();
	}// OnSubmitContentListener

	private boolean hideSoftInput(IBinder token, Context context) {
		// A view not attached to a window has no token, so nothing is hidden and false is
		// returned.
		if(context == null
				|| token == null){
			return false;
		}//if
		InputMethodManager imm = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		return imm.hideSoftInputFromWindow(token, 0);
	}// hideSoftInput

	/**
	 * 隐藏软键盘
	 */
	public boolean hideSoftKeyboard() {
		return hideSoftInput(mScanEditText.getWindowToken(), getContext());
	}// hideSoftKeyboard
}// ScanInputView
