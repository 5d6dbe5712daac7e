package com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.listeners;

import android.view.View;

import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.models.CheckedExpandableGroup;

public interface OnCheckChildClickListener {
    /** v is null when the check came from code rather than a tap. */
    void onCheckChildCLick(View v, boolean checked, CheckedExpandableGroup group, int childIndex);
}
