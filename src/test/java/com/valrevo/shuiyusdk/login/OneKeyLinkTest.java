/*
 * Checks, for each login page style, that a failed one-key login falls back to the login page.
 * `OneKeyLoginSDK.available` is switched off so the first one-key attempt fails. The test then
 * checks that the failure toast appears, that the style's login page opens and that its one-key
 * link is visible. Clicking the link while the SIM is still unavailable closes that page and opens
 * another. Once the flag is back on, the link logs in, sets the SDK uid and loads the game page
 * for that user.
 */
package com.valrevo.shuiyusdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.stubs.BackendStub;
import com.valrevo.stubs.onekey.OneKeyLoginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Collection;

/** One-key login from the login page's one-key link, and its fall-back to the login page. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OneKeyLinkTest extends StyledLoginPageCase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> params() {
        return styles();
    }

    public OneKeyLinkTest(String style) {
        super(style);
    }

    /** The login page the one-key failure opened (from the main activity or the closed login page). */
    private void loginPageReopened() {
        assertEquals(string("sy_toast_onekey_login_failed"), latestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        // The first failure comes from init, so `main` starts the page. Later failures come from
        // the link on a login page that has just finished itself, so that activity is checked
        // next.
        if (next == null) next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Replaces the `login` field with the newly built activity, so `top()` and `click()` work
        // on the reopened page rather than the finished one.
        login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(loginPageClass(), top().getClass());
    }

    @Test
    public void failureFallsBackToLoginPageWhoseLinkLogsIn() {
        switchOneKeyOn();
        // This is a static switch that later tests would also see. The `@After` hook in the base
        // class turns it back on.
        OneKeyLoginSDK.available = false;
        launch();
        // Init opens the login page asynchronously, so the test waits until `main` has started an
        // activity before reading it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        loginPageReopened();
        assertEquals(View.VISIBLE, onTop("sy_tv_oneKeylogin").getVisibility());

        click(top().getView(), "sy_tv_oneKeylogin");
        assertTrue(login.isFinishing());
        loginPageReopened();

        OneKeyLoginSDK.available = true;
        click(top().getView(), "sy_tv_oneKeylogin");
        assertTrue(login.isFinishing());
        waitFor(() -> !TextUtils.isEmpty(ShuiyuSDK.getInstance().getUid()));
        // The test adds no user itself, so it takes the first user the backend holds and expects
        // it to be the one one-key login created.
        BackendStub.User user = backend.users.values().iterator().next();
        assertEquals(user.uid, ShuiyuSDK.getInstance().getUid());
        assertEquals(backend.url() + "/game?uid=" + user.uid,
                shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl());
    }
}
