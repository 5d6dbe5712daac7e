/*
 * Shows a list of text rows in a dialog that slides up at the bottom of the screen, spans the full
 * width and wraps its height to the content. The row the user taps is reported to a Callback.
 * Callers pass rows with setDatas, which copies them into mDatas. onCreateDialog then builds a
 * RecyclerView whose Adapter takes its own copy of that list, so rows set after the dialog is
 * built are not shown. Each Data pairs the text shown with an extra value of any type that is
 * handed back on the click. Touching outside the dialog cancels it.
 */
package com.milavan.android.sms.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 从底部弹出的序号选择
 */
public class SmsSerialChooseDialogDialog<T> extends BaseDialogFragment {

    /**
     * Holds the rows between setDatas and onCreateDialog, where the adapter copies them.
     */
    private List<Data> mDatas = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private Adapter mAdapter;

    private Callback mCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

        View containerView = LayoutInflater.from(getContext())
                .inflate(com.milavan.android.sms.R.layout.dialog_sms_serial_choose_dialog, null);

        initView(containerView);

        //设置无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(containerView);
        // Fully transparent (alpha 0), so only the layout's own background shows behind the rows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The window width matches the screen so the sheet spans edge to edge, while its height
        // follows the list.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(com.milavan.android.sms.R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new LinearItemDecoration(
                LinearLayoutManager.VERTICAL,
                getContext().getResources().getColor(com.milavan.android.sms.R.color.sms_serial_choose_dialog_divider), 1));

        mAdapter = new Adapter(view.getContext(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the pending rows, and a null list clears them. Call this before the dialog is
     * shown, because initView copies the list into the adapter only once.
     */
    public void setDatas(List<Data<T>> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private Context mContext;
        /**
         * The adapter's own copy, so later changes to mDatas do not reach the list on screen.
         */
        private List<Data> mData = new ArrayList<>();

        public Adapter(Context mContext, List<Data> mData) {
            this.mContext = mContext;
            if (mData != null) {
                this.mData.addAll(mData);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the list, so the row keeps its layout's full width.
            View childContainerView = LayoutInflater.from(mContext)
                    .inflate(com.milavan.android.sms.R.layout.item_sms_serial_choose, parent, false);
            return new ViewHolder(childContainerView);
        }

        @Override
        public void onBindViewHolder(Adapter.ViewHolder holder, int position) {
            final Data data = mData.get(position);
            holder.mTvContent.setText(data.content);
            // A new listener is set on each bind, so a recycled row reports the Data at its
            // current position. mCallback is read at click time, so the callback can also be set
            // after binding.
            holder.mTvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onItemClick(data);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvContent;

            public ViewHolder(View view) {
                super(view);
                mTvContent = (TextView) view.findViewById(com.milavan.android.sms.R.id.content);
            }
        }
    }

    /**
     * content is the text shown in the row. extra is any value the caller chooses, and it is
     * returned with the row in onItemClick.
     */
    public static class Data<T> {
        public CharSequence content;
        public T extra;
    }

    /**
     * Called on each row tap. The dialog does not dismiss itself, so closing it is up to the
     * callback.
     */
    public interface Callback<T> {
        void onItemClick(Data<T> data);
    }
}
