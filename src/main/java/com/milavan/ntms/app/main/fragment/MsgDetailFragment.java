/*
 * Shows one message model handed in through newInstance: initView fills the title, hour-minute
 * time and content views, then marks the message read in memory and passes it to InsertHelper's
 * update observable. findView puts an F1 key listener on the root layout, and a full F1 press
 * (down, then up) opens a confirm dialog. The dialog's OK button deletes the message through
 * InsertHelper, updates its notification state in MessageCenter, shows a toast and pops the back
 * stack a second later. The toast sits in a static field so onResume and onPause can cancel it,
 * and onResume also hides the activity's floating reminder when it shows this same message.
 */
package com.milavan.ntms.app.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.main.MessageCenter;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.activity.MainActivity;
import com.milavan.ntms.app.main.db.InsertHelper;
import com.milavan.ntms.app.main.widget.FloatRemind;
import com.milavan.wireless.sdk.database.MsgItemModel;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutLinearLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @desc:消息详情页面
 */

@UTPages(name = "Page_TMS_Message")
public class MsgDetailFragment extends MFragment {

    public static String TIME = "time";
    public static String TITLE = "title";
    public static String CONTENT = "content";
    TextView tvTitle;
    TextView tvTime;
    TextView tvDetail;
    /**
     * Message shown by this page, set only by newInstance and kept only in this field, so a
     * fragment the system re-creates has it null; setData, updateReadStatus and onResume return
     * early in that case.
     */
    MsgItemModel mi;
    /**
     * Static, so a toast shown by one instance can be cancelled by the onResume or onPause of any
     * instance.
     */
    static Toast toast;


    /**
     * Assigns the model straight to the field instead of putting it in an arguments Bundle.
     */
    public static MsgDetailFragment newInstance(MsgItemModel mi) {
        MsgDetailFragment msgDetailFragment = new MsgDetailFragment();
        msgDetailFragment.mi = mi;
        return msgDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_msg_detail, container, false);
        // findView installs the key listener on rootView, so rootView must be set here before
        // findView runs.
        rootView = (ShortcutLinearLayout) view.findViewById(R.id.root);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels a toast still on screen, such as the one left by a delete on this or another
        // page.
        if (toast != null) {
            toast.cancel();
        }
        /**
         * 如果显示消息详情页面的时候，对应的通知消息处于显示状态，则隐藏通知消息
         */
        if (mi!=null && FloatRemind.mi!=null&&mi.msgId.equals(FloatRemind.mi.msgId)) {
            ((MainActivity) getActivity()).dismissRemind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvDetail = (TextView) view.findViewById(R.id.tv_content);
        rootView.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
        // The key dispatcher state used to track the F1 press is taken from this view.
        mActionView = view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        showCustomTitle(true, getText(R.string.msg_detail));
        showBackButton(true);
        setHasOptionsMenu(true);
        // Views are filled before the read flag changes; updateReadStatus skips when mi is
        // null.
        setData();
        updateReadStatus();
    }


    private void setData() {
        if (mi == null) {
            return;
        }
        setTxt(tvTitle, mi.title);
        setTxt(tvTime, TimeUtil.getHourMinute(mi.time));//时间显示为 小时和分钟
        setTxt(tvDetail, mi.content);
    }

    private void updateReadStatus() {
        // An already read message returns here, so reopening it writes nothing; the flag is set
        // before the update call so the model passed to InsertHelper already carries isRead true.
        if (mi == null || mi.isRead) {
            return;
        }
        mi.isRead = true;
        Observable<?> updateObservable = InsertHelper.updateObservable(mi);
        // No scheduler is chosen here, and a failed write is only logged, so isRead stays true in
        // memory either way.
        updateObservable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                CNLog.d("update read status finish");
            }

            @Override
            public void onError(Throwable e) {
                CNLog.d("update read status error");
            }

            @Override
            public void onNext(Object o) {

            }
        });

    }

    private void setTxt(TextView tv, String txt) {
        if (tv == null) {
            return;
        }
        // Maps null to "" before setText, so the view always gets a non-null string.
        txt = TextUtils.isEmpty(txt) ? "" : txt;
        tv.setText(txt);
    }


    View mActionView;


    /**
     * Returning true consumes the key. ACTION_DOWN with repeat count 0 starts tracking, while
     * repeats of a held key fall through to false. ACTION_UP opens the dialog only if the
     * dispatcher state still tracks this key and the event is not canceled, so an up with no
     * matching down, or a canceled press, does nothing.
     */
    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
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
                        showDelDialog();
                        return true;
                    }
                }
            }
            return false;
        }
    };

    ShortcutLinearLayout rootView;

    public void showDelDialog() {
        // Any dialog already shown under the same tag is dismissed first, so repeated presses
        // leave only one dialog on screen.
        final FragmentManager fm = getFragmentManager();
        String tag = "MessageDialogFragment";
        MessageDialogFragment mf = (MessageDialogFragment) fm.findFragmentByTag(tag);
        if (mf != null) {
            mf.dismiss();
        }
        final MessageDialogFragment finalFragment = MessageDialogFragment.newInstance(null, getString(R.string.if_del));
        finalFragment.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalFragment.dismiss();
            }
        });
        finalFragment.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete(finalFragment);
            }
        });
        finalFragment.show(fm, tag);
    }

    private void doDelete(final MessageDialogFragment fragment) {
        // Results are observed on the main thread because onCompleted dismisses the dialog, shows
        // a toast and posts to rootView. The toast is stored in the static field so later
        // lifecycle calls can cancel it, and the pop runs through rootView's handler after 1000
        // ms.
        InsertHelper.getDeleteObservable(mi)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        fragment.dismiss();
                        MessageCenter.getInstance().setMsgNotifyUnShow(getActivity(), mi);
                        toast = CNToast.showObvious(getContext(), R.drawable.icon_ok, R.string.del_suc);
                        //1秒后退出详情页面
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getFragmentManager().popBackStack();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }
}
