/*
 * Runs downloads through a DownloadManager and shows their state in one status-bar notification.
 * onCreate publishes the instance in the static downloadService field and creates the manager. The
 * add, start, stop and delete methods forward to the manager, and start first builds the
 * notification. State changes arrive on updateHandler as messages: what is a DOWNLOAD_* code, obj
 * is the task name and arg1 is a percentage. Every notify uses id 0, so each update replaces the
 * last one, and because only initNotification sets the notification manager, start must run before
 * any notifying message.
 */
package cn.jalnoria.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jalnoria.R;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadListener;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadManager;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadTask;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.dao.ISqlImpl;

import java.sql.SQLException;
import java.util.List;

public class DownloadService extends Service {
    /**
     * Codes for Message.what, numbered 0 to 4 in order.
     */
    public static final int DOWNLOAD_COMPLETE = 0;
    public static final int DOWNLOAD_FAIL = DownloadService.DOWNLOAD_COMPLETE + 1;
    public static final int DOWNLOAD_NOTIFY = DownloadService.DOWNLOAD_FAIL + 1;
    public static final int DOWNLOAD_STOP = DownloadService.DOWNLOAD_NOTIFY + 1;
    public static final int DOWNLOAD_CONTINUE = DownloadService.DOWNLOAD_STOP + 1;

    private Intent updateIntent;
    private PendingIntent updatePendingIntent;
    private Notification updateNotification;
    private NotificationManager updateNotificationManager;

    /**
     * Set in onCreate and cleared in onDestroy; since onBind throws, other code reaches the
     * running service through this field and must handle null when it is not running.
     */
    public static DownloadService downloadService = null;
    DownloadManager downloadManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("DownloadService.onCreate");
        downloadService = this;
        downloadManager = new DownloadManager(this);
    }

    public void add(DownloadTask task, DownloadListener downloadListener) {
        downloadManager.add(task, downloadListener);
    }

    public void stop(DownloadTask task, DownloadListener downloadListener) {
        downloadManager.stop(task, downloadListener);
    }

    /**
     * Builds the notification before handing over the task, so its fields are ready before the
     * manager can report progress.
     */
    public void start(DownloadTask task, DownloadListener downloadListener) {
        initNotification(task);

        downloadManager.start(task, downloadListener);

    }

    public void delete(DownloadTask task, DownloadListener downloadListener) {
        downloadManager.delete(task, downloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("DownloadService.onDestroy");
        downloadService = null;
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created while the service object is constructed, so it handles messages on the looper of
     * that thread.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case DOWNLOAD_COMPLETE:

                    String name = (String) msg.obj;
                    int progress = msg.arg1;
                    // Only a progress of 100 updates the notification; a COMPLETE message with any
                    // other arg1 is ignored.
                    if (progress == 100) {
                        updateNotification = latestEventInfo(name, "下载完成");

                        updateNotificationManager.notify(0, updateNotification);
                    }

                    break;
                case DOWNLOAD_NOTIFY:

                    try {
                        // Every stored task is read on each poll; a SQLException is printed and
                        // the poll is still rescheduled below.
                        ISqlImpl sql = new ISqlImpl(getApplicationContext());
                        List<DownloadTask> list = sql.queryForAll();

                        for (int i = 0; i < list.size(); i++) {
                            DownloadTask task = list.get(i);

                            if (task.getStatus() == DownloadTask.STATUS_FINISHED) {
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }


                    // poll again in five seconds
                    updateHandler.removeMessages(DOWNLOAD_NOTIFY);
                    // The removal just above keeps at most one poll queued, so an extra
                    // DOWNLOAD_NOTIFY sent from outside does not start a second loop.
                    updateHandler.sendMessageDelayed(updateHandler.obtainMessage(DOWNLOAD_NOTIFY), 5000);
                    break;
                case DOWNLOAD_FAIL:
                    String failedName = (String) msg.obj;
                    updateNotification = latestEventInfo(failedName, "下载失败");

                    updateNotificationManager.notify(0, updateNotification);
                    break;
                case DOWNLOAD_STOP:
                    String stoppedName = (String) msg.obj;
                    int stoppedProgress = msg.arg1;
                    // With arg1 = 42 the text ends in 42%.
                    updateNotification = latestEventInfo(stoppedName, "下载暂停，已完成" + stoppedProgress + "%");
                    updateNotificationManager.notify(0, updateNotification);
                    break;
                case DOWNLOAD_CONTINUE:
                    String resumedName = (String) msg.obj;
                    updateNotification = latestEventInfo(resumedName, "继续下载");
                    updateNotificationManager.notify(0, updateNotification);
                    break;
            }

        }
    };

    public void initNotification(DownloadTask downloadTask) {
        updateNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification();

        updateIntent = new Intent(DownloadService.this, AppDownloadActivity.class);
        // Tapping the notification opens AppDownloadActivity; with request code 0 and no flags,
        // later calls get back the matching existing PendingIntent.
        updatePendingIntent = PendingIntent.getActivity(DownloadService.this, 0, updateIntent, 0);

        // These values are set on a bare Notification so that latestEventInfo can copy them into
        // every rebuilt notification.
        updateNotification.icon = R.drawable.app_icon;
        updateNotification.tickerText = "开始下载";
        updateNotification = latestEventInfo(downloadTask.getName(), "正在下载");
        updateNotificationManager.notify(0, updateNotification);

    }

    // Notification.setLatestEventInfo is gone from the SDK: the same notification, built anew.
    private Notification latestEventInfo(CharSequence title, CharSequence text) {
        // Builder.build stores the icon and ticker again, so each rebuild keeps the values from
        // initNotification; it also needs updatePendingIntent, which is set there too.
        return new Notification.Builder(this).setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
                .setContentTitle(title).setContentText(text).setContentIntent(updatePendingIntent).build();
    }

}
