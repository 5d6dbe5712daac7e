package com.milavan.octopussdk.logicevent;

import android.content.Context;

import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observer;

/**
 * A display rule that LogicEventManager builds by its Context constructor; init registers it
 * with the event sources it listens to.
 */
public abstract class AbsLogicAdapter<T extends IMessage> implements Observer<T> {

    protected Context mContext;

    public AbsLogicAdapter(Context context) {
        mContext = context;
    }

    public abstract void init();
}
