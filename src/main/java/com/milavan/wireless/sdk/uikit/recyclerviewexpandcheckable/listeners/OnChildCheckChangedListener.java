/*
 * Reports a child row's new check state and its flat position.
 */
package com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.listeners;

import android.view.View;

public interface OnChildCheckChangedListener {
    void onChildCheckChanged(View view, boolean checked, int flatPos);
}
