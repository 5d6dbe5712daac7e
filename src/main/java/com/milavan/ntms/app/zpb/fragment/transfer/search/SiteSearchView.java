/*
 * Drives a site search screen for one of two history kinds chosen by type. Typed text is debounced
 * by 500 ms on the main looper, then sent as a remote site-by-name request on a new thread.
 * Results come back on the main thread as highlighted rows; empty input shows the stored history
 * instead. Picking a result or history row saves it as JSON under a per-user cache key and hands
 * it to the presenter. setPresenter must run before any pick, and onDestroy clears the presenter.
 * Replies that no longer match the current input are dropped.
 */
package com.milavan.ntms.app.zpb.fragment.transfer.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;
import com.milavan.ntms.app.zpb.fragment.transfer.request.GetdestinationsitebynameRequest;
import com.milavan.ntms.app.zpb.fragment.transfer.response.GetdestinationsitebynameResponse;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;
import com.milavan.ntms.app.zpb.widget.model.SearchText;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.database.HistoryCacheModel;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//搜索视图
public class SiteSearchView implements SiteSearchContract.IView {
    /**
     * Host fragment; supplies the activity, looper and context, and handles keyboard closing and
     * back navigation.
     */
    private MFragment mFragment;

    /**
     * Receives every selection; set through setPresenter and set to null again by onDestroy.
     */
    private SiteSearchContract.IPresenter mPresenter;
    /**
     * Holds a copy of the last list passed to addList; each call replaces the contents instead of
     * appending.
     */
    private List<BaseBean> mListBean = new ArrayList<>();
    private long mLastTime = 0L;
    /**
     * Debounces typed input before doSearch runs.
     */
    private OptionSearch mOptionSearch;
    /**
     * History key prefix; the user id is appended at each use, so each user has a separate
     * history. It stays null for any type other than 1 or 2, and then updateHistoryCacheList does
     * nothing.
     */
    private String mHistoryCacheDbName;
    private View mRootView;
    private EditText mInputET;
    private TextView mCancelTV;
    private TextView mHistoryClear;
    private TextView mHistoryEmpty;
    private TextView mEmptyTV;
    private RecyclerView mSearchHistoryRecycleView;
    private View mHistoryLayout;
    /**
     * A ListView that shows the search results.
     */
    private ListView mResultRecycleView;
    private RecycleViewHelperImpl mHistoryImpl;
    private ResultListAdapter mResultAdapter;

    /**
     * Type 1 and type 2 pick different history stores. The fragment must be attached, because
     * getActivity supplies the main looper and initView uses it again.
     */
    public SiteSearchView(MFragment fragment, View rootView, int type) {
        mFragment = fragment;
        mRootView = rootView;
        if (type == 1) {
            mHistoryCacheDbName = "NEXT_SITE_HISTORY_NAME";
        } else if (type == 2) {
            mHistoryCacheDbName = "DEST_SITE_HISTORY_NAME";
        }
        mOptionSearch = new OptionSearch(mFragment.getActivity().getMainLooper());
        initView();
    }

