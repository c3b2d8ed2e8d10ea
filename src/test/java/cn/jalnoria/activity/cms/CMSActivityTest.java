/*
 * Tests the home screen CMSActivity and its side drawer against the test backend. The helpers sign
 * in and optionally mark the intro as seen before launching, collect the texts of the blog
 * fragment and product grid, and click a drawer entry to report which screen it started. The tests
 * cover home content for the selected store, clamping of the banner page index, and the intro that
 * opens the drawer. They also cover where each drawer entry leads when signed in and signed out,
 * switching city (including while offline), and the QR scanner decoding bitmaps placed in
 * CameraManager.frame.
 */
package cn.jalnoria.activity.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mipca.camera.CameraManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.bbs.BBSActivity;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.marketing.MarketActivity;
import cn.jalnoria.activity.marketing.MipcaCaptureActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.activity.profile.ExchangeCityActivity;
import cn.jalnoria.activity.profile.PointHistoryActivity;
import cn.jalnoria.activity.profile.ProfileActivity;
import cn.jalnoria.activity.service.AppDownloadActivity;
import cn.jalnoria.activity.service.ServiceActivity;
import cn.jalnoria.activity.sign.PreActivity;
import cn.jalnoria.activity.sign.SignInActivity;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.model.Blog;
import cn.jalnoria.model.VO.PreferenceVO;
import cn.jalnoria.view.BrandViewPager;

public class CMSActivityTest extends AppTestBase {

    @After
    public void noCameraFrame() {
        // CameraManager.frame is static, so it is cleared after every test; otherwise a QR image
        // from one test would feed the scanner in the next.
        CameraManager.frame = null;
    }

    private static CMSActivity home(boolean introSeen) {
        signIn(ACCOUNT);
        // When introSeen is false the flag is left as stored, and the intro test relies on the
        // overlay then being visible.
        if (introSeen) JalnoriaApplication.save(JalnoriaApplication.FIRST_INTRO, true);
        return launch(CMSActivity.class);
    }

    private static String homeTexts(Activity a) {
        return texts(a.findViewById(R.id.cms_fragment)) + texts(a.findViewById(R.id.simple_market_grid));
    }

    private static View menu(FragmentActivity a) {
        // Both CMSActivity and MarketActivity hold the drawer as the menu_fragment fragment, so
        // this helper serves both.
        return a.getSupportFragmentManager().findFragmentById(R.id.menu_fragment).getView();
    }

