/*
 * Tests the SDK features that follow a login: real-name verification, phone binding, coupons, the
 * red packet, the marquee and the turntable. Each feature is switched on through the backend
 * stub's userExtras before the game's main activity is launched. Most tests start from loggedIn,
 * which grants permissions, launches the game and closes the login page. They then move time with
 * advance and run pending work with settle before reading toasts, started intents or the requests
 * the stub recorded. The game web view's "android" JavaScript interface plays the game's calls
 * into the SDK. started and startedFrom take the next started activity and check its class, so
 * each start has to be consumed in the order it happens.
 */
package com.valrevo.shuiyusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevo.AppTestCase;
import com.valrevo.linkapp.MainActivity;
import com.valrevo.shuiyusdk.activity.H5PayActivity;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.activity.SYWebViewActivity;
import com.valrevo.shuiyusdk.activity.TempActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.activity.UserCenterActivity;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.stubs.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.function.Supplier;

/** Real-name, bind phone, coupons and the role report, each from a login on the SDK's login page. */
public class AfterLoginTest extends AppTestCase {

    /**
     * Role query for setGameRoleInfo. Its percent-encoded roleName is expected to arrive decoded
     * in the /api/sdk/log report.
     */
    private static final String ROLE = "index.html?roleId=r1&roleName=%E5%88%98%E5%A4%87&roleLevel=3&serverId=s1&serverName=S1";
    /**
     * Carries the keys a pay call needs. amount=6 shows up as amount=6.0 in the pay page URL.
     */
    private static final String ORDER = "amount=6&goodsId=g1&goodsName=gem&cpBill=cp1&roleId=r1&roleName=n&roleLevel=1&serverId=s1&serverName=S1";
    /**
     * An ID number the verification accepts, unlike the "123" used to trigger the format error.
     */
    private static final String ID_CARD = "11010119900307123X";

    /**
     * Every login in these tests uses the same password. The controller is returned so the caller
     * can decide whether the page should have finished.
     */
    private ActivityController<LoginActivity> logIn(MainActivity main, String user) {
        return enterLogin(main, user, "pass1234");
    }

    /**
     * Returns the game with its login page already finished and torn down, so later starts come
     * from the game itself.
     */
    private MainActivity loggedIn(String user) {
        grantPermissions();
        MainActivity main = launchMain().get();
        closeLogin(logIn(main, user));
        return main;
    }

    /**
     * The isFinishing check comes first, so a login page that a flow keeps open fails here instead
     * of being destroyed silently.
     */
    private static void closeLogin(ActivityController<LoginActivity> login) {
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
    }

