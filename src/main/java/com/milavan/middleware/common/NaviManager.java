package com.milavan.middleware.common;

import de.greenrobot.event.EventBus;

/**
 * Page navigation by EventBus: each call posts a NaviEvent that the hosting activity turns into a
 * fragment change (leave the top pages, or go back to the home page).
 */
public class NaviManager {

    public enum NaviType {
        NAVI_BACK,
        NAVI_BACK_TO_HOME
    }

    public static class NaviEvent {
        public final NaviType type;
        /** How many pages NAVI_BACK leaves. */
        public int num;

        public NaviEvent(NaviType type) {
            this.type = type;
        }
    }

    /**
     * Leaves the top num pages.
     */
    public static void back(int num) {
        NaviEvent event = new NaviEvent(NaviType.NAVI_BACK);
        event.num = num;
        EventBus.getDefault().post(event);
    }

    public static void backToHome() {
        EventBus.getDefault().post(new NaviEvent(NaviType.NAVI_BACK_TO_HOME));
    }
}
