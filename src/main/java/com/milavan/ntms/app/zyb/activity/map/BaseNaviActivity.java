package com.milavan.ntms.app.zyb.activity.map;

/**
 * The base of the turn-by-turn screens: the zpb BaseNaviActivity (navigation callbacks, voice
 * prompts), joined under this name.
 */
public class BaseNaviActivity extends com.milavan.ntms.app.zpb.activity.map.BaseNaviActivity {
}
