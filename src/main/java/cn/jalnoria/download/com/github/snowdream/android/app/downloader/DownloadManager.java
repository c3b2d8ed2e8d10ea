/*
 * add merges a task with a download already running for its id, or with the row ISqlImpl stored.
 * start registers a Worker in the static running map and launches it, and stop and delete cancel
 * that Worker through a flag before saving or removing the row. The Worker streams the response
 * into the part file, posts percentages through the main-looper Handler, and on success renames
 * the file and saves FINISHED. onAdd, onIStart, onStop and onDelete run on the calling thread.
 */
package cn.jalnoria.download.com.github.snowdream.android.app.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jalnoria.activity.service.AppDownloadActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.dao.ISqlImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a task's url to DIR/<name>.apk on a thread of its own. The bytes go to
 * <name>.apk.part first, so AppUtil.checkDownload sees the apk only when it is complete; a stopped
 * download keeps the part and the next start asks the server for the rest (Range). Listener calls
 * come on the main thread. The running downloads are shared by every manager of the process, so the
 * screen's manager and DownloadService's see the same ones.
 */
public class DownloadManager {
    public static final String DIR = "/mnt/sdcard/jalnoria/android/downloader/";

    /**
     * Maps a task id to its live Worker, at most one per id; every read or change of the map
     * synchronizes on the map itself.
     */
    private static final Map<Integer, Worker> running = new HashMap<Integer, Worker>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ISqlImpl sql;

    public DownloadManager(Context context) {
        sql = new ISqlImpl(context);
    }

    /**
     * Registers the task. A task that has not been started takes the progress stored from an
     * earlier run; a task whose download is running takes over that download's reports.
     */
    public void add(DownloadTask task, DownloadListener listener) {
        // A null listener keeps the one the task already has, here and in start, stop and delete.
        if (listener != null) {
            task.setListener(listener);
        }
        synchronized (running) {
            Worker worker = running.get(task.getId());
            // The running Worker switches to this task object, so its later reports reach this
            // object's listener.
            if (worker != null) {
                task.setStatus(DownloadTask.STATUS_RUNNING);
                task.setSize(worker.task.getSize());
                worker.task = task;
            } else if (task.getStatus() == DownloadTask.STATUS_WAIT && task.getSize() == 0) {
                DownloadTask stored = sql.queryForId(task.getId());
                if (stored != null && stored.getStatus() != DownloadTask.STATUS_WAIT) {
                    // a download cut off with the process counts as stopped
                    task.setStatus(stored.getStatus() == DownloadTask.STATUS_RUNNING
                            ? DownloadTask.STATUS_STOPPED : stored.getStatus());
                    task.setSize(stored.getSize());
                }
            }
        }
        sql.save(task);
        if (task.getListener() != null) {
            task.getListener().onAdd(task);
        }
    }

    public void start(DownloadTask task, DownloadListener listener) {
        if (listener != null) {
            task.setListener(listener);
        }
        Worker worker;
        synchronized (running) {
            // A second start for an id already running changes nothing but the listener.
            if (running.containsKey(task.getId())) {
                return;
            }
            worker = new Worker(task);
            // Registered under the lock before the thread runs, so a racing start sees it and a
            // quick cancel finds it.
            running.put(task.getId(), worker);
        }
        task.setStatus(DownloadTask.STATUS_RUNNING);
        sql.save(task);
        if (task.getListener() != null) {
            task.getListener().onIStart(task);
        }
        worker.start();
    }

    /** Stops the download and keeps what was fetched so far. */
    public void stop(DownloadTask task, DownloadListener listener) {
        if (listener != null) {
            task.setListener(listener);
        }
        // Cancelling first sets the flag, so the Worker skips its own final save and queued
        // reports are dropped; the part file stays for a later resumed start.
        cancel(task.getId());
        task.setStatus(DownloadTask.STATUS_STOPPED);
        sql.save(task);
        if (task.getListener() != null) {
            task.getListener().onStop(task);
        }
    }

