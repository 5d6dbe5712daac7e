/*
 * Pairs a title with an optional tag list. The two-argument constructor sorts the given list in
 * place by descending weight, with null entries last, and keeps that same list.
 */
package com.milavan.ntms.app.zpb.model;

import com.milavan.ntms.app.zpb.mtop.result.TagInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContentTitleItem {

    public String title;
    public List<TagInfo> mTagList;
    public ContentTitleItem() {

    }

    public ContentTitleItem(String title) {
        this.title = title;
    }

    public ContentTitleItem(String title, List<TagInfo> tagList) {
        this.title = title;
        if (tagList != null) {
            // Sorts the caller's list itself rather than a copy; a null list leaves mTagList null.
            Collections.sort(tagList, new Comparator<TagInfo>() {
                @Override
                public int compare(TagInfo lhs, TagInfo rhs) {
                    if (rhs == null || lhs == null) {
                        return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
                    }
                    // Subtracting lhs from rhs gives descending order, e.g. weights 5 and 2 give
                    // -3, so the weight-5 tag comes first.
                    return rhs.weight - lhs.weight;
                }
            });
            mTagList = tagList;
        }
    }
}
