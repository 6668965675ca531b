/*
 * Drives a logged-in game session: each test grants permissions, launches MainActivity, logs a
 * user in through the LoginActivity the SDK opens, then checks the floating ball, logout, the exit
 * dialog or rewarded ads. The helpers chain in order. loggedIn calls logIn, which finishes and
 * tears down the login page, then lets time pass before assertions start. ball scans the
 * activity's decor view for the SYFloatView, so later checks keep reading that same view instance.
 * Tests also change shared SDK singletons (ShuiyuSDK, DataManager, SDKManager, Constants.sdkStyle)
 * or private fields through reflection.
 */
package com.valrevo.shuiyusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valrevo.AppTestCase;
import com.valrevo.linkapp.MainActivity;
import com.valrevo.module.GDTAd.SYGDTAdManager;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.activity.UserCenterActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.floatview.SYFloatView;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.SDKManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Floating ball, logout, exit dialog and ads, in a logged-in game. */
public class SessionTest extends AppTestCase {

    /** Logs the user in on the login page the SDK opens after init. */
    private void logIn(MainActivity main, String user) {
        // enterLogin submits the user with a fixed password. A successful login must finish the
        // login page, and that is asserted before the controller is driven through pause, stop and
        // destroy.
        ActivityController<LoginActivity> login = enterLogin(main, user, "pass1234");
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
    }

    /**
     * Returns the MainActivity controller after a full login as user. Tests keep the controller
     * when they need pause and resume cycles, and otherwise call get(). The 600 given to advance
     * lets post-login work run before anything is checked.
     */
    private ActivityController<MainActivity> loggedIn(String user) {
        grantPermissions();
        ActivityController<MainActivity> main = launchMain();
        logIn(main.get(), user);
        advance(600);
        return main;
    }

