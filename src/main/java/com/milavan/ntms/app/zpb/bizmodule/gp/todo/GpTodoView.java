package com.milavan.ntms.app.zpb.bizmodule.gp.todo;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.list.GpTodoListFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoSumData;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoFail;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoSending;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoUnsend;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.mtop.MtopGetGpTodoUrge;

import java.util.List;

public class GpTodoView extends ViewBase implements GpTodoContract.IGpTodoView {
    private TabLayout tab;
    private ViewPager viewPager;
    View line;
    RelativeLayout searchView;
    /**
     * Whether search mode is on; kept so onViewResume can restore the same visibility after the
     * view returns.
     */
    boolean searchMode;
    GpTodoContract.IGpTodoPresenter presenter;

    static final int TAB_COUNT = 4;
    /**
     * Response class for each page by index; fillPage hands listType[i] to the fragment on page i,
     * so its order must follow the tab order and it needs at least TAB_COUNT entries.
     */
    Class[] listType = new Class[]{MtopGetGpTodoUnsend.Response.class, MtopGetGpTodoSending.Response.class, MtopGetGpTodoFail.Response.class, MtopGetGpTodoUrge.Response.class};
    /**
     * Index of the selected page, set by onPageSelected and starting at 0 for the first page.
     */
    int curIdx = 0;

    FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Fragments by page index; the adapter replaces them with the instances it actually shows, so
     * refreshCurrentPage reaches the live one.
     */
    GpTodoListFragment[] pages = new GpTodoListFragment[TAB_COUNT];

    public GpTodoView(LayoutInflater inflater, @Nullable ViewGroup root) {
        super(inflater, root);
    }

    @Override
    public void setTitleData(List<GpTodoSumData> titleList) {
        // An empty or missing summary list leaves the titles unchanged.
        if (titleList == null || titleList.isEmpty()) {
            return;
        }

        // Summary i goes to tab i; a tab whose tag holds no title holder is skipped.
        for (int i = 0; i < TAB_COUNT; i++) {
            TabLayout.Tab tabAt = tab.getTabAt(i);
            if (tabAt.getTag() != null) {
                TabTitleHolder tabTitle = (TabTitleHolder) tabAt.getTag();
                tabTitle.refresh(titleList.get(i));
            }
        }
    }

    @Override
    public void setPresenter(GpTodoContract.IGpTodoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewDestroyed() {
        // Dropping the presenter makes afterTextChanged stop switching modes.
        presenter = null;
    }

    /**
     * Order matters: the pages exist before the tabs, and the listeners are added after fillTab,
     * so fillTab marks tab 0 as chosen itself rather than through a selection callback.
     */
    public void initAdapter() {
        fillPage();
        fillTab();
        initListener();
    }

    public void initListener() {

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getTag()==null){
                    return;
                }
                ((TabTitleHolder) tab.getTag()).refreshState(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getTag()==null){
                    return;
                }
                ((TabTitleHolder) tab.getTag()).refreshState(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // These two listeners keep tab and page in step both ways: choosing a tab moves the pager,
        // and swiping the pager moves the tab selection.
        tab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));

