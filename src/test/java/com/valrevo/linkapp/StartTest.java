package com.valrevo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.valrevo.AppTestCase;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.manager.DataManager;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void launcherReachesMainActivityAndInitOpensLoginPage() {
        grantPermissions();
        MainActivity main = launchMain().get();
        waitFor(() -> DataManager.getInstance().getData("initData") != null);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        LoginActivity login = startedFrom(main, LoginActivity.class).get();
        assertNotNull(view(login, "sy_btn_login"));
        assertEquals("/api/sdk/init", backend.lastRequest("/api/sdk/init").path);
    }
}
