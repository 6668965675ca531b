/*
 * Tests the public params SYBaseInfo builds, the saved-account list and the SDK's getters, using
 * Robolectric shadows for settings, telephony and build fingerprint. Device ids and accounts are
 * also written to files in a Shuiyu folder on external storage. Clearing the app's
 * "sy_sp_default_key" preferences therefore shows which values come back from those files after a
 * reinstall. Permissions decide whether the IMEI is read. The stub's recorded requests show which
 * params reached /api/ calls.
 */
package com.valrevo.shuiyusdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;

import com.valrevo.AppTestCase;
import com.valrevo.linkapp.MainActivity;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.base.MSAHelper;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.modle.CacheUser;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.stubs.BackendStub;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public class DeviceAndQueryTest extends AppTestCase {

    /**
     * The device id the telephony shadow reports. It should appear as imei only when phone state
     * may be read.
     */
    private static final String IMEI = "860000000000001";

    /**
     * Holds SYDeviceInfo.ini and SYConfig.ini, which outlive the cleared preferences.
     */
    private File shuiyuFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Shuiyu/" + name);
    }

    /** A reinstall: the app's own data goes, external storage stays. */
    private void clearAppPreferences() {
        // commit writes synchronously, so the very next read already sees the empty preferences.
        app.getSharedPreferences("sy_sp_default_key", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void publicParamsCarryDeviceIdsThatSurviveAReinstall() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setDeviceId(IMEI);
        telephony.setReadPhoneStatePermission(false);
        ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64x:14/UE1A/1:user/release-keys");
        // Without phone state permission there is no imei, but deviceId is still 32 lowercase hex
        // characters.
        Map<String, String> unpermitted = SYBaseInfo.getPublicParams(app);
        assertNull(unpermitted.get("imei"));
        String deviceId = unpermitted.get("deviceId");
        assertTrue(deviceId.matches("[0-9a-f]{32}"));

        grantPermissions();
        telephony.setReadPhoneStatePermission(true);
        launchMain();
        // Waiting for the activation log means the init request has been recorded by the time it
        // is read.
        waitFor(() -> backend.lastRequest("/api/sdk/log/activation") != null);
        Map<String, String> init = backend.lastRequest("/api/sdk/init").params;
        assertEquals(IMEI, init.get("imei"));
        assertEquals("a1b2c3d4e5f60718", init.get("andoirdid"));
        assertFalse(MSAHelper.mOaid.isEmpty());
        assertEquals(MSAHelper.mOaid, init.get("oaid"));
        // The emulator fingerprint set above gives "1". Switching to "robolectric" at the end
        // gives "0".
        assertEquals("1", init.get("isEmulator"));
        // Every /api/ request carries the deviceId computed before permissions were granted, so
        // granting them does not change it.
        for (BackendStub.Request request : backend.requests) {
            if (request.path.startsWith("/api/")) assertEquals(request.path, deviceId, request.params.get("deviceId"));
        }

        // With preferences cleared and the telephony shadow no longer reporting an id, deviceId,
        // imei and oaid still come back as before.
        clearAppPreferences();
        telephony.setDeviceId(null);
        Map<String, String> reinstalled = SYBaseInfo.getPublicParams(app);
        assertEquals(deviceId, reinstalled.get("deviceId"));
        assertEquals(IMEI, reinstalled.get("imei"));
        assertEquals(init.get("oaid"), reinstalled.get("oaid"));
        // Even with the device file deleted, deviceId stays the same.
        assertTrue(shuiyuFile("SYDeviceInfo.ini").delete());
        assertEquals(deviceId, SYBaseInfo.getPublicParams(app).get("deviceId"));

        ShadowBuild.setFingerprint("robolectric");
        assertEquals("0", SYBaseInfo.getPublicParams(app).get("isEmulator"));
    }

    @Test
    public void savedAccountsSurviveAReinstallAndLogBackIn() throws Exception {
        BackendStub.User user = backend.addUser("player04", "pass04");
        // Trace of the saved list: saving 01, 02, 03 gives [03, 02, 01]. Saving 01 again moves it
        // to the front as [01, 03, 02] with its new password. Saving 04 gives [04, 01, 03] and
        // drops 02, so three accounts are kept, newest first.
        for (String name : new String[]{"player01", "player02", "player03"}) {
            SYBaseInfo.saveAccount(app, name, "pw-" + name);
        }
        SYBaseInfo.saveAccount(app, "player01", "pw-new");
        SYBaseInfo.saveAccount(app, "player04", "pass04");
        assertEquals(Arrays.asList("player04", "player01", "player03"), SYBaseInfo.getAllCacheUserList(app).stream()
                .map(CacheUser::getUsername).collect(Collectors.toList()));
        assertEquals("pw-new", SYBaseInfo.getAllCacheUserList(app).get(1).getPassword());
        // The last saved password is also kept in preferences.
        assertEquals("pass04", SpUtils.getString(app, "sp_password", null));
        // The account file starts with the newest username, and the password is not stored as
        // plain text.
        String stored = new String(Files.readAllBytes(shuiyuFile("SYConfig.ini").toPath()), "UTF-8");
        assertTrue(stored.startsWith("player04:"));
        assertFalse(stored.contains("pass04"));

        clearAppPreferences();
        // After clearing preferences, the list reads null rather than empty.
        assertNull(SYBaseInfo.getAllCacheUserList(app));
        grantPermissions();
        MainActivity main = launchMain().get();
        assertEquals("", ShuiyuSDK.getInstance().getUid());
        // Before login the game starts the login page. By then the last username has been restored
        // into preferences from the account file.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<LoginActivity> login = startedFrom(main, LoginActivity.class);
        assertEquals("player04", SpUtils.getString(app, "sp_username", null));
        // After 3 s the page logs in by itself with the stored password and finishes. The game
        // then loads the game URL built from the returned uid.
        advance(3000);
        waitFor(() -> login.get().isFinishing());
        login.pause().stop().destroy();
        assertEquals("pass04", backend.lastRequest("/api/sdk/login").params.get("password"));
        assertEquals(user.uid, ShuiyuSDK.getInstance().getUid());
        assertEquals(user.token, ShuiyuSDK.getInstance().getToken());
        assertEquals(backend.url() + "/game?uid=" + user.uid, ShuiyuSDK.getInstance().getGameUrl());
        assertEquals(ShuiyuSDK.getInstance().getGameUrl(),
                shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl());
    }

    @Test
    public void queriesBeforeLoginAndScreenKeptOn() {
        ShuiyuSDK sdk = ShuiyuSDK.getInstance();
        grantPermissions();
        MainActivity main = launchMain().get();
        // The game keeps the screen on through its window flags.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Before any login the uid, token and game URL getters return empty strings, not null.
        assertEquals("", sdk.getUid());
        assertEquals("", sdk.getToken());
        assertEquals("", sdk.getGameUrl());
        assertEquals("1.1.11", sdk.getSdkVersion());
        assertTrue(sdk.isHaveExitDialog());
        sdk.testAPI(main);
        // testAPI logs the activity's cache directory as the first entry under its tag.
        assertEquals(main.getCacheDir().toString(), ShadowLog.getLogsForTag("anwintest").get(0).msg);
    }
}
