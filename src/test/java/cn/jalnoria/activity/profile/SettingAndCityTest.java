/*
 * Tests for the settings screen (logout and share), the city switcher, the member-service page and
 * the generic web view. started and loadedUrl read what an activity started or loaded through
 * Robolectric shadows. Logout and city switching are each checked on three sides: what the app
 * saves locally, which activity starts next with which flags, and what the server then answers.
 */
package cn.jalnoria.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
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
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.service.ServiceActivity;
import cn.jalnoria.activity.sign.PreActivity;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.model.VO.PreferenceVO;
import cn.jalnoria.view.ShareDialog;
import cn.jalnoria.wxapi.WXEntryActivity;

public class SettingAndCityTest extends AppTestBase {

    /**
     * Each call takes the next started Intent off the shadow's queue, so repeated calls return
     * later starts or null.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String loadedUrl(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void logoutForgetsTheUserClosesAllAndOpensTheLandingPage() {
        signIn(ACCOUNT);
        // Signing in leaves a CurrentUser file in the cache directory, which logout must delete.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "CurrentUser");
        assertTrue(cache.exists());
        CMSActivity home = launch(CMSActivity.class);
        SettingActivity s = launch(SettingActivity.class);
        // Logout clears the cookie, the in-memory user and the saved account and password, deletes
        // the cache file, and finishes every open activity, including the CMS home launched before
        // it.
        click(s, R.id.logout);
        assertNull(JalnoriaApplication.getString("cookie"));
        assertNull(JalnoriaApplication.mCurrentUser);
        assertNull(JalnoriaApplication.getString("jalnoria_account"));
        assertNull(JalnoriaApplication.getString("jalnoria_password"));
        assertFalse(cache.exists());
        assertTrue("FINISH_ALL", home.isFinishing() && s.isFinishing());
        Intent pre = started(s);
        assertEquals(PreActivity.class.getName(), pre.getComponent().getClassName());
        // The landing page starts with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((pre.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // After logout the server no longer knows the session and answers E1001.
        Object answer = call(CustomerConnectionManager::getCurrentCustomer);
        assertEquals("E1001", ((ConnectionException) answer).getServerCode());
        // A fresh settings screen hides the logout row when no one is signed in.
        assertEquals(View.GONE, launch(SettingActivity.class).findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void shareRowOpensTheShareDialogForNoContent() {
        // Content fields set in advance must be reset to null when settings opens the share
        // dialog, so the share carries no content.
        WXEntryActivity.content_id = 5;
        WXEntryActivity.content_type = "blog";
        SettingActivity s = launch(SettingActivity.class);
        click(s, R.id.setting_recomment_to_wechat_friend);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ShareDialog && d.isShowing());
        assertNull(WXEntryActivity.content_id);
        assertNull(WXEntryActivity.content_type);
        d.findViewById(R.id.view_share_friends).performClick();
        settle();
        // The share button starts WXEntryActivity through the application context, so the Intent
        // is read from the application's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Launched with that Intent, WXEntryActivity finishes at once with the 分享取消 toast.
        assertTrue(launch(WXEntryActivity.class, answer).isFinishing());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeCityListsTheStoresAndSwitchesToTheChosenOne() {
        signIn(ACCOUNT);
        ExchangeCityActivity c = launch(ExchangeCityActivity.class);
        ListView list = (ListView) c.findViewById(R.id.city_listview);
        // The row of the current store (上海) shows the current marker; other rows keep it
        // INVISIBLE.
        assertEquals(View.VISIBLE, row(list, "上海").findViewById(R.id.item_city_current).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "北京").findViewById(R.id.item_city_current).getVisibility());
        pickRow(list, "北京");
        await(c::isFinishing);
        Intent home = started(c);
        assertEquals(CMSActivity.class.getName(), home.getComponent().getClassName());
        // Choosing a city restarts the home screen with NEW_TASK and CLEAR_TASK, saves store 46
        // and the name 北京, and the server preference becomes 46 later.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals(46, JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID));
        assertEquals("北京", JalnoriaApplication.getString(JalnoriaApplication.STORE_NAME));
        await(() -> fetch(PreferenceVO.class, CustomerConnectionManager::getCustomerPreference).store_id == 46);
    }

    @Test
    public void exchangeCityOfflineChangesNothingAndTheBackTextCloses() {
        ExchangeCityActivity c = launch(ExchangeCityActivity.class);
        // With no active network, picking a city only toasts the retry message. The store id stays
        // 0, nothing starts and the screen stays open.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pickRow(c.findViewById(R.id.city_listview), "杭州");
        assertEquals(c.getString(R.string.common_retry_after_connect_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID));
        assertNull(started(c));
        assertFalse(c.isFinishing());
        // The change_city_text view closes the screen.
        click(c, R.id.change_city_text);
        assertTrue(c.isFinishing());
    }

    @Test
    public void serviceShowsTheMemberPageOfTheSignedInUser() {
        signIn(ACCOUNT);
        ServiceActivity s = launch(ServiceActivity.class);
        // The member page URL is built from the signed-in user, who goes as the bl_key parameter.
        assertEquals("https://wx.vendor.example/cp/APP2/memberservice?bl_source=android&bl_key=J10000001",
                loadedUrl(s, R.id.common_webview));
        assertEquals("会员服务", ((TextView) s.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void webviewResolvesRelativeUrlsAgainstTheServerAndShowsTheTitle() {
        String page = "index.php?route=information/information&information_id=1";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        WebviewActivity w = launch(WebviewActivity.class, i.putExtra("URL", page).putExtra("TITLE", "会员细则"));
        // A relative URL is prefixed with the test server's base URL, while an absolute http URL
        // is loaded unchanged.
        assertEquals(server.url() + page, loadedUrl(w, R.id.webview_content));
        assertEquals("会员细则", ((TextView) w.findViewById(R.id.action_bar_title)).getText().toString());
        i = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        w = launch(WebviewActivity.class, i.putExtra("URL", "http://m.shop.example/page/about.html"));
        assertEquals("http://m.shop.example/page/about.html", loadedUrl(w, R.id.webview_content));
    }
}
