/*
 * Shows a home grid of menu titles above a strip of up to four often-used titles that the user
 * edits by dragging titles in and out. The fragment arguments choose whether the grid lists page
 * groups, every permission, or the permissions of one group. Taps on the grid go to the hosting
 * OnHomeListener along with the matching group or permission. Adding or removing an often-used
 * title posts a DataSetChangedEvent on EventBus, and its handler uploads the joined titles. The
 * saved list comes back as a GetUserCollectResponse event and fills the strip. The often-used list
 * and the first-load flags are static, so every instance shares them and they outlive view
 * recreation.
 */
package com.milavan.android.zfb.fragment;

import android.content.ClipData;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.NoticeDialogFragment;
import com.milavan.android.zfb.manager.AnnounceManager;
import com.milavan.android.zfb.manager.CommonUsedManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.PermissionManager.PageGroup;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.MtopMgr.MtopException;
import com.milavan.android.zfb.mtop.MtopMgr.MtopSubscriber;
import com.milavan.android.zfb.mtop.MtopMgr.MtopTransformer;
import com.milavan.android.zfb.mtop.MtopMgr.OnMtopSubscribe;
import com.milavan.android.zfb.mtop.request.DoOfflineConsignmentRequest;
import com.milavan.android.zfb.mtop.request.UpdateUserCollectRequest;
import com.milavan.android.zfb.mtop.response.AnnounceResponse;
import com.milavan.android.zfb.mtop.response.DopackageResponse;
import com.milavan.android.zfb.mtop.response.GetUserCollectResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.widget.GridItemDecoration;
import com.milavan.android.zfb.widget.MenuAdapter;
import com.milavan.android.zfb.widget.OftenUsedAdapter;
import com.milavan.android.zfb.widget.TipsView;
import com.milavan.android.zfb.reverse.base.adapter.WrapGridLayoutManager;
import com.milavan.wireless.sdk.uikit.CNToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

import rx.Subscription;

public class HomeFragment extends MFragment {

    //regex for often-used title
    public static final String SPLIT_CHAR = "#";

    //containers for often-used title
    static List<String> sOftenUsedTitleList = new ArrayList<>();
    /**
     * Set to true only in single-group mode (index argument) and to false in group/permission list
     * mode; initView assigns it.
     */
    public static boolean sCanDrag = false; //is it possible to drag to add to sOftenUseTitleList?

    //first show announcement flag
    private static boolean sIsFirstLoadNotice = true;

    //first request common flag
    private static boolean sIsFirstLoadCommon = true;

    /**
     * Three-column grid of menu titles; it is also the drop target that removes a title from the
     * often-used list.
     */
    private RecyclerView mMoudleRecyclerView;

    /**
     * Holds the request started by uploadData.
     */
    private Subscription mSubscription;
    /**
     * Passed to AnnounceManager when the announcement is requested, and unsubscribed in
     * onDestroyView.
     */
    private Subscription mAnnounceSubscription;
    /**
     * Four-column strip bound directly to sOftenUsedTitleList; it is the drop target that adds
     * titles.
     */
    private RecyclerView mOftenUsedRecycleView;
    private TipsView mTipsView;
    /**
     * Visible only while the often-used list is empty; initView, the drop handler and both
     * list-change handlers keep it in step with the list.
     */
    private TextView mGoToAddHint;

    /**
     * Handed to CommonUsedManager for the one-time fetch of the saved often-used list started in
     * onStart.
     */
    private Subscription mGetCommon;
    /**
     * Latest upload of the often-used list, handed back to CommonUsedManager on each change.
     */
    private Subscription mPostCommon;

    public static final String KEY_SHOW_GROUP = "key_show_group";
    public static final String KEY_GROUP_INDEX = "key_group_index";
    /**
     * Means no single group is selected; it is also the fallback when KEY_GROUP_INDEX has no
     * value.
     */
    private final int NO_INDEX = -1;

    /**
     * The strip shown in this view, re-created in each findView.
     */
    OftenUsedAdapter mOftenUsedAdapter;
    /**
     * After initView at most one of mPageGroupList and mPermissionList has been assigned a list.
     * onItemClick indexes that list by grid position, so it must stay in the same order as the
     * titles given to MenuAdapter.
     */
    protected List<PageGroup> mPageGroupList;
    protected List<Permission> mPermissionList;