    private void initView() {
        mInputET = (EditText) mRootView.findViewById(R.id.site_search_et);
        mCancelTV = (TextView) mRootView.findViewById(R.id.fragment_site_search_cancel_tv);
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the fragment leaves the back stack.
                mFragment.closeSoftInput();
                mFragment.popBackStack();
            }
        });
        mHistoryLayout = mRootView.findViewById(R.id.site_search_history_layout);
        mHistoryEmpty = (TextView) mRootView.findViewById(R.id.site_search_history_empty_tv);
        mHistoryClear = (TextView) mRootView.findViewById(R.id.site_search_history_clear);
        mSearchHistoryRecycleView = (RecyclerView) mRootView.findViewById(R.id.site_search_history_content);
        mResultRecycleView = (ListView) mRootView.findViewById(R.id.site_search_content);
        mEmptyTV = (TextView) mRootView.findViewById(R.id.site_search_empty_tv);

        mHistoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every history entry stored under this user's key, then refreshes so the
                // empty-history label appears.
                XZPBManager.deleteByCacheNameALL(mHistoryCacheDbName + UserManager.getUserId());
                updateHistoryCacheList();
            }
        });
        // Adapter helper for the history list; its row clicks save the entry again and notify the
        // presenter.
        mHistoryImpl = new RecycleViewHelperImpl(mFragment.getActivity());
        mHistoryImpl.init(mSearchHistoryRecycleView);

        mResultAdapter = new ResultListAdapter();
        mResultRecycleView.setAdapter(mResultAdapter);

        // Input starts empty, so the screen opens on the history list.
        updateHistoryCacheList();
        // Focus and the keyboard are requested 50 ms later, after setup has finished. The null
        // checks cover a fragment that detaches during the delay.
        mInputET.postDelayed(new Runnable() {
            @Override
            public void run() {
                //软键盘控制
                mInputET.setFocusableInTouchMode(true);
                mInputET.setFocusable(true);
                mInputET.requestFocus();
                if (mFragment != null && mFragment.getContext() != null) {
                    InputMethodManager imm = (InputMethodManager) mFragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mInputET, 0);
                }
            }
        }, 50);

        // This runs before the TextWatcher is added, so clearing the field triggers no search or
        // history refresh.
        mInputET.setText("");
        mInputET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                CNLog.d("keyCode:" + event.getKeyCode());
                // Consumes every Enter key event, both down and up, so a hardware Enter does
                // nothing. Keyboard searches arrive through the IME search action below.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        mInputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                boolean isHandled = false;
                // The search action skips the debounce and searches the raw text at once. Unlike
                // the watcher path, the text is not trimmed first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(mInputET.getText().toString());
                    isHandled = true;
                }
                return isHandled;
            }
        });
        mInputET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means "  ab " searches "ab", and input of only spaces counts as empty
                // and shows the history.
                String option = s.toString().trim();
                if (!TextUtils.isEmpty(option)) {
                    // Each change restarts the 500 ms timer, so only a pause in typing sends a
                    // request.
                    mOptionSearch.optionSearch(option);
                    mHistoryEmpty.setVisibility(View.GONE);
                    mHistoryLayout.setVisibility(View.GONE);
                } else {
                    //停掉搜索
                    mOptionSearch.cancelSearch();
                    // Hides the no-results label; the history refresh then decides whether the
                    // list or the empty-history label shows.
                    mEmptyTV.setVisibility(View.GONE);
                    updateHistoryCacheList();
                }

            }
        });

        mResultRecycleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseBean bean = null;
                // A row without a bean is ignored: nothing is saved and the presenter is not
                // called.
                SiteSearchModel model = (SiteSearchModel) mResultAdapter.getItem(position);
                if (model != null && model.bean != null){
                    bean = model.bean;
                }else{
                    return;
                }
                // Saves the pick to history before telling the presenter, so the next empty-input
                // view lists it.
                if (!TextUtils.isEmpty(mHistoryCacheDbName)) {
                    XZPBManager.insert(mHistoryCacheDbName + UserManager.getUserId(), JSON.toJSONString(bean));
                }
                mPresenter.onSelect(bean);
            }
        });
    }

    @Override
    public void setPresenter(Object presenter) {
        // The object must implement IPresenter, or the cast throws ClassCastException.
        mPresenter = (SiteSearchContract.IPresenter) presenter;
    }

    @Override
    public void addList(List listResult) {
        mListBean.clear();
        mListBean.addAll(listResult);
    }

    @Override
    public void onDestroy() {
        mPresenter = null;
    }

    /**
     * Hides history and swaps in the new rows. An empty list shows the no-results label in place
     * of the list.
     */
    @Override
    public void showList(List listResult) {
        mHistoryLayout.setVisibility(View.GONE);

        mResultAdapter.setList(listResult);

        if (listResult == null || listResult.size() == 0) {
            mEmptyTV.setVisibility(View.VISIBLE);
            mResultRecycleView.setVisibility(View.GONE);
        } else {
            mEmptyTV.setVisibility(View.GONE);
            mResultRecycleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads this user's stored entries and parses each JSON string back into a BaseBean, keeping
     * the store's order. A non-empty history shows the history list; an empty one shows its label.
     * The results list is hidden in both cases.
     */
    protected synchronized void updateHistoryCacheList() {

        if (mHistoryCacheDbName != null) {
            List<HistoryCacheModel> modelList = XZPBManager.readEntities(mHistoryCacheDbName + UserManager.getUserId());

            if (modelList != null && modelList.size() > 0) {
                List<BaseBean> listBeac = new ArrayList<>();

                for (int ix = 0; ix < modelList.size(); ++ix) {
                    listBeac.add(JSON.parseObject(modelList.get(ix).getHisotyCache(), BaseBean.class));
                }
                // Clearing first keeps repeated refreshes from duplicating entries.
                mHistoryImpl.clear();
                mHistoryImpl.addAll(listBeac);

                mHistoryEmpty.setVisibility(View.GONE);
                mHistoryLayout.setVisibility(View.VISIBLE);
                mResultRecycleView.setVisibility(View.GONE);

            } else {
                mHistoryEmpty.setVisibility(View.VISIBLE);
                mHistoryLayout.setVisibility(View.GONE);
                mResultRecycleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns at once on empty input. Otherwise the request is built inside Observable.create, so
     * it starts on the new thread set by subscribeOn, and its single emitted list is handled on
     * the main thread.
     */
    private void doSearch(final String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }

            Observable.create(new Observable.OnSubscribe<List<SiteSearchModel>>() {
                @Override
                public void call(final Subscriber<? super List<SiteSearchModel>> subscriber) {
                    final List<SiteSearchModel> listResult = new ArrayList<>();

                    final GetdestinationsitebynameRequest request = new GetdestinationsitebynameRequest();
                    request.setSiteName(key);
                    // The same fixed permission code is sent with every query.
                    request.setPermissionCode("sendTask");

                    MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                            new MtopMgr.MtopSubscriber<GetdestinationsitebynameResponse>() {
                                @Override
                                protected void onResult(GetdestinationsitebynameResponse res, Object o) {
                                    setData(res);
                                }

                                @Override
                                protected void onError(Throwable e, Object o) {
                                    setData(null);
                                }

                                // Both success and error end here, so a failed request appears as
                                // an empty result and the no-results label. Each path emits one
                                // list, then completes.
                                private void setData(GetdestinationsitebynameResponse res){
                                    if(res != null && res.getData() != null && res.getData().result != null && !res.getData().result.isEmpty()) {
                                        final List<BaseBean> list = res.getData().result;
                                        // 把结果转换为带高亮关键字的搜索条目
                                        for (int ix = 0; ix < list.size(); ++ix) {
                                            // Entries with empty text are skipped and never appear
                                            // as rows.
                                            if (TextUtils.isEmpty(list.get(ix).text)) {
                                                continue;
                                            }
                                            SiteSearchModel model = new SiteSearchModel();
                                            model.bean = list.get(ix);

                                            model.item = new SearchItem();
                                            model.item.msg = new SearchText();
                                            model.item.msg.setOriginText(list.get(ix).text);
                                            // Marks the occurrence of the search key within the
                                            // site text so the row can highlight it.
                                            model.item.msg.findHighlightWord(key);

                                            listResult.add(model);
                                        }
                                        subscriber.onNext(listResult);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onNext(listResult);
                                        subscriber.onCompleted();
                                    }
                                }
                            });
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<List<SiteSearchModel>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Stream errors are only logged; the screen keeps whatever it showed
                            // before.
                            CNLog.e("SiteSearchView", e);
                        }

                        @Override
                        public void onNext(List<SiteSearchModel> listResult) {
                            // Drops stale replies. For example, if "ab" was sent and the user has
                            // since typed "abc", the "ab" reply no longer matches and is ignored.
                            // A reply that arrives after the field was cleared is also dropped, so
                            // the history stays visible.
                            if (!key.trim().equals(mInputET.getText().toString().trim())) {
                                return;
                            }
                            showList(listResult);
                        }

                        @Override
                        public void onStart() {
                        }
                    });

        } catch (Exception e) {
            // Errors thrown while the stream is set up are logged and no search happens.
            CNLog.e("SiteSearchView", e);
        }
    }

    //实时搜索
    public class OptionSearch implements MessageHandler {
        /**
         * Built on the main looper, so handleMessage, and through it doSearch, start on the UI
         * thread.
         */
        private CommonHandler mHandler;
        private MyRunnable myRunnable = new MyRunnable();
        /**
         * Debounce delay in milliseconds.
         */
        private int INTERVAL_TIME = 500;
        /**
         * Overwritten on every call, so the delayed search always uses the latest text.
         */
        private String currentWord;

        public OptionSearch(Looper looper) {
            mHandler = new CommonHandler(looper, this);
        }

        public void optionSearch(String currentWord) {
            this.currentWord = currentWord;
            if (myRunnable != null) {
                // Removes both the pending runnable and any queued message 1 so only the newest
                // text is searched. For example, typing "a" at 0 ms and "ab" at 300 ms cancels the
                // first timer, and "ab" is searched at 800 ms.
                mHandler.removeCallbacks(myRunnable);
                mHandler.removeMessages(1);
            }

            mHandler.postDelayed(myRunnable, INTERVAL_TIME);
        }

        /**
         * Cancels a search that has not started yet. A request already sent by doSearch is not
         * stopped, but its result reaches showList only if it still matches the input.
         */
        public void cancelSearch() {
            if (myRunnable != null) {
                // The runnable and message 1 are both removed because the timer runs in two steps
                // and either step could be pending.
                mHandler.removeCallbacks(myRunnable);
                mHandler.removeMessages(1);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Triggered by message 1 from MyRunnable once the delay has passed.
            doSearch(currentWord);
        }

        private class MyRunnable implements Runnable {
            @Override
            public void run() {
                // The delayed runnable only queues message 1; handling that message is what starts
                // the search.
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Callback that CommonHandler forwards each message to.
     */
    public interface MessageHandler {
        void handleMessage(Message msg);
    }

    public class CommonHandler extends Handler {
        /**
         * A weak reference, so the handler does not keep its receiver alive. Once the receiver is
         * collected, messages are silently dropped.
         */
        private WeakReference<MessageHandler> mMessageHandler;

        /**
         * Without a looper argument, Handler binds to the looper of the creating thread.
         */
        public CommonHandler(MessageHandler handler) {
            mMessageHandler = new WeakReference(handler);
        }

        public CommonHandler(Looper looper, MessageHandler handler) {
            super(looper);
            mMessageHandler = new WeakReference(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageHandler handler = mMessageHandler.get();
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }

    /**
     * Shows result rows built by doSearch; getItem returns the SiteSearchModel the click listener
     * casts.
     */
    public static class ResultListAdapter extends BaseAdapter {
        private List<SiteSearchModel> siteList = new ArrayList();

        /**
         * Copies the rows into the adapter's own list, replacing the old ones, and then redraws.
         */
        public void setList(List<SiteSearchModel> list) {
            siteList.clear();
            siteList.addAll(list);
            notifyDataSetChanged();
        }

        public ResultListAdapter() {
            siteList = new ArrayList<SiteSearchModel>();
        }

        @Override
        public int getCount() {
            return siteList.size();
        }

        @Override
        public Object getItem(int position) {
            return siteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered. Its holder rides on the
            // view tag, which the static setData reads back.
            convertView = convertView == null ? ItemHolder.create(parent).rootView : convertView;
            ItemHolder.setData(convertView, siteList.get(position));
            return convertView;
        }


    }

    private static class ItemHolder {
        public View rootView;
        public TextView tvTitle;

        public static ItemHolder create(ViewGroup parent) {
            ItemHolder holder = new ItemHolder();
            holder.init(parent);
            return holder;
        }

        public static ItemHolder setData(View v, SiteSearchModel data) {
            // Depends on the tag set in init, so v must be a row created by this holder.
            ItemHolder holder = (ItemHolder) v.getTag();
            holder.setData(data);
            return holder;
        }

        public void init(ViewGroup parent) {
            // Result rows and history rows share this single-line layout.
            this.rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.abnormal_type_item, parent, false);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_name);
            tvTitle.setLines(1);
            rootView.setTag(this);
        }

        public ItemHolder setData(SiteSearchModel data) {
            // Without search text the row is left unchanged, including any text from a recycled
            // view.
            if (data == null || data.item == null || data.item.msg == null) {
                return this;
            }
            data.item.msg.displayOnView(tvTitle);
            return this;
        }


    }

    /**
     * An inner class, so row clicks can reach the history key and the presenter.
     */
    private class RecycleViewHelperImpl extends RecycleViewHelper<String> {
        private void clear() {
            mBaseAdapter.clear();
        }

        public RecycleViewHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            // The row's holder sits on the view tag; its data is the BaseBean added by
            // updateHistoryCacheList.
            RVItemHolder holder = (RVItemHolder) view.getTag();
            BaseBean data = holder == null ? null : (BaseBean) holder.getData();
            if (data == null) {
                return;
            }
            if (data != null && !TextUtils.isEmpty(mHistoryCacheDbName)) {
                // A history pick is saved again, just like a result pick, before the presenter is
                // notified.
                XZPBManager.insert(mHistoryCacheDbName + UserManager.getUserId(), JSON.toJSONString(data));
            }
            mPresenter.onSelect(data);
        }

        @Override
        protected boolean needDivider() {
            // History rows are drawn without dividers.
            return false;
        }

        private RecycleViewHelperImpl addAll(List<BaseBean> list) {
            mBaseAdapter.addAll(list);
            return this;
        }

        @Override
        public int onBindViewId(int type) {
            return R.layout.abnormal_type_item;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            // History rows show the plain site text with no highlighting, because no search key
            // applies.
            String data = ((BaseBean) holder.getData()).text;
            ((TextView) holder.findViewById(R.id.tv_name)).setLines(1);
            holder.setText(R.id.tv_name, data);
        }
    }
}
