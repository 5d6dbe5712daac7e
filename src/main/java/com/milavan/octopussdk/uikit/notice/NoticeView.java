/*
 * Hosts a VerticalBannerView that cycles through notices. newInstance inflates view_notice,
 * optionally adds it to a parent and keeps a static weak reference to it. After inflation, an
 * update request is posted to the FloatNoticeAdapter logic adapter. refreshData rebuilds the
 * banner adapter and wires two actions: opening a notice navigates and logs, while closing one
 * bumps a stored per-content counter, logs, and reports the view as hidden. Visibility is reported
 * through OnNoticeShowListener, which must be set before refreshData for refreshData's call to
 * reach it.
 */
package com.milavan.octopussdk.uikit.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.octopussdk.INavigator;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.R;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.data.SpModel;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.logicevent.LogicEventManager;
import com.milavan.octopussdk.logicevent.floatnotice.FloatNoticeAdapter;
import com.milavan.octopussdk.util.CollectionUtils;
import com.milavan.octopussdk.widget.verticalbannerview.VerticalBannerView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeView extends FrameLayout {

    private VerticalBannerView mVerticalBannerView;

    private NoticeAdapter mNoticeAdapter;

    private OnNoticeShowListener mOnNoticeShowListener;

    public NoticeView(Context context) {
        super(context);
    }

    public NoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Points at the instance most recently built by newInstance. The reference is weak, so it does
     * not keep that view or its Context alive. Views inflated directly from other layouts do not
     * update it.
     */
    public static WeakReference<NoticeView> mNoticeViewWeakReference;

    /**
     * Returns null when context is null. When a parent is given, the view is added to it as well
     * as returned.
     */
    public static NoticeView newInstance(Context context, ViewGroup parent) {
        if (context == null) {
            return null;
        }
        // Inflating with attachToRoot false still takes layout params from the parent, and the
        // explicit addView then attaches the view once.
        NoticeView noticeView = (NoticeView) LayoutInflater.from(context).inflate(R.layout.view_notice, parent, false);
        if (null != parent) {
            parent.addView(noticeView);
        }
        mNoticeViewWeakReference = new WeakReference<NoticeView>(noticeView);
        return noticeView;
    }

    public static NoticeView newInstance(Context context) {
        return newInstance(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the children exist, so vbv_notice can be found inside initView.
        initView();
    }

    private void initView() {
        mVerticalBannerView = (VerticalBannerView) findViewById(R.id.vbv_notice);
        mVerticalBannerView.removeAllViews();
        // Posting defers the update to a later main-thread message. When this runs on the main
        // thread, the creator can finish attaching the view and set its listeners first.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AbsLogicAdapter absLogicAdapter = LogicEventManager.getInstance().getLogicAdapter(FloatNoticeAdapter.class);
                if (null != absLogicAdapter && absLogicAdapter instanceof FloatNoticeAdapter) {
                    ((FloatNoticeAdapter) absLogicAdapter).updateFloatNotice();
                }
            }
        });
    }

    public void refreshData(List<NoticeModel> notices) {
        // For a null or empty list, only hidden is reported. The current adapter and banner keep
        // running untouched.
        if (CollectionUtils.isEmpty(notices)) {
            if (null != mOnNoticeShowListener) {
                mOnNoticeShowListener.onShow(false);
            }
            return;
        }
        // The banner is stopped while the adapter and both listeners are swapped in, then
        // restarted after onShow(true) at the end.
        mVerticalBannerView.stop();
        mNoticeAdapter = new NoticeAdapter(getContext(), notices);
        mVerticalBannerView.setAdapter(mNoticeAdapter);
        mNoticeAdapter.setOnUrlOpenListener(new OnUrlOpenListener() {
            @Override
            public void open(NoticeModel data) {
                // Notices without a forwardUrl neither navigate nor log a link-open event.
                if (null == data || TextUtils.isEmpty(data.forwardUrl)) {
                    return;
                }
                INavigator navigator;
                if (null != (navigator = Octopus.getInstance().getNavigator())) {
                    navigator.open(data.forwardUrl);
                }

                // Logging does not depend on a navigator being present; each is skipped
                // independently when absent.
                IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
                if (null != octopusLog) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("content_id", data.contentId);
                    args.put("sub_id", data.subId);
                    octopusLog.hit("CNOctopus", "Octous-Content-LinkOpened", args);
                }
            }
        });
        mNoticeAdapter.setOnNoticeCloseListener(new OnNoticeCloseListener() {
            @Override
            public void onClose(NoticeModel data) {
                if (null == data) {
                    return;
                }
                // The counter is kept only when both showTimes and contentId are non-empty. It is
                // stored under the contentId key. A missing or unparsable stored value counts as
                // 0: for example, stored "2" becomes 3, and stored "abc" becomes 1.
                if (!TextUtils.isEmpty(data.showTimes) && !TextUtils.isEmpty(data.contentId)) {
                    SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(getContext());
                    SpModel spModel = sharedPreferencesHelper.get(data.contentId);
                    int openTimes = 0;
                    try {
                        if (null != spModel) {
                            openTimes = Integer.parseInt(spModel.value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sharedPreferencesHelper.put(data.contentId, (openTimes + 1));
                }

                IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
                // Unlike the open event, the close event requires a contentId.
                if (null != octopusLog && !TextUtils.isEmpty(data.contentId)) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("content_id", data.contentId);
                    args.put("sub_id", data.subId);
                    octopusLog.hit("CNOctopus", "Octous-Content-UIClosed", args);
                }
                // Closing any single notice reports the whole view as hidden, even if other
                // notices remain in the list.
                if (null != mOnNoticeShowListener) {
                    mOnNoticeShowListener.onShow(false);
                }
            }
        });
        if (null != mOnNoticeShowListener) {
            mOnNoticeShowListener.onShow(true);
        }
        mVerticalBannerView.start();
    }

    public void setOnNoticeShowListener(OnNoticeShowListener onNoticeShowListener) {
        this.mOnNoticeShowListener = onNoticeShowListener;
    }
}