    /** Clicks a drawer entry and returns the class name of the screen it started, or null. */
    private static String openFromMenu(FragmentActivity a, int id) {
        menu(a).findViewById(id).performClick();
        // Settling lets work posted by the click run before the started intent is read; the null
        // return marks entries that start nothing.
        settle();
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static Bitmap qr(String text) throws Exception {
        // Each of the 200 by 200 matrix cells becomes one black or white pixel, which gives the
        // scanner a bitmap it can decode.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return b;
    }

    @Test
    public void homeShowsTheCurrentStoresBlogsAndProducts() {
        CMSActivity a = home(true);
        await(() -> homeTexts(a).contains("新店开业") && homeTexts(a).contains("玫瑰保湿面膜"));
        // 西湖龙井茶 belongs to the 杭州 store, as the city test below shows, so it must not appear for
        // 上海.
        assertFalse("another store's product", homeTexts(a).contains("西湖龙井茶"));
        assertEquals("上海", ((TextView) a.findViewById(R.id.menu_city)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.introduction_container).getVisibility());

        pickRow(a.findViewById(R.id.simple_market_grid), "玫瑰保湿面膜");
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(101, shop.getIntExtra("KEY_PRODUCT_ID", 0));
        click(a, R.id.cms_blog_1);
        Intent blog = shadowOf(a).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals(4, blog.getIntExtra(BlogDetailActivity.KEY_BLOG_ID, 0));

        // A standalone BrandViewPager, so that setData can be driven with chosen list sizes.
        BrandViewPager banners = new BrandViewPager(a, Robolectric.buildAttributeSet().build());
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        banners.setData(Arrays.asList(new Blog(), new Blog(), new Blog(), new Blog(), new Blog()));
        // On page 3 of five, an empty list and then a list of two must clamp mCurrentPageNum to 1,
        // the last valid index, and a later page change must update it.
        pager.setCurrentItem(3);
        banners.setData(new ArrayList<Blog>()); // a store without banners, then one with fewer than before
        banners.setData(Arrays.asList(new Blog(), new Blog()));
        assertEquals(1, banners.mCurrentPageNum);
        pager.setCurrentItem(0);
        assertEquals(0, banners.mCurrentPageNum);
    }

    @Test
    public void introOpensTheDrawerWhoseEntriesOpenTheirScreens() {
        CMSActivity a = home(false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.introduction_container).getVisibility());
        click(a, R.id.intro_circle);
        // Runs the click's posted work for 400 ms before the drawer's slide is stepped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer);
        for (int i = 0; i < 40; i++) { // Robolectric draws no frames: step the drawer's slide by hand
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertEquals(View.GONE, a.findViewById(R.id.introduction_container).getVisibility());
        assertTrue(JalnoriaApplication.getBoolean(JalnoriaApplication.FIRST_INTRO, false));
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The header shows the account's name and its balance of 1200 points.
        assertTrue(texts(menu(a)).contains("小林|缤豆 1200|"));

        // Each pair holds a drawer view id and the activity class it should start; the header and
        // menu_my_jalnoria both lead to ProfileActivity.
        Object[][] entries = {{R.id.menu_market, MarketActivity.class}, {R.id.menu_bbs, BBSActivity.class},
                {R.id.menu_service, ServiceActivity.class}, {R.id.menu_my_jalnoria, ProfileActivity.class},
                {R.id.drawer_header, ProfileActivity.class}, {R.id.drawer_points, PointHistoryActivity.class},
                {R.id.menu_city, ExchangeCityActivity.class}, {R.id.menu_download, AppDownloadActivity.class}};
        for (Object[] e : entries) {
            assertEquals(((Class<?>) e[1]).getName(), openFromMenu(a, (Integer) e[0]));
        }
        assertNull("home from home opens nothing", openFromMenu(a, R.id.menu_cms));
        assertNull("signed in: no sign-in", openFromMenu(a, R.id.drawer_header_container));
    }

    @Test
    public void signedOutHomeGoesToTheLandingPageAndTheDrawerToSignIn() {
        // Signed out, the home screen starts PreActivity and finishes itself.
        CMSActivity a = launch(CMSActivity.class);
        assertEquals(PreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // MarketActivity is used for the signed-out drawer because CMSActivity closes at once;
        // there the points row is hidden, three entries ask for sign-in, and the forum still
        // opens.
        MarketActivity m = launch(MarketActivity.class);
        assertEquals(View.GONE, menu(m).findViewById(R.id.drawer_points).getVisibility());
        for (int id : new int[]{R.id.drawer_header_container, R.id.menu_service, R.id.menu_my_jalnoria}) {
            assertEquals(SignInActivity.class.getName(), openFromMenu(m, id));
        }
        assertEquals(BBSActivity.class.getName(), openFromMenu(m, R.id.menu_bbs));
    }

    @Test
    public void cityPickerSwitchesTheStoreAndReloadsTheHome() {
        CMSActivity a = home(true);
        click(a, R.id.menu_city);
        // The city picker is a dialog, so the row is found in its window's decor view by its text.
        pickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "杭州");
        await(() -> homeTexts(a).contains("杭州会员沙龙") && homeTexts(a).contains("西湖龙井茶"));
        assertFalse(homeTexts(a).contains("玫瑰保湿面膜"));
        assertEquals("杭州", ((TextView) a.findViewById(R.id.menu_city)).getText().toString());
        assertEquals("杭州", JalnoriaApplication.getString(JalnoriaApplication.STORE_NAME));
        // The store change is also saved on the server, as store_id 1 in the customer's
        // preference.
        PreferenceVO pref = fetch(PreferenceVO.class, CustomerConnectionManager::getCustomerPreference);
        assertEquals(1, pref.store_id);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no active network, picking 北京 only shows the retry toast, and the stored STORE_ID
        // stays at 1.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(a, R.id.menu_city);
        pickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "北京");
        assertEquals(a.getString(R.string.common_retry_after_connect_network), ShadowToast.getTextOfLatestToast());
        assertEquals(1, JalnoriaApplication.getInt(JalnoriaApplication.STORE_ID));
    }

    @Test
    public void qrButtonOpensTheScannerWhichDecodesCameraFrames() throws Exception {
        CMSActivity a = home(true);
        click(a, R.id.action_bar_right_view);
        assertEquals(MipcaCaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        MipcaCaptureActivity scan = launch(MipcaCaptureActivity.class);
        TextView result = (TextView) scan.findViewById(R.id.capture_result);
        assertEquals(scan.getString(R.string.capture_hint), result.getText().toString());
        // The frame is set after the scanner has started and is picked up while the test waits; a
        // plain text result is shown in capture_result.
        CameraManager.frame = qr("CARD 10000001");
        await(() -> "CARD 10000001".equals(result.getText().toString()));

        // This frame is set before launch; a URL result makes the scanner start WebviewActivity
        // with that URL and finish.
        CameraManager.frame = qr("http://m.shop.example/page/about.html");
        MipcaCaptureActivity web = launch(MipcaCaptureActivity.class);
        await(() -> web.isFinishing());
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.shop.example/page/about.html", page.getStringExtra("URL"));
    }
}
