/*
 * Page name constants passed as pageName to the statistics methods; each value equals its field
 * name, so Page_Home is "Page_Home". They also serve as the prefixes in the control constants'
 * field names, whose values hold only the control part, so a page name and a control name are
 * passed together to identify a hit.
 */
package com.milavan.y2.android.y2library.component.ut;

/**
 * 日志统计页面
 */
public interface MilavanStatisticsPage {
    String Page_Login = "Page_Login";
    /**
     * 首页
     */
    String Page_Home = "Page_Home";
    /**
     * 注册页面
     */
    String Page_Register = "Page_Register";
    /**
     * 侧边页
     */
    String Page_SideBar = "Page_SideBar";
    /**
     * 揽件任务页
     */
    String Page_Task = "Page_Task";
    /**
     * 揽件任务点位详情
     */
    String Page_Site = "Page_Site";
    /**
     * 文字输入框页面
     */
    String Page_TextInput = "Page_TextInput";
    /**
     * 揽件拍照页
     */
    String Page_DataPic = "Page_DataPic";
    /**
     * 揽件信息录入
     */
    String Page_DataText = "Page_DataText";
    /**
     * 签收拍照
     */
    String Page_SignPic = "Page_SignPic";
    /**
     * 點位拍照
     */
    String Page_SitePosition = "Page_SitePosition";
    /**
     * 定点时定位
     */
    String Page_SiteLocation = "Page_SiteLocation";
    /**
     * 揽件任务排序界面
     */
    String Page_TextReorder = "Page_TextReorder";
    /**
     * 揽件拍照任务页面
     */
    String Page_TaskReorder = "Page_TaskReorder";
    /**
     * 揽件异常页面
     */
    String Page_Exception = "Page_Exception";
    /**
     * 揽件异常列表详情
     */
    String Page_SiteException = "Page_SiteException";
    /**
     * 揽件成功页
     */
    String Page_DataSuccess = "Page_DataSuccess";
    /**
     * 揽件失败页
     */
    String Page_DataFail = "Page_DataFail";
    /**
     * These three entries have no description; Page_Sign matches the prefix of
     * Page_Sign_Button_Submit, while the signing photo page also has Page_SignPic.
     */
    String Page_Data = "Page_Data";
    String Page_SiteOrder = "Page_SiteOrder";
    String Page_Sign = "Page_Sign";
}
