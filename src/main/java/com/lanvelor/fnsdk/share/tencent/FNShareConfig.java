/*
 * Static settings for the QQ share plugin: the app id, plugin id "10", its tag and the login
 * scope.
 */
package com.lanvelor.fnsdk.share.tencent;

public class FNShareConfig {
    public static String qqAppId = "YOUR_QQ_APP_ID";  //需要配置

    //插件,PluginId,和PluginTag
    public static String fn_pluginId = "10";
    public static String fn_pluginTag = "tencent";

    public static String qqLoginScope = "get_simple_userinfo";

}
