/*
 * Groups search items under one category name and builds the list that is actually shown. The
 * constructor links a placeholder moreItem back to this class. fillDisplayList copies items into
 * itemsDisplay, so items must be filtered before it runs.
 */
package com.milavan.ntms.app.zpb.widget.model;

import java.util.LinkedList;

public class SearchItemClass {
    //分拣项名字
    public String name;
    //排序索引;
    public int sortIdx;
    //模糊搜索结果;
    public LinkedList<SearchItem> items = new LinkedList<SearchItem>();
    //所有数据;
    public LinkedList<SearchItem> itemsAll = new LinkedList<SearchItem>();
    //显示数据
    public LinkedList<SearchItem> itemsDisplay = new LinkedList<SearchItem>();
    //是否显示更多
    public boolean isShowMore = false;
    //更多item
    public SearchItem moreItem;

    //item坐标
    public int listPos;

    public SearchItemClass(String key) {
        this.name = key;
        moreItem = new SearchItem();
        moreItem.classification = this;
    }

    public void fillDisplayList() {
        itemsDisplay.clear();
        if (isShowMore) {
            // With isShowMore set and 5 items, the display gets the first 3 plus moreItem, 4 rows
            // in all; 3 or fewer items are copied unchanged.
            if (items.size() > 3) {
                //显示”更多“
                itemsDisplay.addAll(items.subList(0, 3));
                itemsDisplay.add(moreItem);
            } else {
                itemsDisplay.addAll(items);
            }
        } else {
            itemsDisplay.addAll(items);
        }
    }


}
