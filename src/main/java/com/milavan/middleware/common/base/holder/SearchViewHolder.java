package com.milavan.middleware.common.base.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.middleware.common.R;

/**
 * The views of the page header: icon, title with count tip, search box (with scan, voice and
 * clear buttons) and the right-hand action.
 */
public class SearchViewHolder {

    public static final int STATUS_TITLE = 0;
    public static final int STATUS_SEARCH = 100;

    public final View mRootView;
    public ImageView mIconView;
    public TextView mTitleView;
    public TextView mTitleCountTipView;
    public View mSearchGroup;
    public EditText mSearchEdit;
    public ImageView mScanView;
    public View mEdInVoice;
    public ImageView mEdInCancel;
    public TextView mRightView;
    /** A second right-hand action, left of mRightView; hidden until a page shows it. */
    public TextView mRightView0;

    /**
     * {@link #STATUS_TITLE} while the title shows, {@link #STATUS_SEARCH} while the search box does.
     */
    public int status = STATUS_TITLE;

    public SearchViewHolder(View root) {
        this(root, true);
    }

    /**
     * @param showSearch whether the search box shows at first
     */
    public SearchViewHolder(View root, boolean showSearch) {
        mRootView = root;
        mIconView = (ImageView) root.findViewById(R.id.search_head_icon);
        mTitleView = (TextView) root.findViewById(R.id.search_head_title);
        mTitleCountTipView = (TextView) root.findViewById(R.id.search_head_count_tip);
        mSearchGroup = root.findViewById(R.id.search_head_group);
        mSearchEdit = (EditText) root.findViewById(R.id.search_head_edit);
        mScanView = (ImageView) root.findViewById(R.id.search_head_scan);
        mEdInVoice = root.findViewById(R.id.search_head_voice);
        mEdInCancel = (ImageView) root.findViewById(R.id.search_head_cancel);
        mRightView = (TextView) root.findViewById(R.id.search_head_right);
        mRightView0 = (TextView) root.findViewById(R.id.search_head_right0);
        if (mSearchGroup != null) {
            mSearchGroup.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        }
        status = showSearch ? STATUS_SEARCH : STATUS_TITLE;
    }

    /**
     * Shows the title in place of the search box.
     */
    public void showTitle(boolean show, CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
            mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (mSearchGroup != null) {
            mSearchGroup.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        status = show ? STATUS_TITLE : STATUS_SEARCH;
    }

    public void setVisibility(int visibility) {
        mRootView.setVisibility(visibility);
    }

    public void setInputListener(TextView.OnEditorActionListener listener) {
        if (mSearchEdit != null) {
            mSearchEdit.setOnEditorActionListener(listener);
        }
    }
}
