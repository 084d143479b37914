/*
 * Opens system and vendor settings screens that the app needs the user to visit (usage access,
 * notification access, screen lock, permission and auto-start pages). After most of them it also
 * launches SetGuideActivity with a numeric "ViewType" extra, so a guide can show over the settings
 * page. A lazily created singleton detects the device vendor once in its constructor, and the
 * flags it stores choose which screen goStartSetting, goTrustList and goLockSetting open. It also
 * reads the top running task, and reads the user serial number used in a shell command. Several
 * entry points synchronize on the singleton, so only one of them builds and starts its intents at
 * a time.
 */
package calbelia.mafamily.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.Settings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import calbelia.mafamily.act.eye.SafeSettingActivity;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.lockscreen.SetGuideActivity;

/**
 * 1、显示引导界面
 * 2、有使用权限访问权限
 * 3、关联app管理中 白名单设置
 * 小米：自启动管理
 */
public class SystemUtils {
    /**
     * Display labels grouped by the prefix of each name; nothing in this class reads them.
     */
    public static final String HUAWEI_PERMISSIONS = "权限管理";
    public static final String HUAWEI_APPPROTECT = "受保护的应用";
    public static final String HUAWEI_USAGESTATE = "有权限查看应用详情的应用";

    public static final String  LETV_PERMISSIONS = "权限设置";
    public static final String  LETV_LAUNCHBOOT = "开机自启动";

    public static final String MIUI_OPENFLOATINGWINDOW = "小米权限设置";
    public static final String MIUI_OPENTRUSTAPP = "设置信任列表自动启动";

    public static final String NORMAL_WHITELIST = "白名单设置";
    public static final String NORMAL_SYSTEMLOCKSCREEN = "关闭系统锁屏";
    public static final String NORMAL_INFORMATION = "开启消息通知";
    public static final String L_USAGESTATE = "有权限查看应用详情的应用";

    /**
     * Created on the first getInstance call; later calls return the same object, so the vendor
     * detection in the constructor runs once.
     */
    private static SystemUtils instance = null;

    /**
     * At most one of these three flags ends up true: the constructor calls isMIUI, then isLETV,
     * then isHUAWEI, and sets only the flag for the first that returns true.
     */
    private boolean IS_MIUI = false;
    private boolean IS_LETV = false;
    private boolean IS_HUAWEI = false;

    /**
     * Set only when IS_MIUI is true. goStartSetting and goTrustList compare it case-insensitively
     * against "V6" and "V7". A null value matches neither, because equalsIgnoreCase(null) is
     * false.
     */
    private String miuiVersion = null;

    public static SystemUtils getInstance() {
        if (instance == null) {
            instance = new SystemUtils();
        }
        return instance;
    }

    private SystemUtils() {
        if(StartDetectionUtils .isMIUI()){
            IS_MIUI = true;
            miuiVersion = StartDetectionUtils.getMIUIVersion();
        }else if(StartDetectionUtils.isLETV()){
            IS_LETV = true;
        }else if(StartDetectionUtils.isHUAWEI()){
            IS_HUAWEI = true;
        } else {
            IS_MIUI = false;
            IS_LETV = false;
            IS_HUAWEI = false;
        }
    }

