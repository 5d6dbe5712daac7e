/*
 * Shows a full-screen dialog that slides up from the bottom and lists rows of options, each under
 * an optional title, with at most one option picked per row. The caller supplies rows and titles
 * before the view is built; onCreateView wires the buttons and calls attachDatas, which rebuilds
 * every row from the shared option lists. Each option keeps a working pick and a confirmed pick.
 * Tapping an option changes only the working one, Complete reports the working picks and then
 * commits them, and any other dismissal rolls the working picks back to the last confirmed ones.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.widget.NoScrollGridView;
import com.milavan.ntms.app.zpb.R;

import java.util.List;

/**
 * The dialog holds the caller's option lists and changes their selection flags in place, so the
 * caller sees the same objects change.
 */
public class FilterDialogFragment extends DialogFragment {

    private View mRootView;
    private String[] mFilterDataTitle;
    /**
     * One list per row, in display order; row i is paired with title i in mFilterDataTitle.
     */
    private List<IFilterData>[] mFilterData;
    private LinearLayout mDataLayout;
    /**
     * True only between a Complete tap and the onDismiss that follows it.
     */
    private boolean onSelected = false;

    private OnSelectListener mOnSelectListener = null;

    public static FilterDialogFragment newInstance() {
        FilterDialogFragment fragment = new FilterDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable, so a back press dismisses the dialog; that passes through onDismiss and
        // rolls the picks back.
        setStyle(STYLE_NO_TITLE, R.style.CNDialog);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.BottomDialogAnimation;
            window.setAttributes(params);
        }
        // initListener and initData both use mRootView and mDataLayout, so they must run after
        // these lookups.
        mRootView = inflater.inflate(R.layout.dialog_filter, null, false);
        mDataLayout = (LinearLayout) mRootView.findViewById(R.id.filter_content);
        initListener();
        initData();
        return mRootView;

    }

    private void initListener() {

        mRootView.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnSelectListener) {
                    // findSelected reads the working picks, so the listener sees this showing's
                    // choices before confirmSelected commits them.
                    mOnSelectListener.onSelected(findSelected());
                }
                // Must be set before the dismiss, because onDismiss reads it to decide whether to
                // roll back. onDismiss clears it again, so each showing of this instance must
                // confirm its own picks.
                onSelected = true;
                confirmSelected();
                dismissAllowingStateLoss();
            }
        });
        mRootView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores each option to its last confirmed pick (for FilterData that is
                // not an empty selection), then redraws the rows.
                reset();
                attachDatas();
            }
        });
        mRootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reaches onDismiss with onSelected false, so unconfirmed picks are
                // discarded.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(!onSelected){
            reset();
        }
        onSelected = false;
    }

    private void initData() {
        attachDatas();
    }

    private void attachDatas() {
        // Every call clears and re-inflates all rows, so any change to a pick redraws the whole
        // dialog; with no data the content area is left empty.
        mDataLayout.removeAllViews();
        if (null == mFilterData || mFilterData.length == 0) {
            return;
        }
        int rowDataIndex = 0;
        for (List<IFilterData> rowDatas : mFilterData) {
            // Rows are inflated through the app-wide Config.sContext, while item cells use the
            // fragment's own inflater.
            View rowLayout = LayoutInflater.from(Config.sContext).inflate(R.layout.dialog_filter_data_row , null , false);
            // An empty row still gets its title, but its grid gets no adapter.
            if (rowDatas.size() > 0) {
                NoScrollGridView notScrollGridView = (NoScrollGridView) rowLayout.findViewById(R.id.row_content);
                // Three options per line; GridView takes the horizontal spacing in pixels.
                notScrollGridView.setNumColumns(3);
                notScrollGridView.setHorizontalSpacing(20);
                notScrollGridView.setAdapter(new RowAdapter(rowDatas));
            }
            TextView rowTitle = (TextView) rowLayout.findViewById(R.id.row_title);
            // getTitle returns an empty string when there are fewer titles than rows.
            rowTitle.setText(getTitle(rowDataIndex));
            mDataLayout.addView(rowLayout);
            rowDataIndex++;
        }
    }

    /**
     * Single choice within a row: every option in the row is cleared before the tapped one is
     * marked, and other rows are untouched. An out-of-range index changes nothing but still
     * triggers a redraw.
     */
    private void select(List<IFilterData> rowDatas, int index) {
        if (rowDatas != null && rowDatas.size() > index) {
            for (IFilterData data : rowDatas) {
                data.setTemporarySelected(false);
            }
            rowDatas.get(index).setTemporarySelected(true);
        }
        attachDatas();
    }

    /**
     * Returns one slot per row, filled in row order with the first selected option of each row.
     * Rows with no pick are skipped and the array is packed from the front, so its entries do not
     * line up with row indexes. Example: three rows with picks in rows 0 and 2 give [pick0, pick2,
     * null]. Returns null when no rows are set.
     */
    private IFilterData[] findSelected() {
        if (null == mFilterData || mFilterData.length == 0) {
            return null;
        }
        IFilterData[] selectIndexs = new IFilterData[mFilterData.length];
        int index = 0;
        for (List<IFilterData> rowData : mFilterData) {
            for (IFilterData data : rowData) {
                if (data.isSelected()) {
                    selectIndexs[index++] = data;
                    break;
                }
            }
        }
        return selectIndexs;
    }

    /**
     * Calls resetSelected on every option of every row; for FilterData this copies the confirmed
     * flag back into the working flag.
     */
    private void reset() {
        if (null == mFilterData || mFilterData.length == 0) {
            return;
        }
        for (List<IFilterData> rowData : mFilterData) {
            for (IFilterData data : rowData) {
                data.resetSelected();
            }
        }
    }

    /**
     * Commits each option's working flag as its confirmed flag, so later rollbacks return to these
     * picks.
     */
    private void confirmSelected(){
        if (null == mFilterData || mFilterData.length == 0) {
            return;
        }
        for (List<IFilterData> rowData : mFilterData) {
            for (IFilterData data : rowData) {
                data.confirmSelected();
            }
        }
    }

    private String getTitle(int index) {
        if (null == mFilterDataTitle) {
            return "";
        }
        if (mFilterDataTitle.length > index) {
            return mFilterDataTitle[index];
        }
        return "";
    }

    /**
     * Rows appear at creation only if this is called before the view is built; the varargs array
     * is stored as given.
     */
    public void setDatas(List<IFilterData>... data) {
        mFilterData = data;
    }

    public void setRowDataTitle(String... titles) {
        mFilterDataTitle = titles;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * On Complete, receives the packed picks from findSelected, or null when no rows were set.
     */
    public static interface OnSelectListener {

        public void onSelected(IFilterData[] selected);
    }

    /**
     * Grid adapter for one row, bound to the same list object that select changes.
     */
    class RowAdapter extends BaseAdapter {

        List<IFilterData> mFilterDataList;

        public RowAdapter(List<IFilterData> filterDataList) {
            mFilterDataList = filterDataList;
        }

        @Override
        public int getCount() {

            return null != mFilterDataList ? mFilterDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return null != mFilterDataList ? mFilterDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (null == view) {
                // Recycled cells are reused, and a fresh click listener is attached on every bind
                // so that it targets the current position.
                view = getLayoutInflater().inflate(R.layout.dialog_filter_data_row_single, null, false);
            }

            final TextView tv = (TextView) view.findViewById(R.id.row_text);
            tv.setText(mFilterDataList.get(position).getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(mFilterDataList, position);
                }
            });
            // The selected state is applied in a posted runnable, so it reads the option's flag at
            // the time the runnable runs on the view's message queue.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    tv.setSelected(mFilterDataList.get(position).isSelected());
                }
            });

            return view;
        }
    }

    /**
     * Default option: isSelected is the working pick and originIsSelected the confirmed one. The
     * constructor sets both equal, so a reset before any change does nothing. id is extra data
     * outside IFilterData.
     */
    public static class FilterData implements IFilterData {
        public String name;
        public String id;
        public boolean isSelected;
        public boolean originIsSelected;


        public FilterData(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
            originIsSelected = isSelected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setTemporarySelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public void resetSelected(){
            isSelected = originIsSelected;
        }

        public void confirmSelected(){
            originIsSelected = isSelected;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Contract the dialog relies on: setTemporarySelected changes a working selection,
     * confirmSelected commits it and resetSelected rolls it back.
     */
    public static interface IFilterData {

        public String getName();

        public boolean isSelected();

        public void setTemporarySelected(boolean isSelected);

        public void resetSelected();

        public void confirmSelected();
    }

}