    /**
     * Looks only at direct children of the decor view and returns the first SYFloatView, or null
     * when none is attached; floatingBallNotBeforeInit relies on that null.
     */
    private static SYFloatView ball(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SYFloatView) return (SYFloatView) decor.getChildAt(i);
        }
        return null;
    }

    /**
     * Clicking the ball is the route into the user center; startedFrom picks up the
     * UserCenterActivity that MainActivity started.
     */
    private UserCenterActivity openUserCenter(MainActivity main) {
        ball(main).performClick();
        return startedFrom(main, UserCenterActivity.class).get();
    }

    /**
     * Reads the resource id the ball's current drawable was created from, so tests compare ids
     * rather than images.
     */
    private int imageRes(SYFloatView ball) {
        return shadowOf(ball.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void floatingBallNotBeforeInit() {
        // Init never completes here, so initData stays null and showFloat(true) must not attach
        // any ball.
        MainActivity main = launchMain().get();
        ShuiyuSDK.getInstance().showFloat(true);
        settle();
        assertNull(DataManager.getInstance().getData("initData"));
        assertNull(ball(main));
    }

    @Test
    public void floatingBallFollowsResumeAndPauseAndAfterManualHideOnlyAShake() {
        // A shadow accelerometer is added before launch so one exists when the SDK looks for it;
        // the shake events sent later go through this same SensorManager shadow.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<MainActivity> controller = loggedIn("alice");
        MainActivity main = controller.get();
        SYFloatView ball = ball(main);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The ball's measured size must equal the logo drawable's intrinsic size. Both are
        // compared as one "WxH" string, so a failure shows both dimensions.
        Drawable logo = app.getResources().getDrawable(
                app.getResources().getIdentifier("sy_float_view_logo", "drawable", app.getPackageName()));
        assertEquals(logo.getIntrinsicWidth() + "x" + logo.getIntrinsicHeight(),
                ball.getMeasuredWidth() + "x" + ball.getMeasuredHeight());
        // Before any manual hide, pausing the activity hides the ball and resuming shows it again.
        controller.pause();
        assertEquals(View.GONE, ball.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // After 3600 of idle time the ball has collapsed to the half-left logo, and a further
        // showFloat(true) leaves that image unchanged.
        advance(3600);
        int half = app.getResources().getIdentifier("sy_float_view_logo_half_left", "drawable", app.getPackageName());
        assertEquals(half, imageRes(ball));
        ShuiyuSDK.getInstance().showFloat(true);
        assertEquals(half, imageRes(ball));

        // androidHelperHide2 finishes the user center and hides the ball. From then on, a pause
        // and resume cycle no longer brings the ball back.
        UserCenterActivity center = openUserCenter(main);
        center.androidHelperHide2();
        assertTrue(center.isFinishing());
        assertEquals(View.GONE, ball.getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, ball.getVisibility());
        // A reading of 0, 0, 9.8 is gravity alone and leaves the ball hidden. Adding 20 on the y
        // axis counts as a shake: it shows the ball, after which no sensor listener remains
        // registered.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
        assertEquals(View.GONE, ball.getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 20, 9.8f}).build());
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void logoutTellsThePageReloadsItAndOpensLoginAgain() throws Exception {
        MainActivity main = loggedIn("bob").get();
        // The game WebView first loaded the backend URL plus /game?uid=<uid>; logout must load
        // this same URL again.
        String gameUrl = shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl();
        assertEquals(backend.url() + "/game?uid=" + backend.users.get("bob").uid, gameUrl);
        // mWebView is replaced by reflection with a WebView subclass that records each loadUrl, so
        // the order of loads after logout can be checked. The view found by id is still the one
        // holding the "android" JS interface.
        List<String> loads = new ArrayList<>();
        Field webView = MainActivity.class.getDeclaredField("mWebView");
        webView.setAccessible(true);
        webView.set(main, new WebView(main) {
            @Override
            public void loadUrl(String url) {
                loads.add(url);
                super.loadUrl(url);
            }
        });

        ((MainActivity.JsBridge) shadowOf((WebView) view(main, "yw_wv_game")).getJavascriptInterface("android")).logout();
        // Logout through the JS bridge first runs akresultcallback with 3 and an empty argument,
        // then reloads the game URL. Afterwards the uid is empty, user data is cleared while init
        // data is kept, the ball is hidden and LoginActivity is queued to start.
        assertEquals("[javascript:akresultcallback(3,), " + gameUrl + "]", loads.toString());
        assertEquals("", ShuiyuSDK.getInstance().getUid());
        assertNull(DataManager.getInstance().mUserData);
        assertNotNull(DataManager.getInstance().getData("initData"));
        assertEquals(View.GONE, ball(main).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());

        // A second user logs in and then logs out from the user center instead; this must also
        // empty the uid and start the login page from MainActivity.
        logIn(main, "carol");
        advance(600);
        openUserCenter(main).androidHelperLogoutUser();
        assertEquals("", ShuiyuSDK.getInstance().getUid());
        startedFrom(main, LoginActivity.class);
    }

    @Test
    public void exitDialogCancelOnlyClosesItAndConfirmReleasesTheSdkAndEndsTheApp() {
        // The back-press exit dialog is checked under two explicit styles and then the configured
        // one. The loop changes the static Constants.sdkStyle, and the finally block puts the
        // original back.
        MainActivity main = loggedIn("dave").get();
        String style = Constants.sdkStyle;
        try {
            for (String s : new String[] {"style2001", "style3102", style}) {
                Constants.sdkStyle = s;
                main.onBackPressed();
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                dialog.findViewById(id("sy_btn_exit_cancel")).performClick();
                assertFalse(dialog.isShowing());
            }
        } finally {
            Constants.sdkStyle = style;
        }
        // Cancelling the dialog, in any of the three styles, must not log the user out.
        assertFalse(ShuiyuSDK.getInstance().getUid().isEmpty());

        // Confirming exit ends the process, so the click runs inside runExpectingExit. Afterwards
        // the dialog is closed, the uid is empty and initData is gone.
        ShuiyuSDK.getInstance().exit(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        runExpectingExit(() -> dialog.findViewById(id("sy_btn_exit_sure")).performClick());
        assertFalse(dialog.isShowing());
        assertEquals("", ShuiyuSDK.getInstance().getUid());
        assertNull(DataManager.getInstance().getData("initData"));
    }

    @Test
    public void adReportsRewardThenCloseAndWithoutPluginNothingHappens() throws Exception {
        // The callback records events in arrival order. With the ad plugin present, showAd gives
        // one non-empty reward followed by a close, and no error.
        MainActivity main = loggedIn("erin").get();
        List<String> events = new ArrayList<>();
        ShuiyuSDK.SYAdCallBack callback = new ShuiyuSDK.SYAdCallBack() {
            @Override
            public void onReward(String reward) {
                events.add("reward " + !reward.isEmpty());
            }

            @Override
            public void onADClose() {
                events.add("close");
            }

            @Override
            public void onError(String message) {
                events.add("error " + message);
            }
        };
        ShuiyuSDK.getInstance().showAd(main, callback);
        advance(0);
        assertEquals("[reward true, close]", events.toString());

        // Nulling the static implListener, removing the SHUIYU_MODULE_GDTAD meta-data and
        // re-reading the SDK config leaves the app without the ad plugin. A second showAd then
        // reports nothing, not even an error, so events keeps its two entries.
        Field plugin = SYGDTAdManager.class.getDeclaredField("implListener");
        plugin.setAccessible(true);
        plugin.set(null, null);
        SDKManager.getManager().getMetaData().remove("SHUIYU_MODULE_GDTAD");
        SDKManager.getManager().initSDKConfig(app);
        ShuiyuSDK.getInstance().showAd(main, callback);
        advance(0);
        assertEquals(2, events.size());
    }
}
