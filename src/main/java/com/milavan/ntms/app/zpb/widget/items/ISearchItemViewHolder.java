/*
 * Lets a search-list row holder be filled from one SearchItem, whatever its layout.
 */
package com.milavan.ntms.app.zpb.widget.items;

import com.milavan.ntms.app.zpb.widget.model.SearchItem;

public interface ISearchItemViewHolder {
    void setData(SearchItem itemData);
}
