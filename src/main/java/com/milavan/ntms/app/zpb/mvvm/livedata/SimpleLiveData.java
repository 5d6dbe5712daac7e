/*
 * MutableLiveData with an extra setter that notifies observers only on change.
 */
package com.milavan.ntms.app.zpb.mvvm.livedata;

import android.arch.lifecycle.MutableLiveData;

public class SimpleLiveData<T> extends MutableLiveData<T> {

    public void setValueWhenChange(T value) {
        T t = getValue();
        // A null current value always gets set; a value equal to the current one, by equals, is
        // dropped.
        if (t == null || !t.equals(value)) {
            setValue(value);
        }
    }

}
