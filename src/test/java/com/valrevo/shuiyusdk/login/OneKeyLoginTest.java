/*
 * Covers the one-key login that init starts on its own. With one-key on and no saved account, init
 * calls the one-key endpoint and stores the account. Under `sp_username` it saves the backend
 * user's name, and under `sp_password` that user's token. It then sets the uid and loads the game
 * page without starting any activity. When an account is already saved, the login page opens
 * instead, with `AutoLoginFragment` on top, and no one-key request is sent.
 */
package com.valrevo.shuiyusdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.webkit.WebView;

import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.fragment.login.AutoLoginFragment;
import com.valrevo.shuiyusdk.manager.DataManager;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.stubs.BackendStub;

import org.junit.Test;

/** One-key login as init starts it (no login page involved, so one style). */
public class OneKeyLoginTest extends StyledLoginPageCase {

    public OneKeyLoginTest() {
        super("style10");
    }

    @Test
    public void initWithOneKeyOnAndNoAccountLogsInByPhoneToken() {
        switchOneKeyOn();
        launch();
        waitFor(() -> !TextUtils.isEmpty(ShuiyuSDK.getInstance().getUid()));
        assertTrue(backend.lastRequest("/api/sdk/login/onekey") != null);
        // The saved username works as the key into `backend.users`. `sp_password` holds the user's
        // token, not a password.
        BackendStub.User user = backend.users.get(SpUtils.getString(app, "sp_username", null));
        assertEquals(user.token, SpUtils.getString(app, "sp_password", null));
        assertEquals(user.uid, ShuiyuSDK.getInstance().getUid());
        assertEquals(backend.url() + "/game?uid=" + user.uid,
                shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl());
        // A null here shows that no login activity was started at any point.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void savedAccountOpensTheLoginPageInstead() {
        switchOneKeyOn();
        SYBaseInfo.saveAccount(app, "player01", "pass0001");
        openLoginPage();
        // `openLoginPage` has already checked that the first fragment is the style's page. `top()`
        // shows that `AutoLoginFragment` is the visible one above it.
        assertTrue(top() instanceof AutoLoginFragment);
        assertNull(backend.lastRequest("/api/sdk/login/onekey"));
    }
}
