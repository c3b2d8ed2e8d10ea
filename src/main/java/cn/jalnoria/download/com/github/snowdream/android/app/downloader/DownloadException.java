/*
 * A checked exception holding the message of a failed download, passed to
 * DownloadListener.onError.
 */
package cn.jalnoria.download.com.github.snowdream.android.app.downloader;

public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;

    public DownloadException(String message) {
        super(message);
    }
}