    /**
     * Drives the busy indicator for MtopMgr requests: it turns on at the first emission and off on
     * error or completion.
     */
    protected MtopTransformer mMtopTransformer = new MtopTransformer() {
        @Override
        protected void doOnError() {
            showBusy(false);
        }

        @Override
        protected void doOnFirst() {
            showBusy(true);
        }

        @Override
        protected void doOnCompleted() {
            showBusy(false);
        }
    };

    private boolean mNeedShowGroup;
    private int mGroupIndex;

    /**
     * Builds the list mode: true lists the page groups, false lists every permission; in both
     * cases drag-to-add is switched off.
     */
    public static HomeFragment newInstance(boolean showGroup) {
        final HomeFragment fragment = new HomeFragment();
        final Bundle args = new Bundle();

        args.putBoolean(KEY_SHOW_GROUP, showGroup);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the single-group mode: it lists the permissions of the group at index, with a back
     * button and dragging on. An index outside the group list leaves the grid empty.
     */
    public static HomeFragment newInstance(int index) {
        final HomeFragment fragment = new HomeFragment();
        final Bundle args = new Bundle();

        args.putInt(KEY_GROUP_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroyView, so the onEventMainThread
        // handlers receive events only while a view exists.
        EventBus.getDefault().register(this);

        // The flag is static, so only the first HomeFragment created in the process requests the
        // announcement.
        if (sIsFirstLoadNotice) {
            sIsFirstLoadNotice = false;
            mAnnounceSubscription = AnnounceManager.requestAnnounceResponse(mAnnounceSubscription);
        }

        final View view = inflater.inflate(R.layout.apk_zfb_fragment_home, container, false);

        return view;
    }

    private void uploadData(DoOfflineConsignmentRequest request) {

        mSubscription = MtopMgr.requestMtop(new OnMtopSubscribe(request), mMtopTransformer, new ScanSubscriber<DopackageResponse>(DopackageResponse.class) {
            @Override
            protected void onResult(DopackageResponse outdo) {
                if (outdo != null && outdo.getData() != null) {

                }
            }
        });

    }

    /**
     * 常用功能的第一次请求在homefragment里面做，只在第一次启动时请求
     */
    @Override
    public void onStart() {
        super.onStart();

        // Static flag, so only the first HomeFragment started in the process fetches the saved
        // often-used list; later instances reuse the shared static list.
        if (sIsFirstLoadCommon) {
            sIsFirstLoadCommon = false;
            // The GetUserCollectResponse handler clears this busy state when the result arrives.
            showBusy(true);
            mGetCommon = CommonUsedManager.requestUserCollectRequest(mGetCommon);
        }
    }

    @Override
    public void onDestroyView() {
        // Without this the bus would keep delivering events to a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        AnnounceManager.unsubscribeSafely(mAnnounceSubscription);
        super.onDestroyView();
    }

    /**
     * initView reads mGoToAddHint, mTipsView and mOftenUsedAdapter, which are assigned here, so
     * this method must run first.
     */
    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mGoToAddHint = (TextView) view.findViewById(R.id.tv_drag_hint);
        mMoudleRecyclerView = (RecyclerView) view.findViewById(R.id.rv_module);
        mTipsView = (TipsView) view.findViewById(R.id.tips_view);
        mOftenUsedRecycleView = (RecyclerView) view.findViewById(R.id.layout_container);
        // The adapter wraps the static list itself, so any add or remove followed by
        // notifyDataSetChanged shows up in the strip.
        mOftenUsedAdapter = new OftenUsedAdapter(sOftenUsedTitleList);
        mOftenUsedRecycleView.setAdapter(mOftenUsedAdapter);
        mOftenUsedRecycleView.setHasFixedSize(true);

        // Four columns match the four-title limit, so the full list fits on a single row.
        final GridLayoutManager gridLayoutManager = new WrapGridLayoutManager(getContext(), 4);
        mOftenUsedRecycleView.setLayoutManager(gridLayoutManager);
        mOftenUsedRecycleView.setItemAnimator(new DefaultItemAnimator());

        //拖入常用功能列表时添加
        mOftenUsedRecycleView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        DebugLog.d("ACTION_DRAG_STARTED");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Highlights the strip while a drag hovers over it; the highlight is
                        // cleared on exit and again when the drag ends.
                        mOftenUsedRecycleView.setBackgroundColor(Color.LTGRAY);
                        DebugLog.d("ACTION_DRAG_ENTERED");
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        mOftenUsedRecycleView.setBackgroundColor(Color.TRANSPARENT);
                        DebugLog.d("ACTION_DRAG_EXITED");
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        DebugLog.d("ACTION_DRAG_LOCATION");
                        break;
                    case DragEvent.ACTION_DROP:
                        DebugLog.d("ACTION_DROP");
                        //check data, move it or reset it
                        final ClipData clipData = event.getClipData();
                        // Only the first clip item is read. Text starting with @ carries an index
                        // into the often-used list (see the grid's drop handler), so dropping it
                        // back on the strip changes nothing. Any other text is taken as a title to
                        // add.
                        final ClipData.Item item = clipData.getItemAt(0);
                        final String plainText = item.getText().toString();

                        v.invalidate();

                        if (!plainText.startsWith("@")) {
                            //防止数据重复添加

                            if(sOftenUsedTitleList.size()<4) {

                                // Duplicate titles are rejected with a toast and the list is left
                                // unchanged.
                                if (sOftenUsedTitleList.contains(plainText)) {
                                    CNToast.showShort(getContext(), R.string.apk_zfb_repeated_add);
                                } else {

                                    mGoToAddHint.setVisibility(View.GONE);
                                    // Example: with ["A","B","C"], dropping "D" makes the list
                                    // four long and posts DataSetChangedEvent, which uploads it. A
                                    // fifth drop then gets the over-4 toast.
                                    sOftenUsedTitleList.add(item.getText().toString());
                                    mOftenUsedAdapter.notifyDataSetChanged();
                                    EventBus.getDefault().post(new DataSetChangedEvent());
                                }
                            }else {
                                CNToast.showShort(getContext(),R.string.apk_zfb_over_4);
                            }
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        mOftenUsedRecycleView.setBackgroundColor(Color.TRANSPARENT);
                        DebugLog.d("ACTION_DRAG_ENDED");
                        break;
                    default:
                        break;
                }
                // Returning true for every action, including DRAG_STARTED, keeps this view
                // receiving the rest of the drag, including the drop.
                return true;
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Shows the hint only when the shared often-used list is empty.
        if(sOftenUsedTitleList!=null&&sOftenUsedTitleList.size()!=0){
            mGoToAddHint.setVisibility(View.GONE);
        }else {
            mGoToAddHint.setVisibility(View.VISIBLE);
        }

        List<PermissionManager.PageGroup> groupList = PermissionManager.getPermissionGroup();

        // With no permission groups the user is sent to log in again, and the grid, its adapter
        // and its drop listener are never set up.
        if (groupList == null || groupList.size() < 1) {
            NaviManager.relogin();
            return;
        }

        getActivity().setTitle("");
        showCustomTitle(false, null);

        final List<String> titles = new ArrayList<>();
        boolean showBack = false;

        final Bundle args = getArguments();
        // If both keys are present, KEY_SHOW_GROUP wins. With no arguments, or neither key, the
        // grid gets no titles, both backing lists keep their current values and no back button is
        // shown.
        if (args != null) {
            final boolean showIndexContainsKey = args.containsKey(KEY_SHOW_GROUP);
            final boolean groupIndexConstainsKey = args.containsKey(KEY_GROUP_INDEX);
            if (showIndexContainsKey) {
                sCanDrag = false;
                mNeedShowGroup = args.getBoolean(KEY_SHOW_GROUP);
                mGroupIndex = NO_INDEX;

                if (mNeedShowGroup) {
                    final List<PermissionManager.PageGroup> pageGroups = PermissionManager.getPermissionGroup();
                    for (PageGroup pageGroup : pageGroups) {
                        titles.add(pageGroup.getTitle());
                    }
                    mPageGroupList = pageGroups;
                    mPermissionList = null;
                } else {
                    final List<PermissionManager.Permission> permissions = PermissionManager.getPermissionList();
                    for (Permission permission : permissions) {
                        titles.add(permission.getTitle());
                    }
                    mPageGroupList = null;
                    mPermissionList = permissions;
                    // Tips are closed in permission mode and for an in-range group index; they
                    // stay open when page groups are listed.
                    mTipsView.closeTips();
                }
            } else if (groupIndexConstainsKey) {
                sCanDrag = true;
                mNeedShowGroup = false;
                mGroupIndex = args.getInt(KEY_GROUP_INDEX, NO_INDEX);

                final List<PermissionManager.PageGroup> pageGroups = PermissionManager.getPermissionGroup();
                // Guards the lookup. An out-of-range index, or a null group, adds no titles, so
                // the grid is empty; the back button is still shown.
                if (mGroupIndex < pageGroups.size() && mGroupIndex >= 0) {
                    final PermissionManager.PageGroup group = pageGroups.get(mGroupIndex);

                    if (group != null) {
                        final List<PermissionManager.Permission> permissions = PermissionManager.getPermissionInGroup(group);
                        for (PermissionManager.Permission permission : permissions) {
                            titles.add(permission.getTitle());
                        }

                        mPageGroupList = null;
                        mPermissionList = permissions;
                    }
                    mTipsView.closeTips();
                }

                showBack = true;

            }
        }

        final GridLayoutManager gridLayoutManager = new WrapGridLayoutManager(getContext(), 3);
        mMoudleRecyclerView.setLayoutManager(gridLayoutManager);
        // Draws one-pixel divider lines between grid cells.
        mMoudleRecyclerView.addItemDecoration(new GridItemDecoration(getResources().getColor(R.color.apk_zfb_linecolor1), 1));

        final MenuAdapter adapter = new MenuAdapter(titles);
        adapter.setOnItemClickListener(mOnItemClickListener);

        mMoudleRecyclerView.setAdapter(adapter);
        showBackButton(showBack);
        mMoudleRecyclerView.requestFocus();

        //拖回功能列表时从常用功能列表中移除
        mMoudleRecyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        DebugLog.d("ACTION_DRAG_STARTED");
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        DebugLog.d("ACTION_DRAG_ENTERED");
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        DebugLog.d("ACTION_DRAG_EXITED");
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        DebugLog.d("ACTION_DRAG_LOCATION");
                        break;
                    case DragEvent.ACTION_DROP:
                        DebugLog.d("ACTION_DROP");

                        final ClipData.Item item = event.getClipData().getItemAt(0);
                        final String plainText = item.getText().toString();

                        if (plainText.startsWith("@")) {
                            // The text after @ is parsed as a decimal index. For example, "@2"
                            // removes the third title when the list holds at least three; an index
                            // outside the list is ignored.
                            final int index = Integer.valueOf(plainText.substring(1, plainText.length()));
                            v.invalidate();

                            if (index >= 0 && index < sOftenUsedTitleList.size()) {
                                sOftenUsedTitleList.remove(index);
                                mOftenUsedAdapter.notifyDataSetChanged();

                                // Posting the event uploads the shorter list and shows the hint
                                // again if the list is now empty.
                                EventBus.getDefault().post(new DataSetChangedEvent());
                            }
                        }

                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        DebugLog.d("ACTION_DRAG_ENDED");
                        break;
                    default:
                        break;
                }
                // let the listener to consume the event
                return true;
            }
        });
    }

    protected void onItemClick(int position) {
        // The position indexes whichever backing list initView set. The other argument is passed
        // as null, and the click is dropped when no listener is found.
        final OnHomeListener listener = getInteractionListener(OnHomeListener.class);
        final PageGroup group = mPageGroupList == null ? null : mPageGroupList.get(position);
        final Permission permission = mPermissionList == null ? null : mPermissionList.get(position);

        if (listener != null) {
            listener.onHomeItemClick(position, group, permission);
        }
    }

    /**
     * 当数据发生变化（List增加还是删除，调用EventBus，在此接收事件，api通知服务器）
     */
    public void onEventMainThread(DataSetChangedEvent e) {
        // combineRequestString returns null for an empty list, so removing the last title sends
        // null as the joined string.
        final UpdateUserCollectRequest updateUserCollectRequest = CommonUsedManager.getUpdateUserCollectRequest(combineRequestString());

        mPostCommon = CommonUsedManager.updateUserCollectRequest(mPostCommon, updateUserCollectRequest);


        if (sOftenUsedTitleList.size() < 1) {
            mGoToAddHint.setVisibility(View.VISIBLE);
        } else {
            mGoToAddHint.setVisibility(View.GONE);
        }
    }


    public void onEventMainThread(AnnounceResponse.DataBean.ResultBean resultBean) {
        //如果当前fragment在显示，直接显示engine通知
        //否则不显示
        final boolean visible = getUserVisibleHint();
        if (visible) {
            showNotice(resultBean);
        }
    }

    /**
     * 收到常用功能的请求结果后刷新页面
     */
    public void onEventMainThread(GetUserCollectResponse getUserCollectResponse) {//拿到结果，刷新页面
        // Clears the busy state set in onStart, whether or not the page is visible.
        showBusy(false);
        //如果当前界面可见
        final boolean visible = getUserVisibleHint();
        if (visible) {
            if (getUserCollectResponse != null && getUserCollectResponse.getData() != null) {
                final String result = getUserCollectResponse.getData().getResult();

                if (!TextUtils.isEmpty(result)) {
                    // For example, "A#B#" gives ["A","B"], because String.split drops trailing
                    // empty strings. Empty pieces from "A##B" are skipped, and appending stops
                    // once the shared list holds four titles.
                    final String[] splitArray = result.split(SPLIT_CHAR);

                    for (String s : splitArray) {
                        if (!TextUtils.isEmpty(s)) {
                            if(sOftenUsedTitleList.size() >= 4) {
                                break;
                            }

                            //服务器返回数据时，将首页常用功能加载进来，过滤掉脏数据
                            sOftenUsedTitleList.add(s);
                        }
                    }
                }
                //移除无效的标题
                final Iterator<String> iterator = sOftenUsedTitleList.iterator();
                // Removing through the iterator avoids a ConcurrentModificationException. This
                // pass checks every title with PermissionManager.isTitleCorrect, including titles
                // that were already in the list before this response.
                while (iterator.hasNext()) {
                    final String next = iterator.next();
                    if (!PermissionManager.isTitleCorrect(next)) {
                        iterator.remove();
                    }

                }

                if (sOftenUsedTitleList.size() > 0) {
                    mOftenUsedAdapter.notifyDataSetChanged();
                    mGoToAddHint.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Joins the titles with a trailing separator, for example ["A","B"] becomes "A#B#". The load
     * handler's split reverses this.
     */
    private String combineRequestString() {
        if (sOftenUsedTitleList == null || sOftenUsedTitleList.size() < 1) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        for (String title : sOftenUsedTitleList) {
            sb.append(title).append(SPLIT_CHAR);
        }

        return sb.toString();
    }

    private void showNotice(AnnounceResponse.DataBean.ResultBean resultBean) {
        // Any existing NoticeDialogFragment is removed first, so only one notice shows at a time.
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        final Fragment prevFragment = getActivity().getSupportFragmentManager().findFragmentByTag("NoticeDialogFragment");

        if (prevFragment != null) {
            ft.remove(prevFragment);
        }

        final NoticeDialogFragment fragment = NoticeDialogFragment.newInstance(resultBean);
        ft.add(fragment, "NoticeDialogFragment");
        ft.commitAllowingStateLoss();
    }

    private MenuAdapter.OnItemClickListener mOnItemClickListener = new MenuAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position) {
            onItemClick(position);
        }
    };

    /**
     * Implemented by the host. It receives the grid position plus whichever of group or permission
     * applies; the other is null.
     */
    public interface OnHomeListener {
        void onHomeItemClick(int position, PageGroup group, Permission permission);
    }

    /**
     * Carries no data; the handler reads the static often-used list directly.
     */
    public static class DataSetChangedEvent {

    }

    /**
     * Drops replies and errors that arrive while the fragment is not resumed. onNext is final, so
     * subclasses cannot skip this check.
     */
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopSubscriber<T> {

        public ScanSubscriber(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(Throwable throwable) {
            // Errors are ignored unless the fragment is resumed.
            if (!isResumed()) {
                return;
            }

            if (throwable != null && throwable instanceof MtopException) {
                final MtopException exception = (MtopException) throwable;
            }
        }

        @Override
        public final void onNext(BaseOutDo o) {
            // Replies are dropped unless the fragment is resumed; otherwise they pass to
            // MtopSubscriber.onNext.
            if (!isResumed()) {
                return;
            }

            super.onNext(o);
        }
    }
}
