/*
 * Lists exception reports in one RecyclerView mixing two row kinds: unfinished local
 * UnnormalReportTask uploads, newest first, followed by pages of server ExceptionItem records
 * fetched five at a time. The first page loads shortly after the view is built. Pull-to-refresh
 * rebuilds the local part and restarts at page 1, and reaching the idle bottom asks for the next
 * page while the last page was full. A TaskManager listener, registered in initView and removed in
 * onDestroyView, refreshes or removes task rows on the UI thread. Tapping a server row opens
 * UnnormalDetailFragment; a stopped task row can be resubmitted.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.task.TaskStatus;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.biz.UnnormalReportTask;
import com.milavan.ntms.app.zyb.mtop.request.GetExceptionListRequest;
import com.milavan.ntms.app.zyb.mtop.response.GetExceptionListResponse;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rx.Subscription;

public class UnnormalListFragment extends HeaderFragment {

    /**
     * A page returning exactly this many rows is the only signal that more pages may exist.
     */
    private static final int PAGE_SIZE = 5;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UnnormalListAdapter mUnnormalListAdapter;
    /**
     * Number of server pages appended so far; 0 means none, and the next request is always
     * mCurrentPage + 1.
     */
    private int mCurrentPage = 0;
    /**
     * True only after the latest non-empty page came back full.
     */
    private boolean mLoadMoreEnable = false;
    /**
     * Non-null while a list request is in flight; both callbacks clear it, and the scroll listener
     * treats it as a busy flag.
     */
    private Subscription mRequestSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built in onCreate, so its data outlives view recreation. initView only
        // fetches while no server page has been loaded.
        mUnnormalListAdapter = new UnnormalListAdapter(getLocalUnnromalReportTask());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_unnormal_list, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View mMainView, Bundle savedInstanceState) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.srl_refresh);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("异常列表");

        // Delegates to the private onRefresh, which resets paging.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UnnormalListFragment.this.onRefresh();
            }
        });

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LinearItemDecoration(1, 0, ScreenUtils.dpToPxInt(getActivity(), 10)));
        recyclerView.setAdapter(mUnnormalListAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // More pages are fetched only when more may exist, no request is pending, no
                // pull-to-refresh is running and the list rests at its last row.
                if (mLoadMoreEnable && null == mRequestSubscription
                        && !mSwipeRefreshLayout.isRefreshing()
                        && isVisibleBottom(recyclerView)) {
                    onLoadMore();
                }
            }
        });


        // Only when no page has loaded yet, so a re-created view keeps its data. The 300ms delay
        // is skipped if the fragment has lost its activity by then.
        if (mCurrentPage == 0) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null == UnnormalListFragment.this.getActivity()) {
                        return;
                    }
                    requestUnnormalList(1);
                }
            }, 300);
        }

        // Paired with the removal in onDestroyView, so task updates reach only a live view.
        TaskManager.instance().addOnTaskProgressListener(mOnTaskProgressListener);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling it as well as unsubscribing lets the next view start requests again.
        if (null != mRequestSubscription) {
            mRequestSubscription.unsubscribe();
            mRequestSubscription = null;
        }

        TaskManager.instance().removeOnTaskProgressListener(mOnTaskProgressListener);
    }

    /**
     * True when at least one child is laid out, the last visible position is the last adapter item
     * and scrolling has stopped; e.g. 12 items with item 11 visible while idle. An empty list
     * gives false. The layout manager must be a LinearLayoutManager or the cast fails.
     */
    public static boolean isVisibleBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int state = recyclerView.getScrollState();

        return visibleItemCount > 0
                && lastVisibleItemPosition == totalItemCount - 1
                && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Collects TaskManager tasks that are UnnormalReportTask and not finished, sorted by creation
     * time with the newest first. The raw list lets these tasks be returned as List<Object> so
     * server items can later be appended to it.
     */
    private List<Object> getLocalUnnromalReportTask() {
        List<ITask> taskList = TaskManager.instance().allTasks();
        List unnormalReportTaskList = new ArrayList<>();

        for (ITask task : taskList) {
            if (task instanceof UnnormalReportTask && !task.isFinish()) {
                unnormalReportTaskList.add((UnnormalReportTask) task);
            }
        }

        Collections.sort(unnormalReportTaskList, new Comparator<UnnormalReportTask>() {
            @Override
            public int compare(UnnormalReportTask lhs, UnnormalReportTask rhs) {
                // Only the sign of the long difference is used; e.g. lhs 2000, rhs 1000 gives
                // 1000, so -1 and lhs (newer) sorts first.
                long ret = lhs.getGmtCreate() - rhs.getGmtCreate();
                if (ret > 0) {
                    return -1;
                } else if (ret < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return unnormalReportTaskList;
    }

    private void requestUnnormalList(int page) {

        // Each request asks for one page of PAGE_SIZE rows.
        GetExceptionListRequest request = new GetExceptionListRequest(PermissionManager.getDefaultPermission());
        request.setCurrentPage(page);
        request.setPageSize(PAGE_SIZE);

        mRequestSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer, new MFragment.MSubscriber<GetExceptionListResponse>() {
            @Override
            protected void onResult(GetExceptionListResponse response, Object from) {

                // Cleared before any early return so later refreshes and load-more calls aren't
                // blocked.
                mRequestSubscription = null;

                mSwipeRefreshLayout.setRefreshing(false);
                if (null != response && null != response.getData()) {
                    List list = response.getData().getResult();

                    // An empty page leaves mCurrentPage and mLoadMoreEnable as they were.
                    if (list.size() < 1) {
                        return;
                    }

                    // Appended after the local tasks and any earlier pages, so task rows stay at
                    // the front.
                    mUnnormalListAdapter.add(list);

                    // For example 5 rows keeps load-more on, 3 rows turns it off.
                    mLoadMoreEnable = list.size() == PAGE_SIZE;
                    ++mCurrentPage;
                }

            }

            @Override
            public void onError(Throwable e, Object from) {
                super.onError(e, from);

                // Resetting the busy flag and spinner lets the user retry by refreshing or
                // scrolling.
                mRequestSubscription = null;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Cancels any pending request, replaces the adapter data with a freshly built local task list
     * (dropping all server rows), then asks for page 1.
     */
    private void onRefresh() {
        if (null != mRequestSubscription) {
            mRequestSubscription.unsubscribe();
            mRequestSubscription = null;
        }
        mUnnormalListAdapter.setData(getLocalUnnromalReportTask());
        mCurrentPage = 0;
        requestUnnormalList(mCurrentPage + 1);
    }

    private void onLoadMore() {
        requestUnnormalList(mCurrentPage + 1);
    }

    /**
     * Task callbacks are moved to the UI thread before touching the adapter, and are ignored when
     * the fragment has no activity.
     */
    private OnTaskProgressListener mOnTaskProgressListener = new OnTaskProgressListener() {

        @Override
        public void onTaskWait(ITask task) {
            notifyTaskChanged(task);
        }

        @Override
        public void onTaskStart(ITask task) {
            notifyTaskChanged(task);
        }

        @Override
        public void onTaskStop(final ITask task, boolean finish, String message) {
            // A cancelled task's row is removed, with an extra toast when its retries reached the
            // maximum; any other stop just rebinds the row, which hides the resubmit button once
            // the task is finished.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = findTask(task);
                        if (-1 == index) {
                            return;
                        }
                        if (task.isCancel()) {
                            mUnnormalListAdapter.deleteItemByPos(index);
                            mUnnormalListAdapter.notifyItemRemoved(index);
                            if (task.getRetryCount() >= task.maxRetryCount()) {
                                CNToast.showShort(UnnormalListFragment.this.getActivity(), "异常上报失败次数过多, 删除任务");
                            }
                        } else {
                            mUnnormalListAdapter.notifyItemChanged(index);
                        }
                    }
                });
            }
        }

        @Override
        public void onTaskProgress(ITask task, int uploadProgress, String message) {
            notifyTaskChanged(task);
        }

        private void notifyTaskChanged(final ITask task) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = findTask(task);
                        if (-1 != index) {
                            mUnnormalListAdapter.notifyItemChanged(index);
                        }
                    }
                });
            }
        }

        // Scanning stops at the first non-task object because local tasks always precede server
        // rows; returns -1 when the task isn't listed.
        private int findTask(ITask task) {
            List<Object> taskList = mUnnormalListAdapter.getData();

            for (Object object : taskList) {
                if (!(object instanceof UnnormalReportTask)) {
                    break;
                }

                if (((UnnormalReportTask) object).isSameTask(task)) {
                    return taskList.indexOf(object);
                }
            }

            return -1;

        }
    };

    /**
     * Holds a mixed list of UnnormalReportTask and ExceptionItem objects. The constructor and
     * setData keep the passed list itself rather than a copy, so add() appends into it.
     */
    private class UnnormalListAdapter extends RecyclerView.Adapter<UnnormalListAdapter.ViewHolder> {

        private List<Object> mList;
        private SimpleDateFormat mSimpleDateFormat;

        public UnnormalListAdapter(List<Object> unnormalReportTask) {
            if (null == unnormalReportTask) {
                mList = new ArrayList<>();
            } else {
                mList = unnormalReportTask;
            }

            // Used only for task rows, whose creation time is a long; server rows show their own
            // time text as given.
            mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        /**
         * Notifies just the new range, e.g. 3 existing rows plus 5 new gives an insertion at
         * positions 3 to 7. Null or empty input changes nothing.
         */
        public void add(List<Object> result) {
            if (null != result && result.size() > 0) {
                int start = mList.size();
                mList.addAll(result);
                notifyItemRangeInserted(start, result.size());
            }
        }

        public void setData(List<Object> unnormalReportTask) {
            if (null == unnormalReportTask) {
                mList = new ArrayList<>();
            } else {
                mList = unnormalReportTask;
            }

            notifyDataSetChanged();
        }

        /**
         * An out-of-range position returns null and changes nothing; the caller sends the removal
         * notification itself.
         */
        public Object deleteItemByPos(int pos) {
            if (pos >= mList.size() || pos < 0) {
                return null;
            }

            return mList.remove(pos);
        }

        public List<Object> getData() {
            return mList;
        }

        @Override
        public UnnormalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_unnormal_item, null);
            return new UnnormalListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UnnormalListAdapter.ViewHolder holder, int position) {
            // Date and resubmit visibility are set on every bind because holders are reused across
            // both row kinds.
            Object object = mList.get(position);

            if (object instanceof GetExceptionListResponse.ExceptionItem) {
                GetExceptionListResponse.ExceptionItem exceptionItem = (GetExceptionListResponse.ExceptionItem) object;
                holder.date.setText(exceptionItem.getGmtCreate());
                holder.date.setVisibility(View.VISIBLE);
                holder.carPlate.setText(getString(R.string.unnormal_report_car_plate, exceptionItem.getLicense()));
                holder.resubmit.setVisibility(View.GONE);
                holder.position.setText(exceptionItem.getLocationDetail());
                holder.reason.setText(exceptionItem.getExceptionCauseText());
            } else if (object instanceof UnnormalReportTask) {

                UnnormalReportTask task = (UnnormalReportTask) object;
                holder.date.setText(mSimpleDateFormat.format(new Date(task.getGmtCreate())));
                holder.date.setVisibility(View.VISIBLE);
                holder.carPlate.setText(getString(R.string.unnormal_report_car_plate, task.getRequest().getLicense()));

                // Unfinished tasks always show the button, with text naming the current status.
                if (task.isFinish()) {
                    holder.resubmit.setVisibility(View.GONE);
                } else {
                    holder.resubmit.setVisibility(View.VISIBLE);
                    holder.resubmit.setText(resubmitText(task.getTaskStatus()));
                }

                holder.position.setText(task.getRequest().getLocationDetail());
                holder.reason.setText(task.getRequest().getExceptionCauseText());
            }


        }

        /**
         * WAIT, RUNNING and STOP each get their own text; any other status yields an empty string.
         */
        private String resubmitText(TaskStatus taskStatus) {
            String str = "";
            switch (taskStatus) {
                case WAIT:
                    str = getString(R.string.unnormal_report_upload_wait);
                    break;
                case RUNNING:
                    str = getString(R.string.unnormal_report_uploading);
                    break;
                case STOP:
                    str = getString(R.string.unnormal_report_resubmit);
                    break;
            }

            return str;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView date;
            TextView carPlate;
            TextView resubmit;
            TextView position;
            TextView reason;


            public ViewHolder(View itemView) {
                super(itemView);

                date = (TextView) itemView.findViewById(R.id.tv_date);
                carPlate = (TextView) itemView.findViewById(R.id.tv_car_plate);
                resubmit = (TextView) itemView.findViewById(R.id.tv_resubmit);
                position = (TextView) itemView.findViewById(R.id.tv_position);
                reason = (TextView) itemView.findViewById(R.id.tv_reason);

                resubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row is found by layout position in the current list.
                        int pos = getLayoutPosition();
                        Object object = mList.get(pos);

                        if (object instanceof UnnormalReportTask) {
                            UnnormalReportTask task = (UnnormalReportTask) object;

                            //可重新执行的才处理
                            if (TaskStatus.STOP == task.getTaskStatus() && !task.isFinish()) {
                                TaskManager.instance().executeTask(task);
                                ViewHolder.this.resubmit.setText(resubmitText(task.getTaskStatus()));
                            }
                        }
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getLayoutPosition();
                        Object object = mList.get(pos);

                        // Server rows open the detail screen; tapping a task row does nothing.
                        if (object instanceof GetExceptionListResponse.ExceptionItem) {
                            GetExceptionListResponse.ExceptionItem exceptionItem = (GetExceptionListResponse.ExceptionItem) object;
                            UnnormalDetailFragment unnormalDetailFragment = UnnormalDetailFragment.newInstance(exceptionItem);
                            showFragment(unnormalDetailFragment, true, true);
                        } else if (object instanceof UnnormalReportTask) {

                        }
                    }
                });

            }

        }
    }
}