    /** Stops the download, removes its files and forgets the task. */
    public void delete(DownloadTask task, DownloadListener listener) {
        if (listener != null) {
            task.setListener(listener);
        }
        cancel(task.getId());
        new File(DIR, task.getName() + ".apk.part").delete();
        new File(DIR, task.getName() + ".apk").delete();
        task.setStatus(DownloadTask.STATUS_WAIT);
        task.setSize(0);
        sql.delete(task.getId());
        if (task.getListener() != null) {
            task.getListener().onDelete(task);
        }
    }

    /**
     * Only flags the Worker; its thread notices at the next check of cancelled, after the read in
     * progress returns.
     */
    private static void cancel(int taskId) {
        synchronized (running) {
            Worker worker = running.remove(taskId);
            if (worker != null) {
                worker.cancelled = true;
            }
        }
    }

    private class Worker extends Thread {
        volatile DownloadTask task;
        volatile boolean cancelled;

        Worker(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                download();
                if (!cancelled) {
                    // Reached only when download() renamed the part file to the apk, so FINISHED
                    // comes with a complete apk.
                    task.setSize(100);
                    task.setStatus(DownloadTask.STATUS_FINISHED);
                    sql.save(task);
                    post(100, null);
                }
            } catch (IOException e) {
                // A cancelled download's error is not reported, since stop or delete already set
                // and saved its status.
                if (!cancelled) {
                    task.setStatus(DownloadTask.STATUS_FAILED);
                    sql.save(task);
                    post(-1, new DownloadException(e.getMessage() != null ? e.getMessage() : e.toString()));
                }
            } finally {
                synchronized (running) {
                    // After a cancel and a new start, the id may map to a newer Worker, which must
                    // stay registered.
                    if (running.get(task.getId()) == this) {
                        running.remove(task.getId());
                    }
                }
            }
        }

        private void download() throws IOException {
            File dir = new File(DIR);
            dir.mkdirs();
            File part = new File(dir, task.getName() + ".apk.part");
            // Resumes from the part file's length; e.g. 3000 bytes on disk asks for bytes=3000-.
            long done = part.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    JalnoriaConnectionManager.absoluteUrl(task.getUrl())).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                // 200 means the range was ignored and the whole body follows, so counting restarts
                // at 0 and the part file is opened without append.
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0; // the whole file again
                }
                long length = conn.getContentLength();
                // Example: 3000 bytes already on disk plus a content length of 7000 gives a total
                // of 10000; an unknown length (-1) leaves the total at -1 and the percent at 0.
                long total = length < 0 ? -1 : done + length;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part, done > 0);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    int reported = -1;
                    // Cancellation is checked before each read, so stop takes effect once the read
                    // in progress returns.
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // done is a long, so done * 100 does not overflow for large files; 5000 of
                        // 10000 gives 50.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Reports only when the percent changes, and never 100 from here; 100
                        // comes from run after the rename, so onFinish follows a complete apk.
                        if (percent != reported && percent < 100) {
                            reported = percent;
                            task.setSize(percent);
                            post(percent, null);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            // A cancelled run keeps the part file for the next Range request.
            if (!cancelled) {
                File apk = new File(dir, task.getName() + ".apk");
                apk.delete();
                if (!part.renameTo(apk)) {
                    throw new IOException("cannot write " + apk);
                }
            }
        }

        /** Reports progress (0 to 100, 100 also finishing) or, with an error, the failure. */
        private void post(final int progress, final DownloadException error) {
            mainHandler.post(new Runnable() {
                public void run() {
                    // Task and listener are read when the message runs, so a task swapped in by
                    // add gets reports posted before the swap.
                    DownloadListener listener = task.getListener();
                    if (cancelled || listener == null) {
                        return;
                    }
                    if (error != null) {
                        listener.onError(task, error);
                        // the screen's list shows the failure only once told to redraw
                        Handler screen = AppDownloadActivity.downloadHandler;
                        if (screen != null) {
                            screen.obtainMessage(AppDownloadActivity.NOTHING, task.getId(), 0).sendToTarget();
                        }
                        return;
                    }
                    listener.onProgress(task.getId(), progress);
                    if (progress == 100) {
                        listener.onFinish(task);
                    }
                }
            });
        }
    }
}
