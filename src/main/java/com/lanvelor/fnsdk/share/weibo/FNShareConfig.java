/*
 * Static settings for the Weibo share plugin: its app key, plugin id "12" and tag.
 */
package com.lanvelor.fnsdk.share.weibo;

public class FNShareConfig {
    public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";

    //插件,PluginId,和PluginTag
    public static String fn_pluginId = "12";
    public static String fn_pluginTag = "weibo";
}
