/*
 * Checks the start-up path end to end under Robolectric against the test backend. It covers the
 * launcher resolving to the splash, the splash handing over to MainActivity, SDK init opening the
 * login page, the privacy dialog and its links, and the permission request. It also covers a
 * missing product id, a missing main-activity entry, refused permissions and an unreachable
 * backend. The tests count backend requests and log lines to see what happened, and AppTestCase
 * clears static state after each test.
 */
package com.valrevo.linkapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.valrevo.AppTestCase;
import com.valrevo.shuiyusdk.SYApplication;
import com.valrevo.shuiyusdk.SYSplashActivity;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.activity.PermissionActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.base.MSAHelper;
import com.valrevo.shuiyusdk.impl.SDKPresent;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.manager.InitManager;
import com.valrevo.shuiyusdk.manager.PermissionManager;
import com.valrevo.shuiyusdk.manager.SDKManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StartTest extends AppTestCase {

    /**
     * Listed in the order the SDK asks for them; assertArrayEquals checks the order too.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Counts backend requests to one path; for example, "/api/sdk/init" gives 1 after a single
     * start.
     */
    private int count(String path) {
        return (int) backend.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * Counts log lines under the tag whose message contains text; a line is counted once however
     * often the text appears in it.
     */
    private static int logged(String tag, String text) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private LoginActivity loginPageOf(Activity main) {
        // The login page appears only after init answers, so the test waits until MainActivity has
        // started something before checking it is LoginActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return startedFrom(main, LoginActivity.class).get();
    }

    @Test
    public void launcherReachesMainActivityAndInitOpensLoginPage() {
        assertTrue(app instanceof SYApplication);
        // Both application callbacks must have run exactly once during Robolectric's application
        // setup, before any activity starts.
        assertEquals(1, logged("HuoUnionStub", "onAppAttachBaseContext"));
        assertEquals(1, logged("HuoUnionStub", "onAppCreate"));
        assertEquals("style10", Constants.sdkStyle);
        assertFalse(SDKPresent.getInstance().isUnionSDK);
        assertFalse(MSAHelper.mOaid.isEmpty());
        assertEquals("1.1.11", CrashReport.getAppVer());

        // Permissions are granted before launch, so no permission request interrupts init.
        grantPermissions();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SYSplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SYSplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        MainActivity main = startedFrom(splash, MainActivity.class).get();
        LoginActivity login = loginPageOf(main);
        assertNotNull(view(login, "sy_btn_login"));
        assertNotNull(DataManager.getInstance().getData("initData"));
        assertEquals("1001", backend.lastRequest("/api/sdk/init").params.get("productId"));
        assertEquals(1, logged("SYSDK-1.1.11", "lUrl = "));
        assertFalse(PermissionManager.getInstance().hasShowRule(main));
        // Waits until the configured float logo is in use, then checks the logo was written to
        // filesDir.
        waitFor(() -> InitManager.getInstance().useConfigFloatLogo);
        assertTrue(new File(app.getFilesDir(), "float_logo.png").length() > 0);
        // The activation report is a separate request, so the test waits for it rather than
        // asserting at once.
        waitFor(() -> count("/api/sdk/log/activation") == 1);

        // a later start: no second activation, the logo is not fetched again
        advance(600);
        loginPageOf(launchMain().get());
        // Init runs on every start, while activation and the logo download happened only on the
        // first.
        assertEquals(2, count("/api/sdk/init"));
        assertEquals(1, count("/api/sdk/log/activation"));
        assertEquals(1, count("/img/float_logo.png"));
    }

    @Test
    public void splashWithoutMainActivityMetaDataStays() {
        SDKManager.getManager().metaData.putString("SHUIYU_MAINACTIVITY", "com.valrevo.linkapp.NoSuchActivity");
        Activity splash = Robolectric.buildActivity(SYSplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());

        SDKManager.getManager().metaData.remove("SHUIYU_MAINACTIVITY");
        splash = Robolectric.buildActivity(SYSplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The missing class and the removed entry each produce one configuration error log.
        assertEquals(2, logged("SYSDK-1.1.11", "请正确配置SHUIYU_MAINACTIVITY"));
    }

    @Test
    public void emptyProductIdToastsAndDoesNotInit() {
        // Removes product_id from the installed package's metadata before launch, so init sees no
        // product id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("product_id");
        grantPermissions();
        launchMain();
        waitFor(() -> "productId为空，无法初始化游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, logged("SYSDK-1.1.11", "lUrl = "));
        // Init stops before any HTTP call, so the backend records no request.
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void privacyDialogLinksAgreeAndDisagree() {
        // Restored in finally because Constants is static and AppTestCase's resetStatics skips
        // String fields.
        String vendorHost = Constants.PRIVACY_HOST;
        Constants.PRIVACY_HOST = backend.url();
        try {
            grantPermissions();
            MainActivity main = launchMain().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(app.getPackageName(), backend.lastRequest("/apiH5/getPrivacyAgreement").params.get("package"));
            // While the dialog is open the SDK has not initialised; init waits for the agreement.
            assertEquals(0, count("/api/sdk/init"));
            PermissionManager manager = PermissionManager.getInstance();

            Dialog dialog = ShadowDialog.getLatestDialog();
            // The agreement link opens PermissionActivity with a web view on the backend's
            // agreement page. The privacy link is checked only by the weburl extra of the intent
            // it starts.
            dialog.findViewById(id("sy_tv_protocol")).performClick();
            PermissionActivity page = startedFrom(main, PermissionActivity.class).get();
            assertEquals(backend.url() + "/page/agreement", shadowOf((WebView) view(page, "sy_permission_web")).getLastLoadedUrl());
            view(page, "sy_close_btn").performClick();
            assertTrue(page.isFinishing());
            dialog.findViewById(id("sy_tv_privacy")).performClick();
            assertEquals(backend.url() + "/page/privacy", shadowOf(main).getNextStartedActivity().getStringExtra("weburl"));

            // Agreeing closes the dialog, records the agreement that hasShowRule reports, and lets
            // init go on to the login page.
            dialog.findViewById(id("sy_button_right")).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(manager.hasShowRule(main));
            loginPageOf(main);
            assertEquals(1, count("/api/sdk/init"));

            // the stored agreement skips the request on the next start
            advance(600);
            loginPageOf(launchMain().get());
            assertEquals(1, logged("SYSDK-1.1.11", "lUrl = "));
            assertEquals(1, count("/apiH5/getPrivacyAgreement"));

            // The dialog is reopened by hand to test refusal. The left button calls System.exit,
            // which runExpectingExit turns into an exception.
            manager.showDialog();
            Dialog again = ShadowDialog.getLatestDialog();
            runExpectingExit(() -> again.findViewById(id("sy_button_left")).performClick());
            assertFalse(again.isShowing());
        } finally {
            Constants.PRIVACY_HOST = vendorHost;
        }
    }

    @Test
    public void refusedPermissionLeavesSdkUninitialisedUntilGranted() {
        // Permissions are not granted here, so the SDK asks for them through a fragment tagged
        // TAG_PERMISSION.
        MainActivity main = launchMain().get();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("TAG_PERMISSION") != null
                && shadowOf(main).peekNextStartedActivityForResult() != null);
        int requestCode = shadowOf(main).getNextStartedActivityForResult().requestCode;
        assertArrayEquals(PERMISSIONS, shadowOf(main).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        Fragment fragment = main.getFragmentManager().findFragmentByTag("TAG_PERMISSION");
        fragment.onRequestPermissionsResult(requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(DataManager.getInstance().getData("initData"));
        // Calling login through MainActivity's JsBridge before init has succeeded must show the
        // not-initialised toast.
        main.new JsBridge().login();
        waitFor(() -> string("sy_toast_text_not_init").equals(latestToast()));

        advance(600);
        grantPermissions();
        // Delivering a granted result to the same fragment is enough to start init, which sends
        // one init request and opens the login page.
        fragment.onRequestPermissionsResult(requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        loginPageOf(main);
        assertEquals(1, count("/api/sdk/init"));
    }

    @Test
    public void failedInitShowsAlertWhoseButtonExits() {
        // With the backend stopped, every init request fails with a network error.
        backend.stop();
        grantPermissions();
        Dialog alert = null;
        // Repeats the launch for three values of Constants.sdkStyle; each must show a new alert
        // with the network error text in sy_tv_msg.
        for (String style : new String[] {"style10", "style2001", "style3102"}) {
            Constants.sdkStyle = style;
            Dialog before = alert;
            launchMain();
            // before is the previous pass's dialog (null at first), so the wait ends only when
            // this launch has shown a new one.
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            alert = ShadowDialog.getLatestDialog();
            assertEquals(string("sy_toast_network_error"), ((TextView) alert.findViewById(id("sy_tv_msg"))).getText().toString());
        }
        assertNull(DataManager.getInstance().getData("initData"));
        Dialog shown = alert;
        // The positive button must end the process; runExpectingExit fails the test if System.exit
        // is not reached.
        runExpectingExit(() -> shown.findViewById(id("sy_btn_pos")).performClick());
    }
}
