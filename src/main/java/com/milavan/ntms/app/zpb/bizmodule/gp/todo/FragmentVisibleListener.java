package com.milavan.ntms.app.zpb.bizmodule.gp.todo;

/**
 * Callback for fragments that must react when they become visible or hidden.
 */
public interface FragmentVisibleListener {
    /**
     * @param isVisibleToUser a flag indicate current Fragment is visible to user or not
     */
    void onFragmentVisibleChange(boolean isVisibleToUser);
}
