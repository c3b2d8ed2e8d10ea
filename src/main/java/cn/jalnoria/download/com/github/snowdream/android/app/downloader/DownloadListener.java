package cn.jalnoria.download.com.github.snowdream.android.app.downloader;

/**
 * Told by DownloadManager about a task's changes, always on the main thread.
 */
public interface DownloadListener {

    void onAdd(DownloadTask task);

    void onIStart(DownloadTask task);

    /** progress is a percentage, 0 to 100. */
    void onProgress(int taskId, int progress);

    void onStop(DownloadTask task);

    void onFinish(DownloadTask task);

    void onDelete(DownloadTask task);

    void onError(DownloadTask task, DownloadException e);
}
