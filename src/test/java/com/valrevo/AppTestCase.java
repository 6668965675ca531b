package com.valrevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevo.linkapp.MainActivity;
import com.valrevo.shuiyusdk.SYSplashActivity;
import com.valrevo.shuiyusdk.activity.LoginActivity;
import com.valrevo.shuiyusdk.base.Constants;
import com.valrevo.shuiyusdk.network.UrlHttpUtil;
import com.valrevo.stubs.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android would (application, splash, main activity) against the backend stand-in,
 * and puts the SDK's singletons back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendStub backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendStub.start();
        Constants.BASE_HOST = backend.url();
    }

    @After
    public void resetSdk() throws Exception {
        backend.stop();
        File classes = new File("target/classes/com/valrevo");
        resetStatics(classes, "com.valrevo");
    }

    private static void resetStatics(File dir, String pkg) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                resetStatics(f, pkg + "." + name);
            } else if (name.endsWith(".class") && !name.startsWith("R$") && !name.equals("R.class")) {
                Class<?> cls = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false,
                        AppTestCase.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (field.getName().equals("lastClickTime")) {
                        // SYUtils' double-click guard: the clock starts again in each test.
                        field.setAccessible(true);
                        field.setLong(null, -1);
                        continue;
                    }
                    if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType().isPrimitive()
                            || field.getType() == String.class || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof Map) ((Map<?, ?>) value).clear();
                    else if (value instanceof Collection) ((Collection<?>) value).clear();
                    else field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, letting the background HTTP calls finish. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Lets every HTTP call of the SDK finish and its callback run on the main thread. */
    protected static void settle() {
        ThreadPoolExecutor http;
        try {
            Field field = UrlHttpUtil.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            http = (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> {
            boolean quiet = httpDone(http);
            shadowOf(Looper.getMainLooper()).idle();
            return quiet && httpDone(http);
        });
    }

    /**
     * Every task handed to the executor has completed. A worker that has taken a task but not yet started it
     * is counted by neither the task count nor the queue, but its thread is not parked waiting for work.
     */
    private static boolean httpDone(ThreadPoolExecutor http) {
        return http.getCompletedTaskCount() == http.getTaskCount() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("sy-http") && t.getState() != Thread.State.WAITING);
    }

    /** Enters the user (registered on the backend if new) on the login page the SDK opened and taps login. */
    protected ActivityController<LoginActivity> enterLogin(MainActivity main, String user, String password) {
        if (!backend.users.containsKey(user)) backend.addUser(user, password);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<LoginActivity> login = startedFrom(main, LoginActivity.class);
        LoginActivity page = login.get();
        ((EditText) view(page, "sy_ed_account")).setText(user);
        ((EditText) view(page, "sy_ed_password")).setText(password);
        ((CheckBox) view(page, "sy_cb_protocol_privacy")).setChecked(true);
        view(page, "sy_btn_login").performClick();
        settle();
        return login;
    }

    /** Moves the SDK's clock on, running what was posted for that time. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Launcher -> splash -> the main activity that the splash starts. */
    protected ActivityController<MainActivity> launchMain() {
        Activity splash = Robolectric.buildActivity(SYSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The activity the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> startedFrom(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + " but was " + intent,
                intent != null && intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Title of the SDK's last toast (ToastUtils builds it from layout sy_toast_base). */
    protected String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(id("sy_toast_tv_title"))).getText().toString();
    }

    protected String string(String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    protected int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Activity activity, String name) {
        return (V) activity.findViewById(id(name));
    }

    /** Turns System.exit into an exception for the code under test, so the test JVM lives on. */
    protected static final class ExitCalled extends SecurityException {
    }

    protected static void runExpectingExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        boolean exited = false;
        try {
            action.run();
        } catch (ExitCalled e) {
            exited = true;
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue("System.exit was not called", exited);
    }
}
