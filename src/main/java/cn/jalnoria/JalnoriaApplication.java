/*
 * Holds state shared by the whole process. onCreate stores the application context, sets up the
 * image loader and restores the signed-in customer, and the preference and file helpers below need
 * that context to be set first. Preferences go through one private preferences file and are
 * written synchronously. The customer lives in the static mCurrentUser and is kept as JSON in the
 * cache directory. initStoreData runs the store request, then optionally a customer reload, and
 * ends with one callback message. Waiting dialogs are kept one per context, keyed weakly.
 */
package cn.jalnoria;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.StoreConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Customer;
import cn.jalnoria.model.Store;
import cn.jalnoria.model.VO.StoreVO;
import cn.jalnoria.utils.ImageLoaderCacheSize;
import cn.jalnoria.utils.Logger;
import cn.jalnoria.view.CircleProgress;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The application object: key-value preferences, the signed-in customer (kept in the cache file
 * "CurrentUser"), the waiting dialog and the store data.
 */
public class JalnoriaApplication extends Application {

    private static final String TAG = "JalnoriaApplication";
    private static final String PREFS_NAME = "jalnoria";
    private static final String CURRENT_USER_FILE = "CurrentUser";

    public static final String STORE_ID = "store_id";
    public static final String STORE_NAME = "store_name";
    public static final String FIRST_INTRO = "first_intro";

    /**
     * Callers assign it and then call saveCurrentCustomer to persist it; null means nobody is
     * signed in.
     */
    public static Customer mCurrentUser;
    /** Bytes counted by the image disc cache (ImageLoaderCacheSize). */
    public static int imageSize;