    /**
     * getRunningTasks(1) limits the list to the most recent task, so index 0 is that task and its
     * top activity's class name is returned.
     */
    public String getCurrentActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfo = activityManager
                .getRunningTasks(1);

        ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
        return componentInfo.getClassName();
    }

    /**
     * Unlike getCurrentActivityName, this returns the package of the task's base (root) activity,
     * and returns null when the task list itself is null.
     */
    public String getTopActivity(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager
                .getRunningTasks(1);

        if (rti == null) {
            return null;
        } else {
            return rti.get(0).baseActivity.getPackageName();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. Callers in
     * this class pass guide numbers 1 to 8 and 145 to 147.
     */
    private void startGuideView(Context context,int viewType){
        Intent it = new Intent(context,SetGuideActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("ViewType", viewType);
        context.startActivity(it);
    }

    /**
     * Builds an am start command for a vendor protected-apps screen and runs it with Runtime.exec
     * without waiting for it to finish. On API 17 and above it appends --user with the value from
     * getUserSerial. An IOException from exec is swallowed.
     */
    public void startProtectApp(Context context) {
        try {
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
                cmd += " --user " + getUserSerial(context);
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads the current user's serial number through reflection. Process.myUserHandle() gives the
     * handle, then the user service's getSerialNumberForUser is looked up by that handle's runtime
     * class and invoked. The Long result is unboxed and returned as decimal text. The method
     * returns "" when the service is absent or when any of the caught reflective exceptions is
     * thrown.
     */
    public String getUserSerial(Context context) {
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) return "";
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            return String.valueOf(userSerial);
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        return "";
    }


    /**
     * Opens the main settings screen. It returns false instead of throwing when starting that
     * screen fails with any exception, for example when no activity handles the action.
     */
    public boolean startSystemSetting(Context context) {
        boolean result = true;
        try {
            context.startActivity(new Intent(
                    android.provider.Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Runs only when hasUsageAccess finds an activity for the usage-access action; it then opens
     * that screen and guide 146. The method returns true whenever such an activity exists, even if
     * starting it threw, because the exception is swallowed before the return.
     */
    @TargetApi(21)
    private boolean doAskPermissionOnL(Context context) {
        if (hasUsageAccess(context)) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            try {
                context.startActivity(intent);

                startGuideView(context,146);
            } catch (Exception e) {
            }
            return true;
        } else
            return false;
    }

    /**
     * Before API 21 usage access is treated as granted. From 21 on, UsageStatsManager is asked for
     * stats from time 0 to now at INTERVAL_BEST. The list is empty when the app lacks usage
     * access, so a non-empty list is read as enabled.
     */
    @SuppressLint("NewApi")
    public boolean hasEnable(Context context) {
        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP)
            return true;
        else {
            UsageStatsManager manager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            List<UsageStats> usages = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, now);
            if (usages == null || usages.isEmpty())
                return false;
            return true;
        }

    }

    /**
     * Checks whether any activity resolves the usage-access settings action with
     * MATCH_DEFAULT_ONLY, that is, whether the screen exists. Whether access is granted is checked
     * by hasEnable.
     */
    @SuppressLint("NewApi")
    public boolean hasUsageAccess(Context context) {
        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP)
            return true;
        else {
            PackageManager packageManager = context.getPackageManager();
            Intent intent =
                    new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list =
                    packageManager.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        }

    }

    /**
     * Returns false below API 21 without opening anything; otherwise it returns the result of
     * doAskPermissionOnL. The singleton's lock is held while the screens start.
     */
    public boolean AskPermissionOnL(Context context) {
        synchronized (this) {
            if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                return doAskPermissionOnL(context);
            }
            return false;
        }
    }

    /**
     * GET_UNINSTALLED_PACKAGES also finds a package that was removed but kept its data. The action
     * and guide 147 start only when the lookup finds the package; otherwise nothing happens.
     */
    public void startPermissionAppPermission(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo("com.letv.android.letvsafe",PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        boolean result = applicationInfo != null;
        if(result){
            Intent intent = new Intent("com.letv.android.permissionandapps");
            context.startActivity(intent);
            startGuideView(context,147);
        }
    }
    /**
     * Same package check as startPermissionAppPermission, but it opens the auto-boot action with
     * guide 145. It returns whether the package was found, so false means nothing was started.
     */
    public boolean startPermissionAutoBootActivity(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo("com.letv.android.letvsafe",PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        boolean result = applicationInfo != null;
        if(result){
            Intent intent = new Intent("com.letv.android.permissionautoboot");
            context.startActivity(intent);
            startGuideView(context,145);
        }
        return result;
    }

    /**
     * The explicit component alone picks the activity; the "/" action string plays no part in
     * resolving it.
     */
    public void startPermission(Context context) {
        Intent intent = new Intent("/");
        intent.setComponent(new ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));
        context.startActivity(intent);
    }

    /**
     * With IS_MIUI set, this opens developer options with guide 7. Otherwise it opens the settings
     * app's screen-lock chooser by explicit component with guide 8. Any failure there is ignored,
     * so the guide is skipped when the chooser cannot start.
     */
    public void goLockSetting(Context context) {
        if (IS_MIUI) {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            context.startActivity(intent);
            startGuideView(context,7);
        } else {
            try {
                Intent lockIntent = new Intent("/");
                ComponentName localComponentName = new ComponentName(
                        "com.android.settings",
                        "com.android.settings.ChooseLockGeneric");
                lockIntent.setComponent(localComponentName);

                context.startActivity(lockIntent);
                startGuideView(context,8);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * On API 19 and above this opens notification-listener access with guide 5; below 19 it opens
     * accessibility settings with guide 6.
     */
    public void goNotifySetting(Context context) {
        synchronized (this) {
            if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                Intent it = new Intent(
                        Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                context.startActivity(it);
                startGuideView(context,5);
            } else {
                Intent it = new Intent(
                        Settings.ACTION_ACCESSIBILITY_SETTINGS);
                context.startActivity(it);
                startGuideView(context,6);
            }
        }
    }

    /**
     * Returns false without opening anything unless IS_MIUI is set. For versions other than V6 and
     * V7 it opens the app-details page for the package from StartDetectionUtils.getPkgName, with
     * guide 1. For V6 or V7 it opens a security-center permission editor for
     * FS.getInstance().getPackageName(), with guide 2.
     */
    public boolean goStartSetting(Context context) {
        int index = 1;
        boolean result = true;
        if (IS_MIUI) {
            boolean is;
            // "v6", "V6", "v7" and "V7" give is = false; any other value gives true. For example
            // "V8" or a null version takes the app-details branch.
            if ("V6".equalsIgnoreCase(miuiVersion)
                    || "V7".equalsIgnoreCase(miuiVersion)) {
                is = false;
            } else {
                is = true;
            }
            if (is) {//在应用管理中  普通关于权限设置
                String pack = StartDetectionUtils
                        .getPkgName(context);
                Intent appDetailIntent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + pack);
                appDetailIntent.setData(uri);
                context.startActivity(appDetailIntent);
                startGuideView(context,index);
            } else {//小米V6、V7权限设置
                Intent miuiPermission = new Intent(
                        "miui.intent.action.APP_PERM_EDITOR");
                miuiPermission.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                miuiPermission.putExtra("extra_pkgname", FS.getInstance()
                        .getPackageName());
                context.startActivity(miuiPermission);
                index = 2;
                startGuideView(context,index);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns false unless IS_MIUI is set. For versions other than V6/V7 it looks up the uid of
     * FS.getInstance().getPackageName() and opens a permission editor with guide 3. For V6/V7 it
     * opens the auto-start manager with guide 4. A failure to start either screen is swallowed,
     * and the method still returns true.
     */
    public boolean goTrustList(Context context) {
        boolean result = true;
        synchronized (this) {
            if (IS_MIUI) {

                boolean is;
                if ("V6".equalsIgnoreCase(miuiVersion)
                        || "V7".equalsIgnoreCase(miuiVersion)) {
                    is = false;
                } else {
                    is = true;
                }

                if (is) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packInfo = null;
                    try {
                        packInfo = pm.getPackageInfo(FS.getInstance()
                                .getPackageName(), 0);
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    Intent miuiStartManager = new Intent(
                            "miui.intent.action.APP_PERM_EDITOR");
                    miuiStartManager.setClassName("com.android.settings",
                            "com.miui.securitycenter.permission.AppPermissionsEditor");
                    // This branch passes the uid taken from packInfo, not a package name as the
                    // V6/V7 path in goStartSetting does.
                    miuiStartManager.putExtra("extra_package_uid",
                            packInfo.applicationInfo.uid);
                    try {
                        context.startActivity(miuiStartManager);
                        startGuideView(context,3);
                    } catch (Exception e) {

                    }
                } else {//小米V6、V7自启动管理
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        context.startActivity(intent);
                        startGuideView(context,4);
                    } catch (Exception e) {
                    }

                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Opens SafeSettingActivity only when ListSettingUtils says the safe-app screen should be
     * shown. The return value tells whether the screen was opened.
     */
    public boolean goWhiteList(Context context) {
        boolean result = true;
        synchronized (this) {
            if (ListSettingUtils.getInstance().isShowSafeApp(context)) {
                context.startActivity(new Intent(context,
                        SafeSettingActivity.class));
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Starts the package's launch intent under the singleton's lock and returns true whenever
     * startActivity returns.
     */
    public boolean gotLetvLaunchBoot(Context context) {
        synchronized (this) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.letv.android.supermanager");
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Read-only views of the vendor flags fixed in the constructor.
     */
    public boolean isMIUI() {
        return IS_MIUI;
    }
    public boolean isLETV(){
       return IS_LETV;
    }
    public boolean isHUAWEI(){
        return IS_HUAWEI;
    }
}
