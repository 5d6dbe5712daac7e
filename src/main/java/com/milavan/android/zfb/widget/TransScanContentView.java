/*
 * Content area of a scan screen that switches between four panels: normal, success, error and
 * warning. Each set*Mode call first hides all four through resetMode and then shows its own panel,
 * so exactly one panel is visible afterwards and callers never hide the previous one themselves.
 * The text setters fill panels independently of the current mode, so text can be set before or
 * after switching. The normal, error and warning setters ignore empty input and keep the old text,
 * while the success setter turns empty or null input into an empty string.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.middleware.common.utils.StringUtils;

public class TransScanContentView extends LinearLayout {
    private View mNormalContentView;
    private TextView mNormalModeFirstTextView;
    private TextView mNormalModeSecondTextView;

    private View mSuccessContentView;

    // 播报信息1
    private TextView mSuccessTitleTextView;

    // 播报信息2
    private TextView mSuccessCountTextView;
    // 播报信息3
    private TextView mSuccessDescTV;
    // 播报信息icon
    private ImageView mSuccessIconView;

    private View mErrorContentView;
    private TextView mErrorModeTextView;

    private View mWarningContentView;
    private TextView mWarningModeTextView;

    public TransScanContentView(Context context) {
        super(context);
        initView(context);
    }

    public TransScanContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransScanContentView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        initView(context);
    }

    /**
     * Inflates into this view and caches the child views. The success description is looked up
     * inside the success panel only; the other views are looked up in the whole tree.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.apk_zfb_layout_trans_scan_content, this);

        mNormalContentView = findViewById(R.id.trans_scan_content_normal);
        mNormalModeFirstTextView = (TextView)findViewById(R.id.trans_scan_content_normal_text1);
        mNormalModeSecondTextView = (TextView)findViewById(R.id.trans_scan_content_normal_text2);
        mSuccessContentView = findViewById(R.id.trans_scan_content_success);
        mSuccessTitleTextView = (TextView)findViewById(R.id.trans_scan_content_sucess_title);
        mSuccessCountTextView = (TextView)findViewById(R.id.trans_scan_content_success_count);
        mSuccessDescTV = (TextView)mSuccessContentView.findViewById(R.id.trans_scan_content_sucess_desc);
        mSuccessIconView = (ImageView)findViewById(R.id.tran_scan_content_success_ico);
        mErrorContentView = findViewById(R.id.trans_scan_content_error);
        mErrorModeTextView = (TextView)findViewById(R.id.trans_scan_content_error_text);
        mWarningContentView = findViewById(R.id.trans_scan_content_warning);
        mWarningModeTextView = (TextView)findViewById(R.id.trans_scan_content_warning_text);
    }


    /**
     * Hides all four panels. Every set*Mode method calls this before showing its own panel, which
     * keeps the panels mutually exclusive.
     */
    private void resetMode(){
        showView(mNormalContentView, false);
        showView(mSuccessContentView, false);
        showView(mErrorContentView, false);
        showView(mWarningContentView, false);
    }

    /**
     * The listener covers the whole success panel. setSuccessTitleClick can attach a separate
     * listener to just the title text.
     */
    public void setSuccessOnClickListener(OnClickListener clickListener){
        mSuccessContentView.setOnClickListener(clickListener);
    }

    public void setNormalMode(){
        resetMode();
        showView(mNormalContentView, true);
    }

    public void setErrorMode(){
        resetMode();
        showView(mErrorContentView, true);
    }

    public void setWarningMode(){
        resetMode();
        showView(mWarningContentView, true);
    }

    public void setSuccessMode(){
        resetMode();
        showView(mSuccessContentView, true);
    }

    /**
     * true maps to VISIBLE and false to GONE, so hidden panels take no layout space.
     */
    private void showView(View view, boolean isShow){
        if (isShow){
            view.setVisibility(View.VISIBLE);
        }
        else{
            view.setVisibility(GONE);
        }
    }

    /**
     * Each line changes only when its argument is non-empty. For example, ("A", null) updates the
     * first line and leaves the second line's old text in place.
     */
    public void setNormalContentText(String content1, String content2){
        if (!StringUtils.isEmpty(content1)){
            mNormalModeFirstTextView.setText(content1);
        }
        if (!StringUtils.isEmpty(content2)){
            mNormalModeSecondTextView.setText(content2);
        }
    }

    /**
     * Unlike the other setters, null or empty values clear the line. Every call therefore rewrites
     * all three lines.
     */
    public void setSuccessContentText(String dealInfo, String dealInfo2,String desc){
        mSuccessTitleTextView.setText(TextUtils.isEmpty(dealInfo) ? "" : dealInfo);
        mSuccessCountTextView.setText(TextUtils.isEmpty(dealInfo2) ? "" : dealInfo2);
        mSuccessDescTV.setText(TextUtils.isEmpty(desc) ? "" : desc);

    }

    public void setSuccessTitleClick(OnClickListener clickListener){
        mSuccessTitleTextView.setOnClickListener(clickListener);
    }

    /**
     * Both values go to TextView.setTextSize(float), which reads them as scaled pixels (sp).
     */
    public void setSuccessContentTextSize(int dealInfoFontSize, int dealInfoFontSize2){
        mSuccessTitleTextView.setTextSize(dealInfoFontSize);
        mSuccessCountTextView.setTextSize(dealInfoFontSize2);
    }

    /**
     * Changes only the icon; the success panel's own visibility is untouched.
     */
    public void setSuccessIconShow(boolean isShow){
        mSuccessIconView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Null or empty content is ignored, and the previous error text stays shown.
     */
    public void setErrorContentText(String content){
        if (!StringUtils.isEmpty(content)){
            mErrorModeTextView.setText(content);
        }
    }

    /**
     * Same rule as the error text: empty input leaves the old warning text in place.
     */
    public void setWarningContentText(String content){
        if (!StringUtils.isEmpty(content)){
            mWarningModeTextView.setText(content);
        }
    }
}
