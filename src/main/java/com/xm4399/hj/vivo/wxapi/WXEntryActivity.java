/*
 * Declares no members; all behavior comes from FNWXHandlerActivity.
 */
package com.xm4399.hj.vivo.wxapi;

import com.lanvelor.fnsdk.share.wechat.FNWXHandlerActivity;

public class WXEntryActivity extends FNWXHandlerActivity{}
