/*
 * Lists the current user's stored messages and reloads them on each resume and on each
 * MsgItemModel event from EventHelper. refreshList runs DataModelImpl through SimpleAsynModel with
 * the user id as parameter. The result returns in onHandlerResult under WHAT_MESSAGE and replaces
 * the adapter data, while onLoading shows the busy indicator. Tapping a row opens
 * MsgDetailFragment for that model. An F1 press on the root layout opens a clear dialog when the
 * list has rows, and OK hands the first row to InsertHelper's delete observable. The event
 * subscription is made in onResume and released in onPause.
 */
package com.milavan.ntms.app.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.ntms.app.main.MessageCenter;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.activity.MainActivity;
import com.milavan.ntms.app.main.adapter.MsgListAdapter;
import com.milavan.ntms.app.main.db.InsertHelper;
import com.milavan.umbra.common.bridge.SimpleAsynModel;
import com.milavan.wireless.sdk.database.MsgItemModel;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutRelativeLayout;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

@UTPages(name = "Page_TMS_Message")
public class MsgListFragment extends HeaderFragment{
    /**
     * Tags the async load so onLoading and onHandlerResult can tell its callbacks apart.
     */
    private static final int WHAT_MESSAGE = 0x1001;

    SmoothListView lv;
    MsgListAdapter ad;
    Subscription subscriptionMsg;
    /**
     * Created on the first observeMsg call and reused on later resumes.
     */
    Observable<MsgItemModel> msgObservable;
    /**
     * Static, so the success toast can be cancelled by any instance's onPause.
     */
    static Toast toast;
    ShortcutRelativeLayout rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View headerView = initDefaultHeader(inflater, container);
        // fragment_msglist is inflated into mRootLayout, which initDefaultHeader prepares, and
        // rl_search_root is then looked up from the whole header view.
        inflater.inflate(R.layout.fragment_msglist, mRootLayout);
        rootView = (ShortcutRelativeLayout) headerView.findViewById(R.id.rl_search_root);
        return headerView;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        lv = (SmoothListView) view.findViewById(R.id.lv_msg);
        ad = new MsgListAdapter();
        ad.init(getActivity());
        lv.setAdapter(ad);
        rootView.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
        // The root layout gives the key dispatcher state used to track the F1 press.
        mActionView = rootView;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(getText(R.string.msg_list));
        // Pull-to-refresh and load-more are off; the rows change only through refreshList.
        lv.setRefreshEnable(false);
        lv.setLoadMoreEnable(false);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv.setDividerHeight(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header views, so subtracting them gives the adapter
                // index. For example, with one header, position 3 maps to row 2, and a tap on the
                // header gives -1 and is ignored.
                int headerCount = lv.getHeaderViewsCount();
                int realPos = position - headerCount;
                if (realPos < 0) {
                    return;
                }

                Object o = ad.getItem(realPos);
                if (o == null) {
                    return;
                }
                MsgItemModel mi = (MsgItemModel) o;
                MsgDetailFragment fgm = MsgDetailFragment.newInstance(mi);
                MsgListFragment.this.showFragment(fgm, true, true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        //每次回到当前界面的时候会执行一次刷新
        refreshList(true);
        //观察新消息事件，收到后刷新消息列表
        observeMsg();
    }

    private void refreshList(boolean isUserRefresh) {
        // The user id is turned into a String by concatenation to match DataModelImpl's String
        // parameter, which is passed on to InsertHelper.queryMessage.
        SimpleAsynModel.doTask(WHAT_MESSAGE, this, UserManager.getUserInfo().getUserId() + "", new DataModelImpl());

    }

    @Override
    public void onHandlerResult(Object whoResult, int what, Object rs) {
        switch (what) {
            case WHAT_MESSAGE:
                // The cast is unchecked and relies on DataModelImpl returning List<MsgItemModel>
                // for WHAT_MESSAGE.
                List<MsgItemModel> list = (List<MsgItemModel>) rs;
                // A null result keeps whatever rows the adapter already shows.
                if (list != null) {
                    ad.setData(list);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoading(Object whoCallMe, int what) {
        switch (what) {
            case WHAT_MESSAGE:
                showBusy(true);
                break;
            default:
                break;
        }
    }

    /**
     * A static nested class, so the task holds no reference to the fragment while it runs.
     */
    static class DataModelImpl implements SimpleAsynModel.ISimpleTask<String,List<MsgItemModel>>{

        @Override
        public List<MsgItemModel> onExecute(int caller, String param) throws Throwable {
            return InsertHelper.queryMessage(param);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
        // Pairs with observeMsg in onResume, so each resume starts from a released subscription.
        unSubscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    View mActionView;

    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
        // Tracks the F1 press like the detail page, but on key up opens the dialog only when the
        // adapter has rows; the up is consumed either way.
        @Override
        public boolean onInterrupt(KeyEvent event) {
            CNLog.d("key " + event.getKeyCode());
            if (event != null && KeyEvent.KEYCODE_F1 == event.getKeyCode()) {
                if (mActionView != null) {
                    final KeyEvent.DispatcherState state = mActionView.getKeyDispatcherState();
                    if (state == null) {
                        return false;
                    }

                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, mActionView);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && state.isTracking(event) && !event.isCanceled()) {
                        if (ad.getCount() > 0) {
                            showDelDialog();
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    };

    public void showDelDialog() {
        final FragmentManager fm = getFragmentManager();
        String tag = "MessageDialogFragment";
        MessageDialogFragment mf = (MessageDialogFragment) fm.findFragmentByTag(tag);
        if (mf != null) {
            mf.dismiss();
        }
        // Same single-dialog handling as the detail page, but with the clear prompt.
        final MessageDialogFragment finalFragment = MessageDialogFragment.newInstance(null, getString(R.string.if_clean));
        finalFragment.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNLog.d("cancel clicked ");
                finalFragment.dismiss();
            }
        });
        finalFragment.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNLog.d("ok clicked");
                //消息为空时直接关闭对话框
                if (ad.getCount() == 0) {
                    finalFragment.dismiss();
                } else {
                    doClean(finalFragment);
                }
            }
        });
        finalFragment.show(fm, tag);

    }

    private void doClean(final MessageDialogFragment finalFragment) {
        // Returns on an empty list, since getItem(0) below needs at least one row.
        if(ad.getCount()==0){
            return;
        }
        // Only the first row's model is handed to InsertHelper.getDeleteObservable, and the clear
        // goes through that call.
        MsgItemModel msgItemModel = (MsgItemModel) ad.getItem(0);

        Observable<Boolean> observable = InsertHelper.getDeleteObservable(msgItemModel);

        // Callbacks run on the main thread. onCompleted dismisses the dialog, clears notified ids,
        // hides the floating reminder and stores the success toast. onError dismisses the dialog
        // and shows the clear_fail toast.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                finalFragment.dismiss();
                MessageCenter.getInstance().clearNotifiedIDs(getContext());
                ((MainActivity) getActivity()).dismissRemind();
                toast = CNToast.showObvious(getContext(), R.drawable.icon_ok, R.string.del_suc);
            }

            @Override
            public void onError(Throwable e) {
                finalFragment.dismiss();
                CNToast.show(getContext(),getString(R.string.clear_fail),Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Boolean o) {
                // Each emitted value reloads the list, whether it is true or false.
                refreshList(false);
            }
        });

    }


    public void observeMsg() {
        // Each call adds a new subscription and overwrites subscriptionMsg, so unSubscribe must
        // run between two calls or the earlier handle is lost.
        if (msgObservable == null)
            msgObservable = EventHelper.getInstance().toObserverable(MsgItemModel.class);
        subscriptionMsg = msgObservable.subscribe(new Action1<MsgItemModel>() {
            @Override
            public void call(MsgItemModel msgItemModel) {
                CNLog.d("msglist receive msg");
                refreshList(false);
            }
        });
    }

    public void unSubscribe() {
        // Returns if observeMsg never ran, and skips a subscription that is already released.
        if (subscriptionMsg == null) {
            return;
        }
        if (!subscriptionMsg.isUnsubscribed()) {
            subscriptionMsg.unsubscribe();
        }
    }
}
