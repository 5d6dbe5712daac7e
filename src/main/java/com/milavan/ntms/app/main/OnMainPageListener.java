/*
 * Callback contract for page changes and item clicks on the main page.
 */
package com.milavan.ntms.app.main;

import android.view.View;

public interface OnMainPageListener {
    void onPageChange(int position, boolean isTrain, boolean smoothScroll);
    void onItemClick(int index, View view, Object data);
}
