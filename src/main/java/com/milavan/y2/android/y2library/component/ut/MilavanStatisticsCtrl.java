/*
 * Control names for the ctrlClick and ctrlShow methods, grouped by page under the comment above
 * each group and prefixed in the field name with that page's name. Only the part after the page
 * prefix is stored in the value, so several constants hold the same string: Page_Home_Button_Call,
 * Page_Task_Button_Call and Page_Site_Button_Call are all "Button_Call". Such hits are told apart
 * only by the page name sent with them, either passed explicitly or taken from the tracker's
 * current page.
 */
package com.milavan.y2.android.y2library.component.ut;

/**
 * 统计ctrlclick的字段
 */
public interface MilavanStatisticsCtrl {
    /**
     * 登录页
     */
    String Page_Login_Button_Login = "Button_Login";
    String Page_Login_Button_Register = "Button_Register";
    String Page_Login_Button_Change_Password = "Button_Change_Password";
    /**
     * 首页
     */
    String Page_Home_Gesture_Sidebar = "Gesture_Sidebar";
    /**
     * Same value as the Task and Site call buttons, so pair it with the Page_Home page name to
     * keep these hits distinct.
     */
    String Page_Home_Button_Call = "Button_Call";
    String Page_Home_Link_Task = "Link_Task";
    String Page_Home_Button_Sign = "Button_Sign";
    String Page_Home_Button_Create_LoadTask = "Button_Create_LoadTask";
    String Page_Home_Button_Exception = "Button_Exception";
    String Page_Home_Link_InputTask = "Link_InputTask";
    String Page_Home_Link_Setting = "Link_Setting";
    /**
     * 注册页
     */
    String Page_Register_Button_Message = "Button_Message";
    String Page_Register_Button_Submit = "Button_Submit";
    /**
     * 侧边页
     */
    String Page_SideBar_Button_Setting = "Button_Setting";
    /**
     * Equal to Page_Home_Button_Exception and Page_Site_Button_Exception, so only the page name
     * separates these hits.
     */
    String Page_SideBar_Button_Exception = "Button_Exception";
    String Page_SideBar_Button_Arrange = "Button_Arrange";
    String Page_SideBar_Button_Data = "Button_Data";
    String Page_SideBar_Button_Comment = "Button_Comment";
    String Page_SideBar_Button_Settle = "Button_Settle";
    String Page_SideBar_Button_History = "Button_History";
    /**
     * 揽件任务
     */
    String Page_Task_Button_Call = "Button_Call";
    String Page_Task_Link_Site = "Link_Site";
    String Page_Task_Button_Reorder = "Button_Reorder";
    String Page_Task_Button_SitePosition = "Button_SitePosition";
    /**
     * 揽件任务点位详情
     */
    String Page_Site_Button_Call = "Button_Call";
    String Page_Site_Button_Navi = "Button_Navi";
    String Page_Site_Button_Exception = "Button_Exception";
    String Page_Site_Button_Location = "Button_Location";
    String Page_Site_Button_Sign = "Button_Sign";
    String Page_Site_Link_Dispatch = "Link_Dispatch";
    String Page_Site_Link_Collect = "Link_Collect";
    String Page_Site_Button_Reorder = "Button_Reorder";
    /**
     * 文字输入
     */
    String Page_TextInput_Button_Input = "Button_Input";
    /**
     * "Button_Submit" is shared by six constants in this interface, so a wrong page name would
     * credit the click to another screen.
     */
    String Page_TextInput_Button_Submit = "Button_Submit";
    /**
     * 揽件拍照
     */
    String Page_DataPic_Button_Pic = "Button_Pic";
    /**
     * 揽件信息录入
     */
    String Page_DataText_Button_Text = "Button_Text";
    /**
     * 签收拍照
     */
    String Page_Sign_Button_Submit = "Button_Submit";
    /**
     * 点位拍照
     */
    String Page_SitePosition_Button_Reorder = "Button_Reorder";
    String Page_SitePosition_Button_SitePosition = "Button_SitePosition";
    String Page_SitePosition_Gesture_Zoom = "Gesture_Zoom";
    String Page_SitePosition_Gesture_Move = "Gesture_Move";
    String Page_SitePosition_Button_Site = "Button_Site";
    /**
     * 定点时定位
     */
    String Page_SiteLocation_Button_Submit = "Button_Submit";
    String Page_SiteLocation_Button_Input = "Button_Input";
    String Page_SiteLocation_Gesture_Zoom = "Gesture_Zoom";
    String Page_SiteLocation_Gesture_Move = "Gesture_Move";
    /**
     * 揽件任务排序
     */
    String Page_TextReorder_Gesture_PressSite = "Gesture_PressSite";
    /**
     * 揽件拍照任务排序
     */
    String Page_TaskReorder_Gesture_PressSite = "Gesture_PressSite";
    String Page_TaskReorder_Button_Back = "Button_Back";
    /**
     * 揽件异常
     */
    String Page_Exception_Button_Submit = "Button_Submit";
    /**
     * 揽件异常列表详情
     */
    String Page_SiteException_Button_Submit = "Button_Submit";
}
