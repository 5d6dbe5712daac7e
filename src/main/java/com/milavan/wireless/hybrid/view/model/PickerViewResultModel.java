package com.milavan.wireless.hybrid.view.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A picker's answer: the selected index of each column, and whether it was a confirm, a cancel or
 * (both false) a selection change.
 */
public class PickerViewResultModel implements Serializable {

    public String pickerKey;

    public ArrayList<Integer> selectionChange;

    public boolean didDone;

    public boolean didCancel;
}
