package com.milavan.wireless.hybrid.listener;

import com.milavan.wireless.hybrid.view.model.PickerViewResultModel;

/**
 * Receives a PickerView's events: a live selection change (didDone and didCancel both false), a
 * confirm (didDone) or a cancel (didCancel).
 */
public interface IPickerListener {
    void onClick(PickerViewResultModel model);
}
