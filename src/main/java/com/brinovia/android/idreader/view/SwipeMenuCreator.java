/*
 * Single callback that receives a SwipeMenu to build.
 */
package com.brinovia.android.idreader.view;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
