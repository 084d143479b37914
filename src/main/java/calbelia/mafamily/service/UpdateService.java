package calbelia.mafamily.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.calbelia.mafamily.R;

import java.io.File;
import java.io.IOException;

import calbelia.mafamily.model.ServerSetting;
import calbelia.mafamily.utils.FileUtilsForDown;
import calbelia.mafamily.utils.HttpDownloader;
import calbelia.mafamily.utils.URLUtils;

/**
 * 下载新版本: URLUtils.downloadPath 经 HttpDownloader.updateFile 存到 SD 卡 MABaby/MAFamily/,
 * 通知栏显示 URLUtils.updateVersionName 与下载进度, 下载完成后打开安装界面。
 */
public class UpdateService extends Service {

	/** 通知栏里下载进度的 id */
	public static final int NOTIFY_ID = 0x4d4146;
	private static final String CHANNEL_ID = "update";
	private static final String DIR = "MABaby" + File.separator + "MAFamily/";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private NotificationManager notificationManager;
	private boolean downloading;
	/** 最近一次显示的百分比, 每变一个百分点才刷新通知 */
	private int shownPercent = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已在下载时不再重复下载
		if (downloading) {
			return START_NOT_STICKY;
		}
		if (URLUtils.downloadPath == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		downloading = true;
		final String url = ServerSetting.url(URLUtils.downloadPath);
		final String fileName = "MAFamily" + (URLUtils.updateVersionName == null ? "" : URLUtils.updateVersionName) + ".apk";
		Toast.makeText(this, "开始下载新版本", Toast.LENGTH_SHORT).show();
		showProgress(0, -1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result;
				try {
					result = new HttpDownloader().updateFile(url, DIR, fileName, new FileUtilsForDown.ProgressListener() {
						@Override
						public void onProgress(final int completeSize, final int totalSize) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									showProgress(completeSize, totalSize);
								}
							});
						}
					});
				} catch (IOException e) {
					result = -1;
				}
				final File apk = new File(new FileUtilsForDown().getSDPATH() + DIR + fileName);
				final boolean ok = result == 0 && apk.length() > 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						finished(ok, apk);
					}
				});
			}
		}, "UpdateService").start();
		return START_NOT_STICKY;
	}

	private String title() {
		return "跟屁虫" + (URLUtils.updateVersionName == null ? "" : " " + URLUtils.updateVersionName);
	}

	private Notification.Builder builder() {
		Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		return b.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title());
	}

	/** totalSize -1: 大小未知 */
	private void showProgress(int completeSize, int totalSize) {
		int percent = totalSize > 0 ? (int) (completeSize * 100L / totalSize) : 0;
		if (percent == shownPercent && completeSize > 0) {
			return;
		}
		shownPercent = percent;
		Notification n = builder().setContentText("正在下载新版本 " + percent + "%")
				.setProgress(100, percent, totalSize <= 0).setOngoing(true).build();
		notificationManager.notify(NOTIFY_ID, n);
	}

	private void finished(boolean ok, File apk) {
		if (!ok) {
			notificationManager.notify(NOTIFY_ID, builder().setContentText("新版本下载失败").build());
			Toast.makeText(this, "新版本下载失败", Toast.LENGTH_SHORT).show();
		} else {
			notificationManager.notify(NOTIFY_ID, builder().setContentText("下载完成, 点击安装").setProgress(0, 0, false).build());
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(install);
			} catch (RuntimeException e) {
				// 系统不许以文件地址打开安装界面时, 安装包留在 SD 卡上
				Toast.makeText(this, "新版本已下载到 " + apk.getAbsolutePath(), Toast.LENGTH_LONG).show();
			}
		}
		downloading = false;
		stopSelf();
	}
}
