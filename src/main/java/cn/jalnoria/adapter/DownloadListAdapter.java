/*
 * Binds one row per DownloadTask and works out the action button's label from the task's state.
 * checkState first brings each task in line with the device: installed or not, download finished
 * or not. A click then acts on the label fixed at bind time and redraws the list. Stop, start and
 * delete go to the running DownloadService when there is one, otherwise to a DownloadManager this
 * adapter creates once on first use.
 */
package cn.jalnoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.activity.service.AppDownloadActivity;
import cn.jalnoria.activity.service.DownloadService;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadManager;
import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadTask;
import cn.jalnoria.utils.AppUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * App rows: icon, name, description, download progress and an action button that downloads,
 * stops, continues, installs or opens the app, plus a delete button once a download exists.
 * Downloads go through DownloadService (or a DownloadManager of their own while the service is not
 * up; both share the running downloads), reporting to each task's listener.
 */
public class DownloadListAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<DownloadTask> mApps;
	private DownloadManager mManager;

	public DownloadListAdapter(Context context, ArrayList<DownloadTask> apps) {
		mContext = context;
		// Also sets mApps, via setAppList, so the list must not be null here.
		checkState(context, apps);
	}

	public void setAppList(ArrayList<DownloadTask> apps) {
		mApps = apps;
		notifyDataSetChanged();
	}

	/** Marks the apps found installed, and the downloads found complete on the card. */
	public void checkState(Context context, ArrayList<DownloadTask> apps) {
		for (DownloadTask task : apps) {
			task.setInstall(AppUtil.checkInstall(context, task.getPackageName()) ? 1 : 0);
			// Running tasks are skipped so a download still in progress is not marked done. Size
			// 100 makes the bar and text read 100%.
			if (task.getStatus() != DownloadTask.STATUS_RUNNING && AppUtil.checkDownload(task)) {
				task.setStatus(DownloadTask.STATUS_FINISHED);
				task.setSize(100);
			}
		}
		setAppList(apps);
	}

	@Override
	public int getCount() {
		return mApps == null ? 0 : mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the task's own id, unlike the other adapters, which use the position.
		return mApps.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_download_app, parent, false);
		}
		final DownloadTask task = mApps.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.item_app_icon);
		icon.setImageResource(R.drawable.loading_logo);
		ImageLoader.getInstance().displayImage(task.getIcon(), icon);
		((TextView) convertView.findViewById(R.id.item_app_name)).setText(task.getName());
		((TextView) convertView.findViewById(R.id.item_app_desc)).setText(task.getDescription());

		int status = task.getStatus();
		boolean installed = task.getInstall() == 1;
		boolean downloaded = status == DownloadTask.STATUS_FINISHED;
		// Stopped and failed count as started too, so a partial download keeps its bar and shows
		// Continue.
		boolean started = status == DownloadTask.STATUS_RUNNING || status == DownloadTask.STATUS_STOPPED
				|| status == DownloadTask.STATUS_FAILED;

		ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.item_app_progress);
		progress.setVisibility(started ? View.VISIBLE : View.GONE);
		progress.setProgress(task.getSize());
		TextView percent = (TextView) convertView.findViewById(R.id.item_app_percent);
		percent.setVisibility(started ? View.VISIBLE : View.GONE);
		// The size field is used as a percentage: 40 shows "40%" unless the task failed.
		percent.setText(status == DownloadTask.STATUS_FAILED
				? mContext.getString(R.string.view_app_failed) : task.getSize() + "%");

		Button action = (Button) convertView.findViewById(R.id.item_app_action);
		final int label;
		// Precedence: installed, then downloaded, then running, then stopped or failed, then not
		// yet started. Example: a stopped task at 40% that is not installed gets Continue.
		if (installed) {
			label = R.string.view_app_open;
		} else if (downloaded) {
			label = R.string.view_app_install;
		} else if (status == DownloadTask.STATUS_RUNNING) {
			label = R.string.view_app_stop;
		} else if (started) {
			label = R.string.view_app_continue;
		} else {
			label = R.string.view_app_download;
		}
		action.setText(label);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares with the label fixed when the row was bound, not with the task's
				// current status.
				if (label == R.string.view_app_open) {
					AppUtil.startAppByPackageName(mContext, task.getPackageName());
				} else if (label == R.string.view_app_install) {
					AppUtil.installAppByFile(mContext, DownloadManager.DIR, task.getName());
				} else if (label == R.string.view_app_stop) {
					if (DownloadService.downloadService != null) {
						DownloadService.downloadService.stop(task, task.getListener());
					} else {
						manager().stop(task, task.getListener());
					}
				} else if (DownloadService.downloadService != null) {
					DownloadService.downloadService.start(task, task.getListener());
					if (label == R.string.view_app_continue) {
						AppDownloadActivity.sendMsgToService(task.getSize(), DownloadService.DOWNLOAD_CONTINUE, task.getName());
					}
				} else {
					manager().start(task, task.getListener());
				}
				// Redraws so the label and bar reflect the new status.
				notifyDataSetChanged();
			}
		});

		View delete = convertView.findViewById(R.id.item_app_delete);
		// Shown only for an app not installed that has a started or finished download.
		delete.setVisibility(!installed && (started || downloaded) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DownloadService.downloadService != null) {
					DownloadService.downloadService.delete(task, task.getListener());
				} else {
					manager().delete(task, task.getListener());
				}
				// Runs after the service or manager delete, on both paths.
				AppUtil.deleteDownload(task);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Created on first use and then reused, so every task started without the service goes through
	 * the same manager.
	 */
	private DownloadManager manager() {
		if (mManager == null) {
			mManager = new DownloadManager(mContext);
		}
		return mManager;
	}
}
