/*
 * Tests the vivo channel functions that SsjjFNSDK routes to FNSpecialAdapterVivo, plus activity
 * tracking and missed-order handling in FNVivoApplication. Calls go through SsjjFNSDK.invoke with
 * a listener that appends each callback to results. The main looper is idled so that callbacks
 * posted there arrive before they are read. The tests steer the answers through static fields of
 * VivoUnionSDK, FNVivoApplication and FNOrderHelper. reset clears the VivoUnionSDK and
 * FNOrderHelper ones after each test.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldalia.test.App;
import com.aldalia.test.MainActivity;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xm4399.hj.vivo.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VivoPluginTest {
    /**
     * Each callback appends its code, message and params; invoke takes them off the front one at a
     * time.
     */
    final List<Object[]> results = new ArrayList<>();

    @After
    public void reset() {
        VivoUnionSDK.channel = null;
        VivoUnionSDK.realNameAuth = null;
        VivoUnionSDK.completedOrders.clear();
        FNOrderHelper.paidOrders.clear();
    }

    /**
     * Calls funcName with empty params and idles the main looper. It then removes and returns the
     * oldest recorded callback, or null when none arrived.
     */
    Object[] invoke(Activity activity, String name) {
        SsjjFNSDK.getInstance().invoke(activity, name, new SsjjFNParams(),
                (code, msg, params) -> results.add(new Object[]{code, msg, params}));
        App.idle(0);
        return results.isEmpty() ? null : results.remove(0);
    }

    /**
     * result[2] is the SsjjFNParams the callback received.
     */
    static Object param(Object[] result, String key) {
        return ((SsjjFNParams) result[2]).get(key);
    }

    @Test
    public void channelFunctionsAnswerThroughTheSdk() {
        // isSurportFunc answers true only after SsjjFNSDK.init has set its special adapter, so the
        // asserts below need App.start to have run init.
        MainActivity activity = App.start();
        SsjjFNSDK sdk = SsjjFNSDK.getInstance();
        for (String name : Arrays.asList("vivo_getChannelInfo", "vivo_checkIsFormVivoGame", "vivo_gotoVivoGameCenter", "getRealNameInfo", "getUserNickName")) {
            assertTrue(name, sdk.isSurportFunc(name));
        }
        // Names are matched case-sensitively, and login is not a name the special adapter takes.
        assertFalse(sdk.isSurportFunc("getrealnameinfo") || sdk.isSurportFunc("login"));

        // With no channel set, the answer is an empty string rather than null.
        assertEquals("", param(invoke(activity, "vivo_getChannelInfo"), "vivoChannel"));
        VivoUnionSDK.channel = "store7";
        Object[] channel = invoke(activity, "vivo_getChannelInfo");
        assertEquals(0, channel[0]);
        assertEquals("store7", param(channel, "vivoChannel"));
        // With a null listener, the adapter is expected to log "listener is null" under the fnsdk
        // tag instead of throwing.
        sdk.invoke(activity, "vivo_getChannelInfo", null, null);
        assertTrue(ShadowLog.getLogsForTag("fnsdk").stream().anyMatch(l -> l.msg.contains("listener is null")));

        // Code 1 means the game was not opened from the vivo game center; setting the adapter's
        // jumpFromVivoGame flag turns it to 0.
        assertEquals(1, invoke(activity, "vivo_checkIsFormVivoGame")[0]);
        FNVivoApplication.mAdapter.jumpFromVivoGame = true;
        assertEquals(0, invoke(activity, "vivo_checkIsFormVivoGame")[0]);
        FNAdapterVivo adapter = FNVivoApplication.mAdapter;
        // Without the shared adapter the call fails with the message 调用失败. An intent carrying
        // fromPackage com.vivo.game gives 0 on its own. The adapter is put back afterwards.
        FNVivoApplication.mAdapter = null;
        assertEquals("调用失败", invoke(activity, "vivo_checkIsFormVivoGame")[1]);
        activity.setIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertEquals(0, invoke(activity, "vivo_checkIsFormVivoGame")[0]);
        FNVivoApplication.mAdapter = adapter;

        invoke(activity, "vivo_gotoVivoGameCenter");
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.aldalia.test&t_from=Privilege_com.aldalia.test", jump.getDataString());
        assertEquals("game://com.aldalia.test", jump.getStringExtra("privilege_start_uri"));

        // Real-name info fails with 1 while realNameAuth is null or false. Only true gives 0, with
        // realNameAge returned as a string.
        assertEquals(1, invoke(activity, "getRealNameInfo")[0]);
        VivoUnionSDK.realNameAuth = false;
        assertEquals(1, invoke(activity, "getRealNameInfo")[0]);
        VivoUnionSDK.realNameAuth = true;
        VivoUnionSDK.realNameAge = 20;
        Object[] realName = invoke(activity, "getRealNameInfo");
        assertEquals(0, realName[0]);
        assertEquals("20", param(realName, "age"));

        // An 11-digit nickname keeps its first three and last four digits with four stars between,
        // so 13812345678 becomes 138****5678. Other names pass through unchanged.
        adapter.nickName = "13812345678";
        assertEquals("138****5678", param(invoke(activity, "getUserNickName"), "nickname"));
        adapter.nickName = "player1";
        assertEquals("player1", param(invoke(activity, "getUserNickName"), "nickname"));
        // A special adapter initialised with a null adapter answers an empty nickname. It answers
        // at once, since results is read here without idling.
        FNSpecialAdapterVivo bare = new FNSpecialAdapterVivo();
        bare.init(activity, null);
        bare.invoke(activity, "getUserNickName", null, (code, msg, params) -> results.add(new Object[]{code, msg, params}));
        assertEquals("", param(results.remove(0), "nickname"));
    }

    @Test
    public void applicationTracksActivitiesAndMakesUpMissedOrders() {
        // mArrayList is static and may still hold activities from earlier tests.
        FNVivoApplication.mArrayList.clear();
        ActivityController<WXEntryActivity> first = Robolectric.buildActivity(WXEntryActivity.class).setup();
        ActivityController<WXEntryActivity> second = Robolectric.buildActivity(WXEntryActivity.class).setup();
        // Each set-up WXEntryActivity is expected in the list, in creation order.
        assertEquals(Arrays.asList(first.get(), second.get()), FNVivoApplication.mArrayList);
        first.pause().stop().restart().pause().stop().destroy();
        // After a lifecycle ending in destroy, the first activity is gone from the list.
        assertEquals(Arrays.asList(second.get()), FNVivoApplication.mArrayList);
        FNVivoApplication.finishAllActivity();
        assertTrue(second.get().isFinishing());

        // Privacy consent is expected to have been given already during application startup.
        assertTrue(VivoUnionSDK.privacyAgreed);
        // Of the two missed orders, only the one whose cp order id is in paidOrders is completed:
        // t-paid is reported, t-unpaid is not.
        FNOrderHelper.paidOrders.add("cp-paid");
        VivoUnionSDK.deliverMissOrders(Arrays.asList(new OrderResultInfo("t-paid", "cp-paid"), new OrderResultInfo("t-unpaid", "cp-unpaid")));
        assertEquals(Arrays.asList("t-paid"), VivoUnionSDK.completedOrders);
    }

    @Test
    public void wxEntryStartsAndFinishes() {
        // WXEntryActivity is expected to finish itself during create.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
    }
}
