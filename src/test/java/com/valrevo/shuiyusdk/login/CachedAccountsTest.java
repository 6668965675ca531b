/*
 * Runs once per login style from styles() and checks the cached-account drop-down: the three most
 * recent saved accounts are listed newest first, picking one fills the form and moves it to the
 * front, and its delete icon removes an entry. openDropDown clicks the spinner and returns the
 * ListView inside the newest popup. names reads the rows shown, and cachedNames reads SYBaseInfo's
 * stored list, so the displayed list and the stored cache can be compared.
 */
package com.valrevo.shuiyusdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.valrevo.shuiyusdk.base.SYBaseInfo;
import com.valrevo.shuiyusdk.fragment.login.AutoLoginFragment;
import com.valrevo.shuiyusdk.modle.CacheUser;
import com.valrevo.shuiyusdk.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class CachedAccountsTest extends StyledLoginPageCase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> params() {
        return styles();
    }

    public CachedAccountsTest(String style) {
        super(style);
    }

    /**
     * 32 hex characters saved as the phone account's password. When that account is picked, the
     * form shows "*SYsecret*" instead of the value, unlike the plain passwords.
     */
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";

    private ListView openDropDown() {
        click(top().getView(), "sy_more_account_spinner");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // A popup with zero width could report isShowing yet not be seen, so both conditions are
        // asserted.
        assertTrue(pop.isShowing() && pop.getWidth() > 0);
        return (ListView) pop.getContentView();
    }

    private List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(textOf(list.getChildAt(i), "sy_tv_username"));
        return names;
    }

    private List<String> cachedNames() {
        List<String> names = new ArrayList<>();
        for (CacheUser user : SYBaseInfo.getAllCacheUserList(app)) names.add(user.getUsername());
        return names;
    }

    @Test
    public void dropDownListsThreeLastUsersPicksAndDeletes() {
        // Four accounts are saved, oldest to newest. Only the latest three appear, so player01
        // drops out of the list.
        SYBaseInfo.saveAccount(app, "player01", "pass0001");
        SYBaseInfo.saveAccount(app, "player02", "pass0002");
        SYBaseInfo.saveAccount(app, "13800001111", TOKEN);
        SYBaseInfo.saveAccount(app, "player04", "pass0004");
        // A saved account makes the page open on auto-login; switching account leads to this
        // style's login page, where the drop-down is.
        openLoginPage();
        assertTrue(top() instanceof AutoLoginFragment);
        click(top().getView(), "sy_tv_switch_account");
        assertEquals(loginPageClass(), top().getClass());

        ListView list = openDropDown();
        assertEquals(List.of("player04", "13800001111", "player02"), names(list));
        // Row 2 is player02. Picking it closes the popup, fills both fields and updates
        // sp_username, and on reopening player02 is listed first.
        list.getChildAt(2).performClick();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("player02", textOf(top().getView(), "sy_ed_account"));
        assertEquals("pass0002", textOf(top().getView(), "sy_ed_password"));
        assertEquals("player02", SpUtils.getString(app, "sp_username", null));

        list = openDropDown();
        assertEquals(List.of("player02", "player04", "13800001111"), names(list));
        // Row 2 is now the phone account, whose stored token is shown masked.
        list.getChildAt(2).performClick();
        assertEquals("13800001111", textOf(top().getView(), "sy_ed_account"));
        assertEquals("*SYsecret*", textOf(top().getView(), "sy_ed_password"));

        list = openDropDown();
        // After the phone account was picked the order is 13800001111, player02, player04.
        // Deleting row 1 therefore removes player02 from both the stored cache and the list.
        list.getChildAt(1).findViewById(id("sy_iv_delete")).performClick();
        waitFor(() -> true);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(List.of("13800001111", "player04"), cachedNames());
        assertEquals(List.of("13800001111", "player04"), names(openDropDown()));
    }
}
