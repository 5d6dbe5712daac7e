/*
 * Holds the look of one swipe-menu action as plain settable values. SwipeMenuListView reads them
 * when it builds a row's menu, turning the title into a centred TextView sized in sp and the width
 * into that view's layout width in pixels.
 */
package com.brinovia.android.idreader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action of a swipe menu: its title, title size (sp) and colour, background and width (px).
 */
public class SwipeMenuItem {

    private final Context mContext;
    private String title;
    private int titleSize;
    private int titleColor;
    private Drawable background;
    /**
     * Zero by default, which gives the item's view no width, so an item whose width is never set
     * takes no space.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getTitleSize() { return titleSize; }
    public void setTitleSize(int titleSize) { this.titleSize = titleSize; }
    public int getTitleColor() { return titleColor; }
    public void setTitleColor(int titleColor) { this.titleColor = titleColor; }
    public Drawable getBackground() { return background; }
    public void setBackground(Drawable background) { this.background = background; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
}
