/*
 * Tests the app download screen together with its DownloadService. open launches the activity,
 * builds the service from the start intent the activity issued, and waits until the list shows two
 * apps; tests then press a row's button through action, which checks the label before clicking. A
 * local HttpServer in slow sends half of a file and holds the rest until the release latch opens,
 * so downloads can be caught at 50%. cleanUp opens the latch, stops the server and the service and
 * deletes the download folder after every test.
 */
package cn.jalnoria.activity.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadManager;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadTask;
import cn.jalnoria.utils.AppUtil;
import cn.jalnoria.utils.HelpersTest;

public class AppDownloadTest extends AppTestBase {
    /**
     * Built by hand from the start intent the activity sent, then destroyed in cleanUp.
     */
    private ServiceController<DownloadService> service;
    private HttpServer slow;
    /**
     * Opened once, either by a test or by cleanUp, and holds the slow server's handlers until
     * then.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @After
    public void cleanUp() {
        // Releases any handler still blocked before the server stops, so none outlives its test.
        release.countDown();
        if (slow != null) slow.stop(0);
        if (service != null) service.destroy();
        HelpersTest.delete(new File("/mnt/sdcard/jalnoria"));
    }

    @Test
    public void downloadFinishesRewardsAndIsMarkedInstalled() {
        // Downloads need mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn(ACCOUNT);
        AppDownloadActivity a = open();
        String shown = texts(a.lv_download);
        // Two apps are listed with their descriptions, and one entry the server returns is left
        // out.
        assertTrue(shown, shown.contains("缤刻阅读|每天读一篇好文章") && shown.contains("缤刻相机") && !shown.contains("逗我"));
        action(a, "缤刻阅读", "下载");
        DownloadTask task = task(a, "缤刻阅读");
        // getSize reads as a percentage here: 100 when done, 50 at half.
        await(() -> task.getStatus() == DownloadTask.STATUS_FINISHED);
        assertEquals(100, task.getSize());
        assertTrue(AppUtil.checkDownload(task));
        // The finished file holds the full 64 KiB.
        assertEquals(64 * 1024, new File(DownloadManager.DIR, "缤刻阅读.apk").length());
        // Signed in, a finished download earns a reward, shown in a dialog.
        await(() -> ShadowDialog.getLatestDialog() != null);
        String dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("恭喜你获得缤刻精美礼品一份") && dialog.contains("下载有礼：缤刻精美礼品一份"));
        assertEquals("缤刻阅读|下载完成", notification(a));
        settle();
        // Once finished, the button offers install.
        assertEquals("安装", actionText(a, "缤刻阅读"));

        // The package is registered under the same label before the broadcast, so the screen can
        // match it to the row, which then offers open.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.reader";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.nonLocalizedLabel = "缤刻阅读";
        shadowOf(a.getPackageManager()).installPackage(p);
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
        settle();
        assertEquals("打开", actionText(a, "缤刻阅读"));
        // The app also stores the label under the package name.
        assertEquals("缤刻阅读", JalnoriaApplication.getString("com.example.reader"));
    }

    @Test
    public void stopKeepsThePartDeleteRemovesItAndFailuresShow() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AppDownloadActivity a = open();
        // Without storage the page only shows a toast.
        assertEquals("sdCard不存在!", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port.
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            // Announces 64 KiB but sends only 32 KiB, then holds the exchange open until release
            // or 5 seconds, so the download stops at 32/64 = 50%.
            ex.sendResponseHeaders(200, 64 * 1024);
            OutputStream out = ex.getResponseBody();
            out.write(new byte[32 * 1024]);
            out.flush();
            try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            ex.close();
        });
        slow.start();
        DownloadTask task = task(a, "缤刻相机");
        task.setUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/camera.apk");
        action(a, "缤刻相机", "下载");
        await(() -> task.getSize() == 50);
        settle();
        assertTrue(texts(row(a.lv_download, "缤刻相机")).contains("50%"));
        // Pausing keeps the 32 KiB part file, and checkDownload does not count it as complete.
        action(a, "缤刻相机", "暂停");
        File part = new File(DownloadManager.DIR, "缤刻相机.apk.part");
        assertEquals(32 * 1024, part.length());
        assertFalse(AppUtil.checkDownload(task));
        assertEquals("缤刻相机|下载暂停，已完成50%", notification(a));
        action(a, "缤刻相机", "继续"); // the slow server takes it only after the first request is released
        assertEquals("缤刻相机|继续下载", notification(a));

        // Deleting removes the part file and resets the button to download.
        row(a.lv_download, "缤刻相机").findViewById(R.id.item_app_delete).performClick();
        settle();
        assertFalse(part.exists());
        assertEquals("下载", actionText(a, "缤刻相机"));
        // Lets the held first request finish now that its file is gone.
        release.countDown();

        // A path the test server does not serve makes the download fail, shown on the row and in
        // the notification.
        task.setUrl(server.url() + "download/none.txt");
        action(a, "缤刻相机", "下载");
        await(() -> task.getStatus() == DownloadTask.STATUS_FAILED);
        settle();
        assertTrue(texts(row(a.lv_download, "缤刻相机")).contains("下载失败"));
        assertEquals("缤刻相机|下载失败", notification(a));
    }

    @Test
    public void installsBeforeTheListAndTwoDownloadsAtOnceSignedOut() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // list holds the backend's answers and second holds the reader download, so each step can
        // be observed before the next begins.
        CountDownLatch list = new CountDownLatch(1), second = new CountDownLatch(1);
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs handlers in parallel; without it one held exchange would block every
        // other request.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/api/", ex -> { // the backend, answering once the list is let through
            try { list.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            // Forwards the call to the test server at the same path, leading slash removed,
            // sending the request body along.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + ex.getRequestURI().getPath().substring(1)).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(ex.getRequestBody().readAllBytes());
            byte[] reply = c.getInputStream().readAllBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        slow.createContext("/", ex -> { // half an app (the reader's once let through), the rest on release
            try {
                if (ex.getRequestURI().getPath().equals("/reader.apk")) second.await(5, TimeUnit.SECONDS);
                ex.sendResponseHeaders(200, 64 * 1024);
                ex.getResponseBody().write(new byte[32 * 1024]);
                ex.getResponseBody().flush();
                release.await(30, TimeUnit.SECONDS);
                ex.getResponseBody().write(new byte[32 * 1024]);
            } catch (InterruptedException ignored) { }
            ex.close();
        });
        slow.start();
        String base = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
        // With API calls routed through slow, the app list stays unanswered until list opens.
        JalnoriaApplication.save("server_url", base);
        AppDownloadActivity a = launch(AppDownloadActivity.class);
        service = Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // Added and then removed while the list is still loading; the reader must end up offering
        // install, not open.
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.reader")));
        settle();
        list.countDown();
        await(() -> a.lv_download.getChildCount() == 2);

        DownloadTask camera = task(a, "缤刻相机"), reader = task(a, "缤刻阅读");
        camera.setUrl(base + "camera.apk");
        reader.setUrl(base + "reader.apk");
        // The camera holds at 50% while the reader starts at 0% and then reaches 50%, so both
        // downloads run at once.
        action(a, "缤刻相机", "下载");
        await(() -> camera.getSize() == 50);
        action(a, "缤刻阅读", "下载");
        await(() -> texts(row(a.lv_download, "缤刻阅读")).contains("|0%|"));
        second.countDown();
        await(() -> texts(row(a.lv_download, "缤刻阅读")).contains("|50%|"));
        release.countDown();
        await(() -> camera.getStatus() == DownloadTask.STATUS_FINISHED && reader.getStatus() == DownloadTask.STATUS_FINISHED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the reward check that follows a finish
        assertEquals("安装", actionText(a, "缤刻阅读"));
        // No sign-in in this test, and no reward dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Title and text of the download notification that the notification manager shows. */
    private static String notification(AppDownloadActivity a) {
        // Reads the notification posted under id 0 and returns its title and text joined with "|".
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private AppDownloadActivity open() {
        AppDownloadActivity a = launch(AppDownloadActivity.class);
        service = Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // The service must exist before the list fills, since rows are driven through it.
        await(() -> a.lv_download.getChildCount() == 2);
        return a;
    }

    private static DownloadTask task(AppDownloadActivity a, String name) {
        // List items are DownloadTasks; a missing name fails the test with an AssertionError.
        for (int i = 0; i < a.lv_download.getCount(); i++) {
            DownloadTask t = (DownloadTask) a.lv_download.getItemAtPosition(i);
            if (name.equals(t.getName())) return t;
        }
        throw new AssertionError("no app " + name);
    }

    private static String actionText(AppDownloadActivity a, String name) {
        return ((TextView) row(a.lv_download, name).findViewById(R.id.item_app_action)).getText().toString();
    }

    private static void action(AppDownloadActivity a, String name, String label) {
        // Checking the label first makes a row in the wrong state fail at this step.
        assertEquals(label, actionText(a, name));
        row(a.lv_download, name).findViewById(R.id.item_app_action).performClick();
        settle();
    }
}
