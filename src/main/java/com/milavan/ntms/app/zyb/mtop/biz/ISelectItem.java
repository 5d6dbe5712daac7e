/*
 * Parcelable item that exposes a code and a display text.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import android.os.Parcelable;

public interface ISelectItem extends Parcelable {

    public String getItemCode();

    public String getItemText();
}
