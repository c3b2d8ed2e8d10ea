/*
 * Helpers for installed apps and app downloads. Package queries go through PackageManager:
 * getAllApps keeps only non-system packages, and checkInstall searches that filtered list.
 * Downloaded APKs and a record file, dl.txt, share one fixed external storage directory.
 * createOrUpdateRecord appends task ids to dl.txt separated by '#', and checkRecord reads them
 * back as integers once enough have been recorded. Installing and launching are done by starting
 * Intents on the given Context.
 */
package cn.jalnoria.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 获取安装应用程序工具类类
 * 
 */
public class AppUtil {

	/** 获取所有的安装应用程序 **/
	public static List<PackageInfo> getAllApps(Context context) {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		// Masking with FLAG_SYSTEM yields either 0 or the flag itself, so the '<= 0' test keeps
		// only packages whose system bit is clear.
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// 判断是否为非系统预装的应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// customs applications
				apps.add(pak);
			}
		}
		return apps;
	}

	/** 检查包是否存在 **/
	public static boolean checkInstall(Context context, String packageName) {
		boolean installed = false;
		// Only non-system packages are searched, so an installed system app reports false. The
		// match ignores case, and a null packageName gives false.
		List<PackageInfo> packageInfos = getAllApps(context);
		for (int i = 0; i < packageInfos.size(); i++) {
			if (packageName != null
					&& packageName.equalsIgnoreCase(packageInfos.get(i).packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	/** 根据包名启动(打开)应用 **/
	public static void startAppByPackageName(Context c, String packageName) {
		PackageInfo pi = null;
		try {
			// An unknown package throws NameNotFoundException, which is printed. pi then stays
			// null, and the method returns without launching anything.
			pi = c.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null) {
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		// Only the first launcher activity found in the package is started; a package with no
		// launcher activity starts nothing.
		List<ResolveInfo> apps = c.getPackageManager().queryIntentActivities(resolveIntent, 0);
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {
			String activityPackageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is required when starting an activity from a Context that is not an
			// Activity.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName componentName = new ComponentName(activityPackageName, className);
			launchIntent.setComponent(componentName);
			c.startActivity(launchIntent);
		}
	}

	/**
	 * 根据应用程序在内存卡中的文件名安装应用程序
	 */
	public static void installAppByFile(Context context, String path, String fileName) {
		// path needs a trailing separator: "/sdcard/dl/" plus "app" gives "/sdcard/dl/app.apk".
		String name = path + fileName + ".apk";
		// If unknown sources are off, or the setting is absent and defaults to 0, the user is sent
		// to the application settings screen and no install starts.
		int result = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		if (result == 0) {// 不允许添加来源不明的程序
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(name)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}

	}
	

	/***
	 * 检查本地目录下是否已经下载该文件
	 */
	public static boolean checkDownload(DownloadTask task) {
		String name = "/mnt/sdcard/jalnoria/android/downloader/" + task.getName() + ".apk";
		File f = new File(name);
		return f.exists();
	}
	/***
	 * 删除本地目录下已下载的该文件
	 */
	public static boolean deleteDownload(DownloadTask task) {
		// False when the file is missing or when File.delete fails.
		String name = "/mnt/sdcard/jalnoria/android/downloader/" + task.getName() + ".apk";
		File f = new File(name);
		if(f.exists()){
			return f.delete(); 
		}else{
			return  false;
		}
	}
	

	/*** 判断是否存在sd卡 ****/
	public static boolean isSdcardExist() {
		// Storage mounted read-only is not MEDIA_MOUNTED, so it gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	

	/**
	 * Adds taskId to the '#'-separated ids in dl.txt unless it is already present as a whole
	 * token. For example, "3#7" with "9" becomes "3#7#9", with "7" it stays unchanged, and "7"
	 * does not match "17". A missing file is created, along with its directory, holding taskId
	 * alone. I/O errors are printed, not thrown.
	 */
	public static void createOrUpdateRecord(String taskId) {
		String name = "dl.txt";
		File file = new File("/mnt/sdcard/jalnoria/android/downloader/", name);
		if (file.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
				int len;
				try {
					len = fis.available();
					byte[] buffer = new byte[len];
					fis.read(buffer);
					String content = EncodingUtils.getString(buffer, "UTF-8");
					System.out.println("AppDownloadActivity.createOrUpdateRecord" + content);
					fis.close();
					if (content == null || !java.util.Arrays.asList(content.split("#")).contains(taskId)) {
						file.delete();
						content += "#" + taskId;
						FileOutputStream f;
						file = new File("/mnt/sdcard/jalnoria/android/downloader/", name);
						file.createNewFile();
						f = new FileOutputStream(file);
						f.write(content.getBytes("UTF-8"));
						f.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

		} else {
			try {
				System.out.println("AppDownloadActivity.createOrUpdateRecord" + taskId);
				File f = new File("/mnt/sdcard/jalnoria/android/downloader/");
				if (!f.exists()) {
					f.mkdirs();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(taskId.getBytes("UTF-8"));
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns every recorded id only when at least limit ids are stored. Otherwise it returns an
	 * empty array, as it also does when dl.txt is missing or unreadable. For example, "3#7#9" with
	 * limit 2 gives [3, 7, 9], and with limit 4 gives [].
	 */
	public static Integer[] checkRecord(int limit) {
		String name = "dl.txt";
		File file = new File("/mnt/sdcard/jalnoria/android/downloader/", name);
		if (file.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
				int len;
				try {
					len = fis.available();
					byte[] buffer = new byte[len];
					fis.read(buffer);
					String content = EncodingUtils.getString(buffer, "UTF-8");
					System.out.println("AppDownloadActivity.createOrUpdateRecord" + content);
					fis.close();
					if (content != null && content.length() >= 0) {
						String[] arr = content.split("#");
						if (arr != null && arr.length >= 0) {
							boolean ready = false;
							if (arr.length >= limit) {
								ready = true;
							}
							Integer[] integers = new Integer[arr.length]; 
							for (int i = 0; i < arr.length; i++) {
								// A non-numeric token, including the single empty token an empty
								// file splits into, makes Integer.valueOf throw
								// NumberFormatException, which is not caught here.
								integers[i] = Integer.valueOf(arr[i]);
							}
							if (ready) {
								return integers;
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

		}
		return new Integer[] {};
	}
	
	
	
	
}
