/*
 * Drives the real-time sign list screen: it inflates the layout into the given container, wires up
 * the list, search box and header, and sends user actions to RealtimePresenter (refresh, search
 * text, scan, map page, cancel, ended list). All panes start hidden, and the presenter shows them
 * through toEmptyMode or toListMode. setPresenter must be called before the user interacts with
 * the screen. setSearchViewHolder must be called before the mode methods, which use that header
 * holder without a null check. The nested Adapter and ViewHolder render each RealtimeItemData row
 * with an expandable detail panel.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.list;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data.RealtimeItemData;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.text.SimpleDateFormat;
import java.util.List;

public class RealtimeView implements RealtimeContract.IView {

    private View mRootView;
    private View mRootViewParent;

    /**
     * Set only through setPresenter; click and refresh callbacks use it without a null check.
     */
    private RealtimePresenter presenter;

    private View tv_tip;
    private SmoothListView mListView;
    private View mEmptyRoot;
    private View mBottomPanel;
    private Adapter mAdapter;
    private SearchViewHolder sv;

    /**
     * With attachToRoot true, inflate returns the container itself when one is given, so mRootView
     * is the parent and findViewById searches the whole container.
     */
    private RealtimeView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mRootViewParent = container;
        mRootView = inflater.inflate(R.layout.fragment_realtime, container, true);
        initView();
    }

    public static RealtimeView newInstance(LayoutInflater inflater, @Nullable ViewGroup container) {
        return new RealtimeView(inflater, container);
    }

    /**
     * Every view lookup and listener here runs once, during construction, before any presenter
     * exists.
     */
    private void initView() {
        mEmptyRoot = mRootView.findViewById(R.id.empty_view);
        mListView = (SmoothListView) mRootView.findViewById(R.id.ablist);
        tv_tip = mRootView.findViewById(R.id.tv_tip);
        mRootView.findViewById(R.id.btn_add_abnormal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toListMode();
            }
        });

        // One listener serves every row and tells the tapped child apart by view id: the row body
        // toggles expansion, btn_positive opens the map page and btn_negative cancels.
        mAdapter = new Adapter(new BaseItemViewHolder.OnItemChildViewClickListener<RealtimeItemData>() {
            @Override
            public void onClick(View view, RealtimeItemData data) {
                // Keeps at most one row expanded. Tap A: A is selected and lastSelected is A. Tap
                // B: B is selected and A is cleared. Tap B again: B collapses and lastSelected
                // still points at B, which the identity check treats as the same item.
                if (view.getId() == R.id.item_view_root) {
                    data.selected = !data.selected;
                    // collapse the previously expanded item, if it is a different one
                    if (lastSelected != null && lastSelected != data) {
                        lastSelected.selected = false;
                    }
                    if (data.selected) {
                        lastSelected = data;
                    }
                    // Re-binds every visible row so onRefreshView reapplies panelExt visibility
                    // from each item's selected flag.
                    mAdapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.btn_positive) {
                    presenter.toMapPage(data);
                } else if (view.getId() == R.id.btn_negative) {
                    presenter.handleCancel(data);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mListView.setLoadMoreEnable(true);
        mListView.setRefreshEnable(true);
        // Pull-to-refresh goes to the presenter, which is expected to end the spinner through
        // stopRefresh.
        mListView.setSmoothListViewListener(new SmoothListView.ISmoothListViewListener() {
            @Override
            public void onRefresh() {
                presenter.onRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        Button bb = (Button) mRootView.findViewById(R.id.btn_add_abnormal);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // All content panes stay hidden until the presenter picks a mode.
        mEmptyRoot.setVisibility(View.GONE);
        mBottomPanel = mRootView.findViewById(R.id.bottom_pannel);
        mBottomPanel.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        tv_tip.setVisibility(View.GONE);
        mListView.setLoadMoreEnable(false);


        // This search box belongs to this layout's own header and is separate from the host's
        // mSearchViewHolder that setSearchViewHolder supplies.
        View headView = mRootView.findViewById(R.id.layout_head);
        sv = new SearchViewHolder(headView);
        sv.mSearchGroup.setBackgroundResource(R.drawable.search_input_bg_inverse);
        sv.mIconView.setVisibility(View.GONE);
        sv.mRightView.setVisibility(View.GONE);
        sv.mRightView0.setVisibility(View.GONE);
        sv.mSearchEdit.setFocusable(true);
        sv.mSearchEdit.setEnabled(true);
        sv.mSearchEdit.addTextChangedListener(getTextWatcher());
        sv.mSearchEdit.setHint("输入关键词、运单号进行搜索");
        sv.mScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toScan();
            }
        });
    }

    /**
     * Created lazily and cached, so every call to getTextWatcher returns the same instance.
     */
    TextWatcher searchTextWacher;
    @NonNull
    public TextWatcher getTextWatcher() {
        if (searchTextWacher == null) {
            searchTextWacher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Edits made before setPresenter, for example by setSearchText, are dropped
                    // rather than causing a crash.
                    if (s != null && presenter != null) {
                        presenter.handleSearchTextChanged(s.toString());
                    }
                }
            };
        }
        return searchTextWacher;
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void setPresenter(Object presenter) {
        // Any presenter that is not a RealtimePresenter fails here with ClassCastException.
        this.presenter = (RealtimePresenter) presenter;
    }

    @Override
    public void setTitle(String title) {
        // Does nothing if it is called before setSearchViewHolder.
        if (mSearchViewHolder == null) {
            return;
        }
        mSearchViewHolder.mTitleView.setText(title);
        mSearchViewHolder.mTitleView.setVisibility(View.VISIBLE);
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
    }

    private SearchViewHolder mSearchViewHolder;
    @Override
    public void setSearchViewHolder(SearchViewHolder mSearchViewHolder) {
        this.mSearchViewHolder = mSearchViewHolder;
        this.mSearchViewHolder.mRightView.setText(R.string.appzpb_abnormal_ended);
        this.mSearchViewHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toEnded();
            }
        });
        this.mSearchViewHolder.mTitleView.setVisibility(View.GONE);
        this.mSearchViewHolder.mRightView.setVisibility(View.GONE);
        this.mSearchViewHolder.mSearchGroup.setVisibility(View.GONE);
    }

    @Override
    public void toEmptyMode() {
        // Returns early when the empty view is already shown, so repeated calls do no extra work.
        if (mEmptyRoot.getVisibility() == View.VISIBLE) {
            return;
        }
        mEmptyRoot.setVisibility(View.VISIBLE);
        mSearchViewHolder.mTitleView.setVisibility(View.VISIBLE);
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        tv_tip.setVisibility(View.GONE);
    }

    @Override
    public void toListMode() {
        // The right header button is hidden before the early return, so it is hidden even when the
        // list is already visible.
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
        if (mListView.getVisibility() == View.VISIBLE) {
            return;
        }
        mEmptyRoot.setVisibility(View.GONE);
        mSearchViewHolder.mTitleView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        tv_tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void colseMode() {
        // Hides only the header's right button and leaves every other pane as it is.
        mSearchViewHolder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public void setSearchText(String text) {
        // sv is assigned in initView, so it is non-null after construction.
        if (sv == null) {
            return;
        }
        sv.mSearchEdit.setText(text);
    }

    @Override
    public void stopRefresh() {
        mListView.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        mListView.stopLoadMore();
    }



    /**
     * The row that is currently expanded, used by the row click handler to collapse it when
     * another row opens.
     */
    private RealtimeItemData lastSelected = null;



    /**
     * 更新刷新时间
     *
     */
    @Override
    public void updateRefreshTime() {
        // Month-day and 24-hour time with no year. A new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        String format = sdf.format(System.currentTimeMillis());
        mListView.setRefreshTime(format);
    }

    @Override
    public void showList(List listData) {
        // Replaces the adapter's rows with whatever list the presenter passes in. The list is not
        // type-checked here.
        mAdapter.setList(listData);
    }

    private static class ViewHolder extends BaseItemViewHolder<RealtimeItemData> {
        private ViewGroup itemViewRoot;
        private TextView tvWaybillnum;
        private TextView tvDeviation;
        private RelativeLayout panelExt;
        private TextView tvReason;
        private TextView tvLbAddress;
        private TextView tvAddress;
        private TextView btnNegative;
        private TextView btnPositive;

        public ViewHolder(ViewGroup viewGroup, BaseItemViewHolder.OnItemChildViewClickListener<RealtimeItemData> listener) {
            super(viewGroup, listener);
        }

        @Override
        public int getLayoutID() {
            return R.layout.realtime_list_item;
        }

        /**
         * Registering the two buttons and the row root as clickable is what routes their taps,
         * with these ids, to the shared child-click listener.
         */
        @Override
        public void initView(View itemView) {
            itemViewRoot = (ViewGroup) itemView.findViewById(R.id.item_view_root);
            tvWaybillnum = (TextView) itemView.findViewById(R.id.tv_waybillnum);
            tvDeviation = (TextView) itemView.findViewById(R.id.tv_deviation);
            panelExt = (RelativeLayout) itemView.findViewById(R.id.panel_ext);
            tvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            tvLbAddress = (TextView) itemView.findViewById(R.id.tv_lb_address);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            btnNegative = (TextView) itemView.findViewById(R.id.btn_negative);
            btnPositive = (TextView) itemView.findViewById(R.id.btn_positive);
            setViewClickable(btnNegative);
            setViewClickable(btnPositive);
            setViewClickable(itemViewRoot);
        }

        @Override
        public void onRefreshView(RealtimeItemData data) {
            tvWaybillnum.setText(String.format("运单号:%s", data.waybillNo));
            CharSequence deviationString = getDeviationString(data);
            // getDeviationString always returns a new SpannableString, so the empty-string
            // fallback only guards the call.
            tvDeviation.setText(deviationString == null ? "" : deviationString);
            tvAddress.setText(data.address);
            // Expansion follows the data flag, so recycled views pick up the right state on each
            // bind.
            panelExt.setVisibility(data.selected ? View.VISIBLE : View.GONE);
        }

        private static String preDeviation = "签收时与运单地址距离";
        /**
         * Builds the label with the distance highlighted in red. With deviation "35" the text is
         * the 10-character prefix + "35" + "米", and red covers indices 10 to 12, which is "35".
         * With "0", a negative value, null or non-numeric input, the text is the prefix + "未知",
         * with red over that word.
         */
        public static SpannableString getDeviationString(RealtimeItemData data) {
            String deviation = data.deviation;

            String unknown = "未知";
            // If parsing fails, dev stays 0, so bad input falls into the unknown branch after it
            // is logged.
            int dev = 0;
            try {
                dev = Integer.parseInt(deviation);
            } catch (Throwable e) {
                CNLog.e("RealtimeView",e);
            }
            SpannableString spannableString;
            if (dev <= 0) {
                spannableString = new SpannableString(String.format("%s%s", preDeviation, unknown));
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                        preDeviation.length(), preDeviation.length() + unknown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                unknown = "米";
                spannableString = new SpannableString(String.format("%s%s%s", preDeviation, deviation, unknown));
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                        preDeviation.length(), preDeviation.length() + deviation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannableString;
        }
    }

    /**
     * Binds RealtimeItemData rows to ViewHolder and passes them the click listener it was
     * constructed with.
     */
    private static class Adapter extends BaseListAdapter<RealtimeItemData, ViewHolder> {

        public Adapter(BaseItemViewHolder.OnItemChildViewClickListener<RealtimeItemData> listener) {
            super(listener);
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // itemChildViewClickListener is the listener stored by the base adapter, so every
            // holder reports to the one listener built in initView.
            return new ViewHolder(viewGroup, itemChildViewClickListener);
        }
    }
}
