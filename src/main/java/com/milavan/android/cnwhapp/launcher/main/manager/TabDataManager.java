/*
 * Supplies the home tab list through an ITabListProvider. getHomeTabbarItems returns a new
 * provider on each call, but every provider fills and reads the same static list. That list of
 * five tabs is built on the first getTabList call and never cleared in this class.
 */
package com.milavan.android.cnwhapp.launcher.main.manager;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.android.cnwhapp.base.tab.ITabListProvider;
import com.milavan.android.cnwhapp.base.tab.TabbarItem;
import com.milavan.android.cnwhapp.launcher.main.activity.HomeMessageFragment;
import com.milavan.android.cnwhapp.launcher.main.util.FounderUtil;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;

import java.util.LinkedList;
import java.util.List;

public class TabDataManager {

    /**
     * homepage 需要显示的tabbar条目
     */
    private static List<TabbarItem> mHomeTabbarItems;

    public static synchronized ITabListProvider getHomeTabbarItems() {
        return new ITabListProvider() {

            @Override
            public List<TabbarItem> getTabList() {
                // The first getTabList call on any provider builds the list. Later calls return
                // the same instance, so the routes resolved below are fixed from then on.
                if (mHomeTabbarItems != null) {
                    return mHomeTabbarItems;
                }
                mHomeTabbarItems = new LinkedList<>();

                // 添加寄件列表
                TabbarItem item = new TabbarItem();
                item.setImageResourceId(R.drawable.app_tabbar_send_list);
                item.setNameResourceId(R.string.base_app_main_send_list);
                // The page routes are looked up by key through FounderUtil at the time the list is
                // built.
                item.setRouterUrl(FounderUtil.getPageUrl("home_delivery_list"));
                mHomeTabbarItems.add(item);

                // 添加工作
                TabbarItem item1 = new TabbarItem();
                item1.setImageResourceId(R.drawable.app_tabbar_work);
                item1.setNameResourceId(R.string.base_app_main_work);
                item1.setRouterUrl(FounderUtil.getPageUrl("work_home"));
                mHomeTabbarItems.add(item1);

                // 添加消息
                TabbarItem item2 = new TabbarItem();
                item2.setImageResourceId(R.drawable.app_tabbar_message_im);
                item2.setNameResourceId(R.string.base_app_main_message_im);
                // This tab is given a fragment class instead of a router URL.
                item2.setFragmentClass(HomeMessageFragment.class);
                mHomeTabbarItems.add(item2);

                // 添加 dilife 页面
                TabbarItem item3 = new TabbarItem();
                item3.setImageResourceId(R.drawable.app_tabbar_message);
                item3.setNameResourceId(R.string.base_app_main_message);
                // This tab's route is the Weex page URL that WeexPageManager resolves for the
                // dilife page path.
                item3.setRouterUrl(WeexPageManager
                        .instance()
                        .getWxPageUrl("/zpb/wxPageDilife"));
                mHomeTabbarItems.add(item3);

                // 添加我的
                TabbarItem item4 = new TabbarItem();
                item4.setImageResourceId(R.drawable.app_tabbar_mine);
                item4.setNameResourceId(R.string.base_app_main_mine);
                item4.setRouterUrl(FounderUtil.getPageUrl("home_profile"));
                mHomeTabbarItems.add(item4);

                return mHomeTabbarItems;
            }
        };
    }

}
