/*
 * Shows an announcement's title and content with OK and Cancel buttons, using values that
 * newInstance copies from an AnnounceResponse result into the arguments. OK sends a consume
 * request for the announcement id through AnnounceManager and then dismisses. Cancel only
 * dismisses. The id is read into mNoticeId in onCreateView and used when OK is pressed.
 */
package com.milavan.android.zfb.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.AnnounceManager;
import com.milavan.android.zfb.mtop.response.AnnounceResponse;

import rx.Subscription;

/**
 * Notice Dialog
 */
public class NoticeDialogFragment extends DialogFragment {
    public static final String TAG = "NoticeDialogFragment";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_ID = "key_id";

    private View mContentView;
    private TextView mTitleView;
    private TextView mMessageView;
    private LinearLayout mButtonOK;
    private LinearLayout mButtonCancel;
    /**
     * Holds the subscription that AnnounceManager returns. Each request passes the previous one
     * back in and keeps the new one.
     */
    private Subscription mPostSb;
    /**
     * Null when the arguments lack an id.
     */
    private String mNoticeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.apk_zfb_layout_notice_dlg, null);
        mTitleView = (TextView) mContentView.findViewById(R.id.tv_title);
        mMessageView = (TextView) mContentView.findViewById(R.id.tv_message);
        mButtonOK = (LinearLayout) mContentView.findViewById(R.id.ll_yes);
        mButtonCancel = (LinearLayout) mContentView.findViewById(R.id.ll_cancel);

        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            String message = bundle.getString(KEY_MESSAGE);
            mTitleView.setText(title);
            mMessageView.setText(message);

            mNoticeId = bundle.getString(KEY_ID);
        }
        // These listeners replace the ones set earlier on the same buttons, so the handlers below
        // are the ones that run.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the OK path sends the consume request, and it starts before the dialog is
                // dismissed.
                postAlreadyRead();
                dismiss();
            }
        });

        return mContentView;
    }

    /**
     * 设置已读
     */
    private void postAlreadyRead() {
        mPostSb = AnnounceManager.requestConsumeAnnounce(mPostSb, AnnounceManager.getConsumeAnnounceRequest(mNoticeId));
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public static NoticeDialogFragment newInstance(AnnounceResponse.DataBean.ResultBean resultBean) {
        NoticeDialogFragment fragment = new NoticeDialogFragment();
        // No-title style with theme 0 keeps the default theme.
        fragment.setStyle(STYLE_NO_TITLE, 0);

        Bundle args = new Bundle();
        // resultBean must be non-null. Its title, content and id are stored as strings and read
        // back in onCreateView.
        args.putString(KEY_TITLE, resultBean.getTitle());
        args.putString(KEY_MESSAGE, resultBean.getContent());
        args.putString(KEY_ID, resultBean.getId());

        fragment.setArguments(args);
        return fragment;
    }
}
