/*
 * Drives SplashActivity under Robolectric and checks where it routes. It goes to WelcomeActivity
 * on a first launch or after an upgrade from version 3, to CMSActivity when an account is stored,
 * and to PreActivity otherwise; an offline retry dialog and a new-version dialog hold routing
 * until a button is pressed. Each test seeds JalnoriaApplication's stored values through
 * launchedBefore or save before calling launch, because the splash reads them as it starts. Routes
 * are read from Robolectric's queue of started intents, and each route call takes one intent off
 * that queue.
 */
package cn.jalnoria.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.cms.CMSActivity;
import cn.jalnoria.model.Customer;

public class LaunchTest extends AppTestBase {
    /**
     * Keys of the first-launch flag and of the version code recorded on the last launch; writing
     * them makes the splash treat the run as a later launch.
     */
    private static final String FIRST = "KEY_FIRST_LAUNCH", LATEST = "KEY_LATEST_VERSION";

    /** Waits for the screen the splash routes to. */
    private static Intent route(SplashActivity splash) {
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals; await keeps polling until the splash has started something.
        final Intent[] started = {null};
        await(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Like route, this removes the intent it reads from the queue, which is why a later
     * getNextStartedActivity can assert null.
     */
    private static String routeName(SplashActivity splash) {
        return route(splash).getComponent().getClassName();
    }

    private static PackageInfo installed() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands the app this same PackageInfo object, so setting versionName or
        // versionCode on it changes the version the splash sees as installed.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    /**
     * Clears the first-launch flag and records versionCode as the last launched version. A
     * non-null password also stores ACCOUNT with that password, which the splash signs in with;
     * null leaves stored credentials untouched.
     */
    private static void launchedBefore(int versionCode, String password) {
        JalnoriaApplication.save(FIRST, false);
        JalnoriaApplication.save(LATEST, versionCode);
        if (password != null) {
            JalnoriaApplication.save("jalnoria_account", ACCOUNT);
            JalnoriaApplication.save("jalnoria_password", password);
        }
    }

    private static void click(Dialog d, int id) {
        // settle runs the work the click posts, so the next dialog or started intent is in place
        // when the test asserts.
        d.findViewById(id).performClick();
        settle();
    }

    /**
     * Nothing is seeded, so this is a first launch; the installed version code is 4 here, and that
     * is what the splash records under LATEST.
     */
    @Test
    public void firstLaunchShowsTheWelcomePages() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(WelcomeActivity.class.getName(), routeName(splash));
        assertNull("same version: no update dialog", ShadowDialog.getLatestDialog());
        assertEquals(4, JalnoriaApplication.getInt(LATEST));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedAccountSignsInOpensHomeAndTakesTheServersStore() {
        Customer cached = signIn("13700000000");
        String oldCookie = JalnoriaApplication.getString("cookie");
        // Store 46 is stored locally so the test can see the server's store (1, shown as 杭州)
        // replace it after sign-in.
        JalnoriaApplication.save(JalnoriaApplication.STORE_ID, 46);
        JalnoriaApplication.save(JalnoriaApplication.STORE_NAME, "北京");
        launchedBefore(4, null);
        SplashActivity splash = launch(SplashActivity.class);
        Intent home = route(splash);
        assertEquals(CMSActivity.class.getName(), home.getComponent().getClassName());
        // Routing happens before the sign-in reply arrives, so the test waits for mCurrentUser to
        // differ from the Customer that signIn cached.
        await(() -> JalnoriaApplication.mCurrentUser != cached);
        assertEquals("13700000000", JalnoriaApplication.mCurrentUser.telephone);
        assertNotEquals(oldCookie, JalnoriaApplication.getString("cookie"));
        assertEquals(1, JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID));
        // Opening the routed intent shows that CMSActivity titles its city menu and drawer entry
        // from the store the server sent.
        CMSActivity cms = launch(CMSActivity.class, home);
        assertEquals("杭州", ((TextView) cms.findViewById(R.id.menu_city)).getText().toString());
        assertNotNull("the drawer's city entry", withText(cms.getWindow().getDecorView(), "切换城市（杭州）"));
    }

    @Test
    public void noStoredAccountOpensTheLandingPage() {
        // No credentials are stored, so there is nothing to sign in with and the splash opens the
        // landing page.
        launchedBefore(4, null);
        assertEquals(PreActivity.class.getName(), routeName(launch(SplashActivity.class)));
    }

    @Test
    public void wrongStoredPasswordShowsTheServerMessageAndKeepsTheAccount() {
        // The test server refuses 654321. The route still goes to CMSActivity, the server's
        // message is toasted, the stale cookie is cleared and the stored account stays.
        launchedBefore(4, "654321");
        JalnoriaApplication.save("cookie", "stale");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(CMSActivity.class.getName(), routeName(splash));
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(JalnoriaApplication.getString("cookie"));
        assertEquals(ACCOUNT, JalnoriaApplication.getString("jalnoria_account"));
    }

    @Test
    public void offlineDialogRetriesUntilOnlineAndCanExit() {
        // The current network info is kept so it can be restored later; a null active network
        // makes the splash see no connection.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch(SplashActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(texts(d.getWindow().getDecorView()).contains(splash.getString(R.string.common_retry_after_connect_network)));
        // The dialog cannot be cancelled, so the splash waits for one of its buttons.
        assertFalse(shadowOf(d).isCancelable());
        // Retry (button1) while still offline shows the dialog again and starts nothing.
        click(d, R.id.view_dialog_button1);
        assertTrue("still offline: asked again", ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once online, retry goes on to routing; this run is a first launch, so the welcome pages
        // open.
        click(ShadowDialog.getLatestDialog(), R.id.view_dialog_button1);
        assertEquals(WelcomeActivity.class.getName(), routeName(splash));

        // A second splash, offline again: button2 finishes it without starting any screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity second = launch(SplashActivity.class);
        click(ShadowDialog.getLatestDialog(), R.id.view_dialog_button2);
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void newServerVersionOffersTheDownloadAndLaunchGoesOn() {
        // With the installed versionName set to 1.3.0 the test server's version counts as new, so
        // the new-version dialog appears and routing waits for an answer.
        installed().versionName = "1.3.0";
        SplashActivity splash = launch(SplashActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains(splash.getString(R.string.version_check_new_version)));
        assertNull("waits for an answer", shadowOf(splash).getNextStartedActivity());
        // Accepting routes on first and opens the download after it, so the queue holds the
        // WelcomeActivity intent and then an ACTION_VIEW intent for download/jalnoria.apk on the
        // test server.
        click(d, R.id.view_dialog_button1);
        assertEquals(WelcomeActivity.class.getName(), routeName(splash));
        Intent browser = route(splash);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "download/jalnoria.apk", browser.getDataString());

        // The first run already cleared the first-launch flag, so declining with button2 on a
        // second splash routes to the landing page, as with no stored account.
        SplashActivity again = launch(SplashActivity.class);
        click(ShadowDialog.getLatestDialog(), R.id.view_dialog_button2);
        assertEquals(PreActivity.class.getName(), routeName(again));
    }

    @Test
    public void upgradeFrom4To5SignsInAsUsual() {
        // A stored last version of 4 against an installed 5 keeps the session: the splash signs in
        // with the stored password, opens home and records 5.
        installed().versionCode = 5;
        launchedBefore(4, PASSWORD);
        assertEquals(CMSActivity.class.getName(), routeName(launch(SplashActivity.class)));
        assertEquals(5, JalnoriaApplication.getInt(LATEST));
        await(() -> JalnoriaApplication.mCurrentUser != null);
    }

    @Test
    public void upgradeFrom3To4ClearsTheSessionAndShowsTheWelcomePages() {
        // signIn leaves a CurrentUser cache file, which the upgrade from 3 must delete along with
        // the current user and the cookie.
        signIn(ACCOUNT);
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "CurrentUser");
        assertTrue(cache.exists());
        launchedBefore(3, null);
        assertEquals(WelcomeActivity.class.getName(), routeName(launch(SplashActivity.class)));
        assertNull(JalnoriaApplication.mCurrentUser);
        assertNull(JalnoriaApplication.getString("cookie"));
        assertFalse(cache.exists());
        assertEquals(4, JalnoriaApplication.getInt(LATEST));
    }
}
