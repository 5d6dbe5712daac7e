/*
 * The holder sets itself as its row's click listener. A click toggles the subclass's Checkable and
 * passes the new state, together with getAdapterPosition, to the listener the adapter set. Binding
 * only copies the stored flag into the Checkable.
 */
package com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.viewholders;

import android.view.View;
import android.widget.Checkable;

import com.milavan.wireless.sdk.uikit.recyclerviewexpandable.viewholders.ChildViewHolder;
import com.milavan.wireless.sdk.uikit.recyclerviewexpandcheckable.listeners.OnChildCheckChangedListener;

/**
 * A child row with a Checkable: a click on the row toggles it and reports the new state with the
 * row's flat position.
 */
public abstract class CheckableChildViewHolder extends ChildViewHolder implements View.OnClickListener {

    private OnChildCheckChangedListener listener;

    public CheckableChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void onBindViewHolder(int flatPos, boolean checked) {
        getCheckable().setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        Checkable checkable = getCheckable();
        // Toggled before reporting, so the listener gets the state after the tap; isChecked is
        // read back rather than assumed.
        checkable.toggle();
        if (listener != null) {
            listener.onChildCheckChanged(v, checkable.isChecked(), getAdapterPosition());
        }
    }

    public void setOnChildCheckedListener(OnChildCheckChangedListener listener) {
        this.listener = listener;
    }

    public abstract Checkable getCheckable();
}
