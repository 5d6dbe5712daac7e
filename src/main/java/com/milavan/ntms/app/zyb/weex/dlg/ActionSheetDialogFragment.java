/*
 * Shows a bottom-anchored action sheet with a message, a vertical list of buttons and a cancel
 * button. newInstance packs the message and button labels into fragment arguments through
 * genArguments. onCreateDialog inflates the layout, and initView reads those arguments back to
 * bind the text and the button adapter. Every tap first dismisses the dialog and then reports to
 * the listener, if one is set, either the tapped index or a cancel. The listener lives only in a
 * field and not in the arguments, so a recreated fragment has no listener until it is set again.
 */
package com.milavan.ntms.app.zyb.weex.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.ntms.app.zyb.R;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialogFragment extends BaseDialogFragment {
    public static final String TAG = "ActionSheetDialogFragment";

    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_BUTTONS = "key_buttons";

    private OnActionSheetClickListener mOnActionSheetClickListener;

    public interface OnActionSheetClickListener {
        void onClickButtonIndex(int index);

        void onClickCancel();
    }

    /**
     * Touching outside the dialog or pressing back also closes it, but that path skips this
     * listener, so onClickCancel fires only for the cancel button.
     */
    private View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();

            if (mOnActionSheetClickListener == null) {
                return;
            }

            mOnActionSheetClickListener.onClickCancel();
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_weex_dlg_action_sheet, null);

        initView(view);

        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        // The transparent background, full width, wrap-content height and bottom gravity together
        // make the sheet span the screen width at the bottom edge.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void initView(View view) {
        Bundle bundle = getArguments();

        // Without arguments the views stay unbound: the message is not set, no buttons are shown
        // and the cancel button gets no listener, so only an outside touch or back closes the
        // dialog.
        if (bundle == null) {
            return;
        }

        String message = bundle.getString(KEY_MESSAGE);
        ArrayList<String> buttons = bundle.getStringArrayList(KEY_BUTTONS);

        View cancel = view.findViewById(R.id.b_cancel);
        cancel.setOnClickListener(mOnCancelClickListener);

        TextView textView = (TextView) view.findViewById(R.id.tv_message);
        textView.setText(message);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_buttons);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearItemDecoration(1,
                getContext().getResources().getColor(R.color.linecolor3), 1));

        // A null button list becomes an empty list inside the adapter, so the sheet then shows
        // only the message and the cancel button.
        recyclerView.setAdapter(new ButtonAdapter(getContext(), buttons));
    }

    public static ActionSheetDialogFragment newInstance(String message, ArrayList<String> buttons) {
        ActionSheetDialogFragment fragment = new ActionSheetDialogFragment();
        Bundle bundle = genArguments(message, buttons);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The keys used here must match the ones initView reads back. Callers can also use this to
     * build arguments for an instance they create themselves.
     */
    public static Bundle genArguments(String message, ArrayList<String> buttons) {
        Bundle bundle = new Bundle();

        bundle.putString(KEY_MESSAGE, message);
        bundle.putStringArrayList(KEY_BUTTONS, buttons);

        return bundle;
    }

    public void setOnActionSheetClickListener(OnActionSheetClickListener listener) {
        this.mOnActionSheetClickListener = listener;
    }

    /**
     * Declared as an inner, non-static class so that item clicks can call the fragment's dismiss
     * and reach its listener.
     */
    private class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ViewHolder> {
        private Context mContext;
        private List<String> mData;

        public ButtonAdapter(Context context, List<String> buttons) {
            this.mContext = context;
            if (buttons != null) {
                this.mData = buttons;
            } else {
                mData = new ArrayList<>();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout params on the item layout's root are
            // not applied.
            return new ViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_weex_dlg_action_sheet_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.button.setText(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private Button button;

            public ViewHolder(View view) {
                super(view);

                button = (Button) view.findViewById(R.id.b_item);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();

                        if (mOnActionSheetClickListener == null) {
                            return;
                        }

                        // Reports the row's index in the laid-out list; with buttons ["Copy",
                        // "Delete"], tapping Delete reports 1.
                        mOnActionSheetClickListener.onClickButtonIndex(getLayoutPosition());
                    }
                });
            }
        }
    }
}
