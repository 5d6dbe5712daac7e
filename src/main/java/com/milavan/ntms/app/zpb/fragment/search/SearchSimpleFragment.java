package com.milavan.ntms.app.zpb.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.wireless.sdk.database.HistoryCacheModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the search page (waybills, contacts, tracks). It starts with the key and tab index of
 * its arguments ("search_key", "index"); search runs doSearch with a new key, and an empty key
 * shows instead the tab's search history (the words saved under getHistoryCacheDbName), a tap on
 * one of which searches it again. Results go in fragment_search_result_lv, a plain list when
 * useNormalList, else a list with load-more; fragment_search_empty_tv says nothing matched.
 */
public abstract class SearchSimpleFragment extends MFragment {

    protected String mSearchKey;
    protected int mIndex;

    private ListView mHistoryView;
    private ArrayAdapter<String> mHistoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSearchKey = args.getString("search_key");
            mIndex = args.getInt("index", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(useNormalList() ? R.layout.fragment_search_simple_normal : R.layout.fragment_search_simple,
                container, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        mHistoryView = findElementById(rootView, R.id.fragment_search_history_lv);
        mHistoryAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.item_search_history, R.id.search_history_text,
                new ArrayList<String>());
        mHistoryView.setAdapter(mHistoryAdapter);
        mHistoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = mHistoryAdapter.getItem(position);
                if (getParentFragment() instanceof SearchFragment) {
                    ((SearchFragment) getParentFragment()).search(key);
                } else {
                    search(key);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        search(mSearchKey);
    }

    /** Searches the key in this tab, or shows the history when it is empty. */
    public void search(String key) {
        mSearchKey = key == null ? null : key.trim();
        if (getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(mSearchKey)) {
            showHistory();
        } else {
            mHistoryView.setVisibility(View.GONE);
            doSearch(mSearchKey);
        }
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    private void showHistory() {
        List<String> words = new ArrayList<>();
        String dbName = getHistoryCacheDbName();
        if (dbName != null) {
            List<HistoryCacheModel> list = XZPBManager.readEntities(dbName);
            if (list != null) {
                for (HistoryCacheModel model : list) {
                    if (model != null && !TextUtils.isEmpty(model.getHisotyCache())) {
                        words.add(model.getHisotyCache());
                    }
                }
            }
        }
        mHistoryAdapter.clear();
        mHistoryAdapter.addAll(words);
        mHistoryView.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
        View result = getView().findViewById(R.id.fragment_search_result_lv);
        View empty = getView().findViewById(R.id.fragment_search_empty_tv);
        result.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
    }

    /** Runs the search of a non-empty key and shows its result. */
    protected abstract void doSearch(String keyword);

    /** The history store of this tab's searched words. */
    protected abstract String getHistoryCacheDbName();

    /** True for a plain result list, false for one that loads more pages. */
    protected boolean useNormalList() {
        return false;
    }
}
