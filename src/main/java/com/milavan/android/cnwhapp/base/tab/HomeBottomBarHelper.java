/*
 * Builds the home activities' bottom tab bar, one activity per tab. init must run first: it fills
 * home_bottom_bar with one text tab per item; onResume then redraws badge counts on those tabs and
 * onDestory drops the views and activity.
 */
package com.milavan.android.cnwhapp.base.tab;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.android.cnwhapp.launcher.main.manager.TabDataManager;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.wireless.sdk.router.Router;

import java.util.List;

/**
 * The bottom tab bar of the home activities (one activity per tab): it shows the home tabs in the
 * activity's home_bottom_bar container, marks the activity's own tab and opens another tab's
 * page (a page's URL in the home Weex activity, selected as that tab; its router URL; or its
 * fragment class in the default container activity) when tapped.
 */
public class HomeBottomBarHelper {

    private static final String PATH_DEFAULT_ACTIVITY = "/zpb_home/default/activity";
    private static final String PATH_WEEX_ACTIVITY = "/zpb_home/weex/activity";

    private Activity mActivity;
    private int mSelectedIndex;
    private List<TabbarItem> mItems;
    private ViewGroup mBarView;

    public void init(Activity activity, int selectedIndex) {
        mActivity = activity;
        mSelectedIndex = selectedIndex;
        mItems = TabDataManager.getHomeTabbarItems().getTabList();
        View bar = activity.findViewById(R.id.home_bottom_bar);
        // Without the container or the tab list, mBarView stays null, which makes onResume do
        // nothing.
        if (!(bar instanceof ViewGroup) || mItems == null) {
            return;
        }
        mBarView = (ViewGroup) bar;
        // Clears views already in the container so a repeated init does not duplicate tabs.
        mBarView.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            mBarView.addView(createTab(mItems.get(i), i));
        }
    }

    private View createTab(final TabbarItem item, final int index) {
        TextView tab = new TextView(mActivity);
        tab.setGravity(Gravity.CENTER);
        if (item.getNameResourceId() != 0) {
            tab.setText(item.getNameResourceId());
        }
        if (item.getImageResourceId() != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, item.getImageResourceId(), 0, 0);
        }
        tab.setTextColor(mActivity.getResources().getColorStateList(R.color.home_tab_text));
        // The selected flag drives the home_tab_text colour state list, marking the activity's own
        // tab.
        tab.setSelected(index == mSelectedIndex);
        // Width 0 with weight 1 splits the bar evenly: with four tabs each takes a quarter.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing, so it never restarts its own
                // activity.
                if (index != mSelectedIndex) {
                    openTab(item, index);
                }
            }
        });
        return tab;
    }

    private void openTab(TabbarItem item, int index) {
        // A web address opens in the Weex activity with the tab index passed along; any other
        // router URL is routed as given; otherwise the fragment class opens in the default
        // container.
        if (!TextUtils.isEmpty(item.getRouterUrl()) && HybridHelper.isWebUrl(Uri.parse(item.getRouterUrl()))) {
            Router.getInstance().build(PATH_WEEX_ACTIVITY)
                    .paramString("url", HybridHelper.buildWeexUrl(item.getRouterUrl()))
                    .paramInt("key_home_weex", index)
                    .route();
        } else if (!TextUtils.isEmpty(item.getRouterUrl())) {
            Router.getInstance().build(item.getRouterUrl()).route();
        } else if (item.getFragmentClass() != null) {
            Router.getInstance().build(PATH_DEFAULT_ACTIVITY)
                    .paramSerializable("key_fragment_class", item.getFragmentClass())
                    .route();
        } else {
            // A tab with neither URL nor class opens nothing, so the transition override below is
            // skipped.
            return;
        }
        // Turns off the animation of the activity just started, so switching tabs looks like an
        // in-place change.
        mActivity.overridePendingTransition(0, 0);
    }

    /** Shows the tabs' badge counts again. */
    public void onResume() {
        if (mBarView == null) {
            return;
        }
        for (int i = 0; i < mItems.size() && i < mBarView.getChildCount(); i++) {
            TextView tab = (TextView) mBarView.getChildAt(i);
            String count = mItems.get(i).getCount();
            CharSequence name = mItems.get(i).getNameResourceId() != 0 ? mActivity.getString(mItems.get(i).getNameResourceId()) : "";
            // An empty count shows the bare name; a count of 3 on a tab named Tasks shows
            // Tasks(3).
            tab.setText(TextUtils.isEmpty(count) ? name : name + "(" + count + ")");
        }
    }

    public void onPause() {
    }

    public void onDestory() {
        if (mBarView != null) {
            mBarView.removeAllViews();
        }
        mBarView = null;
        mActivity = null;
    }
}
