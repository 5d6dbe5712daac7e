package com.milavan.wireless.hybrid.view.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a picker shows: up to three columns of options, the index pre-selected in each, a title, and
 * the key its results are reported under.
 */
public class PickerModel implements Serializable {

    public String pickerKey;

    public String title;

    /** Number of columns; a picker with none is not shown. */
    public int numberOfComponent;

    public ArrayList<ArrayList<String>> optionsData;

    public ArrayList<Integer> defaultSelected;
}
