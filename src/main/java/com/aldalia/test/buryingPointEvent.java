/*
 * Names of tracking events, kept as public static strings; each value is spelled exactly like its
 * field name, including the leading $ on the app start and end pair.
 */
package com.aldalia.test;

public class buryingPointEvent {
    static public String $AppStart = "$AppStart";
    static public String $AppEnd = "$AppEnd";
    static public String log_confirm = "log_confirm";
    // 登陆账号
    static public String login_account = "login_account";
    // 登陆游戏
    static public String login_game = "login_game";
    // 结束加载资源
    static public String finish_load_resources_1 = "finish_load_resources_1";
    static public String finish_load_resources_2 = "finish_load_resources_2";
    // 开始加载资源
    static public String load_resources_1 = "load_resources_1";
    static public String load_resources_2 = "load_resources_2";

    /**
     * The open and close pair and the three start_newgame forms are separate strings, so each one
     * counts as its own event name.
     */
    static public String open_select_emperor = "open_select_emperor";
    static public String close_select_emperor = "close_select_emperor";
    static public String newgame_mode = "newgame_mode";
    static public String start_newgame = "start_newgame";
    static public String start_newgame_expert = "start_newgame_expert";
    static public String start_newgame_novice = "start_newgame_novice";

    static public String finish_log = "finish_log";
}
