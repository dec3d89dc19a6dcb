/*
 * Routes extra named functions a game asks for to the vivo union SDK or to the launching intent,
 * and reports results through the listener with code 0 for success and 1 otherwise. init must run
 * first, since it stores the activity that the real-name query, the game-center jump and the
 * launch check all use. isSurportApi and invoke name the same five functions. Channel info and
 * real-name info answer later from SDK callbacks, while the launch check and the nickname reply
 * before invoke returns. The launch check also reads a flag from FNVivoApplication's static
 * adapter.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class FNSpecialAdapterVivo extends SsjjFNSpecialAdapter {
    private Activity mActivity = null;
    private FNAdapterVivo mFNAdapterVivo = null;
    /**
     * Holds the last channel string the SDK returned; it is written and read only inside the
     * getChannelInfo callback.
     */
    private String mChannel;
    private static final String FUNC_VIVO_GET_CHANNEL_INFO="vivo_getChannelInfo";
    private static final String FUNC_VIVO_CHECK_IS_FORM_VIVO_GAME = "vivo_checkIsFormVivoGame";
    private static final String FUNC_GOTO_VIVO_GAME_CENTER = "vivo_gotoVivoGameCenter";
    private static final String FUNC_GET_USER_NICKNAME = "getUserNickName";
    /**
     * The cast throws ClassCastException for any adapter that is not an FNAdapterVivo.
     */
    @Override
    public void init(Activity activity, SsjjFNAdapter adapter)
    {
        mActivity = activity;
        mFNAdapterVivo = (FNAdapterVivo) adapter;
    }

    @Override
    public boolean isSurportApi(String strFuncName)
    {
        return isIn(strFuncName,FUNC_VIVO_GET_CHANNEL_INFO,FUNC_VIVO_CHECK_IS_FORM_VIVO_GAME
                ,FUNC_GOTO_VIVO_GAME_CENTER,"getRealNameInfo",FUNC_GET_USER_NICKNAME);
    }

    /**
     * A name matching no branch does nothing and never calls the listener.
     */
    @Override
    public void invoke(Activity activity, String strFuncName, SsjjFNParams ssjjFnParams, SsjjFNListener cb)
    {

        if(FUNC_VIVO_GET_CHANNEL_INFO.equals(strFuncName)){
            if(cb == null){
                LogUtil.e("invoke func: " + strFuncName + ", and listener is null!");
                return;
            }
            VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                @Override
                public void onReadResult(String s) {
                    // The SDK may answer later; the channel is reported only once it has.
                    mChannel=s;
                    // TextUtils.isEmpty is true for null as well, so a null channel is sent as ""
                    // and params never holds null.
                    String vivochannel="";
                    if (!TextUtils.isEmpty(mChannel)) {
                        vivochannel=mChannel;
                    }
                    LogUtil.i("invoke func: " + strFuncName + ", vivochannel is："+vivochannel);
                    SsjjFNParams params = new SsjjFNParams();
                    params.put("vivoChannel",vivochannel);
                    // Code 0 carries the channel the SDK read, empty when it has none.
                    cb.onCallback(0, "success", params);
                }
            });
        }else if (FUNC_VIVO_CHECK_IS_FORM_VIVO_GAME.equals(strFuncName)){
            if(cb == null){
                LogUtil.e("invoke func: " + strFuncName + ", and listener is null!");
                return;
            }
            checkIsFormVivoGame(cb);
        }else if (FUNC_GOTO_VIVO_GAME_CENTER.equals(strFuncName)) {
            gotoVivoGameCenter();
        } else if(strFuncName.equalsIgnoreCase("getRealNameInfo")) {
            // Unlike the channel and launch-check branches, a missing listener returns here
            // without logging.
            if(cb == null) return;
            VivoUnionSDK.getRealNameInfo(mActivity,new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoSucc(boolean realNameAuth, int age) {
                    LogUtil.i("===vivo实名制信息获取成功===="+realNameAuth + "  age :"+age);
                    // Only a verified user gives code 0, with the age as a decimal string; an
                    // unverified user and a failed query both give code 1 with null params, so the
                    // caller cannot tell them apart.
                    if (realNameAuth) {
                        SsjjFNParams params = new SsjjFNParams();
                        params.put("age", ""+age);
                        cb.onCallback(0, "已经实名认证", params);
                    } else {
                        cb.onCallback(1, "查询失败", null);
                    }
                }

                @Override
                public void onGetRealNameInfoFailed() {
                    LogUtil.i("===获取实名制信息失败，请自行处理是否防沉迷====");
                    cb.onCallback(1, "查询失败", null);
                }
            });
        } else if(FUNC_GET_USER_NICKNAME.equalsIgnoreCase(strFuncName)) {
            // Stays "" when no vivo adapter is set; a null from getNickName skips masking and goes
            // into params as null.
            String nickname = "";
            if (mFNAdapterVivo != null) {
                nickname = mFNAdapterVivo.getNickName();

                // 11 位纯数字视为手机号，中间四位打码
                if (nickname != null && nickname.matches("^\\d{11}$")) {
                    LogUtil.i("nickname为未脱敏手机号，需要进行脱敏，nickname: " + nickname);
                    // The match needs three digits before and four after, so the only place it
                    // fits is the fifth to eighth digits: "12345678901" becomes "123****8901".
                    nickname = nickname.replaceAll("(?<=\\d{3})\\d{4}(?=\\d{4})", "****");
                    LogUtil.i("nickname脱敏后为: " + nickname);
                }
            }
            SsjjFNParams params = new SsjjFNParams();
            params.put("nickname", nickname);
            // The reply is code 0 even when the nickname is empty.
            if (cb != null) {
                cb.onCallback(0, "获取成功", params);
            }
        }
    }

    /**
     * Opens the game-center deep link for this package and passes a return link in the
     * privilege_start_uri extra; an empty URI skips the jump, and any exception from starting the
     * activity is only printed.
     */
    private void gotoVivoGameCenter() {
        try {
            String uri = getUri();
            if (!TextUtils.isEmpty(uri)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                LogUtil.i("跳转的deeplink: " + uri);
                String returnUri = String.format("%s://%s", "game", mActivity.getPackageName());
                LogUtil.i("回跳的deeplink: " + returnUri);
                intent.setData(Uri.parse(uri));
                intent.putExtra("privilege_start_uri", returnUri);
                mActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUri() {
        String uri = "";
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            String pkgName = packageInfo.packageName;
            return "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + pkgName + "&t_from=Privilege_" + pkgName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Reports code 0 if the starting intent's "fromPackage" extra is com.vivo.game, or else if the
     * shared adapter's isJumpFromVivoGame is true; otherwise it reports code 1. Any exception
     * while checking, including a null static adapter, also ends in code 1.
     */
    private void checkIsFormVivoGame(SsjjFNListener listener) {
        try {
            Intent intent = mActivity.getIntent();
            String fromPackage = "";
            if (intent != null) {
                fromPackage = intent.getStringExtra("fromPackage");
            }
            // getStringExtra gives null when the extra is absent, and the isEmpty test covers
            // that.
            if (!TextUtils.isEmpty(fromPackage) && fromPackage.equals("com.vivo.game")) {
                listener.onCallback(0, "从游戏中心启动", null);
            } else {
                if (FNVivoApplication.mAdapter.isJumpFromVivoGame()) {
                    listener.onCallback(0, "从游戏中心启动", null);
                } else {
                    listener.onCallback(1, "不是从游戏中心启动", null);
                }
            }
        } catch (Exception e) {
            listener.onCallback(1, "调用失败", null);
        }
    }
}
