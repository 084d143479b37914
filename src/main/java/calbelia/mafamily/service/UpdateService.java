package calbelia.mafamily.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import calbelia.mafamily.model.ServerSetting;
import calbelia.mafamily.utils.URLUtils;

/**
 * 下载新版本 (URLUtils.downloadPath, 通知栏显示 URLUtils.updateVersionName), 下载完成后打开安装界面。
 */
public class UpdateService extends Service {

	private DownloadManager downloadManager;
	private long downloadId = -1;

	private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (id != downloadId) {
				return;
			}
			Uri apk = downloadManager.getUriForDownloadedFile(id);
			if (apk == null) {
				Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
			} else {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(install);
			}
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(completeReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已在下载时不再重复下载
		if (downloadId == -1) {
			if (URLUtils.downloadPath == null) {
				stopSelf();
				return START_NOT_STICKY;
			}
			String title = "跟屁虫" + (URLUtils.updateVersionName == null ? "" : " " + URLUtils.updateVersionName);
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(ServerSetting.url(URLUtils.downloadPath)));
			request.setTitle(title);
			request.setDescription("正在下载新版本");
			request.setMimeType("application/vnd.android.package-archive");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			downloadId = downloadManager.enqueue(request);
			Toast.makeText(this, "开始下载新版本", Toast.LENGTH_SHORT).show();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(completeReceiver);
		super.onDestroy();
	}
}
