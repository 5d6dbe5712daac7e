package com.milavan.android.cnwhapp.base.tab;

import java.util.List;

/**
 * Supplies the tabs of a tab bar, in their order.
 */
public interface ITabListProvider {
    List<TabbarItem> getTabList();
}
