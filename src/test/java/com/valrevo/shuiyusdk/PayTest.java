/*
 * Tests pay and the user center from a game logged in through the real login page. The game
 * bridge's pay opens H5PayActivity, whose "webkit" interface takes the page data and starts
 * PayWebActivity. The result that comes back to H5PayActivity or UserCenterActivity leads to an
 * order check, which reaches the game page as an akresultcallback URL or the center page as
 * payScsFn. launchGame sets the shared controller and main fields, and starts are consumed from
 * main's shadow in order, so helpers must run launch, then login, then pay or center. The floating
 * ball, found among the decor view's children, opens the center.
 */
package com.valrevo.shuiyusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrevo.AppTestCase;
import com.valrevo.linkapp.MainActivity;
import com.valrevo.shuiyusdk.activity.H5PayActivity;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.activity.PayWebActivity;
import com.valrevo.shuiyusdk.activity.SYWebViewActivity;
import com.valrevo.shuiyusdk.activity.UserCenterActivity;
import com.valrevo.shuiyusdk.floatview.SYFloatView;
import com.valrevo.shuiyusdk.manager.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/** Pay and the user center, from a game logged in through the login page. */
public class PayTest extends AppTestCase {

    /**
     * Holds every key a pay call needs. Tests drop some keys or corrupt the amount to show a call
     * being refused.
     */
    private static final String ORDER = "https://game.example/pay?amount=6&goodsId=g1&goodsName=gems&cpBill=cp1"
            + "&roleId=r1&roleName=hero&roleLevel=9&serverId=s1&serverName=one";
    /**
     * Page data for androidH5PayData. The %s becomes the order number, and PayWebActivity loads
     * backend url + "/pay/" + that number.
     */
    private static final String PAGE_DATA =
            "{\"orderNo\":\"%s\",\"cpOrderNo\":\"cp1\",\"payChannelId\":1,\"isUseCoin\":0,\"userVoucherId\":\"\"}";

    /**
     * Both fields are set only by launchGame.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The game with the SDK's login page open. */
    private void launchGame() {
        grantPermissions();
        backend.addUser("player1", "secret123");
        controller = launchMain();
        main = controller.get();
        // Waits until the login page start is pending without consuming it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
    }

    /** Logs in through the real login page. */
    private void logIn() {
        ActivityController<LoginActivity> login = enterLogin(main, "player1", "secret123");
        waitFor(login.get()::isFinishing);
        login.pause().stop().destroy();
        // The 600 ms advance after login lets the following pay call through.
        advance(600);
    }

    private void loggedInGame() {
        launchGame();
        logIn();
    }

    private WebView web(Activity activity, String name) {
        return view(activity, name);
    }

    private H5PayActivity h5Js(H5PayActivity h5) {
        // The "webkit" interface object is the pay activity itself, so its JavaScript-facing
        // methods are called on it directly.
        return (H5PayActivity) shadowOf(web(h5, "sy_wv_pay_h5")).getJavascriptInterface("webkit");
    }

    private MainActivity.JsBridge game() {
        return (MainActivity.JsBridge) shadowOf(web(main, "yw_wv_game")).getJavascriptInterface("android");
    }

    /** The game's pay call up to the SDK's pay page. */
    private H5PayActivity payPage() {
        game().pay(ORDER);
        return startedFrom(main, H5PayActivity.class).get();
    }

    /** The intent of the pay web page, once the order's answer starts it. */
    private Intent payWebIntent() {
        // Peeks until the next start is the pay web page, then pops it, so the intent can be both
        // built and returned as the result.
        waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && PayWebActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(main).getNextStartedActivity();
    }

    private void waitForGamePage(String url) {
        waitFor(() -> url.equals(shadowOf(web(main, "yw_wv_game")).getLastLoadedUrl()));
    }