    /**
     * Set in onCreate to the application object and null before then; prefs() and
     * currentUserFile() need it set.
     */
    private static Context sContext;
    /**
     * Holds one dialog per context, so repeated startWaitingDialog calls on the same screen reuse
     * it. Weak keys let an entry go once nothing else refers to its context.
     */
    private static final Map<Context, CircleProgress> sWaitingDialogs = new WeakHashMap<Context, CircleProgress>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because readCurrentCustomer below reaches the cache directory through
        // sContext.
        sContext = this;
        initImageLoader();
        mCurrentUser = readCurrentCustomer();
    }

    private void initImageLoader() {
        // Images are cached in memory and on disc by default; the disc cache is the
        // ImageLoaderCacheSize instance.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCache(new ImageLoaderCacheSize(this))
                .defaultDisplayImageOptions(options)
                .build();
        // ImageLoader.getInstance().displayImage callers, such as the forum banner, rely on this
        // init having run.
        ImageLoader.getInstance().init(config);
    }

    public static Context getContext() {
        return sContext;
    }

    public static Customer getCurrentUser() {
        return mCurrentUser;
    }

    // ---- preferences ----

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Null when the key is absent. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /** A null value removes the key, so getString returns null afterwards. */
    public static void save(String key, String value) {
        // commit writes synchronously and its boolean result is ignored, so the value is on disk
        // when save returns unless the write failed.
        if (value == null) {
            prefs().edit().remove(key).commit();
        } else {
            prefs().edit().putString(key, value).commit();
        }
    }

    public static void save(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void save(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    // ---- current customer ----

    private static File currentUserFile() {
        // The system may delete files in the cache directory when storage runs low;
        // readCurrentCustomer then finds no file and the user reads as signed out.
        return new File(sContext.getCacheDir() + "/" + CURRENT_USER_FILE);
    }

    /** Writes mCurrentUser as JSON to the cache file; a null user removes the file. */
    public static void saveCurrentCustomer() {
        File file = currentUserFile();
        if (mCurrentUser == null) {
            // Without the file, the next process start restores nobody.
            file.delete();
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes the whole object as UTF-8 JSON; readCurrentCustomer decodes it with the same
            // charset.
            out.write(new Gson().toJson(mCurrentUser).getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error(TAG, "saveCurrentCustomer: " + e);
        } finally {
            close(out);
        }
    }

    private static Customer readCurrentCustomer() {
        File file = currentUserFile();
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes, and it stops early at end of stream, in which case only off
            // bytes are decoded.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return new Gson().fromJson(new String(data, 0, off, "UTF-8"), Customer.class);
        } catch (Exception e) {
            Logger.error(TAG, "readCurrentCustomer: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Accepts null so the finally blocks can pass a stream whose opening failed.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Re-reads the signed-in customer from the server, saves it and raises PROFILE_REFRESH. */
    public static void updateCustomer() {
        reloadCustomer(null);
    }

    /**
     * done runs once on each path: at once when there is no user, after the success handling even
     * if parsing throws, or in the exception callback.
     */
    private static void reloadCustomer(final Runnable done) {
        if (mCurrentUser == null) {
            if (done != null) done.run();
            return;
        }
        CustomerConnectionManager.getCurrentCustomer(new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // Reads the customer from the response's body object; a missing body throws
                    // and is logged below.
                    Customer customer = new Gson().fromJson(obj.getJSONObject("body").toString(), Customer.class);
                    // A logout while the request ran wins over the late answer.
                    if (customer != null && mCurrentUser != null) {
                        mCurrentUser = customer;
                        saveCurrentCustomer();
                        // The event is raised only after the new customer is saved, so listeners
                        // read fresh data from mCurrentUser.
                        MainContext.sController.raiseEvent(MainContext.MainEvent.PROFILE_REFRESH, "updateCustomer");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "updateCustomer: " + e);
                }
                if (done != null) done.run();
            }

            @Override
            public void onException(ConnectionException exc) {
                Logger.error(TAG, "updateCustomer: " + exc.getServerMessage());
                if (done != null) done.run();
            }
        });
    }

    // ---- store data ----

    /**
     * Reloads the online stores and applies the one matching STORE_ID (its name becomes
     * STORE_NAME); with refreshCustomer the signed-in customer is re-read too. The callback then
     * gets one message on the main looper, whether or not the requests succeeded.
     */
    public static void initStoreData(final boolean refreshCustomer, final Handler.Callback callback) {
        // Posts to the main looper so the callback runs on the UI thread, whichever thread
        // delivers the network answers; the message's what is 0.
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
                }
            }
        };
        StoreConnectionManager.getOnLineStores(new GsonHttpResponseHandler<StoreVO>(StoreVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<StoreVO> response) {
                super.onSuccess(statusCode, headers, response);
                // Reads 0 when no store was chosen yet. Example: saved id 3 and stores 1, 3, 5
                // give one changeStoreId call, for store 3. With no saved id, only a store whose
                // id is 0 would match.
                int storeId = getInt(STORE_ID, 0);
                if (response.body != null && response.body.stores != null) {
                    for (Store s : response.body.stores) {
                        // Stores without an id are skipped before unboxing; when nothing matches,
                        // changeStoreId is not called.
                        if (s.store_id != null && s.store_id.intValue() == storeId) {
                            JalnoriaConnectionManager.changeStoreId(s);
                        }
                    }
                }
                next();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<StoreVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failed store request still continues, so the callback is reached either way.
                next();
            }

            private void next() {
                if (refreshCustomer) {
                    reloadCustomer(done);
                } else {
                    done.run();
                }
            }
        });
    }

    // ---- waiting dialog ----

    public static void startWaitingDialog(Context context) {
        // Nothing is shown for an activity that is already finishing, since its window is going
        // away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        CircleProgress dialog = sWaitingDialogs.get(context);
        if (dialog == null) {
            dialog = new CircleProgress(context);
            dialog.setCancelable(false);
            dialog.setMessage("请稍候…");
            sWaitingDialogs.put(context, dialog);
        }
        // A second start while the dialog is up does nothing more; the same dialog stays.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void stopWaitingDialog(Context context) {
        // The entry is removed even when the dialog is not showing, so the next start builds a
        // fresh dialog.
        CircleProgress dialog = sWaitingDialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone with its activity
            }
        }
    }
}
