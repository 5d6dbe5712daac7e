/*
 * Searches the transport task data held by DataManager for a typed key, walking each store, its
 * shops, their orders and those orders' waybills. Suggestions come from a lazily built set of
 * every searchable string, filtered by a case-insensitive literal substring match. Full search
 * returns the matching objects themselves, stopping at the highest matching level of each branch.
 * Both methods report results through listener callbacks invoked synchronously before they return.
 */
package com.milavan.ntms.app.zyb.manager;

import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchManager {

    private Map<String, List<Object>> mSearchResultCache = new HashMap<>();
    private Map<String, List<String>> mSuggestionCache = new HashMap<>();
    /**
     * Deduplicated pool of addresses, names, contacts, phones, order codes and waybill codes used
     * for suggestions; it is only rebuilt when empty, so it keeps old strings until clearCache is
     * called after the data changes.
     */
    private Set<String> mAllStrings = new HashSet<>();

    private static SearchManager mInstance;

    public interface OnSearchResultListener {
        void onResult(String key, List<Object> result);
    }

    public interface OnSearchSuggestionListener {
        void onResult(String key, List<String> result);
    }

    private SearchManager() {

    }

    public synchronized static SearchManager getInstance() {
        if (mInstance == null) {
            mInstance = new SearchManager();
        }
        return mInstance;
    }

    public void clearCache() {
        mSearchResultCache.clear();
        mSuggestionCache.clear();
        mAllStrings.clear();
    }

    public void searchSuggestion(final String key, final OnSearchSuggestionListener listener) {
        if (listener == null) {
            return;
        }
        // A blank key answers at once with an empty list and does not build the string pool.
        if (StringUtils.isBlank(key)) {
            listener.onResult(key, new ArrayList<String>());
            return;
        }
        if (mAllStrings.size() < 1) {
            findAllString();
        }
        // Pattern.quote makes the key a literal, so characters such as '.' or '+' match only
        // themselves; with CASE_INSENSITIVE the key "ab" matches "XAbc".
        Pattern pattern = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
        List<String> ret = new ArrayList<>();
        // Results follow HashSet iteration order, so suggestion order is not stable between
        // builds.
        for (String string : mAllStrings) {
            Matcher matcher = pattern.matcher(string);
            if (matcher.find()) {
                ret.add(string);
            }
        }

        listener.onResult(key, ret);

    }

    private void findAllString() {
        // Cleared first so a rebuild never mixes old and new strings.
        mAllStrings.clear();
        List<StoreItem> items = DataManager.getInstance().getTransReadyTask();
        for (StoreItem item : items) {
            if (item == null) {
                continue;
            }
            List<ShopItem> shopList = item.getToList();
            for (ShopItem shopItem : shopList) {
                mAllStrings.add(shopItem.getToAddress());
                mAllStrings.add(shopItem.getToName());
                mAllStrings.add(shopItem.getToContactName());
                mAllStrings.add(shopItem.getToContactPhone());
                List<OrderItem> orderList = shopItem.getOrderList();
                for (OrderItem orderItem : orderList) {
                    mAllStrings.add(orderItem.getOrderCode());
                    List<WaybillItem> wayList = orderItem.getWaybillList();
                    for (WaybillItem waybillItem : wayList) {
                        mAllStrings.add(waybillItem.getWaybillCode());
                    }
                }
            }
        }
    }

    public void search(final String key, final OnSearchResultListener listener) {
        if (listener == null) {
            return;
        }
        if (StringUtils.isBlank(key)) {
            listener.onResult(key, new ArrayList<>());
            return;
        }

        // Same literal, case-insensitive matching as suggestions, but read straight from
        // DataManager each call rather than from the cached pool.
        Pattern pattern = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
        List<StoreItem> storeList = DataManager.getInstance().getTransReadyTask();
        List<Object> result = new ArrayList<>();

        for (StoreItem item : storeList) {
            if (item == null) {
                continue;
            }
            // isStoreMatchKey returns false for every store, so the search always descends into
            // each store's shops.
            if (isStoreMatchKey(item, pattern)) {
                result.add(item);
                continue;
            }
            List<ShopItem> shopList = item.getToList();
            for (ShopItem shopItem : shopList) {
                // A matching shop is added alone and its orders are not searched, so if the key
                // hits both a shop name and an order code inside that shop, only the shop appears.
                if (isShopMatchKey(shopItem, pattern)) {
                    result.add(shopItem);
                    continue;
                }
                List<OrderItem> orderList = shopItem.getOrderList();
                for (OrderItem orderItem : orderList) {
                    // Likewise a matching order hides its waybills; waybills are added only when
                    // neither their shop nor their order matched.
                    if (isOrderMatchKey(orderItem, pattern)) {
                        result.add(orderItem);
                        continue;
                    }
                    List<WaybillItem> wayList = orderItem.getWaybillList();
                    for (WaybillItem waybillItem : wayList) {
                        if (isWaybillMatchKey(waybillItem, pattern)) {
                            result.add(waybillItem);
                        }
                    }
                }
            }
        }
        listener.onResult(key, result);
    }


    private boolean isShopMatchKey(ShopItem item, Pattern key) {
        if (item != null && key != null) {
            // Matches on any of name, contact name, phone or address, checked in that order and
            // stopping at the first hit.
            return key.matcher(item.getToName()).find()
                    || key.matcher(item.getToContactName()).find()
                    || key.matcher(item.getToContactPhone()).find()
                    || key.matcher(item.getToAddress()).find();
        }
        return false;
    }

    private boolean isOrderMatchKey(OrderItem item, Pattern key) {
        if (item != null && key != null) {
            if (key.matcher(item.getOrderCode()).find()) {
                return true;
            }
        }
        return false;
    }

    private boolean isWaybillMatchKey(WaybillItem item, Pattern key) {
        if (item != null && key != null) {
            if (key.matcher(item.getWaybillCode()).find()) {
                return true;
            }
        }
        return false;
    }

    private boolean isStoreMatchKey(StoreItem item, Pattern key) {
        return false;
    }
}