    /**
     * Idling the main looper lets toasts posted by callbacks show before the latest one is read.
     */
    private String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return latestToast();
    }

    private MainActivity.JsBridge js(MainActivity main) {
        return (MainActivity.JsBridge) shadowOf((WebView) view(main, "yw_wv_game")).getJavascriptInterface("android");
    }

    /**
     * Consumes the next start, which must be UserCenterActivity, and builds that activity from the
     * same intent. It returns the URL its web view loaded, so callers can check the route suffix.
     */
    private String userCenterUrl() {
        Intent intent = started(UserCenterActivity.class);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        return shadowOf((WebView) view(center, "sy_wv_usercenter")).getLastLoadedUrl();
    }

    /**
     * Pops the next start from the application shadow rather than peeking at it. With no start,
     * the assertion fails on a null class name instead of throwing a NullPointerException.
     */
    private Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The web page activity carries its address in the "weburl" extra.
     */
    private String webPage() {
        return started(SYWebViewActivity.class).getStringExtra("weburl");
    }

    private void verify(Activity page, String name, String idCard) {
        ((EditText) view(page, "sy_ed_vefify_name")).setText(name);
        ((EditText) view(page, "sy_ed_vefify_id")).setText(idCard);
        view(page, "sy_btn_submit").performClick();
    }

    /**
     * Compares paths exactly, so it counts how often one report went out.
     */
    private int count(String path) {
        int n = 0;
        for (BackendStub.Request r : backend.requests) if (r.path.equals(path)) n++;
        return n;
    }

    @Test
    public void realNameAtNode2StopsLoginUntilVerified() {
        // realNameNode 2 with isOpenRealNameVerify 2 holds the login page open after a successful
        // login. The close icon is invisible, so verification cannot be skipped.
        backend.userExtras.put("realNameNode", 2);
        backend.userExtras.put("isOpenRealNameVerify", 2);
        grantPermissions();
        MainActivity main = launchMain().get();
        ActivityController<LoginActivity> login = logIn(main, "alice");
        LoginActivity page = login.get();
        assertFalse(page.isFinishing());
        assertEquals(View.INVISIBLE, view(page, "sy_top_iv_close").getVisibility());

        // An empty name is rejected at once with the resource toast. The short ID number only
        // produces its message after settle lets the pending work run.
        verify(page, "", ID_CARD);
        assertEquals(string("sy_toast_real_name_error_msg"), toast());
        verify(page, "张三", "123");
        settle();
        assertEquals("姓名或身份证号码格式错误", toast());
        assertFalse(page.isFinishing());

        verify(page, "张三", ID_CARD);
        settle();
        assertTrue(page.isFinishing());
        // The bind request carries the username and the bearer token the login returned.
        BackendStub.Request bind = backend.lastRequest("/api/sdk/bind/identity");
        assertEquals("alice", bind.params.get("username"));
        assertEquals("Bearer " + backend.users.get("alice").token, bind.headers.get("Authorization"));
        // After a successful bind the SDK's own verify flag drops to 0.
        assertEquals(0, DataManager.getInstance().mUserData.getIsOpenRealNameVerify());
        // The game URL is not loaded while the login page is still alive. It only appears once
        // closeLogin destroys the page, as backend url + "/game?uid=" + uid.
        assertNull(shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl());
        closeLogin(login);
        assertEquals(backend.url() + "/game?uid=" + backend.users.get("alice").uid,
                shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl());
    }

    @Test
    public void realNameAtNode3ComesBeforePayAndItsCloseGoesOnToPay() {
        // With node 3 the verification comes on pay instead of on login.
        backend.userExtras.put("realNameNode", 3);
        MainActivity main = loggedIn("bob");
        // Each pay call here follows a 600 ms advance, as PayTest's calls do.
        advance(600);
        js(main).pay(ORDER);
        ActivityController<TempActivity> verifyPage = startedFrom(main, TempActivity.class);
        TempActivity page = verifyPage.get();
        // At this node the close icon is visible, and closing the page goes on to the H5 pay page.
        assertEquals(View.VISIBLE, view(page, "sy_top_iv_close").getVisibility());
        view(page, "sy_top_iv_close").performClick();
        assertTrue(page.isFinishing());
        String payUrl = started(H5PayActivity.class).getStringExtra("weburl");
        assertTrue(payUrl, payUrl.contains("amount=6.0") && payUrl.endsWith("#/pay"));

        // Verifying from openRealName finishes the page without starting anything. The next pay
        // then goes straight to H5PayActivity.
        js(main).openRealName();
        TempActivity opened = startedFrom(main, TempActivity.class).get();
        verify(opened, "张三", ID_CARD);
        settle();
        assertTrue(opened.isFinishing());
        assertNull(shadowOf(opened).getNextStartedActivity());
        advance(600);
        js(main).pay(ORDER);
        started(H5PayActivity.class);
    }

    @Test
    public void realNameAndBindPhonePagesShowInTheOtherStyles() {
        MainActivity main = loggedIn("erin");
        for (String style : new String[] {"style2001", "style3102"}) {
            // sdkStyle is a static field. It is set before each open so that both pages are built
            // in that style.
            Constants.sdkStyle = style;
            js(main).openRealName();
            TempActivity verify = startedFrom(main, TempActivity.class).get();
            assertNotNull(view(verify, "sy_ed_vefify_name"));
            assertNotNull(view(verify, "sy_btn_submit"));
            // The bind page is built directly with the "from" extra "bind_phone_fragment".
            Intent bind = new Intent(main, TempActivity.class).putExtra("from", "bind_phone_fragment");
            TempActivity page = Robolectric.buildActivity(TempActivity.class, bind).setup().get();
            assertNotNull(view(page, "sy_ed_identifying_code"));
            assertNotNull(view(page, "sy_btn_bind_sure"));
        }
    }

    @Test
    public void bindPhoneOpens2sAfterLoginOnceADayPerUser() {
        backend.userExtras.put("isOpenBindPhone", 1);
        MainActivity main = loggedIn("carol");
        // Nothing has started at 1.9 s after login, and the bind page is there at 2.1 s.
        advance(1900);
        assertNull(shadowOf(main).peekNextStartedActivity());
        advance(200);
        TempActivity page = startedFrom(main, TempActivity.class).get();
        // With an empty phone the phone toast shows. With a phone but no code the code toast
        // shows, and no bind takes place.
        view(page, "sy_btn_bind_sure").performClick();
        assertEquals(string("sy_toast_text_input_phonenumb"), toast());
        ((EditText) view(page, "sy_ed_phone")).setText("13800000001");
        view(page, "sy_btn_bind_sure").performClick();
        assertEquals(string("sy_toast_text_input_verificationcode"), toast());
        view(page, "sy_btn_get_identifying_code").performClick();
        settle();
        // The code request for binding carries type "2".
        assertEquals("2", backend.lastRequest("/api/sdk/send/code").params.get("type"));
        ((EditText) view(page, "sy_ed_identifying_code")).setText(backend.lastCode("13800000001"));
        view(page, "sy_btn_bind_sure").performClick();
        settle();
        assertTrue(page.isFinishing());
        assertEquals("13800000001", backend.users.get("carol").phone);
        assertEquals(string("sy_toast_bind_success"), toast());

        // The same user logging in again gets no page at 2.1 s. Another user does get one, so the
        // page shows once per user rather than once per device.
        js(main).logout();
        closeLogin(logIn(main, "carol"));
        advance(2100);
        assertNull(shadowOf(main).peekNextStartedActivity());

        js(main).logout();
        closeLogin(logIn(main, "dave"));
        advance(2100);
        TempActivity next = startedFrom(main, TempActivity.class).get();
        view(next, "sy_btn_next_time").performClick();
        assertTrue(next.isFinishing());
    }

    @Test
    public void bindPhoneLeftOpenUnderTheCouponsStillClosesItself() {
        backend.userExtras.put("isOpenBindPhone", 1);
        backend.userExtras.put("voucherTSwitch", 1);
        MainActivity main = loggedIn("frank");
        // The bind page opens at 2.1 s, and the coupons open at 2.1 + 87.9 = 90 s after login
        // while the bind page is still open.
        advance(2_100);
        TempActivity bind = startedFrom(main, TempActivity.class).get();
        advance(87_900);
        settle();
        TempActivity coupons = startedFrom(main, TempActivity.class).get();
        // Closing the coupon page first must not stop the bind page's own "next time" button from
        // finishing it.
        view(coupons, "sy_btn_coupon_delete").performClick();
        view(bind, "sy_btn_next_time").performClick();
        assertTrue(bind.isFinishing());
    }

    @Test
    public void couponsOfState1Open90sAfterLoginAndReceiveGoesToVoucherList() {
        backend.userExtras.put("voucherTSwitch", 1);
        MainActivity main = loggedIn("erin");
        // At 89 s no voucher request has gone out; it goes out at 90 s.
        advance(89_000);
        assertNull(backend.lastRequest("/api/sdk/voucher"));
        advance(1_000);
        settle();
        // The intent is peeked before startedFrom consumes it, so the same page can be rebuilt
        // later for the delete path.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        TempActivity page = startedFrom(main, TempActivity.class).get();
        ListView list = view(page, "sy_lv_coupon_listview");
        assertEquals(1, list.getAdapter().getCount());
        // The stub's one coupon renders as price "10" with its threshold title.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10", ((TextView) row.findViewById(id("sy_tv_price"))).getText().toString());
        assertEquals("满100元可用", ((TextView) row.findViewById(id("sy_tv_title"))).getText().toString());

        // Receive finishes the page and opens the user center on the voucher list route.
        view(page, "sy_btn_coupon_receive").performClick();
        assertTrue(page.isFinishing());
        assertTrue(userCenterUrl().endsWith("#/helper/voucherList"));

        TempActivity again = Robolectric.buildActivity(TempActivity.class, intent).setup().get();
        view(again, "sy_btn_coupon_delete").performClick();
        assertTrue(again.isFinishing());
        // Delete only closes the page and starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void createRoleIsReportedAndItsRedPacketOpens15sLater() {
        backend.userExtras.put("isRedBox", 1);
        MainActivity main = loggedIn("frank");
        // Only one /api/sdk/log request is expected after both calls, and it carries r1, the
        // roleId of the full ROLE query.
        js(main).setGameRoleInfo("roleId=r0&roleName=x", 1);
        js(main).setGameRoleInfo(ROLE, 1);
        settle();
        assertEquals(1, count("/api/sdk/log"));
        Map<String, String> log = backend.lastRequest("/api/sdk/log").params;
        assertEquals("1", log.get("type"));
        assertEquals("r1", log.get("roleId"));
        assertEquals("刘备", log.get("roleName"));
        // The role query has no create time or combat value, so both are reported as "0".
        assertEquals("0", log.get("roleCreateTime"));
        assertEquals("0", log.get("combatEffectiveness"));
        // The red packet check is keyed by the reported roleId.
        assertEquals("r1", backend.lastRequest("/api/sdk/redpacket/checkShow").params.get("roleId"));

        // At 14.9 s nothing has started, and at 15.1 s the red packet web page has.
        advance(14_900);
        assertNull(shadowOf(main).peekNextStartedActivity());
        advance(200);
        String url = webPage();
        assertTrue(url, url.endsWith("#/redPacket") && url.contains("roleId=r1") && url.contains("imgUrl="));

        Intent redPacket = new Intent(main, TempActivity.class).putExtra("from", "red_packet_fragment");
        TempActivity page = Robolectric.buildActivity(TempActivity.class, redPacket).setup().get();
        ImageView image = view(page, "sy_iv_red_packet");
        // The image becomes visible only after its drawable loads, so the test waits for that
        // before clicking.
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertNotNull(image.getDrawable());
        image.performClick();
        assertTrue(page.isFinishing());
        String center = userCenterUrl();
        // Clicking the image opens the user center's red packet route with isCreateRole=1.
        assertTrue(center, center.endsWith("#/helper/redPacket") && center.contains("isCreateRole=1"));
    }

    @Test
    public void enterGameShowsMarqueeAndTurntableInsteadOfCoupons() {
        backend.userExtras.put("radioBroadcastSwitch", 1);
        backend.userExtras.put("isLottery", 1);
        backend.userExtras.put("voucherTSwitch", 1);
        MainActivity main = loggedIn("grace");
        // Type 3 is entering the game, which shows the marquee in the main activity.
        js(main).setGameRoleInfo(ROLE, 3);
        Supplier<ViewGroup> marquee = () -> main.findViewById(id("sy_marqueeView"));
        // The marquee holds the welcome text and a second child that opens the service route.
        assertEquals(2, marquee.get().getChildCount());
        assertEquals("欢迎来到测试游戏", ((TextView) marquee.get().getChildAt(0)).getText().toString());
        marquee.get().getChildAt(1).performClick();
        assertTrue(userCenterUrl().endsWith("#/helper/service"));
        main.findViewById(id("sy_iv_close")).performClick();
        assertNull(marquee.get());

        settle();
        // A second entry after the marquee was closed does not bring it back.
        js(main).setGameRoleInfo(ROLE, 3);
        settle();
        assertNull(marquee.get());
        // At 90 s the turntable page opens instead of the coupons, and no voucher request is sent
        // even though voucherTSwitch is 1.
        advance(90_000);
        String url = webPage();
        assertTrue(url, url.endsWith("#/turntable") && url.contains("showTurntable=1"));
        assertNull(backend.lastRequest("/api/sdk/voucher"));
    }

    @Test
    public void repeatingMarqueeClosesItselfAndLandscapeGetsTurntable2() {
        backend.userExtras.put("radioBroadcastSwitch", 1);
        // radioBroadcastIsOne 0 lets the marquee repeat, and radioBroadcastIsAutoClose 1 removes
        // it 10 s after it shows.
        backend.userExtras.put("radioBroadcastIsOne", 0);
        backend.userExtras.put("radioBroadcastIsAutoClose", 1);
        backend.userExtras.put("isLottery", 1);
        // The landscape qualifier makes the turntable open on the "#/turntable2" route.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity main = loggedIn("henry");
        js(main).setGameRoleInfo(ROLE, 3);
        settle();
        assertNotNull(main.findViewById(id("sy_marqueeView")));
        advance(10_000);
        assertNull(main.findViewById(id("sy_marqueeView")));
        advance(80_000);
        assertTrue(webPage().endsWith("#/turntable2"));
        // 10,000 + 80,000 + 210,000 ms brings the time since entering the game to 300,000 ms, five
        // minutes, when the marquee shows again.
        advance(5 * 60_000 - 90_000);
        assertNotNull(main.findViewById(id("sy_marqueeView")));
    }
}
