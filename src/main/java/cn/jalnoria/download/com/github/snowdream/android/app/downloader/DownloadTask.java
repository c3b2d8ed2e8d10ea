/*
 * A mutable bean for one app download, written by ISqlImpl.query and DownloadManager and read back
 * to build the table row. The listener, context and loadWait are not among the stored columns.
 */
package cn.jalnoria.download.com.github.snowdream.android.app.downloader;

import android.content.Context;

/**
 * One app to download. size holds the progress in percent (0 to 100); install is 1 once the app
 * is installed.
 */
public class DownloadTask {
    /**
     * A new task starts in WAIT; DownloadManager sets RUNNING on start, STOPPED on stop or when a
     * cut-off run is reloaded, FAILED on an I/O error and FINISHED once the apk is in place, and
     * delete returns it to WAIT.
     */
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_FINISHED = 5;

    private Context context;
    /**
     * Keys both the running downloads and the table row, so two tasks with one id share a download
     * and a row.
     */
    private int id;
    /**
     * Base of both file names, name.apk.part and name.apk, under DownloadManager.DIR.
     */
    private String name;
    private int type;
    /**
     * DownloadManager writes the percent here and treats 0 together with WAIT as a fresh task.
     */
    private int size;
    private String url;
    private String description;
    private String icon;
    private int status = STATUS_WAIT;
    private int install;
    private String packageName;
    private boolean loadWait;
    /**
     * Not persisted; a reloaded task has none until add or start sets one.
     */
    private DownloadListener listener;

    public DownloadTask(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInstall() {
        return install;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLoadWait(boolean loadWait) {
        this.loadWait = loadWait;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
