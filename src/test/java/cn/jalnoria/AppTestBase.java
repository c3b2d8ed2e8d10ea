package cn.jalnoria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.SignConnentionManager;
import cn.jalnoria.model.Customer;
import cn.jalnoria.server.BackendServer;

/** Runs each test against the backend replacement, started once in this JVM and reset to its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    protected static final String ACCOUNT = "13800000000", PASSWORD = "123456";

    @Before
    public void pointAtServer() {
        if (server == null) server = BackendServer.start(0);
        server.reset();
        JalnoriaApplication.mCurrentUser = null;
        MainContext.sController = new cn.jalnoria.utils.EventController("MainContext"); // drop the last test's screens
        JalnoriaApplication.save("server_url", server.url());
    }

    /** Lets the main looper and the request threads run until the condition holds (5 s at most). */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("condition not met in time");
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending requests finish and their answers run. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's own sign-in call and loads the customer, as SignInActivity does. */
    protected static Customer signIn(String account) {
        final boolean[] done = {false};
        JalnoriaConnectionManager.clearCookie();
        SignConnentionManager.signin(account, PASSWORD, new JalnoriaConnectionManager.HttpResponseHandler() {
            public void onSuccess(org.json.JSONObject obj) { done[0] = true; }
            public void onException(cn.jalnoria.connection.ConnectionException e) { throw new AssertionError(e.getServerMessage()); }
        });
        await(() -> done[0]);
        CustomerConnectionManager.getCurrentCustomer(new JalnoriaConnectionManager.HttpResponseHandler() {
            public void onSuccess(org.json.JSONObject obj) {
                JalnoriaApplication.mCurrentUser = new Gson().fromJson(obj.optJSONObject("body").toString(), Customer.class);
                JalnoriaApplication.saveCurrentCustomer();
            }
            public void onException(cn.jalnoria.connection.ConnectionException e) { throw new AssertionError(e.getServerMessage()); }
        });
        await(() -> JalnoriaApplication.mCurrentUser != null);
        JalnoriaApplication.save("jalnoria_account", account);
        JalnoriaApplication.save("jalnoria_password", PASSWORD);
        return JalnoriaApplication.mCurrentUser;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    /** The class name of the next activity the given one started, or null. */
    protected static String next(Activity activity) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getShortClassName();
    }

    /** All visible texts of a view tree, joined with '|'. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Runs a manager call and waits for its answer: the reply (JSONObject) or the ConnectionException. */
    protected static Object call(java.util.function.Consumer<JalnoriaConnectionManager.HttpResponseHandler> request) {
        final Object[] answer = {null};
        request.accept(new JalnoriaConnectionManager.HttpResponseHandler() {
            public void onSuccess(org.json.JSONObject obj) { answer[0] = obj; }
            public void onException(cn.jalnoria.connection.ConnectionException e) { answer[0] = e; }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs a Gson manager call and waits for its answer: the body, or null after a failure. */
    protected static <T> T fetch(java.lang.reflect.Type type, java.util.function.Consumer<cn.jalnoria.connection.GsonHttpResponseHandler<T>> request) {
        final Object[] answer = {null};
        final boolean[] done = {false};
        request.accept(new cn.jalnoria.connection.GsonHttpResponseHandler<T>(type) {
            public void onSuccess(int s, org.apache.http.Header[] h, cn.jalnoria.connection.http.HttpResponse<T> r) { answer[0] = r.body; done[0] = true; }
            public void onFailure(int s, org.apache.http.Header[] h, Throwable t, cn.jalnoria.connection.http.HttpResponse<T> r) { done[0] = true; }
        });
        await(() -> done[0]);
        @SuppressWarnings("unchecked") T body = (T) answer[0];
        return body;
    }

    /** Clicks the first view under root (visible or not) whose text equals the given text. */
    protected static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) fail("no view with text " + text);
        v.performClick();
        settle();
    }

    /** The row of the innermost list that shows the given text. */
    protected static View row(View root, String text) {
        View v = withText(root, text);
        while (v != null && !(v.getParent() instanceof android.widget.AbsListView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) fail("no row with text " + text);
        return v;
    }

    /** Taps, as an item click, the list row under root that shows the given text. */
    protected static void pickRow(View root, String text) {
        View r = row(root, text);
        android.widget.AbsListView list = (android.widget.AbsListView) r.getParent();
        list.performItemClick(r, list.getPositionForView(r), 0);
        settle();
    }

    protected static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
