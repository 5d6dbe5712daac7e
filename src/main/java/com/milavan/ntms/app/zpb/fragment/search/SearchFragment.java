/*
 * Builds a search page whose header shows an input field instead of a title, over a ViewPager of
 * three result tabs with a TabLayout. search copies the key into the field and passes it to every
 * tab, so switching tabs shows results for the same key. The tab list is built once and then
 * swapped for the fragments the pager really shows, which keeps search reaching live tabs after
 * the system restores them. The starting mode from the arguments picks the first tab shown.
 */
package com.milavan.ntms.app.zpb.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zpb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page: a search field over three tabs, waybills (the day's delivery tasks and earlier
 * ones), contacts and tracks. The typed key is searched in every tab when the field's search
 * action is pressed; the tab shown first is the one the mode names (0 or 1 waybills, 2 contacts,
 * 3 tracks).
 */
public class SearchFragment extends HeaderFragment {

    /**
     * Argument key of the starting mode.
     */
    public static final String KEY_SEARCH_MODEL = "key_search_model";

    /**
     * Tab titles, in the same order as the fragments added to mTabs.
     */
    private static final String[] TITLES = {"运单", "联系人", "轨迹"};

    /**
     * The tab fragments in pager order; the pager adapter replaces its entries with the instances
     * it actually uses.
     */
    private final List<SearchSimpleFragment> mTabs = new ArrayList<>();
    private EditText mSearchEdit;
    private ViewPager mPager;
    private int mModel;

    public static SearchFragment newInstance(int model) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SEARCH_MODEL, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing mode means 0, so the first tab.
            mModel = getArguments().getInt(KEY_SEARCH_MODEL, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_search_container, mRootLayout);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The header's search field takes the place of the title.
        mTitleHolder.mSearchGroup.setVisibility(View.VISIBLE);
        mTitleHolder.mTitleView.setVisibility(View.GONE);
        mSearchEdit = mTitleHolder.mSearchEdit;
        mSearchEdit.setHint(R.string.main_search_hint);
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setSingleLine(true);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs on the keyboard's search or done action, or on a hardware Enter key
                // down; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(mSearchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // initView can run again for the same fragment when its view is rebuilt; the guard keeps
        // the tabs from being added twice.
        if (mTabs.isEmpty()) {
            mTabs.add((SearchSimpleFragment) WaybillSearchFragment.newInstance(0, null));
            mTabs.add((SearchSimpleFragment) UserSearchFragment.newInstance(1, null));
            mTabs.add((SearchSimpleFragment) TrackSearchFragment.newInstance(2, null));
        }
        mPager = (ViewPager) view.findViewById(R.id.search_pager);
        // A limit of 3 keeps every tab's fragment alive, so none is destroyed while the user
        // switches tabs.
        mPager.setOffscreenPageLimit(TITLES.length);
        mPager.setAdapter(new TabAdapter(getChildFragmentManager()));
        TabLayout tabs = (TabLayout) view.findViewById(R.id.search_tabs);
        tabs.setupWithViewPager(mPager);
        // Mode 2 opens tab 1 (contacts) and mode 3 opens tab 2 (tracks); modes 0 and 1, and any
        // other value such as 4 or -1, open tab 0.
        mPager.setCurrentItem(mModel >= 2 && mModel <= TITLES.length ? mModel - 1 : 0);
    }

    /** Puts the key in the field and searches it in every tab. */
    public void search(String key) {
        // The text is set only when it differs, so a search started from the field does not reset
        // its cursor; a null key leaves the field alone but still reaches the tabs.
        if (mSearchEdit != null && key != null && !key.equals(mSearchEdit.getText().toString())) {
            mSearchEdit.setText(key);
            // Puts the cursor after the key, ready for more typing.
            mSearchEdit.setSelection(key.length());
        }
        for (SearchSimpleFragment tab : mTabs) {
            tab.search(key);
        }
        // Hides the keyboard so the results are not covered.
        closeSoftInput();
    }

    /** The tab shown now. */
    public MFragment getCurrentTab() {
        // Null until initView has set up the pager.
        return mPager == null ? null : mTabs.get(mPager.getCurrentItem());
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position);
        }

        /**
         * After a restore the FragmentManager gives back its existing fragment rather than the one
         * from getItem, so mTabs is updated to it and later searches reach the tab on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SearchSimpleFragment tab = (SearchSimpleFragment) super.instantiateItem(container, position);
            mTabs.set(position, tab);
            return tab;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is always below 3, since getCount is the size of mTabs and initView adds
            // three tabs.
            return TITLES[position];
        }
    }
}