    @Test
    public void paidOrderIsReportedToTheGamePage() {
        loggedInGame();
        // isLottery is switched on after login, and it still opens the turntable once the payment
        // succeeds.
        backend.userExtras.put("isLottery", 1);
        H5PayActivity h5 = payPage();
        String page = shadowOf(web(h5, "sy_wv_pay_h5")).getLastLoadedUrl();
        // The pay page URL carries the user's token, the order keys and amount as 6.0, and ends on
        // the "&#/pay" route.
        assertTrue(page, page.contains("token=" + backend.users.get("player1").token) && page.contains("cpBill=cp1")
                && page.contains("roleId=r1") && page.contains("amount=6.0") && page.endsWith("&#/pay"));

        h5Js(h5).androidH5PayData(String.format(PAGE_DATA, "O1"));
        Intent pay = payWebIntent();
        PayWebActivity payWeb = Robolectric.buildActivity(PayWebActivity.class, pay).setup().get();
        assertEquals(backend.url() + "/pay/O1", shadowOf(web(payWeb, "sy_wv_pay_web")).getLastLoadedUrl());

        // The order is marked paid before RESULT_OK reaches H5PayActivity. The check 3 s later
        // reports 5 to the game and takes the new coin balance of 50.
        backend.orders.get("O1").paid = true;
        backend.users.get("player1").coin = 50;
        shadowOf(h5).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(h5.isFinishing());
        advance(3000);
        waitForGamePage("javascript:akresultcallback(5,)");
        assertEquals("O1", backend.lastRequest("/api/sdk/order/check").params.get("orderNo"));
        assertEquals(50.0, DataManager.getInstance().mUserData.getCoin(), 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent turntable = shadowOf(main).getNextStartedActivity();
        assertEquals(SYWebViewActivity.class.getName(), turntable.getComponent().getClassName());
        assertTrue(turntable.getStringExtra("weburl").endsWith("&#/turntable"));
    }

    @Test
    public void unpaidOrderReportsFailureAndAnOrderPaidAlreadySkipsThePayPage() {
        loggedInGame();
        H5PayActivity h5 = payPage();
        h5Js(h5).androidH5PayData(String.format(PAGE_DATA, "O1"));
        // A cancelled result on an unpaid order reports 6 to the game page.
        shadowOf(h5).receiveResult(payWebIntent(), Activity.RESULT_CANCELED, null);
        advance(3000);
        waitForGamePage("javascript:akresultcallback(6,)");

        advance(600);
        h5 = payPage();
        // An order that is already paid when the page data arrives finishes the pay page without
        // starting PayWebActivity, and 5 is still reported.
        backend.orders.get("O1").paid = true;
        h5Js(h5).androidH5PayData(String.format(PAGE_DATA, "O1"));
        waitFor(h5::isFinishing);
        assertNull(shadowOf(main).peekNextStartedActivity());
        advance(3000);
        waitForGamePage("javascript:akresultcallback(5,)");
    }

    @Test
    public void payNeedsTheOrderKeysALoginAndOneTap() {
        launchGame();
        advance(600);
        // Before login, pay only shows the not-login toast.
        game().pay(ORDER);
        waitFor(() -> string("sy_toast_text_not_login").equals(latestToast()));

        logIn();
        // A missing key and a non-numeric amount each log the parse error once, two in all, and
        // start nothing.
        game().pay("https://game.example/pay?amount=6&goodsId=g1&goodsName=gems&cpBill=cp1");
        game().pay(ORDER.replace("amount=6", "amount=twelve"));
        assertEquals(2, ShadowLog.getLogsForTag("SdkHelper").stream().filter(l -> l.msg.equals("pay 参数解析出错")).count());
        assertNull(shadowOf(main).getNextStartedActivity());

        payPage();
        // A second pay while the pay page is open starts nothing.
        game().pay(ORDER);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void payUrlsOfWeixinAndAlipayHandOverOrAlertWhenTheAppIsMissing() {
        loggedInGame();
        H5PayActivity h5 = payPage();
        H5PayActivity js = h5Js(h5);
        String[][] apps = {{"weixin://wap/pay?prepayid=", "sy_toast_no_install_weixin"},
                {"alipays://platformapi/startapp?orderNo=", "sy_toast_no_install_alipay"}};
        for (String[] pair : apps) {
            // The stub's pay URL prefix makes the pay URL a WeChat or Alipay scheme. The order
            // number uses the toast name, so each round gets its own order.
            backend.payUrlPrefix = pair[0];
            js.androidH5PayData(String.format(PAGE_DATA, "O" + pair[1]));
            Intent pay = payWebIntent();

            PayWebActivity payWeb = Robolectric.buildActivity(PayWebActivity.class, pay).setup().get();
            Intent handOver = shadowOf(payWeb).getNextStartedActivity();
            // The pay web page hands the URL to another app with ACTION_VIEW and finishes.
            assertEquals(Intent.ACTION_VIEW, handOver.getAction());
            assertEquals(pair[0] + "O" + pair[1], handOver.getDataString());
            assertTrue(payWeb.isFinishing());

            // With activity checks on, the start fails for lack of a handler. The page then stays
            // open with a dialog giving the missing-app message, and its positive button finishes
            // the page.
            shadowOf(app).checkActivities(true);
            payWeb = Robolectric.buildActivity(PayWebActivity.class, pay).setup().get();
            TextView message = ShadowDialog.getLatestDialog().findViewById(id("sy_tv_msg"));
            assertEquals(string(pair[1]), message.getText().toString());
            assertFalse(payWeb.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(id("sy_btn_pos")).performClick();
            assertTrue(payWeb.isFinishing());
            // Checks are switched back off, so the next round's hand-over succeeds.
            shadowOf(app).checkActivities(false);
        }
    }

    @Test
    public void thePayPageClosesOrOpensTheServicePage() {
        loggedInGame();
        H5PayActivity h5 = payPage();
        // Closing the pay page sends a request with type "sdkPayClose".
        h5Js(h5).androidPayClose();
        assertTrue(h5.isFinishing());
        waitFor(() -> backend.requests.stream().anyMatch(r -> "sdkPayClose".equals(r.params.get("type"))));

        advance(600);
        h5 = payPage();
        // The service button finishes the pay page and opens the user center on
        // "&#/helper/service".
        h5Js(h5).androidPayToService();
        assertTrue(h5.isFinishing());
        UserCenterActivity center = startedFrom(h5, UserCenterActivity.class).get();
        assertTrue(shadowOf(web(center, "sy_wv_usercenter")).getLastLoadedUrl().endsWith("&#/helper/service"));
    }

    // ---- the user center ----

    private SYFloatView ball() {
        // Only the decor view's direct children are searched. A missing ball fails the test.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SYFloatView) return (SYFloatView) decor.getChildAt(i);
        }
        throw new AssertionError("no floating ball");
    }

    /** The user center opened from the floating ball. */
    private UserCenterActivity userCenter() {
        loggedInGame();
        ball().performClick();
        return startedFrom(main, UserCenterActivity.class).get();
    }

    private UserCenterActivity centerJs(UserCenterActivity center) {
        return (UserCenterActivity) shadowOf(web(center, "sy_wv_usercenter")).getJavascriptInterface("webkit");
    }

    @Test
    public void coinRechargeInTheUserCenterIsCreditedToThePage() {
        loggedInGame();
        // Type 2 role info is what puts roleId and serverId into the center's URL.
        game().setGameRoleInfo("?roleId=r1&roleName=hero&roleLevel=9&serverId=s1&serverName=one", 2);
        ball().performClick();
        UserCenterActivity center = startedFrom(main, UserCenterActivity.class).get();
        String page = shadowOf(web(center, "sy_wv_usercenter")).getLastLoadedUrl();
        assertTrue(page, page.contains("token=" + backend.users.get("player1").token) && page.contains("roleId=r1")
                && page.contains("serverId=s1") && page.endsWith("&#/helper"));

        centerJs(center).androidaPlatformPay("{\"payChannelId\":2,\"money\":6}");
        Intent pay = payWebIntent();
        // The recharge is the only order the stub holds, so the first one is its number.
        String orderNo = backend.orders.values().iterator().next().orderNo;
        PayWebActivity payWeb = Robolectric.buildActivity(PayWebActivity.class, pay).setup().get();
        assertEquals(backend.url() + "/pay/" + orderNo, shadowOf(web(payWeb, "sy_wv_pay_web")).getLastLoadedUrl());

        backend.orders.get(orderNo).paid = true;
        shadowOf(center).receiveResult(pay, Activity.RESULT_OK, null);
        advance(3000);
        // A paid recharge of 6 reaches the center page as payScsFn(6.0,0.0), and the user's coin
        // becomes 6.
        waitFor(() -> "javascript:payScsFn(6.0,0.0)".equals(shadowOf(web(center, "sy_wv_usercenter")).getLastLoadedUrl()));
        assertEquals(6.0, DataManager.getInstance().mUserData.getCoin(), 0);
    }

    @Test
    public void unpaidCoinRechargeShowsTheServerMessage() {
        UserCenterActivity center = userCenter();
        centerJs(center).androidaPlatformPay("{\"payChannelId\":2,\"money\":6}");
        shadowOf(center).receiveResult(payWebIntent(), Activity.RESULT_CANCELED, null);
        advance(3000);
        // An unpaid recharge shows the server's message as a toast and leaves the center on
        // "&#/helper".
        waitFor(() -> "订单未支付".equals(latestToast()));
        assertTrue(shadowOf(web(center, "sy_wv_usercenter")).getLastLoadedUrl().endsWith("&#/helper"));
    }

    @Test
    public void logoutFromTheUserCenterLogsOutAndOpensTheLoginPage() {
        UserCenterActivity center = userCenter();
        // Logout finishes the center, clears the user data, logs the success message and starts
        // the login page from the game.
        centerJs(center).androidHelperLogoutUser();
        assertTrue(center.isFinishing());
        assertNull(DataManager.getInstance().mUserData);
        assertTrue(ShadowLog.getLogsForTag("SdkHelper").stream().anyMatch(l -> l.msg.equals("登出成功")));
        startedFrom(main, LoginActivity.class);
    }

    @Test
    public void hidingTheBallKeepsItHiddenUntilTheDeviceIsShaken() {
        SensorManager sensors = (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
        // The accelerometer is added to the shadow sensor manager before the game launches. The
        // shake at the end goes to the listeners registered on it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        UserCenterActivity center = userCenter();
        // The first hide only closes the center, and the ball stays visible.
        centerJs(center).androidHelperHide();
        assertTrue(center.isFinishing());
        assertEquals(View.VISIBLE, ball().getVisibility());

        ball().performClick();
        center = startedFrom(main, UserCenterActivity.class).get();
        // The second hide makes the ball GONE, and it stays GONE across a pause and resume.
        centerJs(center).androidHelperHide2();
        assertTrue(center.isFinishing());
        assertEquals(View.GONE, ball().getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, ball().getVisibility());

        // A reading of 20 on the x axis, with gravity on z, counts as a shake and shows the ball
        // again.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 0f, 9.8f}).build());
        assertEquals(View.VISIBLE, ball().getVisibility());
    }
}
