/*
 * Shows a centered dialog that lists ChooseItem entries for single selection, with an optional
 * info line and two buttons. newInstance packs the title, info, list, button labels and request
 * code into the arguments. parseArguments copies whichever keys are present into fields, and
 * onCreateDialog builds the views from those fields, so the fields must be filled before the
 * dialog is created. Tapping a row records it as the adapter's current position. The confirm
 * button passes the selected item and request code to OnConfirmClickListener, while the cancel
 * button reports only the request code.
 */
package com.milavan.android.zfb.modules.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.common.BaseDialogFragment;
import com.milavan.android.zfb.modules.common.ChooseDialogAdapter;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;

public class ChooseDialogFragment extends BaseDialogFragment {
    public static final String TAG = "ChooseDialogFragment";

    /**
     * Public argument keys that createArguments writes and parseArguments reads back.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_INFO = "key_info";
    public static final String KEY_LIST = "key_list";
    public static final String KEY_CANCEL_TITLE = "key_cancel_title";
    public static final String KEY_CONFIRM_TITLE = "key_confirm_title";
    public String mTitle;
    public String mInfo;
    public String mCancelTitle;
    public String mConfirmTitle;
    public ArrayList<ChooseItem> mList;
    private View mContentView;
    private View mNoButton;
    private View mYesButton;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private TextView mInfoView;
    private TextView mTextViewYes;
    private TextView mTextViewNo;
    private RecyclerView mRecyclerView;
    private ChooseDialogAdapter mRecyclerAdapter;
    private OnConfirmClickListener mOnConfirmClickListener;

    @Override
    protected void parseArguments() {
        super.parseArguments();
        // Without arguments every field keeps its previous value, which is null on a fresh
        // instance, so the text views are later given null text.
        if (getArguments() == null) {
            return;
        }
        // Each key is read only when present, so an absent key leaves the field untouched rather
        // than overwriting it with null.
        if (getArguments().containsKey(KEY_TITLE)) {
            mTitle = getArguments().getString(KEY_TITLE);
        }
        if (getArguments().containsKey(KEY_INFO)) {
            mInfo = getArguments().getString(KEY_INFO);
        }

        if (getArguments().containsKey(KEY_LIST)) {
            // This list becomes the adapter's data in initList.
            mList = getArguments().getParcelableArrayList(KEY_LIST);
        }
        if (getArguments().containsKey(KEY_CANCEL_TITLE)) {
            mCancelTitle = getArguments().getString(KEY_CANCEL_TITLE);
        }

        if (getArguments().containsKey(KEY_CONFIRM_TITLE)) {
            mConfirmTitle = getArguments().getString(KEY_CONFIRM_TITLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent; the window below is then stretched to full width and wrapped
        // to the content height.
        mContentView = LayoutInflater.from(getContext())
            .inflate(R.layout.apk_zfb_dialog_zfb_chooose, null);
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.CustomDialogAnim);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        mMessageTextView = (TextView)mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        mTextViewYes = (TextView)mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
        mTextViewNo = (TextView)mContentView.findViewById(R.id.tv_no);
        mInfoView = (TextView)mContentView.findViewById(R.id.tv_info);
        mRecyclerView = (RecyclerView)mContentView.findViewById(R.id.tv_recycler);
        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);
        // mTitle is shown in the message view; mTitleTextView is never looked up in this class.
        mMessageTextView.setText(mTitle);
        // The info line is hidden when StringUtils.isBlank reports it blank, but its text is set
        // either way.
        if (StringUtils.isBlank(mInfo)) {
            mInfoView.setVisibility(View.GONE);
        } else {
            mInfoView.setVisibility(View.VISIBLE);
        }
        mInfoView.setText(mInfo);
        mTextViewYes.setText(mConfirmTitle);
        mTextViewNo.setText(mCancelTitle);
        // Must run after mRecyclerView is found above, because initList attaches the adapter to
        // it.
        initList();
        return dialog;
    }

    /**
     * A new adapter is made on each dialog creation, so any earlier selection lives only in the
     * previous adapter.
     */
    private void initList() {
        mRecyclerAdapter = new ChooseDialogAdapter(getContext());
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.addItems(mList);
        mRecyclerAdapter.notifyDataSetChanged();
        // Selecting a row stores its position in the adapter and refreshes the whole list so every
        // row can redraw; the confirm button later reads that position.
        mRecyclerAdapter.setOnItemClickListener(new FrameGridRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameGridRecyclerAdapter adapter, View view, int position,
                long id) {
                adapter.setCurrentPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener, either button only dismisses, and the confirm button skips the
            // selection check.
            if (mOnConfirmClickListener == null) {
                dismiss();
                return;
            }
            // Cancel dismisses first, then notifies the listener.
            if (v == mNoButton) {
                dismiss();
                mOnConfirmClickListener.onClickNo(getRequestCode());
            } else if (v == mYesButton) {
                // A negative current position is treated as no selection: a short toast appears
                // and the dialog stays open.
                if (mRecyclerAdapter.getCurrentPosition() < 0) {
                    CNToast.showShort(getContext(), "请选择交接方式！");
                    return;
                }
                dismiss();
                // The item at the stored position is cast to ChooseItem and passed along with the
                // request code.
                mOnConfirmClickListener.onClickYes((ChooseItem)mRecyclerAdapter
                    .getItem(mRecyclerAdapter.getCurrentPosition()), getRequestCode());
            }
        }
    };

    /**
     * 创建Dialog的实例
     *
     * @param title       提示信息
     * @param requestCode 请求码
     * @return 新的Dialog
     */
    public static ChooseDialogFragment newInstance(String title, String info,
        ArrayList<ChooseItem> chooseItem, String cancelTitle, String confirmTitle,
        int requestCode) {
        // The factory is what fills the argument keys that parseArguments reads.
        ChooseDialogFragment instance = new ChooseDialogFragment();
        instance.setArguments(
            createArguments(title, info, chooseItem, cancelTitle, confirmTitle, requestCode));
        return instance;
    }

    private static Bundle createArguments(String title, String info,
        ArrayList<ChooseItem> chooseItem, String cancelTitle, String confirmTitle, int requestCode) {
        Bundle argument = new Bundle();
        argument.putString(KEY_TITLE, title);
        argument.putString(KEY_INFO, info);
        argument.putParcelableArrayList(KEY_LIST, chooseItem);
        argument.putString(KEY_CANCEL_TITLE, cancelTitle);
        argument.putString(KEY_CONFIRM_TITLE, confirmTitle);
        // The request code is stored under a literal key that has no constant in this class;
        // getRequestCode is inherited from the base class.
        argument.putInt("key_request_code", requestCode);
        return argument;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    /**
     * onClickYes receives the selected item, while onClickNo receives only the request code.
     */
    public interface OnConfirmClickListener {
        void onClickYes(ChooseItem chooseItem, int requestCode);

        void onClickNo(int requestCode);

    }

}
