/*
 * Abstract base for a search screen whose query field lives in the header. Below the field it
 * shows either a history list read from a named cache store or a content frame where subclasses
 * show their results. A query can start from typing (only when isTextChangeValid is true), the
 * keyboard search action, Enter caught by the shortcut layout, voice input, a scan result or a tap
 * on a history entry. Each of these ends in the subclass's startQuery. Subclasses supply the query
 * logic, the cache name and the hint. The static lastKey carries the last submitted text across
 * instances and is restored on resume. An event is posted whenever the fragment stops.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsListener;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.base.holder.XVoiceInputHelper;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.database.HistoryCacheModel;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutRelativeLayout;

import java.util.List;

public abstract class SearchFragment extends HeaderFragment {

    /* constants */
    private static final int WHAT_SIRI_RECORD = 0x8888;
    /**
     * Message ids passed to XVoiceInputHelper, which reports back through onHandlerResult; the
     * switch there routes each id to the matching helper method.
     */
    private static final int WHAT_SIRI_STAGE = 0x8889;

    /* views */
    protected FrameLayout fl_content;
    private ShortcutRelativeLayout rlSearchRoot;
    private RecyclerView searchHistoryCacheRecyclerView;
    protected EditText etSearch;
    private ImageView btnClearEt;
    protected TextView tvHint;

    private XVoiceInputHelper mVoiceHelper;

    boolean openVoice;

    /**
     * Static, so all SearchFragment instances share it; onQueryAction sets it, onBackPressed
     * clears it and onResume puts it back into the field.
     */
    protected static String lastKey;

    /* data*/
    protected boolean isTextChangeValid = false;
    private RecycleViewHelperImpl impl;
    /**
     * When null, history is never read, no query is stored and onQueryAction skips startQuery
     * entirely.
     */
    private String historyCacheDbName;

    /**
     * Defaults to 1; an int under "key_industry_type" in the arguments replaces it and selects the
     * SendDataManager.
     */
    private int industryType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openVoice = false;
        historyCacheDbName = getHistoryCacheDbName();
        // Created here because findView hands it the edit text before initView or registerView
        // run.
        mVoiceHelper = new XVoiceInputHelper(getContext(), WHAT_SIRI_RECORD, this, WHAT_SIRI_STAGE);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_industry_type")) {
            industryType = bundle.getInt("key_industry_type", 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header view is what gets returned; the search layout is inflated into mRootLayout
        // inside it.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_search0, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        setBackgroundColor(getResources().getColor(R.color.app_background));
        mRootLayout.setBackgroundColor(getResources().getColor(R.color.app_background));

        rlSearchRoot = (ShortcutRelativeLayout) view.findViewById(R.id.rl_search_root);

        searchHistoryCacheRecyclerView = (RecyclerView) view
                .findViewById(R.id.search_history_content);
        fl_content = (FrameLayout) view.findViewById(R.id.fl_content);
        // The field and its clear button come from the header's title holder, not from the
        // inflated layout.
        etSearch = mTitleHolder.mSearchEdit;
        mVoiceHelper.setEditText(etSearch);
        etSearch.setHint(getSearchHint());
        btnClearEt = mTitleHolder.mEdInCancel;
        tvHint = (TextView) view.findViewById(R.id.tv_back_hint);
        // Focus and the soft keyboard are requested 50 ms later. The null context check covers a
        // fragment detached before the runnable fires.
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                etSearch.setFocusableInTouchMode(true);
                etSearch.setFocusable(true);
                etSearch.requestFocus();
                if (getContext() == null) return;
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearch, 0);
            }
        }, 50);
        initVoice(view);
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        // Voice results go straight to startQuery; unlike onQueryAction, they neither set lastKey,
        // store history nor switch views.
        mVoiceHelper.setOnVoiceSearchListener(new XVoiceInputHelper.OnVoiceSearchListener() {
            @Override
            public void onVoiceSearch(String searchKey) {
                startQuery(searchKey);
                closeSoftInput();
            }
        });

    }

    private void initVoice(View view) {
        mVoiceHelper.initVoice(view);
        SoftKeyboardStateHelper keyboardHelper = new SoftKeyboardStateHelper(view);
        // When the keyboard opens, a tracking event is logged and the voice view is shown; closing
        // the keyboard hides it.
        keyboardHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                UTUtils.controlEvent(mUTAnnotation, "search_click");
                mVoiceHelper.openVoiceView();
            }

            @Override
            public void onSoftKeyboardClosed() {
                mVoiceHelper.closeVoiceView();
            }
        });
    }

    public int getIndustryType() {
        return industryType;
    }

    protected SendDataManager getSendDataManager() {
        return SendDataManager.getInstance(getIndustryType());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Relies on findView having bound tvHint, btnClearEt and etSearch.
        tvHint.setVisibility(View.GONE);
        btnClearEt.setVisibility(View.GONE);
        btnClearEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        // Clearing the field fires onTextChanged. With isTextChangeValid true, that reloads the
        // history list; otherwise nothing happens.
        etSearch.setText("");
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                CNLog.d("keyCode:" + event.getKeyCode());
                // Enter is consumed here and does not reach the field; the shortcut interrupt below
                // runs the query instead.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key takes the same path as Enter on the shortcut layout.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 此处为当点击搜索后执行的操作
                    onQueryAction();
                    return true;
                } else {
                    return false;
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isTextChangeValid) {
                    // Trimmed text decides the branch: typing "  " trims to empty and shows
                    // history instead of querying.
                    String key = s.toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        startQuery(key);
                        searchHistoryCacheRecyclerView.setVisibility(View.GONE);
                        fl_content.setVisibility(View.VISIBLE);
                    } else {//删除时候搜索的时候展示历史搜索
                        updateHistoryCacheList();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed text, so a field holding only spaces still shows the clear
                // button.
                btnClearEt.setVisibility(TextUtils.isEmpty(etSearch.getText()) ? View.GONE : View.VISIBLE);
            }
        });
        rlSearchRoot.setOnShortcutKeyClickListener(new ShortcutHelper.OnShortcutKeyClickListener() {
            @Override
            public boolean onShortcutKeyClick(KeyEvent keyEvent) {
                CNLog.d("keyCode:" + keyEvent.getKeyCode());
                // Returning false leaves the key to normal handling; this listener only logs.
                return false;
            }
        });
        rlSearchRoot.setOnInterruptShortcutListener(new ShortcutHelper.OnInterruptShortcutListener() {
            @Override
            public boolean onInterrupt(KeyEvent event) {
                CNLog.d("keycode" + event.getKeyCode());
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    onQueryAction();
                    return true;
                }
                return false;
            }
        });
        // Enables shortcut handling on the root layout so the interrupt listener above receives
        // key events.
        rlSearchRoot.setShortcutEnable(true);
        rlSearchRoot.setShortcutKeyCode(66);
        // Must be built before updateHistoryCacheList, which calls clear and addAll on it.
        impl = new RecycleViewHelperImpl(getActivity());
        impl.init(searchHistoryCacheRecyclerView);
        updateHistoryCacheList();
    }

    /**
     * Replaces the list contents and shows history in place of results. An empty or missing list
     * leaves both the list and the current views untouched.
     */
    protected synchronized void updateHistoryCacheList() {
        if (historyCacheDbName != null) {
            List<HistoryCacheModel> mList = XZPBManager.readEntities(historyCacheDbName);
            if (mList != null && mList.size() > 0) {
                impl.clear();
                impl.addAll(mList);
                searchHistoryCacheRecyclerView.setVisibility(View.VISIBLE);
                fl_content.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Same reload as updateHistoryCacheList but leaves visibility alone, so it can run while
     * results are on screen.
     */
    protected synchronized void updateHistoryCacheAdapter() {
        if (historyCacheDbName != null) {
            List<HistoryCacheModel> mList = XZPBManager.readEntities(historyCacheDbName);
            if (mList != null && mList.size() > 0) {
                impl.clear();
                impl.addAll(mList);
            }

        }
    }


    @Override
    public void onHandlerResult(Object fromObj, int what, Object result) {
        // For recording updates, the Duo is unpacked as an Integer in m1 and a RecognizedResult in
        // m2. Stage updates pass the whole Duo; any other id goes to the parent.
        switch (what) {
            case WHAT_SIRI_RECORD:
                if (mVoiceHelper != null) {
                    // 语音过程中
                    Duo duo = (Duo) result;
                    mVoiceHelper.onRecognizingResult((Integer) duo.m1, (NlsListener.RecognizedResult) duo.m2);
                }
                break;
            case WHAT_SIRI_STAGE:
                if (mVoiceHelper != null) {
                    // 语音过程中
                    Duo duo = (Duo) result;
                    mVoiceHelper.onStageDispatch(duo);
                }
                break;
            default:
                super.onHandlerResult(fromObj, what, result);
                break;
        }

    }


    /**
     * Trims the field, so "  abc " becomes "abc". lastKey is set even when empty, which stops a
     * later resume from restoring older text. The keyboard is closed on every path. When insert
     * returns false, the history list is not refreshed, but the query still runs.
     */
    private void onQueryAction() {
        String key = etSearch.getText().toString().trim();
        lastKey = key;
        if (!TextUtils.isEmpty(key) && historyCacheDbName != null) {
            // A successful insert refreshes the list; the content area is then shown for the results.
            if (XZPBManager.insert(historyCacheDbName, key)) {
                updateHistoryCacheAdapter();
            }
            startQuery(key);
            searchHistoryCacheRecyclerView.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);
        }
        closeSoftInput();
    }

    protected abstract void startQuery(String key);

    protected abstract String getHistoryCacheDbName();

    protected abstract String getSearchHint();

    /**
     * A scan result starts a query directly, without storing history, setting lastKey or switching
     * views.
     */
    @Override
    protected void onZbarSearch(String searchKey) {
        if (!TextUtils.isEmpty(searchKey)) {
            startQuery(searchKey);
        }
    }

    /**
     * Toggles only the history list; fl_content keeps its current visibility.
     */
    protected void showCacheView(boolean show) {
        searchHistoryCacheRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Declared with String, but addAll fills it with HistoryCacheModel entries, and onBindView and
     * onItemClick cast item data back to that type.
     */
    private class RecycleViewHelperImpl extends RecycleViewHelper<String> {
        public RecycleViewHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.appmain_area_selector_item;
        }

        private RecycleViewHelperImpl addAll(List<HistoryCacheModel> mList) {
            this.mBaseAdapter.addAll(mList);
            return this;
        }

        private void clear() {
            this.mBaseAdapter.clear();
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            HistoryCacheModel model = (HistoryCacheModel) holder.getData();
            String hisotyCache = model.getHisotyCache();
            holder.setText(R.id.appmain_area_item_name, hisotyCache);
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            // The holder is read from the view's tag; a missing holder or data makes the tap do
            // nothing.
            RVItemHolder holder = (RVItemHolder) view.getTag();
            if (holder != null && holder.getData() != null) {
                HistoryCacheModel model = (HistoryCacheModel) holder.getData();
                String hisotyCache = model.getHisotyCache();
                // Fills the field and runs the same path as pressing Enter, then makes sure the
                // content area is the visible one.
                etSearch.setText(hisotyCache);
                onQueryAction();
                searchHistoryCacheRecyclerView.setVisibility(View.GONE);
                fl_content.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Clearing the shared key here keeps the next search screen from reopening with this text.
        lastKey = null;
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the last submitted text and puts the cursor at its end; for "abc" the selection
        // is set to 3. The setText also fires onTextChanged.
        if (!TextUtils.isEmpty(lastKey)) {
            etSearch.setText(lastKey);
            Editable etext = etSearch.getText();
            Selection.setSelection(etext, etext.length());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted on every stop with isStop set to true, through EventHelper's shared instance.
        FragmentStateChangeEvent event = new FragmentStateChangeEvent();
        event.isStop = true;
        EventHelper.getInstance().post(event);
    }

    /**
     * Inner, non-static class, so every event is built through a SearchFragment instance; isStop
     * is package-private.
     */
    public class FragmentStateChangeEvent {
        boolean isStop;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the new visibility after the parent has handled it.
        CNLog.d("isVisibleToUser:" + isVisibleToUser);
    }
}
