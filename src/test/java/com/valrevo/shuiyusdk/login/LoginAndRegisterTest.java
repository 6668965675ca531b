/*
 * Runs each test three times, once per SDK style, against the backend stub. It covers account and
 * phone login, auto-login with its countdown, switching to a stored token, and registration with
 * its checks. openLoginPage sets Constants.sdkStyle before building the LoginActivity that init
 * requested, and closePageAndExpectGame tears that page down and checks the SDK uid and game URL.
 * find, type, agree and click all work on the first fragment whose simple name starts with
 * LoginFragment. click drains the main looper, so toasts and fragment changes can be asserted
 * right after it.
 */
package com.valrevo.shuiyusdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrevo.AppTestCase;
import com.valrevo.linkapp.MainActivity;
import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.floatview.SYFloatView;
import com.valrevo.shuiyusdk.fragment.login.AutoLoginFragment;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment_a;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment_b;
import com.valrevo.shuiyusdk.fragment.login.RegisterFragment;
import com.valrevo.shuiyusdk.modle.CacheUser;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Account, phone, auto/token login and register on the login page of each SDK_STYLE. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LoginAndRegisterTest extends AppTestCase {

    /**
     * The runner builds one instance per row and passes the style to the constructor. style2001
     * maps to LoginFragment_a, style3102 to LoginFragment_b and style10 to LoginFragment, as
     * openLoginPage asserts.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> styles() {
        return Arrays.asList(new Object[][]{{"style10"}, {"style2001"}, {"style3102"}});
    }

    private final String style;
    /**
     * main and page are set by openLoginPage and read by every helper, so each test calls it
     * before anything else.
     */
    private MainActivity main;
    private ActivityController<LoginActivity> page;

    public LoginAndRegisterTest(String style) {
        this.style = style;
    }

    // ---- account login

    @Test
    public void accountLoginSavesAccountAndOpensTheGame() throws Exception {
        BackendStub.User user = backend.addUser("player01", "secret01");
        openLoginPage();
        type("sy_ed_account", "player01");
        type("sy_ed_password", "secret01");
        agree();
        click("sy_btn_login");
        waitFor(() -> page.get().isFinishing());

        // style3102 stores the server token in place of the typed password, while the other styles
        // store the password itself. The saved value must reach both preference keys, the storage
        // account and the first cached user, yet must not appear in Shuiyu/SYConfig.ini on
        // external storage.
        String saved = style.equals("style3102") ? user.token : "secret01";
        assertEquals("player01", SpUtils.getString(app, "sp_username", null));
        assertEquals(saved, SpUtils.getString(app, "sp_password", null));
        assertEquals(saved, SYBaseInfo.getStorageAccount().get("password"));
        File file = new File(Environment.getExternalStorageDirectory(), "Shuiyu/SYConfig.ini");
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(saved));
        CacheUser cached = SYBaseInfo.getAllCacheUserList(app).get(0);
        assertEquals("player01", cached.getUsername());
        assertEquals(saved, cached.getPassword());

        closePageAndExpectGame(user);
        // The expected welcome text is the sy_toast_welcome string, a space, then the account
        // name.
        assertEquals(string("sy_toast_welcome") + " player01", latestToast());
        assertTrue(floatBallShown());
    }

    @Test
    public void accountLoginRefusesUncheckedAgreementEmptyFieldsAndWrongPassword() {
        backend.addUser("player01", "secret01");
        openLoginPage();
        // The checks run in a fixed order, each with its own toast: agreement first, then an empty
        // account, then an empty password. Only the fourth attempt reaches the server, which
        // refuses the wrong password.
        click("sy_btn_login");
        assertEquals(string("sy_toast_notice_protocol_privacy"), latestToast());
        agree();
        click("sy_btn_login");
        assertEquals(string("sy_toast_text_input_username"), latestToast());
        type("sy_ed_account", "player01");
        click("sy_btn_login");
        assertEquals(string("sy_toast_text_input_psw"), latestToast());
        type("sy_ed_password", "wrong01");
        click("sy_btn_login");
        waitFor(() -> "密码错误".equals(latestToast()));
        // Exactly one login request was made, the page stays open and no username was saved.
        assertEquals(1, count("/api/sdk/login"));
        assertFalse(page.get().isFinishing());
        assertNull(SpUtils.getString(app, "sp_username", null));
    }

    // ---- phone login

    @Test
    public void phoneLoginSendsCodeCountsDownAndLogsIn() {
        openLoginPage();
        // style2001 reaches phone login through a text link, and the other styles through a tab
        // button.
        click(style.equals("style2001") ? "sy_tv_phone_login" : "sy_btn_tab_phone");
        type("sy_ed_phone", "13800001111");
        Button send = find("sy_btn_get_identifying_code");
        click("sy_btn_get_identifying_code");
        // The send button disables at once. Once the backend has issued a code, the button text
        // ends with sy_phonelogin_get_code_latter while it counts down.
        assertFalse(send.isEnabled());
        waitFor(() -> backend.lastCode("13800001111") != null && send.getText().toString().endsWith(string("sy_phonelogin_get_code_latter")));
        assertFalse(send.isEnabled());
        // After 60_000 the countdown is over: the button is enabled again and reads
        // sy_phonelogin_again_get.
        advance(60_000);
        assertTrue(send.isEnabled());
        assertEquals(string("sy_phonelogin_again_get"), send.getText().toString());

        // Logs in with the code the backend issued. The backend creates the phone user, and that
        // user's token, not the code, ends up in sp_password.
        type("sy_ed_identifying_code", backend.lastCode("13800001111"));
        agree();
        click("sy_btn_login");
        waitFor(() -> page.get().isFinishing());
        BackendStub.User user = backend.users.get("13800001111");
        assertEquals("13800001111", SpUtils.getString(app, "sp_phonenumber", null));
        assertEquals(user.token, SpUtils.getString(app, "sp_password", null));
        closePageAndExpectGame(user);
    }

    @Test
    public void phoneLoginRefusesEmptyPhoneWrongCodeAndReenablesSendOnFailure() {
        openLoginPage();
        click(style.equals("style2001") ? "sy_tv_phone_login" : "sy_btn_tab_phone");
        Button send = find("sy_btn_get_identifying_code");
        click("sy_btn_get_identifying_code");
        // With no phone typed, send only shows a toast and stays enabled.
        assertEquals(string("sy_toast_text_input_phonenumb"), latestToast());
        assertTrue(send.isEnabled());

        type("sy_ed_phone", "13800001111");
        agree();
        click("sy_btn_login");
        assertEquals(string("sy_toast_text_input_verificationcode"), latestToast());
        // A wrong code is refused by the server. No code was ever sent, because the first send had
        // no phone, so the send endpoint count is zero.
        type("sy_ed_identifying_code", "000000");
        click("sy_btn_login");
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertEquals(0, count("/api/sdk/send/code"));
        assertFalse(page.get().isFinishing());

        // BASE_HOST is pointed at an address where the send request is expected to fail. The
        // button disables, then re-enables without switching to the "again" text that a finished
        // countdown shows.
        Constants.BASE_HOST = "http://127.0.0.1:1";
        send.performClick();
        assertFalse(send.isEnabled());
        waitFor(send::isEnabled);
        assertNotEquals(string("sy_phonelogin_again_get"), send.getText().toString());
    }

    // ---- auto-login, switch account, token login

    @Test
    public void autoLoginCountsDownAndLogsInWithTheSavedAccount() {
        BackendStub.User user = backend.addUser("player01", "secret01");
        SYBaseInfo.saveAccount(app, "player01", "secret01");
        openLoginPage();
        // The auto-login page shows the saved name. Its timer reads sy_autologin_timer, a digit
        // from 1 to 3, then sy_autologin_seconds.
        assertTrue(this.<TextView>inAutoLogin("sy_tv_username").getText().toString().endsWith("player01"));
        TextView timer = inAutoLogin("sy_tv_auto_login_timer");
        String before = timer.getText().toString();
        advance(1_000);
        assertTrue(before, before.matches(string("sy_autologin_timer") + "[1-3]" + string("sy_autologin_seconds")));
        // After 1_000 the timer text has changed but no login has been sent. After 2_000 more, the
        // saved password is posted to /api/sdk/login.
        assertNotEquals(before, timer.getText().toString());
        assertEquals(0, count("/api/sdk/login"));
        advance(2_000);
        waitFor(() -> page.get().isFinishing());
        assertEquals("secret01", backend.lastRequest("/api/sdk/login").params.get("password"));
        closePageAndExpectGame(user);
    }

    @Test
    public void switchAccountGoesBackAndAStoredTokenLogsInFromTheLoginPage() {
        BackendStub.User user = backend.addUser("player01", "secret01");
        // Saving the token as the password puts the login page on the token path. The field shows
        // "*SYsecret*" and login posts the token to /api/sdk/login/token, never to /api/sdk/login.
        SYBaseInfo.saveAccount(app, "player01", user.token);
        openLoginPage();
        inAutoLogin("sy_tv_switch_account").performClick();
        // Advancing 5_000 after switching shows that the abandoned countdown no longer fires any
        // request.
        advance(5_000);
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag(AutoLoginFragment.class.getName()));
        assertTrue(loginFragment().isVisible());
        assertEquals(0, count("/api/sdk/login/token"));

        assertEquals("player01", this.<TextView>find("sy_ed_account").getText().toString());
        assertEquals("*SYsecret*", this.<TextView>find("sy_ed_password").getText().toString());
        agree();
        click("sy_btn_login");
        waitFor(() -> page.get().isFinishing());
        assertEquals(user.token, backend.lastRequest("/api/sdk/login/token").params.get("token"));
        assertEquals(0, count("/api/sdk/login"));
        closePageAndExpectGame(user);
    }

    @Test
    public void backDuringTheCountdownStopsTheAutoLogin() {
        backend.addUser("player01", "secret01");
        SYBaseInfo.saveAccount(app, "player01", "secret01");
        openLoginPage();
        inAutoLogin("sy_tv_auto_login_timer");
        // A back key during the countdown cancels it: even after 5_000 the login form remains and
        // no login request is made.
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance(5_000);
        settle();
        assertTrue(loginFragment().isVisible());
        assertEquals(0, count("/api/sdk/login"));
    }

    @Test
    public void autoLoginWithAnExpiredTokenShowsTheMessageAndReturnsToTheLoginPage() {
        // No backend user holds this token. After 3_100, which covers the countdown, the server's
        // expired-login toast appears, the auto-login fragment is removed and the page stays open
        // on the login form.
        SYBaseInfo.saveAccount(app, "player01", "0123456789abcdef0123456789abcdef");
        openLoginPage();
        inAutoLogin("sy_tv_auto_login_timer");
        advance(3_100);
        waitFor(() -> "登录已过期，请重新登录".equals(latestToast()));
        idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag(AutoLoginFragment.class.getName()));
        assertTrue(loginFragment().isVisible());
        assertFalse(page.get().isFinishing());
    }

    // ---- register

    @Test
    public void registerOnAnAllowedEmulatorLogsIn() {
        // An emulator-style build fingerprint. With init data not forbidding emulators,
        // registration succeeds and sends isEmulator as "1".
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic:11/RSR1/1:userdebug/dev-keys");
        openLoginPage();
        click("sy_tv_register");
        View form = register();
        type(form, "sy_ed_account", "newplayer");
        type(form, "sy_ed_password", "newpass1");
        ((CheckBox) form.findViewById(id("sy_cb_protocol_privacy"))).setChecked(true);
        form.findViewById(id("sy_btn_register")).performClick();
        waitFor(() -> page.get().isFinishing());
        // The typed password, not a token, is what the backend stores and what sp_password keeps.
        BackendStub.Request reg = backend.lastRequest("/api/sdk/reg");
        assertEquals("1", reg.params.get("isEmulator"));
        BackendStub.User user = backend.users.get("newplayer");
        assertEquals("newpass1", user.password);
        assertEquals("newpass1", SpUtils.getString(app, "sp_password", null));
        closePageAndExpectGame(user);
    }

    @Test
    public void registerChecksAgreementAndLengthsAndShowsTheServersRefusal() {
        backend.addUser("player01", "secret01");
        openLoginPage();
        click("sy_tv_register");
        View form = register();
        View button = form.findViewById(id("sy_btn_register"));
        // The first click, before agreeing, shows the protocol notice.
        button.performClick();
        idle();
        assertEquals(string("sy_toast_notice_protocol_privacy"), latestToast());
        ((CheckBox) form.findViewById(id("sy_cb_protocol_privacy"))).setChecked(true);
        // Each row gives an account, a password and the expected toast. Accounts of 5 and 21
        // characters fail the account length check, and passwords of 5 and 21 fail the password
        // check. 6 and 20 characters pass, since the final 20-character pair reaches the server.
        String[][] refused = {{"abcde", "secret01", "sy_toast_account_regist_lengthshort"},
                {"abcdefghij0123456789x", "secret01", "sy_toast_account_regist_lengthshort"},
                {"abcdef", "12345", "sy_toast_register_notice_length_error"},
                {"abcdefghij0123456789", "abcdefghij0123456789x", "sy_toast_register_notice_length_error"}};
        for (String[] c : refused) {
            type(form, "sy_ed_account", c[0]);
            type(form, "sy_ed_password", c[1]);
            button.performClick();
            idle();
            assertEquals(c[0] + "/" + c[1], string(c[2]), latestToast());
        }
        type(form, "sy_ed_account", "player01");
        type(form, "sy_ed_password", "abcdefghij0123456789");
        button.performClick();
        // The name is already registered in the backend. The server refuses it after exactly one
        // request, and the page stays open.
        waitFor(() -> "该账号已被注册".equals(latestToast()));
        assertEquals(1, count("/api/sdk/reg"));
        assertFalse(page.get().isFinishing());
    }

    @Test
    public void registerIsRefusedOnAnEmulatorWhenInitDoesNotAllowIt() {
        // emulatorAllow 0 in init data, together with an emulator fingerprint, makes the register
        // link only show a toast, and no RegisterFragment is added.
        backend.initData.put("emulatorAllow", 0);
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic:11/RSR1/1:userdebug/dev-keys");
        openLoginPage();
        click("sy_tv_register");
        assertEquals(string("sy_toast_register_not_support"), latestToast());
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName()));
    }

    // ---- helpers

    /** Launch with permissions granted; init opens LoginActivity, built here in this test's style. */
    private void openLoginPage() {
        grantPermissions();
        main = launchMain().get();
        // Waits until MainActivity has queued its next start, so the style is changed only after
        // init has asked for the login page.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Constants.sdkStyle = style;
        page = startedFrom(main, LoginActivity.class);
        idle();
        // The fragment class shows which style the page actually took.
        assertEquals(style.equals("style2001") ? LoginFragment_a.class
                : style.equals("style3102") ? LoginFragment_b.class : LoginFragment.class, loginFragment().getClass());
    }

    private void closePageAndExpectGame(BackendStub.User user) {
        // After the page is destroyed and the looper drained, the SDK uid must be the user's, and
        // the game WebView must have loaded /game?uid=<uid>.
        page.pause().stop().destroy();
        idle();
        assertEquals(user.uid, ShuiyuSDK.getInstance().getUid());
        assertEquals(backend.url() + "/game?uid=" + user.uid,
                shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl());
    }

    /**
     * Reports only on the first SYFloatView among the decor view's direct children, and returns
     * false when none is attached.
     */
    private boolean floatBallShown() {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SYFloatView) return decor.getChildAt(i).getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Matching by simple-name prefix finds LoginFragment, LoginFragment_a and LoginFragment_b
     * alike; it fails the test when none is attached.
     */
    private Fragment loginFragment() {
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().startsWith("LoginFragment")) return f;
        }
        throw new AssertionError("no login fragment");
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(String name) {
        return (V) loginFragment().getView().findViewById(id(name));
    }

    /**
     * Asserts the auto-login fragment is present and visible before the lookup, so each call also
     * checks that auto-login is showing.
     */
    private <V extends View> V inAutoLogin(String name) {
        Fragment auto = page.get().getSupportFragmentManager().findFragmentByTag(AutoLoginFragment.class.getName());
        assertTrue("auto-login page shown", auto != null && auto.isVisible());
        return auto.getView().findViewById(id(name));
    }

    private View register() {
        // Drains the looper first so that the fragment added by the register click is attached
        // before the lookup.
        idle();
        Fragment reg = page.get().getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName());
        assertTrue("register page shown", reg != null && reg.isVisible());
        return reg.getView();
    }

    private void type(String name, String text) {
        this.<TextView>find(name).setText(text);
    }

    private void type(View root, String name, String text) {
        ((TextView) root.findViewById(id(name))).setText(text);
    }

    private void agree() {
        this.<CheckBox>find("sy_cb_protocol_privacy").setChecked(true);
    }

    /**
     * Only this helper drains the main looper after acting; type and agree do not.
     */
    private void click(String name) {
        find(name).performClick();
        idle();
    }

    /**
     * Counts recorded requests whose path matches exactly, so /api/sdk/login and
     * /api/sdk/login/token are counted separately.
     */
    private int count(String path) {
        int n = 0;
        for (BackendStub.Request r : backend.requests) if (r.path.equals(path)) n++;
        return n;
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, unlike advance, which is used wherever
        // a delay must pass.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
