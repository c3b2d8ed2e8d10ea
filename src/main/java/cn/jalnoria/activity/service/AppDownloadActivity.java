/*
 * Shows a list of downloadable apps fetched from the server, runs their downloads through a shared
 * DownloadManager, and reports download and install events to the server and to DownloadService.
 * onCreate sets up the static handler and the manager before it requests the app list, because the
 * parsed list is registered with that manager once a background task builds it. Download callbacks
 * update each task's progress and state, then refresh the adapter on the UI thread. Status changes
 * travel through downloadHandler as SEND messages that carry a task id and a status. Package add
 * and remove broadcasts are matched to tasks by app label, which flips each task's installed flag.
 */
package cn.jalnoria.activity.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.adapter.DownloadListAdapter;
import cn.jalnoria.connection.AppDownloadConnectionManager;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.download.JalnoriaInstallListener;
import cn.jalnoria.download.JalnoriaInstallReceiver;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadException;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadListener;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadManager;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadTask;
import cn.jalnoria.model.AppInfo;
import cn.jalnoria.model.SimpleCoupon;
import cn.jalnoria.utils.AppUtil;
import cn.jalnoria.utils.ViewUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the install listener for its package receiver and as the download listener for
 * every task it builds.
 */
public class AppDownloadActivity extends BaseActivity implements JalnoriaInstallListener,
		DownloadListener {
	@InjectView(R.id.lv_download)
	ListView lv_download;

	/**
	 * Both stay null until loadApps has finished; refreshInstall, refreshUnInstall and onResume
	 * check for that before using them.
	 */
	DownloadListAdapter downloadListAdapter = null;
	ArrayList<DownloadTask> appList = null;

	/**
	 * Static so the static add and setAppList can reach it; each onCreate replaces it with a
	 * manager bound to the new activity.
	 */
	private static DownloadManager downloadManager;
	// JalnoriaInstall List
	private List<String> installList = null;
	private List<String> unInstallList = null;
	/**
	 * Created once in onStart and unregistered in onDestroy.
	 */
	private JalnoriaInstallReceiver installedReceiver;

	/**
	 * Public and static so other code can post to it; it is set to null in onDestroy, after which
	 * sendMsg does nothing.
	 */
	public static Handler downloadHandler = null;

	/** The last progress shown for each task id. */
	private static SparseIntArray lastProgress = new SparseIntArray();

	/** 向downloadHandler发送的msg： 刷新界面 */
	public static final int REFRESH = 1000;
	/** 向downloadHandler发送的msg： 开始下载 */
	public static final int CLICKDOWNLOAD = 1;
	/** 向downloadHandler发送的msg： 下载完成 */
	public static final int DOWNLOADFINISH = 2;
	/** 向downloadHandler发送的msg： 下载停止 */
	public static final int DOWNLOADSTOP = 3;
	/** 向downloadHandler发送的msg： 删除下载 */
	public static final int DOWNLOADCANCEL = 4;
	/** 向downloadHandler发送的msg： 已安装 */
	public static final int DOWNLOADINSTALL = 5;
	/** 向downloadHandler发送的msg： 未安装 */
	public static final int DOWNLOADUNINSTALL = 6;
	/** 向downloadHandler发送的msg： 只刷新界面 */
	public static final int NOTHING = 1002;
	/** 向downloadHandler发送的msg： 向后台发送状态 */
	public static final int SEND = 1003;

	/**
	 * Order matters here: the handler exists before any callback can send to it, and
	 * initDownloadService creates downloadManager before initApps, whose result setAppList
	 * registers with that manager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		ButterKnife.inject(this);
		initHandler();
		initLeftDrawer(this);
		initDownloadService();
		setViews();
		initApps();
		checkSdCard();
	}

	/**
	 * When no SD card is present, the list stays visible but is made non-clickable, and a toast
	 * warns the user.
	 */
	private void checkSdCard() {
		if (!AppUtil.isSdcardExist()) {
			lv_download.setClickable(false);
			Toast.makeText(AppDownloadActivity.this, "sdCard不存在!", Toast.LENGTH_SHORT).show();
		}
	}

	private void showApps() {
		downloadListAdapter = new DownloadListAdapter(this, setAppList(this.appList));
		lv_download.setAdapter(downloadListAdapter);
	}

	/**
	 * Fire-and-forget report of one status change; both callbacks ignore the result, so a failed
	 * send is not retried.
	 */
	public static void sendAppRecords(int appId, int cardNo, int status) {
		System.out.println("AppDownloadActivity.sendAppRecords");
		AppDownloadConnectionManager.sendAppRecord(appId, cardNo, status, new JalnoriaConnectionManager.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
			}

			@Override
			public void onException(ConnectionException exc) {
			}
		});
	}

	/**
	 * Parses the current user's card_number as an int, so a user must be logged in; on success the
	 * returned coupon is shown in a dialog.
	 */
	private void addCoupon(Integer[] downloads) {
		AppDownloadConnectionManager.addCoupon(downloads, Integer.valueOf(JalnoriaApplication.getCurrentUser().card_number), new JalnoriaConnectionManager.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				System.out.println("AppDownloadActivity.onSuccess addCoupon:" + obj);
				try {
					// getString throws JSONException when the body key is missing; that is caught
					// below and only printed.
					if (obj.getString("body") != null) {
						Type type = new TypeToken<SimpleCoupon>() {
						}.getType();
						Gson gson = new Gson();
						JSONObject body = obj.getJSONObject("body");
						String json = NBSJSONObjectInstrumentation.toString(body);
						SimpleCoupon coupon = (SimpleCoupon) NBSGsonInstrumentation.fromJson(gson, json, type);
						// A body that parses to null shows no dialog.
						if (coupon != null) {
							String content = "恭喜你获得缤刻精美礼品一份\n礼券名称：" + coupon.title + "\n起始时间："
									+ coupon.start_time + "\n截止时间:" + coupon.end_time;
							openCouponDialog(content, "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onException(ConnectionException exc) {
				System.out.println("AppDownloadActivity.onException addCoupon" + exc.getServerCode());
			}
		});
	}

	/**
	 * TargetApi covers View.setBackground, which exists only from API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void openCouponDialog(String content, String code_url) {
		final TextView tv = new TextView(this);
		FrameLayout root_FrameLayout = new FrameLayout(this);
		// The text area is full width, and its height is what ViewUtils.getPixels returns for 240.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				ViewUtils.getPixels(240.0F, this));
		tv.setLayoutParams(params);
		root_FrameLayout.addView(tv);
		root_FrameLayout.setBackground(getResources().getDrawable(R.drawable.bg_article));
		MaterialDialog alert = new MaterialDialog(this).setContentView(root_FrameLayout);
		
		tv.setText(content);
		// Tapping outside the dialog closes it.
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	private void initHandler() {
		// Created in onCreate on the main thread, so its messages run there and may touch the
		// adapter.
		downloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// REFRESH and NOTHING both redraw the list, and both dereference the adapter, so
				// it must already exist.
				case REFRESH:
					System.out.println("AppDownloadActivity.handleMessage REFRESH");
					downloadListAdapter.notifyDataSetChanged();
					break;
				case NOTHING:
					System.out.println("AppDownloadActivity.handleMessage NOTHING");
					downloadListAdapter.notifyDataSetChanged();
					break;
				// arg1 carries the app id and arg2 the status, as sendMsg packs them; nothing is
				// reported when no user is logged in.
				case SEND:
					int status = msg.arg2;
					int appId = msg.arg1;
					if (JalnoriaApplication.getCurrentUser() != null) {
						int cardNo = Integer.valueOf(JalnoriaApplication.getCurrentUser().card_number);
						System.out.println("AppDownloadActivity.handleMessage SEND" + status);
						sendAppRecords(appId, cardNo, status);
					}
					break;
				}
			}
		};
	}

	/**
	 * Starts DownloadService so that sendMsgToService has a target; until the service sets its
	 * static instance, those messages are dropped.
	 */
	private void initDownloadService() {
		installList = new ArrayList<String>();
		unInstallList = new ArrayList<String>();

		downloadManager = new DownloadManager(this);
		Intent intent = new Intent(getApplicationContext(), DownloadService.class);
		startService(intent);
	}

	/**
	 * Requests the app list. Only a status of SUCCESSFUL, in any letter case, leads on to
	 * loadApps; any other status, or a failed request, leaves the list view without an adapter.
	 */
	private void initApps() {
		AppDownloadConnectionManager.getAppList(new JalnoriaConnectionManager.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				System.out.println("success" + obj);
				try {
					String state = obj.getString("status");
					if ("SUCCESSFUL".equalsIgnoreCase(state)) {
						Type type = new TypeToken<List<AppInfo>>() {
						}.getType();
						Gson gson = new Gson();
						JSONArray body = obj.getJSONArray("body");
						String json = NBSJSONArrayInstrumentation.toString(body);
						List<AppInfo> appInfos = (List<AppInfo>) NBSGsonInstrumentation.fromJson(gson, json, type);
						loadApps(appInfos);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onException(ConnectionException exc) {
				System.out.println("exc:" + exc.getServerMessage() + exc.getServerCode());
			}
		});
	}

	/**
	 * Builds a fixed two-entry list of waiting tasks with ids 1 and 2, each reporting to this
	 * activity.
	 */
	private void getApps() {
		appList = new ArrayList<DownloadTask>();
		DownloadTask downloadTask = new DownloadTask(this);
		downloadTask.setContext(this);
		downloadTask.setId(1);
		downloadTask.setListener(AppDownloadActivity.this);
		downloadTask.setName("逗我");
		downloadTask.setType(5);
		downloadTask.setSize(0);
		downloadTask.setUrl("http://gdown.baidu.com/data/wisegame/84896dce921b8e1d/douwo_1400.apk");
		downloadTask.setDescription("我是逗我");
		downloadTask.setIcon("http://www.baidu.com");
		downloadTask.setStatus(DownloadTask.STATUS_WAIT);

		DownloadTask downloadTask2 = new DownloadTask(this);
		downloadTask2.setContext(this);
		downloadTask2.setId(2);
		downloadTask2.setListener(AppDownloadActivity.this);
		downloadTask2.setName("故事多多");
		downloadTask2.setType(5);
		downloadTask2.setSize(0);
		downloadTask2.setUrl("http://gdown.baidu.com/data/wisegame/ae7936152ee0e799/gushiduoduo_110.apk");
		downloadTask2.setDescription("故事多多");
		downloadTask2.setIcon("http://www.baidu.com");
		downloadTask2.setStatus(DownloadTask.STATUS_WAIT);

		appList.add(downloadTask);
		appList.add(downloadTask2);
	}

	/**
	 * Registers every task with the shared downloadManager under the task's own listener and
	 * returns the same list, so the result can go straight to an adapter. downloadManager must
	 * already exist.
	 */
	public static ArrayList<DownloadTask> setAppList(ArrayList<DownloadTask> aList) {
		for (int i = 0; i < aList.size(); i++) {
			add(aList.get(i), aList.get(i).getListener());
		}
		return aList;
	}

	/**
	 * The AsyncTask receives the list through init, because the anonymous class cannot take
	 * constructor arguments. Tasks are built off the main thread and shown in onPostExecute, which
	 * runs on the main thread.
	 */
	private void loadApps(List<AppInfo> appInfos) {
		AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {
			List<AppInfo> appInfos = null;

			public AsyncTask<Object, Void, Void> init(List<AppInfo> appInfos) {
				this.appInfos = appInfos;
				return this;
			}

			@Override
			protected Void doInBackground(Object... params) {
				appList = toTasks(appInfos);
				return null;
			}

			protected void onPostExecute(Void result) {
				showApps();
			}
		}.init(appInfos);
		// The task ignores its parameters, so an empty array is passed.
		String[] params = new String[0];
		NBSAsyncTaskInstrumentation.execute(task, params);
	}

	/**
	 * Maps each AppInfo to a waiting, not-installed task that reports to this activity. Size
	 * starts at 0 because onProgress stores the progress percentage in it.
	 */
	final ArrayList<DownloadTask> toTasks(List<AppInfo> appInfos) {
		ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
		for (int i = 0; i < appInfos.size(); i++) {
			DownloadTask task = new DownloadTask(getApplicationContext());
			task.setInstall(0);
			task.setName(appInfos.get(i).name);
			task.setStatus(DownloadTask.STATUS_WAIT);
			task.setIcon(appInfos.get(i).logo);
			task.setType(5);
			task.setSize(0);
			task.setDescription(appInfos.get(i).desc);
			task.setContext(getApplicationContext());
			// The server id becomes the task id that onProgress and the SEND messages use.
			task.setId(Integer.valueOf(appInfos.get(i).id));
			task.setListener(this);
			task.setUrl(appInfos.get(i).downloadurl_android);
			tasks.add(task);
		}
		return tasks;
	}

	private void setViews() {
		lv_download = (ListView) findViewById(R.id.lv_download);
	}

	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("AppDownloadActivity.onStart");
		// The null check stops the receiver from being registered twice when the activity restarts
		// without being destroyed.
		if (installedReceiver == null) {
			installedReceiver = new JalnoriaInstallReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry package: URIs, so without this scheme the filter would
			// match none of them.
			filter.addDataScheme("package");
			registerReceiver(installedReceiver, filter);
		}
	}

	/**
	 * Records the finished download locally, reports it to the server, and tells DownloadService
	 * with a progress of 100.
	 */
	@Override
	public void onFinish(DownloadTask task) {
		System.out.println("AppDownloadActivity.onFinish");
		final int id = task.getId();
		// Posted with no delay, so on the same handler it runs before the check queued below.
		mBaseHandler.post(new Runnable() {
			public void run() {
				AppUtil.createOrUpdateRecord(id + "");
			}
		});
		mBaseHandler.postDelayed(new Runnable() {
			public void run() {
				// Runs two seconds later; any ids that checkRecord(1) returns are sent to
				// addCoupon, but only for a logged-in user.
				Integer[] arr = AppUtil.checkRecord(1);
				System.out.println("AppDownloadActivity.run:" + arr.length);
				if (arr.length > 0 && JalnoriaApplication.getCurrentUser() != null) addCoupon(arr);
			}
		}, 2000);
		sendMsg(SEND, task.getId(), DOWNLOADFINISH);
		sendMsgToService(100, DownloadService.DOWNLOAD_COMPLETE, task.getName());
	}

	@Override
	public void onDestroy() {
		System.out.println("AppDownloadActivity.onDestroy");
		if (installedReceiver != null) unregisterReceiver(installedReceiver);
		// Nulling the static handler turns later sendMsg calls into no-ops instead of letting them
		// reach a destroyed activity.
		downloadHandler = null;
		super.onDestroy();
	}

	public void onInstall(String packageName) {
		System.out.println("AppDownloadActivity.onInstall:" + packageName);
		installList.add(packageName);
		refreshInstall(packageName);
	}

	/**
	 * Finds the installed package, takes its label, and marks as installed the first task whose
	 * name equals that label, ignoring case. The package-to-name pair is saved because
	 * refreshUnInstall cannot read a removed package's label and looks the name up there instead.
	 * Example: a package labelled Foo sets install to 1 on a task named foo and sends SEND with
	 * DOWNLOADINSTALL.
	 */
	private void refreshInstall(String packageName) {
		if (appList == null || downloadListAdapter == null) return; // the app list has not loaded yet
		PackageManager pManager = this.getPackageManager();
		List<PackageInfo> apps = AppUtil.getAllApps(this);
		for (int i = 0; i < apps.size(); i++) {
			if (apps.get(i).packageName.equalsIgnoreCase(packageName)) {
				System.out.println("AppDownloadActivity.onInstall:" + pManager.getApplicationLabel(apps.get(i).applicationInfo));
				String name = pManager.getApplicationLabel(apps.get(i).applicationInfo).toString();
				for (int j = 0; j < appList.size(); j++) {
					System.out.println("AppDownloadActivity.onInstall appList.get(j).getName():" + appList.get(j).getName());
					if (appList.get(j).getName().equalsIgnoreCase(name)) {
						appList.get(j).setInstall(1);
						appList.get(j).setPackageName(packageName);
						JalnoriaApplication.save(packageName, name);
						sendMsg(SEND, appList.get(j).getId(), DOWNLOADINSTALL);
						System.out.println("AppDownloadActivity.refreshInstall setInstall" + appList.get(j).getName());
						break;
					}
				}
			}
		}
		// Re-registers every task with downloadManager and redraws the list even when no task
		// matched.
		downloadListAdapter.setAppList(setAppList(appList));
		downloadHandler.sendMessage(downloadHandler.obtainMessage(REFRESH));
	}

	@Override
	public void onUninstall(String packageName) {
		System.out.println("AppDownloadActivity.onUninstall:" + packageName);
		unInstallList.add(packageName);
		refreshUnInstall(packageName);
	}

	/**
	 * Without a name saved earlier by refreshInstall, the package matches no task and only the
	 * refresh below happens.
	 */
	private void refreshUnInstall(String packageName) {
		if (appList == null || downloadListAdapter == null) return;
		String name = JalnoriaApplication.getString(packageName);
		if (name != null) {
			for (int j = 0; j < appList.size(); j++) {
				System.out.println("AppDownloadActivity.onUnInstall appList.get(j).getName():" + appList.get(j).getName());
				if (appList.get(j).getName().equalsIgnoreCase(name)) {
					appList.get(j).setInstall(0);
					appList.get(j).setPackageName(packageName);
					sendMsg(SEND, appList.get(j).getId(), DOWNLOADUNINSTALL);
					System.out.println("AppDownloadActivity.refreshUnInstall setUnInstall" + appList.get(j).getName());
					break;
				}
			}
		}
		downloadListAdapter.setAppList(setAppList(appList));
		downloadHandler.sendMessage(downloadHandler.obtainMessage(REFRESH));
	}

	@Override
	public void onAdd(DownloadTask task) {
		System.out.println("AppDownloadActivity.onAdd");
	}

	@Override
	public void onDelete(DownloadTask task) {
		System.out.println("AppDownloadActivity.onDelete");
		sendMsg(SEND, task.getId(), DOWNLOADCANCEL);
	}

	/**
	 * Reports the stop to the server and to DownloadService, passing the current progress held in
	 * the task's size.
	 */
	@Override
	public void onStop(DownloadTask task) {
		System.out.println("AppDownloadActivity.onStop");
		sendMsg(SEND, task.getId(), DOWNLOADSTOP);
		sendMsgToService(task.getSize(), DownloadService.DOWNLOAD_STOP, task.getName());
	}

	/**
	 * Ignores reports that are not above the last one shown for the task, where an unseen id
	 * counts as -1. Example: 0 is shown, 40 arriving twice is shown once, then 100 is shown and
	 * clears the entry, so a new run starting from 0 is shown again.
	 */
	@Override
	public void onProgress(final int taskId, final int progress) {
		if (progress > lastProgress.get(taskId, -1)) {
			for (int i = 0; i < appList.size(); i++) {
				if (taskId == appList.get(i).getId()) {
					appList.get(i).setSize(progress);
					appList.get(i).setLoadWait(false);
					// Reaching 100 leaves the task marked as not installed until a package
					// broadcast changes it.
					if (progress == 100) appList.get(i).setInstall(0);
					break;
				}
			}
			lastProgress.put(taskId, progress);
			// runOnUiThread lets this callback come from any thread while the adapter is changed
			// only on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					downloadListAdapter.setAppList(appList);
					downloadListAdapter.notifyDataSetChanged();
				}
			});
			if (progress == 100) lastProgress.delete(taskId);
		}
	}

	/**
	 * Packs status into what, progress into arg1 and the app name into obj for DownloadService's
	 * update handler; nothing is sent while the service instance is null.
	 */
	public static void sendMsgToService(int progress, int status, String name) {
		if (DownloadService.downloadService != null) {
			Message msg = DownloadService.downloadService.updateHandler.obtainMessage();
			msg.what = status;
			msg.arg1 = progress;
			msg.obj = name;
			msg.sendToTarget();
		}
	}

	/**
	 * Only the service learns of failures; no SEND report goes to the server.
	 */
	@Override
	public void onError(DownloadTask task, DownloadException e) {
		System.out.println("AppDownloadActivity.onError" + e.getMessage());
		sendMsgToService(task.getSize(), DownloadService.DOWNLOAD_FAIL, task.getName());
	}

	/**
	 * Reports CLICKDOWNLOAD for the task when its download starts.
	 */
	@Override
	public void onIStart(DownloadTask task) {
		System.out.println("AppDownloadActivity.onIStart");
		sendMsg(SEND, task.getId(), CLICKDOWNLOAD);
	}

	/**
	 * Needs initDownloadService to have run, because downloadManager is null before that.
	 */
	public static void add(DownloadTask task, DownloadListener listener) {
		downloadManager.add(task, listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return to the screen, the adapter rechecks the state of the tasks; this is skipped
		// until the list has loaded.
		if (downloadListAdapter != null && appList != null) {
			downloadListAdapter.checkState(this, appList);
			downloadListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Packs taskid into arg1 and status into arg2, matching how the SEND case reads them; once
	 * onDestroy has nulled the handler, the message is dropped.
	 */
	public void sendMsg(int what, int taskid, int status) {
		if (downloadHandler != null) {
			Message msg = downloadHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = taskid;
			msg.arg2 = status;
			msg.sendToTarget();
		}
	}

}
