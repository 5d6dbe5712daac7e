/*
 * Constants for progress codes 1–5, plus a five-entry table of POS prompt codes, used for UI
 * placeholders.
 */
package com.newland.mispos.api;

/**
 * 提示码的常量解释类
 * 用户通过这样的变量去更新UI的占位符
 */
public class ProgressCode {

    public static final int WAIT_USER_COMFIRM = 1;
    public static final int WAIT_USER_CARD = 2;
    public static final int WAIT_USER_ENTER_PASSWORD = 3;
    public static final int ENTER_PASSWORD_AGAIN = 4;
    public static final int NETWORK_PROGRESS = 5;
    //POS返回的提示码与GUI的占位符对照
	public final static String POS_MAP_TO_APP[] = {"CECF", "CEC0", "CEE0", "CEE1", "CEFF"};
}
