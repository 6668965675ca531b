package com.valrevo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.valrevo.AppTestCase;
import com.valrevo.linkapp.MainActivity;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.stubs.BackendStub;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The app with a PLATFORM_MARK other than shuiyu runs through HuoUnion. */
public class ChannelModeTest extends AppTestCase {

    private ActivityController<MainActivity> game;
    private MainActivity main;

    /** Switches the config to channel mode as SYApplication reads it, then starts the app to its login. */
    private void launchInChannelMode() {
        // The mark is set before `initSDKConfig` runs.
        SDKManager.getManager().getSDKConfig().put("PLATFORM_MARK", "huosdk");
        SDKManager.getManager().initSDKConfig(app);
        grantPermissions();
        game = launchMain();
        main = game.get();
        // `String.valueOf` turns a not-yet-loaded null URL into `"null"`, which never matches.
        // Channel login has finished once the game URL is loaded.
        waitFor(() -> String.valueOf(page()).startsWith(backend.url() + "/game"));
    }

    private String page() {
        return shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl();
    }

    private MainActivity.JsBridge bridge() {
        return (MainActivity.JsBridge) shadowOf((WebView) view(main, "yw_wv_game")).getJavascriptInterface("android");
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Logs build up across the whole test, so callers compare counts taken before and after an
     * action.
     */
    private static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void channelInitLoginRoleAndPayGoThroughHuoUnion() {
        launchInChannelMode();
        assertTrue(logged("HuoUnionStub", "onAppCreate"));
        assertTrue(SDKManager.getManager().getBaseSDK() instanceof UnionBaseSDK);
        assertTrue(backend.lastRequest("/api/sdk/init") != null && logged("SdkHelper", "初始化成功"));
        BackendStub.Request login = backend.lastRequest("/api/sdk/platform/login");
        assertTrue(login.params.get("openId").startsWith("hu"));
        assertFalse(login.params.get("platformToken").isEmpty());
        assertEquals("1", login.params.get("paramsType"));
        assertEquals("huosdk", login.params.get("platformMark"));
        // The backend stores channel users under the platform mark joined to the openId, for
        // example `huosdk_` followed by the openId.
        assertEquals(backend.users.get("huosdk_" + login.params.get("openId")).uid, DataManager.getInstance().mUserData.getUid());
        assertTrue(logged("HuoUnionStub", "showFloatButton"));

        bridge().setGameRoleInfo("?roleId=r1&roleName=hero&roleLevel=9&serverId=s1&serverName=one", 2);
        waitFor(() -> logged(UnionBaseSDK.TAG, "角色信息提交成功") && backend.lastRequest("/api/sdk/log") != null);
        assertEquals("r1", backend.lastRequest("/api/sdk/log").params.get("roleId"));

        advance(600);
        bridge().pay("?amount=6&goodsId=g1&goodsName=gems&cpBill=cp1&roleId=r1&roleName=hero&roleLevel=9"
                + "&serverId=s1&serverName=one");
        waitFor(() -> "javascript:akresultcallback(6,)".equals(page()));
        assertEquals("cp1", backend.lastRequest("/api/sdk/platform/order").params.get("cpBill"));
        String orderNo = backend.orders.keySet().iterator().next();
        assertTrue(logged(UnionBaseSDK.TAG, "onPayFail code = -1; msg = order " + orderNo));
    }

    @Test
    public void refusedInitOrLoginIsReportedAsFailure() {
        launchInChannelMode();
        UnionBaseSDK.getInstance().onInitResult(0, "init failed");
        assertTrue(logged("SdkHelper", "初始化失败"));

        UnionBaseSDK.getInstance().onLoginFail(-1, "cancelled");
        assertEquals(1, count("SdkHelper", "登录失败"));
        // An empty platform token fails the backend check, which gives the second login failure
        // and the backend's toast.
        UnionBaseSDK.getInstance().requestLogin("hu1", "");
        waitFor(() -> count("SdkHelper", "登录失败") == 2);
        waitFor(() -> "渠道登录校验失败".equals(latestToast()));
    }

    @Test
    public void logoutExitAndLifecycleReachTheChannel() {
        launchInChannelMode();
        // The counts are taken first because launch has already logged float button calls.
        long hidden = count("HuoUnionStub", "hideFloatButton");
        game.pause().stop();
        assertEquals(hidden + 1, count("HuoUnionStub", "hideFloatButton"));
        long shown = count("HuoUnionStub", "showFloatButton");
        game.restart().start().resume();
        assertEquals(shown + 1, count("HuoUnionStub", "showFloatButton"));

        advance(600);
        bridge().logout();
        waitFor(() -> logged("SdkHelper", "登出成功"));
        // Logout starts a new channel login, so the platform login path appears twice in the
        // request list.
        waitFor(() -> backend.requests.stream().filter(r -> r.path.equals("/api/sdk/platform/login")).count() == 2);

        runExpectingExit(() -> {
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        });
        runExpectingExit(() -> {
            UnionBaseSDK.getInstance().onExitGameResult(-1);
            shadowOf(Looper.getMainLooper()).idle();
        });
        boolean exited = true;
        // An exit result of 0 must not exit. The `AssertionError` thrown by `runExpectingExit` is
        // caught so that the test can check this.
        try {
            runExpectingExit(() -> {
                UnionBaseSDK.getInstance().onExitGameResult(0);
                shadowOf(Looper.getMainLooper()).idle();
            });
        } catch (AssertionError notExited) {
            exited = false;
        }
        assertFalse(exited);
    }
}
