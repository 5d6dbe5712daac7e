/*
 * Renders the simple list from the shelves_list layout: a SmoothListView with refresh and
 * load-more turned off, an empty-state panel and an optional bottom button, plus the title or
 * search box of a shared SearchViewHolder. initView binds the widgets, onViewCreated wires the
 * adapter and click handlers, and the presenter pushes data and labels through the IView setters.
 * User input flows back only while mPresenter is set, because item taps, close-icon taps and text
 * edits each check it first. Each row's content is filled by an outside refresher, since the row
 * holder itself only binds its widgets.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.slistbase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.List;

public class SimpleListView<D> extends ViewBase implements SimpleListContract.IView<D> {

    /**
     * Must be set before setHaveSearchFunction is called, which uses it directly. setTitle and
     * setSearchHint return early when it or its widgets are absent.
     */
    SearchViewHolder searchViewHolder;

    /**
     * Created lazily by getTextWatcher and reused after that.
     */
    TextWatcher searchTextWacher;

    SimpleListContract.IPresenter mPresenter;
    SimpleItemViewHolderRefresher simpleItemViewHolderRefresher;

    SmoothListView listView;
    Adapter<D> mAdapter;
    TextView tv_empty_hint;

    RelativeLayout empty_root;

    RelativeLayout bottom_pannel;
    Button btn_bottom;


    @Override
    public boolean haveEmptyView() {
        return true;
    }



    public SimpleListView(LayoutInflater inflater, @Nullable ViewGroup root, SimpleItemViewHolderRefresher simpleItemViewHolderRefresher) {
        super(inflater, root);
        this.simpleItemViewHolderRefresher=simpleItemViewHolderRefresher;
    }

    @Override
    public void setPresenter(SimpleListContract.IPresenter presenter) {
        mPresenter=presenter;
    }

    @Override
    public void onViewCreated() {
        // Close-icon taps in rows reach the presenter together with that row's data object.
        mAdapter= new Adapter<D>(new BaseItemViewHolder.OnItemChildViewClickListener() {
            @Override
            public void onClick(View v, Object data) {
                // 点击关闭
                if (mPresenter==null)
                    return;
                mPresenter.handleCloseClicked(data);

            }
        },simpleItemViewHolderRefresher);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter==null)
                    return;
                // 跳过header
                mPresenter.handleDataSelect(position - 1);

            }
        });
    }

    @Override
    public void onViewDestroyed() {
        mPresenter=null;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder searchViewHolderIn) {
        searchViewHolder=searchViewHolderIn;
    }


    @Override
    public void showList(List<D> dataList) {
        // Empty means null or size zero, and only one of the list and the empty panel is shown at
        // a time. A null list still switches visibility but leaves the adapter's previous contents
        // in place.
        if (haveEmptyView())
        {
            boolean isEmpty=false;
            if (dataList==null||dataList.isEmpty())
            {
                isEmpty=true;
            }else
            {
                isEmpty=false;
            }
            listView.setVisibility(isEmpty?View.GONE:View.VISIBLE);

            empty_root.setVisibility(isEmpty?View.VISIBLE:View.GONE);
        }

        if (dataList!=null)
            mAdapter.setList(dataList);

    }

    @Override
    public void setTitle(String title) {
        if (searchViewHolder==null||searchViewHolder.mTitleView==null)
        {
            return;
        }
        // A null title clears the text instead of passing null to setText.
        if (title==null)
        {
            searchViewHolder.mTitleView.setText("");
        }else
        {
            searchViewHolder.mTitleView.setText(title);
        }
    }

    @Override
    public void setEmptyHint(String hintStr) {
        if (tv_empty_hint==null)
            return;
        if (hintStr==null)
        {
            tv_empty_hint.setText("");
        }else
        {
            tv_empty_hint.setText(hintStr);
        }
    }

    @Override
    public void setHaveSearchFunction(boolean haveSearch) {
        // Search mode hides the title and routes edits to the presenter through the single cached
        // watcher. Normal mode shows the title and hides both the search group and the right-hand
        // view.
        if (haveSearch)
        {
            //显示搜索
            searchViewHolder.mTitleView.setVisibility(View.GONE);
            searchViewHolder.mSearchGroup.setVisibility(View.VISIBLE);
            searchViewHolder.mSearchEdit.addTextChangedListener(getTextWatcher());
        }else
        {
            //显示正常的标题
            searchViewHolder.mTitleView.setVisibility(View.VISIBLE);
            searchViewHolder.mRightView.setVisibility(View.GONE);
            searchViewHolder.mSearchGroup.setVisibility(View.GONE);
        }
    }

    @NonNull
    public TextWatcher getTextWatcher() {
        if (searchTextWacher==null)
        {
            searchTextWacher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires after each edit with the full current text, not just the change, and
                    // is ignored once the presenter is detached.
                    if (s==null||mPresenter==null)
                        return;
                    mPresenter.handleSearchTextChanged(s.toString());
                }
            };
        }
        return searchTextWacher;
    }


    @Override
    public void setSearchHint(String searchHintStr)
    {
        if (searchViewHolder==null||searchViewHolder.mSearchEdit==null)
            return;
        // A null hint leaves the layout's existing hint in place.
        if (searchHintStr!=null)
           searchViewHolder.mSearchEdit.setHint(searchHintStr);
    }

    @Override
    public void setBottomBtnInfo(String bottomBtnText, View.OnClickListener onClickListener) {
        // Skips if initView has not bound the button. A null text or listener is passed to the
        // button as it is.
        if (btn_bottom==null)
            return;
        btn_bottom.setText(bottomBtnText);
        btn_bottom.setOnClickListener(onClickListener);

    }

    @Override
    public void setBottomVisiblity(boolean visible) {
        if (bottom_pannel==null)
            return;
        bottom_pannel.setVisibility( visible?View.VISIBLE:View.GONE);
    }

    @Override
    protected void initView() {

        listView=(SmoothListView)findViewById(R.id.listview);
        // Pull-to-refresh and load-more are turned off, so the list changes only through showList.
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(false);

        // The empty panel and the bottom panel both start hidden until showList or
        // setBottomVisiblity reveals them.
        empty_root=(RelativeLayout) findViewById(R.id.empty_root);
        tv_empty_hint=(TextView) empty_root.findViewById(R.id.tv_empty_hint);
        empty_root.setVisibility(View.GONE);

        bottom_pannel=(RelativeLayout) findViewById(R.id.bottom_pannel) ;
        bottom_pannel.setVisibility(View.GONE);
        btn_bottom=(Button) findViewById(R.id.btn_bottom);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.shelves_list;
    }




    /**
     * Creates one SimpleItemViewHolder per row, all sharing the same refresher and close-click
     * listener, with no long-click listener passed.
     */
    public static class Adapter<D> extends BaseListAdapter<D,SimpleItemViewHolder<D>>{

        SimpleItemViewHolderRefresher refresher;


        public Adapter( BaseItemViewHolder.OnItemChildViewClickListener<D> onItemChildViewClickListener, @Nullable SimpleItemViewHolderRefresher refresher) {
            super(onItemChildViewClickListener);
            this.refresher=refresher;
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SimpleItemViewHolder<D>(parent,refresher,itemChildViewClickListener,null);
        }
    }



    /**
     * Callback that fills a row's widgets. The holder exposes tv and iv_close publicly so that
     * implementations can set the text and icon from outside.
     */
    public interface SimpleItemViewHolderRefresher<H extends BaseItemViewHolder<?>> {

        public void onItemViewRefresh(H holder);
    }

    public static class SimpleItemViewHolder<D> extends BaseItemViewHolder<D> {

        public TextView tv;
        public ImageView iv_close;

        public SimpleItemViewHolderRefresher refresher;

        public SimpleItemViewHolder(ViewGroup viewGroup,  @Nullable SimpleItemViewHolderRefresher simpleItemViewHolderRefresher) {
            super(viewGroup);
            refresher=simpleItemViewHolderRefresher;
        }

        public SimpleItemViewHolder(@NonNull final ViewGroup parent,  @Nullable SimpleItemViewHolderRefresher refresher, @Nullable final BaseItemViewHolder.OnItemChildViewClickListener<D> itemChildViewClickListener,
                                    @Nullable final BaseItemViewHolder.OnItemChildViewLongClickListener<D> itemChildViewLongClickListener) {
            super(parent);
            this.refresher=refresher;
        }

        @Override
        public int getLayoutID() {
            return R.layout.item_shelves;
        }

        @Override
        public void initView(View root) {
            tv=(TextView) findViewById(R.id.tv);
            iv_close=(ImageView) findViewById(R.id.iv_close);
            // Registers the close icon as a clickable child view, so its taps are reported through
            // the child-click listener that the adapter was given.
            setViewClickable(iv_close );
        }

        @Override
        public void onRefreshView(D data) {
            // Without a refresher the row stays exactly as inflated. The data is not passed along,
            // so the refresher works only from the holder it receives.
            if (refresher!=null)
                refresher.onItemViewRefresh(this);
        }
    }



}
