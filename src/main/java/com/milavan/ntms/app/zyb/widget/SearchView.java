/*
 * A search bar with two states. When folded, it acts as one clickable control of a set width. When
 * expanded, its EditText takes focus and input, and the bar fills its parent. A single shared
 * click listener sorts taps on the scan icon, the cancel button and everything else into callbacks
 * on OnSearchViewClickListener. Text edits and the keyboard's done or Enter action are forwarded
 * too, and the caller switches states by calling setExpand.
 */
package com.milavan.ntms.app.zyb.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.ntms.app.zyb.R;
import com.milavan.umbra.common.util.DensityUtil;

public class SearchView extends RelativeLayout {

    private EditText mEditText;
    private ImageView mScanView;
    private Button mCancelButton;
    private View mSearchContainerView;
    private View mSearchIconView;

    private OnSearchViewClickListener mOnSearchViewClickListener;
    private boolean mExpand;
    /**
     * Width used while folded. It is read only inside setExpand, so it must be set before
     * setExpand(false) to take effect.
     */
    private int mFoldWidth = 0;

    public SearchView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Shared by the scan icon, the cancel button, this view and, while folded, the EditText. Any
     * view that is neither the scan icon nor the cancel button counts as a tap on the search bar.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mScanView) {
                if (mOnSearchViewClickListener != null) {
                    mOnSearchViewClickListener.onScanViewClick(SearchView.this);
                }
            } else if (v == mCancelButton) {
                if (mOnSearchViewClickListener != null) {
                    mOnSearchViewClickListener.onCancelViewClick(SearchView.this);
                }
            } else {
                if (mOnSearchViewClickListener != null) {
                    mOnSearchViewClickListener.onSearchViewClick(SearchView.this);
                }
            }
        }
    };

    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_view, this);
        mSearchIconView = findViewById(R.id.iv_search_icon);
        mEditText = (EditText) findViewById(R.id.et_search_key);
        mScanView = (ImageView) findViewById(R.id.iv_search_scan);
        mCancelButton = (Button) findViewById(R.id.b_search_cancel);
        mSearchContainerView = findViewById(R.id.rl_search_container);

        mScanView.setOnClickListener(mOnClickListener);
        mCancelButton.setOnClickListener(mOnClickListener);
        setOnClickListener(mOnClickListener);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for programmatic changes from setContent as well as for typing.
                if (mOnSearchViewClickListener != null) {
                    mOnSearchViewClickListener.onEditChange(SearchView.this, s.toString());
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME done action or an Enter key-down event counts as a search; the
                // current text is passed as is, even when empty.
                if (EditorInfo.IME_ACTION_DONE == actionId
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    if (mOnSearchViewClickListener != null) {
                        mOnSearchViewClickListener.onSearch(SearchView.this, v.getText().toString());
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        // Starts folded. At this point mFoldWidth is still 0 and getLayoutParams() is null, so the
        // bar gets new params with width 0 and height 28dp until they are replaced.
        setExpand(false);
    }

    public void setEditEnable(boolean enable) {
        mEditText.setEnabled(enable);
    }

    public void setEditHint(int resId) {
        mEditText.setHint(resId);
    }

    public void setContent(CharSequence content) {
        mEditText.setText(content);
    }

    public void setFoldWidth(int width) {
        mFoldWidth = width;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A view that is not yet attached has no params. A WRAP_CONTENT by 28dp set is built, and
        // its width is overwritten below.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 28.0f));
        }
        if (expand) {
            // Dropping the click listener and allowing focus in touch mode lets taps place the
            // cursor instead of reporting onSearchViewClick.
            mEditText.setOnClickListener(null);
            int color = getResources().getColor(R.color.textcolor11);
            mEditText.setTextColor(color);
            mEditText.setFocusableInTouchMode(true);
            mEditText.setHintTextColor(color);
            mEditText.requestFocus();
            mScanView.setImageResource(R.drawable.icon_search_scan_gray);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mSearchIconView.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
            mSearchContainerView.setBackgroundResource(R.drawable.bg_search_view_expand);
        } else {
            // While folded, a tap on the EditText goes to the shared listener as
            // onSearchViewClick. Focus in touch mode is off, so the tap does not start editing.
            mEditText.setOnClickListener(mOnClickListener);
            mEditText.setTextColor(Color.WHITE);
            mEditText.setHintTextColor(Color.WHITE);
            mEditText.setFocusableInTouchMode(false);
            mScanView.setImageResource(R.drawable.icon_search_scan);
            layoutParams.width = mFoldWidth;
            mSearchIconView.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mSearchContainerView.setBackgroundResource(R.drawable.bg_search_view);
        }
        // Re-applying the params makes the new width take effect.
        setLayoutParams(layoutParams);
    }


    public EditText getEditText() {
        return mEditText;
    }

    public boolean isExpand() {
        return mExpand;
    }

    public String getContent() {
        return mEditText.getText().toString();
    }

    public void setOnSearchViewListener(OnSearchViewClickListener listener) {
        this.mOnSearchViewClickListener = listener;
    }

    public interface OnSearchViewClickListener {
        void onSearchViewClick(SearchView searchView);

        void onScanViewClick(SearchView searchView);

        void onCancelViewClick(SearchView searchView);

        void onEditChange(SearchView searchView, String content);

        void onSearch(SearchView searchView, String content);
    }
}
