/*
 * LiveData that keeps its last value in a field, so getValue falls back to that value when the
 * base reports null, and refreshValue sends the current value to observers again.
 */
package com.milavan.ntms.app.zpb.mvvm.livedata;

public class CommonLiveData<T> extends SimpleLiveData<T> {

    private T instance;

    public CommonLiveData(T source) {
        instance = source;
        super.setValue(source);
    }

    @Override
    public T getValue() {
        T t = super.getValue();
        return t == null ? instance : t;
    }

    @Override
    public void setValue(T value) {
        instance = value;
        super.setValue(instance);
    }

    public void refreshValue() {
        setValue(getValue());
    }

}
