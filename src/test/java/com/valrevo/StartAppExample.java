/*
 * Runs one scripted first launch through AppTestCase and prints what each stage shows instead of
 * asserting. The output covers the application and SDK config, the main screen's game URL, the
 * privacy dialog's texts, the permissions asked for, the login page's texts and the backend
 * requests made. Each step waits for the previous stage's result, since the HTTP calls finish in
 * the background.
 */
package com.valrevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.valrevo.linkapp.MainActivity;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.manager.SDKManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Starts the app in its host, Robolectric, as a user would (the README's start command): the backend stand-in runs
 * and also answers the privacy agreement request, the launcher opens, the user taps 同意 in the privacy dialog, then
 * grants the permissions, and the app goes on to its login page.
 */
public class StartAppExample extends AppTestCase {

    @Test
    public void start() {
        // Pointing the privacy host at the test backend lets the agreement request be answered
        // locally, so the dialog appears.
        Constants.PRIVACY_HOST = backend.url();
        System.out.println("Application: " + app.getClass().getName() + ", SDK config "
                + SDKManager.getManager().getSDKConfig());
        MainActivity main = launchMain().get();
        System.out.println("Main screen: " + main.getClass().getName() + ", game page "
                + shadowOf((WebView) view(main, "yw_wv_game")).getLastLoadedUrl());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + SdkPage.describe(privacy.getWindow().getDecorView()));
        // sy_button_right is the agree button; tapping it moves on to the permission request.
        privacy.findViewById(id("sy_button_right")).performClick();

        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        // The request code and permission names the activity asked with are handed back to the
        // TAG_PERMISSION fragment, as the system would do after the user answers.
        int requestCode = shadowOf(main).getNextStartedActivityForResult().requestCode;
        String[] permissions = shadowOf(main).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        System.out.println("Permissions asked: " + String.join(", ", permissions));
        // Granting in the shadow application first makes permission checks agree with the granted
        // result passed to the fragment.
        grantPermissions();
        int[] granted = new int[permissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.getFragmentManager().findFragmentByTag("TAG_PERMISSION")
                .onRequestPermissionsResult(requestCode, permissions, granted);

        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity top = startedFrom(main, LoginActivity.class).get();
        System.out.println("On top: " + top.getClass().getName() + " showing "
                + SdkPage.describe(top.getWindow().getDecorView()));
        System.out.println("Backend calls: " + backend.requests);
    }

    /** Lists the texts and hints on a screen. */
    static final class SdkPage {
        /**
         * Walks the view tree depth first and writes each visible TextView's text in brackets, or
         * its hint when the text is empty. An empty field hinted "Password" followed by a "Login"
         * button gives "[Password][Login]".
         */
        static String describe(android.view.View view) {
            StringBuilder out = new StringBuilder();
            if (view instanceof android.widget.TextView && view.isShown()) {
                android.widget.TextView text = (android.widget.TextView) view;
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) out.append('[').append(shown).append(']');
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) out.append(describe(group.getChildAt(i)));
            }
            return out.toString();
        }
    }
}
