/*
 * Shows the depart tasks returned by a remote request whose status field is "100", and lets the
 * user search, select one task and open a follow-up screen for it. initView fills the list, builds
 * the adapter over that same list, wires the bottom button and starts the request, using the views
 * that findView looks up. mListDatas is shared by the adapter, the search and both click handlers.
 * selectedTask links a list click to the bottom button, which passes that task on to
 * SealScanFragment. The right arrow on a row opens VehicleTaskDetailFragment for that row instead.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DepartTaskRequest;
import com.milavan.android.zfb.mtop.response.DepartTaskResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.android.zfb.widget.WaitingSendTruckAdapter;
import com.milavan.android.zfb.widget.shortcut.ShortcutButton;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class WaitingSendVehicleFragment extends PermissionFragment {
    private static final String TAG = "WaitingSendVehicleFragm";

    private RecyclerView mRecyclerView;
    WaitingSendTruckAdapter mAdapter;
    /**
     * The adapter is built over this same list instance, so appending results here and calling
     * notifyDataSetChanged is enough to show them.
     */
    private List<DepartTaskResponse.DepartTask> mListDatas;
    /**
     * The task last picked in the list; its selected flag is set, and the previous pick's flag is
     * cleared first, so at most one task is marked through this field.
     */
    private DepartTaskResponse.DepartTask selectedTask;
    private ShortcutButton bottomButton;
    private EditText mSearchEditText;
    private View mSearchClearView;

    /**
     * Kept so that a repeated request can cancel the one still running, and so onDestroyView can
     * release it.
     */
    private Subscription mWaitingSendSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.apk_zfb_layout_waiting_send_list, container, false);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBSENDCAR;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Must be created before initListView, which hands this instance to the adapter.
        mListDatas = new ArrayList<>();
        initListView();
        initBottomView();
        // Runs after the list and adapter exist, because the result callback writes to both.
        requestWaitingSendVehicle();
        mSearchEditText.addTextChangedListener(mOnTextWatcher);
        mSearchClearView.setOnClickListener(mOnClearInputClickListner);
    }

    private View.OnClickListener mOnClearInputClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSearchEditText.setText("");
        }
    };

    private TextWatcher mOnTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // ignore
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than the changed range and cleans it with
            // CodeFormatUtils. Both branches run the search, so clearing the field still passes
            // the blank key on to the adapter; only the clear button's visibility differs.
            String key = CodeFormatUtils.cleanString(mSearchEditText.getText().toString());
            if (StringUtils.isBlank(key)) {
                mSearchClearView.setVisibility(View.GONE);
                searchCarNumber(key);
            } else {
                mSearchClearView.setVisibility(View.VISIBLE);
                searchCarNumber(key);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // ignore
        }
    };

    /**
     * Hands the key to the adapter, then looks for the first matching row in mListDatas. If the
     * index is within the adapter's item count, the row is scrolled to the top with offset 0; the
     * adapter is refreshed in either case.
     */
    private void searchCarNumber(String key) {
        if (mAdapter != null) {
            mAdapter.searchKey(key);
            int index = searchList(key, mListDatas);
            CNLog.d("search index:" + index);
            if (index > -1 && index < mAdapter.getItemCount()) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the index of the first task whose driver license or load order code contains the key
     * as a substring, checking the license first; for example, key "A12" against a license "XA123"
     * at index 2 returns 2. Returns -1 for a null list, a blank key or no match.
     */
    private int searchList(String key, List<DepartTaskResponse.DepartTask> listDatas) {
        if (null == listDatas) {
            return -1;
        }
        // 为空，返回
        if (StringUtils.isBlank(key)) {
            return -1;
        }
        // 遍历
        synchronized (listDatas) {
            int size = listDatas.size();
            for (int index = 0; index < size; index++) {
                // Re-checks the size on each step so that a list that shrinks during the loop is
                // not read past its end.
                if (listDatas.size() > index) {
                    DepartTaskResponse.DepartTask task = listDatas.get(index);
                    if (task != null) {
                        // 搜索匹配字段：
                        // 车牌号 license
                        // 干线编码 loadOrderCode

                        if (!StringUtils.isBlank(task.getDriverLicense())) {
                            if (task.getDriverLicense().contains(key)) {
                                return index;
                            }
                        }
                        if (!StringUtils.isBlank(task.getLoadOrderCode())) {
                            if (task.getLoadOrderCode().contains(key)) {
                                return index;
                            }
                        }
                    }
                }
            }

            return -1;
        }
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.waiting_send_list);
        bottomButton = (ShortcutButton) rootView.findViewById(R.id.waiting_bottom_btn);
        // Making the button focusable lets showBottomButton move focus onto it with requestFocus.
        bottomButton.setShortcutEnable(true);
        bottomButton.setFocusable(true);
        bottomButton.setFocusableInTouchMode(true);
        mSearchEditText = (EditText) rootView.findViewById(R.id.waiting_send_search);
        mSearchClearView = rootView.findViewById(R.id.waiting_send_search_clear);
    }


    private void initBottomView() {
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SealScanFragment sealScanFragment = new SealScanFragment();
                Bundle bundle = new Bundle();
                // Hands the current selectedTask to the scan screen under the same "DepartTask"
                // key that the detail screen uses.
                bundle.putSerializable("DepartTask", selectedTask);
                sealScanFragment.setArguments(bundle);
                showFragment(sealScanFragment);
            }
        });
    }

    /**
     * Replaces the content of the trans_fragment container and adds the step to the back stack, so
     * Back returns to this list. The four animations are, in order, enter, exit, pop-enter and
     * pop-exit. commitAllowingStateLoss commits even after the activity state has been saved, at
     * the cost of the transaction possibly not being restored.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                R.anim.slide_right_in, R.anim.slide_right_out);
        fragmentTransaction.replace(R.id.trans_fragment, fragment, null);
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                10, null));
        mAdapter = new WaitingSendTruckAdapter(getActivity(), mListDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores positions outside the list before any selection flags are touched.
                if (mListDatas != null && mListDatas.size() > position && position >= 0) {
                    if (null != selectedTask) {
                        selectedTask.setSelected(false);
                    }
                    selectedTask = mListDatas.get(position);
                    selectedTask.setSelected(true);
                    // A full refresh redraws both the previously selected row and the newly
                    // selected row.
                    mAdapter.notifyDataSetChanged();
                    handleSelectedTask();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setItemRightArrowClickListener(new WaitingSendTruckAdapter.OnItemRightArrowClickListener() {
            @Override
            public void onItemRightArrowClick(View view, RecyclerView.ViewHolder holder, int position) {
                Log.d(TAG, "onItemRightArrowClick: ");
                DepartTaskResponse.DepartTask task = mListDatas.get(position);
                if (task != null) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the task under the same "DepartTask" key that the
                    // scan screen uses.
                    bundle.putSerializable("DepartTask", task);
                    VehicleTaskDetailFragment taskDetailFragment = new VehicleTaskDetailFragment();
                    taskDetailFragment.setArguments(bundle);
                    showFragment(taskDetailFragment);
                }
            }
        });
    }

    private void handleSelectedTask() {
        showBottomButton(true);
    }

    /**
     * Besides setting visibility, this takes focusability away from the list and moves focus to
     * the button, so key input goes to the button rather than to the rows.
     */
    private void showBottomButton(boolean isShow) {
        bottomButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mRecyclerView.setFocusable(false);
        bottomButton.requestFocus();
    }

    protected void requestWaitingSendVehicle() {
        // Cancels a request still in flight so that two result callbacks do not both append to the
        // list.
        if (mWaitingSendSubscription != null && !mWaitingSendSubscription.isUnsubscribed()) {
            mWaitingSendSubscription.unsubscribe();
        }
        mWaitingSendSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getWaitingSendRequest()),
                new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<DepartTaskResponse>(DepartTaskResponse.class) {
                    @Override
                    protected void onResult(DepartTaskResponse departTaskResponse) {
                        // A response without data or a result list leaves the list unchanged.
                        if (departTaskResponse.getData() == null || departTaskResponse.getData().getResult() == null) {
                            return;
                        }
                        List<DepartTaskResponse.DepartTask> tasks = departTaskResponse.getData().getResult();
                        // Appends rather than replaces, so the new rows are added after whatever
                        // the list already holds.
                        mListDatas.addAll(tasks);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard and releases the pending request when the view goes away, so no
        // result reaches views that no longer exist.
        SoftKeyboardUtils.closeSoftInput(getActivity());
        unsubscribe(mWaitingSendSubscription);
    }



    /**
     * Builds the query from the current session and the shipper code of the warehouse chosen at
     * login. The site id, permission code and status are fixed values.
     */
    private DepartTaskRequest getWaitingSendRequest() {
        DepartTaskRequest request = new DepartTaskRequest();
        request.setSession(UserManager.getSession());
        request.setDisSiteId(-1L);
        request.setPermissionCode("transRfScheduleList");
        request.setShipperCode(LoginManager.getSelectWareHouse().getShipperCode());
        request.setStatus("100");
        return request;
    }
}
