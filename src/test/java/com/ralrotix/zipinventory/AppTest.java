package com.ralrotix.zipinventory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.entity.AppConfigObj;
import com.android.foundation.ui.component.FNListView;
import com.android.foundation.ui.model.FNMenuItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrotix.foundation.ERSApplication;
import com.ralrotix.foundation.ui.activity.ERSActivationActivity;
import com.ralrotix.foundation.ui.activity.ERSLoginActivity;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.foundation.ui.activity.ERSPasswordActivity;
import com.ralrotix.foundation.ui.fragment.ERSNLoginFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.squareup.picasso.Picasso;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Security;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * Base of the job tests: the stand-in server on a free port of 127.0.0.1, the app pointed at it through its own
 * settings (the config the developer dialog stores), and the app driven from its launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Android creates the app once a process, Robolectric once a test, and Picasso takes its process-wide
     * instance (FNApplication.onCreate) only once: the next test's app sets it again.
     */
    @After
    public void forgetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * FileProvider keeps each authority's roots (the app's files and external dirs) for the process; on a device
     * they stay put, but Robolectric gives every test new dirs: the next test's app reads them again.
     */
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        java.util.Map<?, ?> roots = (java.util.Map<?, ?>) cache.get(null);
        synchronized (roots) {
            roots.clear();
        }
    }

    @Before
    public void pointAppAtServer() {
        // As on a device, BouncyCastle (after Conscrypt, which Robolectric puts first) serves the app's
        // PBEWithMD5AndDES (FNEncryption, salted with the 36-character device id); the JVM's SunJCE, which would
        // come first otherwise, accepts only 8-byte salts.
        Security.removeProvider("BC");
        Security.insertProviderAt(new BouncyCastleProvider(), 2);
        AppConfigObj config = new AppConfigObj();
        config.environmentID = "LOCAL";
        config.envVersionId = "LOCAL";
        config.isDefault = true;
        config.ssoUrl = server.base() + "/sso/";
        config.imgServerURL = server.base() + "/img/";
        config.feedbackURL = server.base() + "/fb/";
        FNApplicationHelper.application().setAppConfigObj(config);
    }

    private JsonObject records;

    /** Each test starts from the stand-in's records as the class found them (a test may change passwords or flags). */
    @Before
    public void keepRecords() {
        records = server.db.deepCopy();
    }

    @After
    public void restoreRecords() {
        server.db = records;
    }

    /** Sets a flag of the logged-in user in the stand-in's records of an area, before the login. */
    protected void userFlag(String area, String flag, boolean value) {
        server.db.getAsJsonObject(area).getAsJsonObject("user").addProperty(flag, value);
    }

    /** The account of this email in the stand-in's login records. */
    protected JsonObject account(String email) {
        for (JsonElement account : server.db.getAsJsonObject("login").getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("emailID").getAsString().equals(email)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected ERSApplication ers() {
        return FNApplicationHelper.application(ERSApplication.class);
    }

    /** The device is on a US network: the phone fields start with its country code. */
    protected void onUsNetwork() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
    }

    /** Runs the main looper, letting background work (HTTP, async workers) finish, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Lets pending work settle for a moment (background threads and delayed main-looper tasks). */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
    }

    /** Launches the app from its launcher activity. */
    protected Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("launcher intent", intent);
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the app to start an activity, starts it as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("Expected " + expected.getSimpleName() + " but " + started[0].getComponent().getClassName() + " started");
        }
        return (T) start(started[0]);
    }

    /** The fragment shown in the container with this id, once there is one of this type. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(FragmentActivity activity, int containerId, Class<T> type) {
        final Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> type.isInstance(found[0] = activity.getSupportFragmentManager().findFragmentById(containerId)));
        return (T) found[0];
    }

    protected void type(TextView field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown message dialog, once there is one (not the busy indicator that shows while a request runs). */
    protected Dialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_alert_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected String dialogText() {
        return ((TextView) dialog().findViewById(R.id.txt_alert_message)).getText().toString();
    }

    /** The text of the error indicator the app shows over the header, or null when none is shown. */
    protected String errorShown() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null
                : ((TextView) popup.getContentView().findViewById(R.id.error_msg)).getText().toString();
    }

    /** Taps the row (of a list screen of the login chain) whose record passes the test. */
    protected void tapRecord(Activity activity, Predicate<Object> record) {
        View[] found = new View[1];
        waitFor("a row", () -> (found[0] = findTagged(activity.getWindow().getDecorView(), record)) != null);
        click(found[0]);
    }

    /** The first view under view whose tag (a row's record) passes the test. */
    protected static View findTagged(View view, Predicate<Object> record) {
        if (view.getTag() != null && record.test(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i), record);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root that shows this text. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under view of this type. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown text view under the view holds this text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Scrolls a menu list to the row of this menu id and taps it. */
    protected void tapRow(FNListView list, String menuId) {
        List<Object> rows = list.getItems();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof FNMenuItem && menuId.equals(((FNMenuItem) rows.get(i)).getId())) {
                list.setSelection(i);
            }
        }
        settle(200);
        View row = list.findViewWithTag(menuId);
        assertNotNull("a row for " + menuId, row);
        click(row);
        settle(300);
    }

    /** Taps the drawer's row of this menu id (menu ids: src/main/assets/menu.json). */
    protected void tapDrawerRow(ERSMainActivity main, String menuId) {
        tapRow(main.navigationFragment().getView().findViewById(R.id.searchList), menuId);
    }

    /** Today in the default store's time zone, the app's business day; the JVM's own date differs from it for some hours a day. */
    protected static LocalDate today() {
        JsonObject store = server.db.getAsJsonObject("login").getAsJsonObject("user").getAsJsonArray("sitesForCustApp").get(0).getAsJsonObject();
        return LocalDate.now(ZoneId.of(store.get("timezone").getAsString()));
    }

    /** The stand-in's default user (stubs/server/data/login.json): one company, one organisation, no second auth. */
    protected static final String USER_EMAIL = "manager@example.com", USER_CODE = "246810", USER_PASSWORD = "acme1234";

    /** Launches the app and waits for its login screen (the email page). */
    protected ERSLoginActivity loginScreen() {
        launch();
        return next(ERSLoginActivity.class);
    }

    /** From the launch: types the email on the login page, taps Next and returns the activation code screen. */
    protected ERSActivationActivity requestCode(String email) {
        View page = fragment(loginScreen(), R.id.viewPager, ERSNLoginFragment.class).getView();
        type(page.findViewById(R.id.userEditText), email);
        click(page.findViewById(R.id.loginButton));
        return next(ERSActivationActivity.class);
    }

    /** Types the code on the activation screen and taps Verify; the caller waits for the screen that follows. */
    protected void enterCode(ERSActivationActivity activation, String code) {
        type(activation.findViewById(R.id.inputCode), code);
        click(activation.findViewById(R.id.verify_user));
    }

    /** Types the company password on the password screen and taps Proceed. */
    protected void enterPassword(ERSPasswordActivity passwordScreen, String password) {
        type(passwordScreen.findViewById(R.id.newpasswordEditText), password);
        click(passwordScreen.findViewById(R.id.changePwdButton));
    }

    /** Logs the default user in from the launch as a user does (email, code, company password) up to the main screen. */
    protected ERSMainActivity login() {
        enterCode(requestCode(USER_EMAIL), USER_CODE);
        enterPassword(next(ERSPasswordActivity.class), USER_PASSWORD);
        return next(ERSMainActivity.class);
    }

    /** Saves a picture of the activity's window as target/shots/<name>.png. */
    protected void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    /** Saves a picture of a dialog's own window as target/shots/<name>.png. */
    protected void shot(Dialog dialog, String name) throws Exception {
        shot(dialog.getWindow().getDecorView(), name);
    }

    public static void shot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Views that animate on draw (the drawer's slide and scrim) settle in the first pass.
        root.draw(new Canvas(bitmap));
        root.draw(new Canvas(bitmap));
        File dir = new File("target/shots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
