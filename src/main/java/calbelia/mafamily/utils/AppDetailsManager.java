package calbelia.mafamily.utils;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.AppDetailModel;
import calbelia.mafamily.db.model.DeskPkgModel;
import calbelia.mafamily.entity.AppInfo;

/**
 * 应用使用记录: 每隔几秒 (在主线程) 看一次前台应用, 前台应用变化 (或息屏、停止记录) 时把上一个应用的使用时段
 * 记入 appDetailsTab (桌面程序不记); 记下的时段上报服务器, 成功后删除。
 */
public class AppDetailsManager {

	private static final String TAG = "AppDetailsManager";

	private static final String SET_API = "http://api.example/api/gpc_set_api.php";

	/** 查看前台应用的间隔, 毫秒 */
	private static final long LOG_INTERVAL = 5 * 1000;

	private static AppDetailsManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean logging;
	private final Runnable logTask = new Runnable() {
		@Override
		public void run() {
			checkTopApp();
			handler.postDelayed(this, LOG_INTERVAL);
		}
	};
	/** 当前前台应用及其开始时间 */
	private String currentPkg;
	private long startTime;
	/** 桌面程序的包名 */
	private List<String> deskPkgs = new ArrayList<String>();

	public static AppDetailsManager getInstance() {
		synchronized (AppDetailsManager.class) {
			if (instance == null) {
				instance = new AppDetailsManager();
			}
			return instance;
		}
	}

	/**
	 * 应用名
	 * 
	 * @return 未安装时为 null
	 */
	public String getAppName(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 取手机上的桌面程序, 存入 deskPkgTable, 并记下日期 (每天取一次)
	 */
	public void getDeskPkg(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		DeskPkgModel.deleteDeskPkgTable(context);
		for (ResolveInfo info : homes) {
			DeskPkgModel.insertDeskPkg(context, info.activityInfo.packageName);
		}
		SPUtils.setDeskAppDate(System.currentTimeMillis());
		loadDeskPkgs(context);
	}

	private void loadDeskPkgs(Context context) {
		List<String> pkgs = DeskPkgModel.queryDeskPkgs(context);
		deskPkgs = pkgs == null ? new ArrayList<String>() : pkgs;
	}

	/**
	 * 开始记录 (已在记录时不重复开始)
	 */
	public void LogAppDetails() {
		if (logging) {
			return;
		}
		logging = true;
		loadDeskPkgs(FS.getInstance());
		handler.post(logTask);
	}

	/**
	 * 停止记录, 当前应用的时段记到现在
	 */
	public void stopLog() {
		logging = false;
		handler.removeCallbacks(logTask);
		saveCurrent(System.currentTimeMillis());
		currentPkg = null;
	}

	private void checkTopApp() {
		String top = getTopPackage(FS.getInstance());
		if (TextUtils.equals(top, currentPkg)) {
			return;
		}
		long now = System.currentTimeMillis();
		saveCurrent(now);
		currentPkg = top;
		startTime = now;
	}

	private void saveCurrent(long endTime) {
		if (currentPkg == null || deskPkgs.contains(currentPkg) || endTime <= startTime) {
			return;
		}
		Context context = FS.getInstance();
		String appName = getAppName(context, currentPkg);
		AppInfo info = new AppInfo(appName == null ? currentPkg : appName, currentPkg, startTime,
				endTime, SPUtils.getUID(), SPUtils.getFID(), null);
		AppDetailModel.insertAppInfo(context, info);
	}

	/**
	 * 前台应用的包名, 息屏或取不到时为 null
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private String getTopPackage(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			UsageStatsManager usm = (UsageStatsManager) context
					.getSystemService(Context.USAGE_STATS_SERVICE);
			long now = System.currentTimeMillis();
			List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
					now - 60 * 60 * 1000, now);
			UsageStats last = null;
			if (stats != null) {
				for (UsageStats s : stats) {
					if (last == null || s.getLastTimeUsed() > last.getLastTimeUsed()) {
						last = s;
					}
				}
			}
			if (last != null) {
				return last.getPackageName();
			}
		}
		try {
			return SystemUtils.getInstance().getTopActivity(context);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 上报记下的使用时段 (add_app_details), 成功后删除; 上报进行中 (SPUtils IsToServer) 时不重复上报
	 */
	public void ReportAppDetails() {
		final Context context = FS.getInstance();
		if (SPUtils.getIsToServer()) {
			return;
		}
		final List<AppInfo> list = AppDetailModel.queryAppDetails(context);
		if (list == null || list.isEmpty()) {
			return;
		}
		final String uid = SPUtils.getMySelf("myuid");
		final String urad = SPUtils.getMySelf("myurad");
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		JSONArray details = new JSONArray();
		try {
			for (AppInfo info : list) {
				JSONObject item = new JSONObject();
				item.put("pk_name", info.getPackageName());
				item.put("name", info.getAppName());
				item.put("start_time", info.getStartTime() / 1000);
				item.put("stop_time", info.getEndTime() / 1000);
				details.put(item);
			}
		} catch (JSONException e) {
			L.e(TAG, "error--", e);
			return;
		}
		Map<String, String> para = new HashMap<String, String>();
		para.put("from", "add_app_details");
		para.put("uid", uid);
		para.put("data", TripleDESUtil.CBCEncode(uid, urad, details.toString()));

		SPUtils.setIsToServer(true);
		final String phone = SPUtils.getUID();
		HttpUtils.startHttpPost(SET_API, para, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean success, String body) {
				SPUtils.setIsToServer(false);
				String dataObj = TripleDESUtil.getJsonObjStr(uid, urad, body);
				String status = JSONParser.getString(JSONParser.getJSONObject(dataObj), "status");
				if ("true".equals(status)) {
					for (AppInfo info : list) {
						AppDetailModel.deleteAppInfo(phone, context, info);
					}
				} else {
					L.e(TAG, "add_app_details " + status);
				}
			}
		});
	}
}
