/*
 * Tests the sign-in screens under Robolectric: the city buttons and city picker on the last
 * welcome page, the landing page, and SignInActivity. A chosen city is checked both in the stored
 * STORE_ID and STORE_NAME and on the server, read back through
 * CustomerConnectionManager.getCustomerPreference. Failures are checked through toasts and through
 * what is not stored or started. launch, click, next, fetch, pickRow, signIn and server come from
 * AppTestBase.
 */
package cn.jalnoria.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.model.VO.PreferenceVO;

public class SignInTest extends AppTestBase {

    /** The welcome pages turned to the city page. */
    private static WelcomeActivity cityPage() {
        // setCurrentItem(3, false) jumps straight to the fourth page without the scroll animation,
        // and settle lets that page's views come up before a test taps them.
        WelcomeActivity w = launch(WelcomeActivity.class);
        ((ViewPager) w.findViewById(R.id.pager)).setCurrentItem(3, false);
        settle();
        return w;
    }

    private static int serverStoreId() {
        // Asks the test server for the signed-in customer's preference, so the store id returned
        // is the server's, not the locally stored one.
        PreferenceVO p = fetch(PreferenceVO.class, CustomerConnectionManager::getCustomerPreference);
        return p.store_id;
    }

    @Test
    public void welcomeCityButtonsAndPickerChooseTheStore() {
        signIn(ACCOUNT);
        // The three arrays run in parallel: welcome_city_1 to 3 pick stores 0, 1 and 46 named 上海,
        // 杭州 and 北京. A fresh city page is opened for each, because a tap finishes the page.
        int[] buttons = {R.id.welcome_city_1, R.id.welcome_city_2, R.id.welcome_city_3};
        int[] stores = {0, 1, 46};
        String[] names = {"上海", "杭州", "北京"};
        for (int i = 0; i < 3; i++) {
            WelcomeActivity w = cityPage();
            click(w, buttons[i]);
            // next gives the started class's full name; the regex drops everything up to the last
            // dot, so cn.jalnoria.activity.cms.CMSActivity compares as CMSActivity.
            assertEquals("CMSActivity", next(w).replaceAll(".*\\.", ""));
            assertTrue(w.isFinishing());
            assertEquals(stores[i], JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID));
            assertEquals(names[i], JalnoriaApplication.getString(JalnoriaApplication.STORE_NAME));
            assertEquals(stores[i], serverStoreId());
        }
        WelcomeActivity w = cityPage();
        // The fourth button opens a picker dialog instead of choosing straight away; the 杭州 row
        // gives store 1.
        click(w, R.id.welcome_city_4);
        pickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "杭州");
        assertEquals(1, JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID));
        assertEquals("杭州", JalnoriaApplication.getString(JalnoriaApplication.STORE_NAME));
        assertTrue(w.isFinishing());
    }

    @Test
    public void cityTapsNeedTheStoreListAndTheNetwork() {
        // Store 46 is stored first so the offline half can show that a failed tap leaves it
        // unchanged.
        JalnoriaApplication.save(JalnoriaApplication.STORE_ID, 46);
        // A server_url under missing/ leaves the store list unobtainable, so both a city button
        // and the picker button do nothing: no screen starts and no dialog opens.
        JalnoriaApplication.save("server_url", server.url() + "missing/");
        WelcomeActivity noList = cityPage();
        click(noList, R.id.welcome_city_1);
        click(noList, R.id.welcome_city_4);
        assertNull(next(noList));
        assertNull(ShadowDialog.getLatestDialog());

        JalnoriaApplication.save("server_url", server.url());
        // The page is opened before the network goes away; the tap then only shows the
        // connect-and-retry toast.
        WelcomeActivity offline = cityPage();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(offline, R.id.welcome_city_1);
        assertEquals(offline.getString(R.string.common_retry_after_connect_network), ShadowToast.getTextOfLatestToast());
        assertNull(next(offline));
        assertEquals(46, JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID));
    }

    @Test
    public void landingPageLeadsToSignIn() {
        PreActivity pre = launch(PreActivity.class);
        click(pre, R.id.pre_sign_in);
        assertEquals(SignInActivity.class.getName(), shadowOf(pre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInStoresTheAccountLoadsTheCustomerAndOpensHome() {
        // The landing and welcome pages are launched first so the test can check that a successful
        // sign-in finishes them too.
        PreActivity pre = launch(PreActivity.class);
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        SignInActivity s = launch(SignInActivity.class);
        ((EditText) s.findViewById(R.id.sign_in_account)).setText(ACCOUNT);
        ((EditText) s.findViewById(R.id.sign_in_password)).setText(PASSWORD);
        click(s, R.id.sign_in_submit);
        // Sign-in answers asynchronously, so the test waits for the screen to finish before
        // reading what it started and stored.
        await(() -> s.isFinishing());
        assertEquals("cn.jalnoria.activity.cms.CMSActivity", shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ACCOUNT, JalnoriaApplication.getString("jalnoria_account"));
        assertEquals(PASSWORD, JalnoriaApplication.getString("jalnoria_password"));
        assertEquals("小林", JalnoriaApplication.mCurrentUser.firstname);
        assertTrue("LOGIN closes the landing and welcome pages", pre.isFinishing() && welcome.isFinishing());
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersRefusal() {
        // A stored account is filled into the account field when the screen opens.
        JalnoriaApplication.save("jalnoria_account", ACCOUNT);
        SignInActivity s = launch(SignInActivity.class);
        EditText account = (EditText) s.findViewById(R.id.sign_in_account);
        EditText password = (EditText) s.findViewById(R.id.sign_in_password);
        assertEquals("stored account prefilled", ACCOUNT, account.getText().toString());
        // Whitespace alone counts as an empty account; once the account is filled and the password
        // is still blank, the password message shows instead.
        account.setText("  ");
        click(s, R.id.sign_in_submit);
        assertEquals(s.getString(R.string.sign_in_account_empty), ShadowToast.getTextOfLatestToast());
        account.setText(ACCOUNT);
        click(s, R.id.sign_in_submit);
        assertEquals(s.getString(R.string.sign_in_password_empty), ShadowToast.getTextOfLatestToast());

        // The stored account is cleared so the last asserts show that a refused sign-in (password
        // 000000) stores no account and no cookie and leaves the screen open.
        JalnoriaApplication.save("jalnoria_account", null);
        password.setText("000000");
        click(s, R.id.sign_in_submit);
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertNull(JalnoriaApplication.getString("jalnoria_account"));
        assertNull(JalnoriaApplication.getString("cookie"));
    }
}
