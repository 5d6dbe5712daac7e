package com.milavan.wireless.sdk.uikit.pickerview.helper;

import com.milavan.wireless.sdk.uikit.pickerview.NOptionsPopupWindow;

/**
 * Base of the helpers that fill an NOptionsPopupWindow and turn the chosen indexes into a value.
 */
public abstract class NOptionPopHelper implements NOptionsPopupWindow.OnOptionsSelectListener {

    @Override
    public abstract void onOptionsSelect(int index1, int index2, int index3);
}