        // With four pages, a limit of 4 keeps every other page alive, so fragments and their
        // loaded rows stay in memory while swiping.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded for refreshCurrentPage.
                curIdx = position;
                CNLog.d("idx:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void fillPage() {
        for (int i = 0; i < TAB_COUNT; i++) {
            pages[i] = GpTodoListFragment.newInstance(listType[i]);
        }

        // Needs presenter to be set already, since the fragment manager comes from it.
        fragmentPagerAdapter = new FragmentPagerAdapter(presenter.getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter reuses a fragment already held by the fragment manager
                // under its tag, for example after recreation, instead of calling getItem; storing
                // the returned item keeps pages in line with what is shown.
                Object item = super.instantiateItem(container, position);
                pages[position] = (GpTodoListFragment) item;
                return item;
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }
        };
    }

    public void fillTab() {
        // Stops a second set of four tabs from being added if this runs again.
        if (tab.getTabCount() > 0) {
            return;
        }
        for (int i = 0; i < TAB_COUNT; i++) {
            tab.addTab(tab.newTab());
            TabLayout.Tab tabAt = tab.getTabAt(i);
            // Reuses a cached holder when one exists; otherwise it inflates a new one.
            TabTitleHolder tabTitleHolder = tabTitleHolders[i];
            if (tabTitleHolder == null) {
                tabTitleHolder = new TabTitleHolder(mRootView.getContext());
            }

            // Tab 0 starts selected, so its title starts in the chosen color.
            if(i==0){
                tabTitleHolder.refreshState(true);
            }

            // Stretches the custom title across the tab's width.
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabTitleHolder.titleView.setLayoutParams(layoutParams);

            tabAt.setCustomView(tabTitleHolder.titleView);
            // The tag lets setTitleData and the selection listener reach the holder from the tab.
            tabAt.setTag(tabTitleHolder);

        }
    }

    TabTitleHolder[] tabTitleHolders = new TabTitleHolder[TAB_COUNT];

    /**
     * Custom tab title with a name and a count; the chosen flag decides the text color, and
     * refresh reapplies it so new text keeps the current state.
     */
    public static class TabTitleHolder {
        public View titleView;
        public TextView tvName;
        public TextView tvCount;

        boolean beChosen;

        public TabTitleHolder(Context context) {
            titleView = View.inflate(context, R.layout.gp_tab_title, null);
            initView(titleView);
        }

        public void initView(View titleView) {
            tvName = (TextView) titleView.findViewById(R.id.tvName);
            tvCount = (TextView) titleView.findViewById(R.id.tvCount);
        }

        public void refresh(GpTodoSumData data) {
            tvName.setText(data.label);
            tvCount.setText(data.num);
            tvName.setTextColor(beChosen?Color.parseColor("#F9A408"):(0xFFFFffff));
            tvCount.setTextColor(beChosen?(Color.parseColor("#F9A408")):(0xFFFFffff));
        }

        public void refreshState(boolean beChosen) {
            this.beChosen = beChosen;
            tvName.setTextColor(this.beChosen?Color.parseColor("#F9A408"):(0xFFFFffff));
            tvCount.setTextColor(this.beChosen?(Color.parseColor("#F9A408")):(0xFFFFffff));
        }

    }

    @Override
    protected void initView() {
        tab = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);


        line = findViewById(R.id.line);
        searchView = (RelativeLayout) findViewById(R.id.searchList);
        // The search container starts hidden; changeMode toggles it.
        searchView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.gp_todo_view;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder holder) {
        // Turns the shared title bar into a search field with a scan button on the right; the
        // separate scan view is hidden and its image cleared.
        holder.mTitleView.setVisibility(View.GONE);
        holder.mSearchGroup.setVisibility(View.VISIBLE);
        holder.mSearchEdit.setHint("输入单号或电话查询");
        holder.mSearchEdit.setOnEditorActionListener(mOnEditorActionListener);
        holder.mSearchEdit.addTextChangedListener(getTextWatcher());
        holder.mScanView.setVisibility(View.GONE);
        holder.mScanView.setImageDrawable(null);
        holder.mRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_scan, 0, 0, 0);
        holder.mRightView.setVisibility(View.VISIBLE);
        holder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scan clicks go to the presenter.
                presenter.toScanPage();
            }
        });
    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any of these actions, including IME_NULL, which a hardware Enter key sends, submits
            // the trimmed text to the presenter and consumes the event; other actions fall through
            // to the default handling.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                //search operation
                String key = v.getText().toString().trim();

                presenter.handleSearchTextChanged(key);
                return true;
            }

            return false;
        }
    };

    @Override
    public void changeMode(boolean searchMode) {
        // Search mode shows only the search container; normal mode shows the tabs, the pages and
        // the divider line.
        this.searchMode = searchMode;
        tab.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        line.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        searchView.setVisibility(searchMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewGroup getSearchContainer() {
        return searchView;
    }

    @Override
    public void onViewResume() {
        // The adapter is built once, on the first resume.
        if (viewPager.getAdapter() == null) {
            initAdapter();
            viewPager.setAdapter(fragmentPagerAdapter);
        }
        // Reapplies the saved mode so the visibility matches it after a return.
        changeMode(searchMode);

    }

    TextWatcher searchTextWacher;

    /**
     * Created once and cached, so every call returns the same watcher.
     */
    public TextWatcher getTextWatcher() {
        if (searchTextWacher == null) {
            searchTextWacher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // This sees the text before the edit, and afterTextChanged then sets the mode
                    // from the new text; for example, deleting the last character leaves search
                    // mode on here and turns it off there.
                    changeMode(!TextUtils.isEmpty(s));
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Once onViewDestroyed has dropped the presenter, the mode no longer changes.
                    if (s == null || presenter == null) {
                        return;
                    }
                    changeMode(!TextUtils.isEmpty(s));
                }
            };
        }
        return searchTextWacher;
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void refreshCurrentPage() {
        // Guards against an index beyond the page array.
        if(curIdx>=pages.length){
            return;
        }
        pages[curIdx].refreshPage();
    }
}
