package com.milavan.android.cnwhapp.launcher.mine.model;

/**
 * A section title row of the mine and settings lists (its name only).
 */
public class SettingTitleItem extends SettingItem {
}
