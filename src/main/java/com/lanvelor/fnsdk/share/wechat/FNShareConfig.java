/*
 * Static settings for the WeChat share plugin: app key, app id (empty here), plugin id "8", tag
 * and login scope.
 */
package com.lanvelor.fnsdk.share.wechat;

public class FNShareConfig {
    public static String wxAppKey = "YOUR_WX_APP_KEY";
    public static String wxAppId ="";

    //插件,PluginId,和PluginTag
    public static String fn_pluginId = "8";
    public static String fn_pluginTag = "wechat";

    public static String wxLoginScope = "snsapi_userinfo";

}
