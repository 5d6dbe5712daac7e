/*
 * Shows a header with a left and a right panel, each holding a title and a content line, and the
 * right panel also holding a subtitle. Every constructor inflates the same layout into the view
 * itself and then caches the child views. Callers fill text through the setters and hide panels
 * with setShowContent. Blank content strings are replaced by a no-data string resource.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.middleware.common.utils.StringUtils;

/**
 * 扫描过程中，显示用户提示信息的头部视图
 * 
 */
public class ScanInfoHeaderView extends FrameLayout {
	// 左边信息视图
	private View mLeftView;
	// 左边信息标题
	private TextView mLeftTitleView;
	// 左边信息内容
	private TextView mLeftContentView;
	// 右边信息视图
	private View mRightView;
	// 右边信息标题
	private TextView mRightTitleView;
	// 右边信息内容
	private TextView mRightContentView;
	// 右边信息副标提
	private TextView mRightSubtitleView;

	/**
	 * Every constructor routes through init, so the child views exist however the view is created;
	 * attrs is not read.
	 */
	public ScanInfoHeaderView(Context context) {
		super(context);
		init(context, null);
	}

	public ScanInfoHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ScanInfoHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Passing this as the root attaches the layout's children directly to this FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.apk_zfb_layout_info_header, this);
		findView();
	}

	/**
	 * Must run after inflation, or the lookups find nothing and the setters would throw.
	 */
	private void findView() {
		mLeftView = findViewById(R.id.ll_left);
		mLeftTitleView = (TextView) findViewById(R.id.tv_left_title);
		mLeftContentView = (TextView) findViewById(R.id.tv_left_content);

		mRightView = findViewById(R.id.ll_right);
		mRightTitleView = (TextView) findViewById(R.id.tv_right_title);
		mRightContentView = (TextView) findViewById(R.id.tv_right_content);
		mRightSubtitleView = (TextView) findViewById(R.id.tv_right_subtitle);
	}

	/**
	 * GONE removes a panel from the layout space rather than only hiding it.
	 */
	public void setShowContent(boolean leftShowContent, boolean rightShowContent) {
		mLeftView.setVisibility(leftShowContent ? View.VISIBLE : View.GONE);
		mRightView.setVisibility(rightShowContent ? View.VISIBLE : View.GONE);
	}

	public void setLeftTitle(int resId) {
		mLeftTitleView.setText(resId);
	}

	/**
	 * Title text is set as given, with no placeholder for blank input.
	 */
	public void setLeftTitle(String text) {
		mLeftTitleView.setText(text);
	}

	public void setLeftContent(int resId) {
		mLeftContentView.setText(resId);
	}

	/**
	 * Text that StringUtils.isBlank accepts shows the no-data resource instead of an empty line.
	 */
	public void setLeftContent(String text) {
		if (StringUtils.isBlank(text)) {
			mLeftContentView.setText(R.string.apk_zfb_common_head_no_data);
		} else {
			mLeftContentView.setText(text);
		}
	}

	public void setRightTitle(int resId) {
		mRightTitleView.setText(resId);
	}

	public void setRightTitle(String text) {
		mRightTitleView.setText(text);
	}

	public void setRightContent(int resId) {
		mRightContentView.setText(resId);
	}

	/**
	 * Same placeholder rule as the left content.
	 */
	public void setRightContent(String text) {
		if (StringUtils.isBlank(text)) {
			mRightContentView.setText(R.string.apk_zfb_common_head_no_data);
		} else {
			mRightContentView.setText(text);
		}
	}

	public void setRightSubtitle(int resId) {
		mRightSubtitleView.setText(resId);
	}

	public void setRightSubtitle(String text) {
		mRightSubtitleView.setText(text);
	}

	/**
	 * Independent of the right panel's own visibility set by setShowContent.
	 */
	public void showRightSubtitle(boolean show) {
		mRightSubtitleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
