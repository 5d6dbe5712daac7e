package com.milavan.android.login.config;

public class BackgrounConfigData {
    public String appType;//可能为null
    public String picPath;    //服务器配置 文件的下载地址   
    /**
     * This is in seconds; processConfig stores it as milliseconds.
     */
    public int holdOnTime;//停留时间（秒）
}
