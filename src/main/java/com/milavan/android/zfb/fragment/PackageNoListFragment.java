/*
 * Shows a titled list of package numbers passed in through newInstance, with a total count above
 * the list. The title and the list travel in the fragment arguments, are read back in onCreate,
 * and are displayed in initView using the views that findView looks up.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.umbra.adapter.NUmbraAdapter;
import com.milavan.umbra.adapter.helper.ItemHolder;

import java.util.ArrayList;
import java.util.List;

public class PackageNoListFragment extends MFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_PACKAGE_NO_LIST = "package_no_list";

    public static PackageNoListFragment newInstance(String title, ArrayList<String> packageNoList) {
        PackageNoListFragment fragment = new PackageNoListFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        // Because the list is passed through arguments, it survives when the system recreates the
        // fragment. Create instances through newInstance so that onCreate finds a non-null bundle.
        args.putStringArrayList(KEY_PACKAGE_NO_LIST, packageNoList);
        fragment.setArguments(args);
        return fragment;
    }

    private ListAdapter mListAdapter;
    private ListView mListView;
    private TextView mTotalTextView;
    private String mTitle;

    private List<String> mPackageNoList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing title becomes the empty string and a missing list becomes an empty list, so
        // initView can read the size without a null check.
        mTitle = bundle.getString(KEY_TITLE, "");
        mPackageNoList = bundle.getStringArrayList(KEY_PACKAGE_NO_LIST);
        if (mPackageNoList == null) {
            mPackageNoList = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apk_zfb_fragment_package_no_list, container, false);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mTotalTextView = (TextView) rootView.findViewById(R.id.totalAmountTextView);
        mListView = (ListView) rootView.findViewById(R.id.listView);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        showCustomTitle(true, mTitle);
        showBackButton(true);
        // The size is passed as text; for example, three package numbers fill the total format
        // with "3".
        mTotalTextView.setText(getString(R.string.apk_zfb_total_format, "" + mPackageNoList.size()));
        mListAdapter = new ListAdapter(getContext());
        if (mPackageNoList != null) {
            mListAdapter.clearAndAdd(mPackageNoList);
        }

        mListView.setAdapter(mListAdapter);
    }

    private class ListAdapter extends NUmbraAdapter<String> {

        public ListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(ItemHolder holder) {
            return R.layout.apk_zfb_layout_item_simple_text;
        }

        @Override
        protected void invalidateItemView(ItemHolder holder) {
            // A null entry is shown as empty text rather than the word null.
            String record = (String) holder.getData();
            if (record == null) {
                record = "";
            }
            holder.setText(R.id.tv_content, record);
        }
    }
}
