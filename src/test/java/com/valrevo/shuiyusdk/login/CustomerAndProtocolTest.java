/*
 * Per login style, checks the links that lead away from the login page. The agreement and privacy
 * links open a ProtocolFragment on fixed backend pages. The customer-service link is reachable
 * from the find-password dialog and from the reset page. It shows server-supplied HTML in a
 * CustomFragment, or, when init data carries customerUrl, a SYWebViewActivity on that URL.
 * openResetPage builds on openFindDialog: it types an account into the dialog and presses next.
 */
package com.valrevo.shuiyusdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.valrevo.shuiyusdk.activity.SYWebViewActivity;
import com.valrevo.shuiyusdk.fragment.ProtocolFragment;
import com.valrevo.shuiyusdk.fragment.login.CustomFragment;
import com.valrevo.shuiyusdk.fragment.login.ResetPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collection;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class CustomerAndProtocolTest extends StyledLoginPageCase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> params() {
        return styles();
    }

    public CustomerAndProtocolTest(String style) {
        super(style);
    }

    private View openFindDialog() {
        click(top().getView(), "sy_tv_forget_password");
        // Returns the dialog's content root, so callers look up ids inside the dialog rather than
        // on the page.
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    private void openResetPage() {
        View dialog = openFindDialog();
        // Both tests add player01 with a phone number to the backend before reaching this step.
        type(dialog, "sy_ed_account", "player01");
        click(dialog, "sy_btn_next");
        waitFor(() -> top() instanceof ResetPasswordFragment);
    }

    /**
     * Opens one link, checks its title string and loaded URL, then backs out. The top fragment
     * must again be this style's login page, so consecutive calls start from the same place.
     */
    private void assertProtocolPage(String link, String title, String url) {
        click(top().getView(), link);
        assertTrue(top() instanceof ProtocolFragment);
        assertEquals(string(title), textOf(top().getView(), "sy_top_tv_title"));
        assertEquals(url, shadowOf((WebView) onTop("sy_wv_protocol_web")).getLastLoadedUrl());
        click(top().getView(), "sy_top_iv_back");
        assertEquals(loginPageClass(), top().getClass());
    }

    private void assertCustomPage() {
        waitFor(() -> top() instanceof CustomFragment);
        // The customer page is backend HTML loaded with loadDataWithBaseURL rather than by URL, so
        // the data string is what gets compared.
        assertEquals(backend.customerHtml, shadowOf((WebView) onTop("sy_wv_custom_web")).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void agreementPagesAndServersCustomerPage() {
        backend.addUser("player01", "pass0001").phone = "13800001111";
        openLoginPage();
        assertProtocolPage("sy_tv_protocol", "sy_protocol_title", backend.url() + "/page/agreement");
        assertProtocolPage("sy_tv_privacy", "sy_privacy_title", backend.url() + "/page/privacy");

        click(openFindDialog(), "sy_tv_custom");
        assertCustomPage();
        // Choosing customer service closes the find dialog, and back from the customer page
        // returns to the login page.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(top().getView(), "sy_top_iv_back");
        assertEquals(loginPageClass(), top().getClass());

        openResetPage();
        // Opened from the reset page, customer service backs out to the reset page rather than to
        // login.
        click(top().getView(), "sy_tv_custom");
        assertCustomPage();
        click(top().getView(), "sy_top_iv_back");
        assertTrue(top() instanceof ResetPasswordFragment);
    }

    @Test
    public void customerUrlOpensInWebViewActivity() {
        String customer = backend.url() + "/page/customer";
        // With customerUrl in init data, the web activity is started from the activity hosting the
        // link: main for the dialog, login for the reset page. /api/sdk/customer is never
        // requested.
        backend.initData.put("customerUrl", customer);
        backend.addUser("player01", "pass0001").phone = "13800001111";
        openLoginPage();
        click(openFindDialog(), "sy_tv_custom");
        assertCustomerUrl(main, customer);
        openResetPage();
        click(top().getView(), "sy_tv_custom");
        assertCustomerUrl(login, customer);
        assertTrue(backend.lastRequest("/api/sdk/customer") == null);
    }

    private void assertCustomerUrl(Activity from, String url) {
        SYWebViewActivity web = startedFrom(from, SYWebViewActivity.class).get();
        assertEquals(url, shadowOf((WebView) view(web, "sy_wv_webview")).getLastLoadedUrl());
    }
}
