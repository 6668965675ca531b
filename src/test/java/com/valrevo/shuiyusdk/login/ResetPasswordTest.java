/*
 * Tests the forgotten-password flow on every login style. `openFindDialog` adds a backend user
 * with a phone, opens the login page and opens the find-account dialog from its forget link. The
 * first test walks the success path: it fills in the account, moves to `ResetPasswordFragment`,
 * requests an SMS code, enters that code and a new password, and sees both the backend user and
 * the saved password change. The second test checks the client-side checks and the backend
 * refusals, each of which leaves the current page or dialog open.
 */
package com.valrevo.shuiyusdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.valrevo.shuiyusdk.fragment.login.ResetPasswordFragment;
import com.valrevo.shuiyusdk.utils.SpUtils;
import com.valrevo.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ResetPasswordTest extends StyledLoginPageCase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> params() {
        return styles();
    }

    public ResetPasswordTest(String style) {
        super(style);
    }

    /**
     * Both fields are set by `openFindDialog` and read afterwards: `user` to check the backend
     * password, and `find` to check whether the dialog is showing.
     */
    private BackendStub.User user;
    private Dialog find;

    private View openFindDialog() {
        user = backend.addUser("player01", "oldpass1");
        user.phone = "13800001111";
        openLoginPage();
        click(top().getView(), "sy_tv_forget_password");
        find = ShadowDialog.getLatestDialog();
        assertTrue(find.isShowing());
        // Returns the dialog's content root, so `type` and `click` can find its fields by name.
        return find.findViewById(android.R.id.content);
    }

    @Test
    public void forgotPasswordSendsCodeAndSavesNewPassword() {
        View dialog = openFindDialog();
        // With the account field still empty, the client refuses before any request is made.
        click(dialog, "sy_btn_next");
        assertEquals(string("sy_toast_text_input_username"), latestToast());
        assertNull(backend.lastRequest("/api/sdk/getpassword"));

        type(dialog, "sy_ed_account", "player01");
        click(dialog, "sy_btn_next");
        waitFor(() -> top() instanceof ResetPasswordFragment);
        assertFalse(find.isShowing());
        // The tip shows the masked phone: 13800001111 keeps its first three and last four digits
        // and becomes 138****1111.
        assertEquals(string("sy_login_reset_tis") + "138****1111", textOf(top().getView(), "sy_tv_bind_tip"));

        click(top().getView(), "sy_btn_get_identifying_code");
        // The backend keeps the last code sent to each phone. Waiting for it means the SMS request
        // has finished before the code is read and typed.
        waitFor(() -> backend.lastCode("13800001111") != null);
        assertFalse(onTop("sy_btn_get_identifying_code").isEnabled());
        type(top().getView(), "sy_ed_identifying_code", backend.lastCode("13800001111"));
        type(top().getView(), "sy_ed_password", "newpass1");
        click(top().getView(), "sy_btn_sure");
        // This waits for the backend to store the new password before expecting the login page
        // back and the new password saved locally.
        waitFor(() -> "newpass1".equals(user.password));
        waitFor(() -> top().getClass() == loginPageClass());
        assertEquals("newpass1", SpUtils.getString(login, "sp_password", null));
    }

    @Test
    public void refusalsKeepThePageAndShowWhy() {
        View dialog = openFindDialog();
        type(dialog, "sy_ed_account", "nobody01");
        click(dialog, "sy_btn_next");
        // `nobody01` was never added to the backend, so the backend's refusal toast appears and
        // the dialog stays open.
        waitFor(() -> "账号不存在".equals(latestToast()));
        assertTrue(find.isShowing());
        click(dialog, "sy_top_iv_close");
        assertFalse(find.isShowing());

        click(top().getView(), "sy_tv_forget_password");
        dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        type(dialog, "sy_ed_account", "player01");
        click(dialog, "sy_btn_next");
        waitFor(() -> top() instanceof ResetPasswordFragment);
        View page = top().getView();
        // The client checks the code first and the password second. Each step gets its own toast,
        // and none of them sends a reset request.
        click(page, "sy_btn_sure");
        assertEquals(string("sy_toast_text_input_verificationcode"), latestToast());
        // No code was requested in this test, so `000000` passes the client check but is refused
        // by the backend further down.
        type(page, "sy_ed_identifying_code", "000000");
        click(page, "sy_btn_sure");
        assertEquals(string("sy_toast_text_input_psw"), latestToast());
        assertNull(backend.lastRequest("/api/sdk/resetpassword"));

        type(page, "sy_ed_password", "newpass1");
        click(page, "sy_btn_sure");
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertEquals("oldpass1", user.password);
        // The same view still on top shows that the refusal did not replace or reload the page.
        assertSame(page, top().getView());
        click(page, "sy_top_iv_back");
        assertEquals(loginPageClass(), top().getClass());
    }
}
