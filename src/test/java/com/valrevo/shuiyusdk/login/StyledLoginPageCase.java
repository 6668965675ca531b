/*
 * Base class for the login page tests. It holds the style under test, the main activity and the
 * current login activity. `launch` sets the static `Constants.sdkStyle` before starting the app.
 * `openLoginPage` waits for the activity that init starts and checks that its first fragment is
 * the style's page. The remaining helpers find views by resource name under a root view, or in the
 * topmost visible fragment.
 */
package com.valrevo.shuiyusdk.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valrevo.AppTestCase;
import com.valrevo.linkapp.MainActivity;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.ShuiyuSDK;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment_a;
import com.valrevo.shuiyusdk.fragment.login.LoginFragment_b;
import com.valrevo.shuiyusdk.manager.SDKManager;
import com.valrevo.stubs.onekey.OneKeyLoginSDK;

import org.junit.After;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The login page the SDK opens after init. Subclasses run with ParameterizedRobolectricTestRunner over
 * styles() for the paths whose code differs by SDK_STYLE.
 */
public abstract class StyledLoginPageCase extends AppTestCase {

    /**
     * Each row is one constructor argument. The subclasses' `name = "{0}"` puts the style into
     * each test's name.
     */
    public static Collection<Object[]> styles() {
        return Arrays.asList(new Object[][]{{"style10"}, {"style2001"}, {"style3102"}});
    }

    protected final String style;
    protected MainActivity main;
    protected LoginActivity login;

    protected StyledLoginPageCase(String style) {
        this.style = style;
    }

    /** Sets the style (read when the login page is built), launches the app and opens the page init starts. */
    protected LoginActivity openLoginPage() {
        launch();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        login = startedFrom(main, LoginActivity.class).get();
        // This checks the first fragment added, not the visible one. Another page, such as
        // `AutoLoginFragment`, can sit above it.
        assertEquals(loginPageClass(), login.getSupportFragmentManager().getFragments().get(0).getClass());
        return login;
    }

    protected MainActivity launch() {
        // The field is static, so each launch resets it to this test's style.
        Constants.sdkStyle = style;
        grantPermissions();
        return main = launchMain().get();
    }

    /**
     * `style2001` gives `LoginFragment_a`, `style3102` gives `LoginFragment_b`, and any other
     * style, such as `style10`, gives `LoginFragment`.
     */
    protected Class<?> loginPageClass() {
        return style.equals("style2001") ? LoginFragment_a.class
                : style.equals("style3102") ? LoginFragment_b.class : LoginFragment.class;
    }

    /** One-key login switched on: init's phoneOneClickLogin 1 and PHONE_ONEKEY_LOGING read by the app's create step. */
    protected void switchOneKeyOn() {
        backend.initData.put("phoneOneClickLogin", 1);
        SDKManager.getManager().getSDKConfig().put("PHONE_ONEKEY_LOGING", "true");
        // `AppOnCreate` runs after both values are set. This method has to run before `launch` for
        // init to see them.
        ShuiyuSDK.getInstance().AppOnCreate(app);
    }

    @After
    public void simAvailableAgain() {
        // Resets the static flag after every test, so a test that sets it to false does not affect
        // the next one.
        OneKeyLoginSDK.available = true;
    }

    /** The fragment shown on top of the login activity. */
    protected Fragment top() {
        // `login` must already be set. The loop scans from the last fragment added back to the
        // first and skips hidden ones. It returns null when there are no fragments or all of them
        // are hidden.
        List<Fragment> fragments = login.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!fragments.get(i).isHidden()) return fragments.get(i);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V in(View root, String name) {
        // The cast is unchecked. A wrong `V` only fails at the caller, with a
        // `ClassCastException`.
        return (V) root.findViewById(id(name));
    }

    protected <V extends View> V onTop(String name) {
        return in(top().getView(), name);
    }

    protected String textOf(View root, String name) {
        return ((TextView) in(root, name)).getText().toString();
    }

    protected void click(View root, String name) {
        in(root, name).performClick();
        // The condition is true at once. The call is there for `waitFor`'s handling of pending
        // work, which the assertions made straight after a click rely on.
        waitFor(() -> true);
    }

    protected void type(View root, String name, String text) {
        ((TextView) in(root, name)).setText(text);
    }
}
