/*
 * Shows a full-width list menu anchored to the bottom of the screen, with a separate cancel view
 * beneath it. newInstance packs the items into the fragment arguments under KEY_LIST, and
 * onCreateDialog reads them back into a BottomMenuListAdapter bound to a LinearListView, then
 * styles the window. Item taps pass the adapter's item at the tapped position to the registered
 * OnTakePictureClickListener and leave the dialog open. Taps on the cancel view or the root view
 * dismiss it first. The dialog never reads the tag, source fragment or source context; they are
 * plain holders for the caller.
 */
package com.milavan.ntms.app.zyb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.menu.BottomMenuListAdapter;
import com.milavan.ntms.app.zyb.adapter.menu.BottomMenuListAdapter.BottomListItem;
import com.milavan.wireless.sdk.uikit.LinearListView;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;

import java.util.ArrayList;

/**
 * 底部列表弹窗
 */
public class BottomListViewDialogFragment extends BaseDialogFragment {
    public static final String TAG = "BottomListViewDialogFragment";

    /**
     * Root of the inflated layout, kept so the shared click listener can tell a tap on the
     * backdrop from a tap on the cancel view.
     */
    private View mRootView;

    private LinearListView mListView;
    private View mCancelView;

    private Object tag;
    private Fragment srcFragment;
    private Context srcContext;
    /**
     * Created anew on every onCreateDialog, so the items live only in the arguments bundle and are
     * reloaded each time the dialog is built.
     */
    private BottomMenuListAdapter menuListAdapter;

    public void setArg(Object arg) {
        tag = arg;
    }

    public Object getArg() {
        return tag;
    }

    public void setSrcFragment(Fragment fragment) {
        this.srcFragment = fragment;
    }

    public Fragment getSrcFragment() {
        return srcFragment;
    }

    public void setSrcContext(Context context) {
        srcContext = context;
    }

    public Context getSrcContext() {
        return this.srcContext;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dlg_bottom_listview, null);
        this.mRootView = rootView;

        menuListAdapter = new BottomMenuListAdapter(getContext());
        // Missing arguments or a missing list leave the adapter empty rather than failing; for
        // example, a plain constructor call without newInstance yields an empty menu.
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<BottomListItem> list = args.getParcelableArrayList(KEY_LIST);
            if (list != null) {
                menuListAdapter.addItems(list);
            }
        }

        mListView = (LinearListView) rootView.findViewById(R.id.dlg_bottom_listview);
        mCancelView = rootView.findViewById(R.id.dlg_bottom_bottom_cancel);
        mCancelView.setOnClickListener(mOnClickListener);

        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width spans the screen and the height wraps the list, so together with bottom
        // gravity the sheet sits along the bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        // Outside touches do not cancel, so the cancel view or a tap on the root view is needed to
        // close it.
        dialog.setCanceledOnTouchOutside(false);

        mListView.setAdapter(menuListAdapter);
        menuListAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(mOnItemClickListener);
        // The root view shares the cancel listener, so tapping around the list dismisses silently
        // without calling onClickCancel.
        mRootView.setOnClickListener(mOnClickListener);

        return dialog;
    }

    private LinearListView.OnItemClickListener mOnItemClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // The position indexes the adapter directly, so it follows the order of the list
            // passed to newInstance.
            BottomListItem item = (BottomListItem) menuListAdapter.getItem(position);
            if (mOnTakePictureClickListener != null)
                mOnTakePictureClickListener.onItemClick(BottomListViewDialogFragment.this, item);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissal comes before any check, so the dialog closes even when no callback is
            // registered.
            dismiss();
            if (mRootView == v) {
                return;
            } else if (mOnTakePictureClickListener == null) {
                return;
            }
            if (mCancelView == v) {
                mOnTakePictureClickListener.onClickCancel(BottomListViewDialogFragment.this);
            }
        }
    };

    public void setOnTakePictureClickListener(OnTakePictureClickListener mOnTakePictureClickListener) {
        this.mOnTakePictureClickListener = mOnTakePictureClickListener;
    }

    private OnTakePictureClickListener mOnTakePictureClickListener;

    public static BottomListViewDialogFragment newInstance(ArrayList<BottomListItem> items) {
        BottomListViewDialogFragment fragment = new BottomListViewDialogFragment();
        Bundle args = genArguments();
        args.putParcelableArrayList(KEY_LIST, items);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bundle key under which newInstance stores the item list and onCreateDialog reads it back.
     */
    private static final String KEY_LIST = "key_list";

    public static Bundle genArguments() {
        Bundle args = new Bundle();
        return args;
    }

    /**
     * onItemClick receives the tapped item while the dialog stays open; onClickCancel is called
     * only after the cancel view has already dismissed the dialog.
     */
    public interface OnTakePictureClickListener {

        public void onItemClick(BottomListViewDialogFragment dialogFragment, BottomListItem item);

        public void onClickCancel(BottomListViewDialogFragment fragment);

    }
}
