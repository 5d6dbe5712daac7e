/*
 * A single-choice list dialog. setTitle and setItems only store values; onCreate, which runs on
 * first show, fills the dialog_list layout and backs its ListView with an inner adapter that reads
 * mListData directly. Tapping a row passes the dialog and the row position to the listener, then
 * dismisses.
 */
package com.milavan.y2.android.y2library.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.y2.android.y2library.R;

import java.util.List;

/**
 * 列表选择对话框
 */
public class ListDialog extends AlertDialog implements AdapterView.OnItemClickListener {
    private static final String TAG = "ListDialog";

    /**
     * -1 marks no resource title; a resource id that is set wins over the string title.
     */
    private int mTitleResId = -1;
    private String mTitle;
    private List<String> mListData;
    private OnItemClickListener mListener;

    public ListDialog(Context context) {
        super(context, R.style.ListDialog);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleResId = titleId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setItems(List<String> list, OnItemClickListener listener) {
        // The list is stored by reference, so the adapter draws whatever it holds when rows are
        // bound.
        mListData = list;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);

        TextView title = (TextView) findViewById(R.id.dialog_list_tv_title);
        // Resource title first, then a non-empty string; otherwise the layout's own title text
        // stays.
        if (-1 != mTitleResId) {
            title.setText(mTitleResId);
        } else if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }
        ListView listView = (ListView) findViewById(R.id.dialog_list_listview);
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // position is the index in mListData, since the list has no header rows.
            mListener.onClick(this, position);
        }
        dismiss();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows, so getItem and getView are never asked for a position.
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then recycled; the holder cached in the tag saves a
            // findViewById on each bind.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.dialog_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.dialog_list_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(mListData.get(position));
            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }
    }

    public interface OnItemClickListener {
        void onClick(Dialog dialog, int which);
    }
}
