package calbelia.mafamily.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.entity.SecurityAppEntity;

/**
 * @describe 安全软件设置工具
 */
public class ListSettingUtils {

    private static ListSettingUtils _instance;
    public static final String PKG_360SAFE = "com.qihoo360.mobilesafe";//360
    public static final String PKG_360JIKE = "com.qihoo.antivirus";//360极客
    public static final String PKG_360CLEAR = "com.qihoo.cleandroid_cn";//360清理大师
    public static final String PKG_KINGSOFTSAFE = "com.ijinshan.mguard";//金山手机卫士
    public static final String PKG_TENCENT = "com.tencent.qqpimsecure";//腾讯手机管家
    public static final String PKG_OPPOELEC = "com.coloros.oppoguardelf";//oppo电量节省
    public static final String PKG_OPPOBACKGROUND = "com.oppo.purebackground";//纯净后台
    public static final String PKG_LBESAFE = "com.lbe.security";//LBE安全大师
    public static final String PKG_BAIDUSAFE = "cn.opda.a.phonoalbumshoushou";//百度卫士
    public static final String PKG_LIEBAOCLEAR = "com.cleanmaster.mguard_cn";//猎豹清理大师
    public static final String PKG_SAFEMAN = "com.anguanjia.safe";//安全管家

    public static ListSettingUtils getInstance() {
        synchronized (ListSettingUtils.class) {
            if (_instance == null) {
                _instance = new ListSettingUtils();
            }
            return _instance;
        }
    }

    private static Map<String, String> getSecurityPara(String uid, String urad, List<SecurityAppEntity> list_security) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("from", "add_security");
        map.put("uid", uid);

        map.put("data", TripleDESUtil.CBCEncode(uid, urad,
                list_security.toString()));

        L.i("secur", "LLL" + list_security.toString());
        return map;
    }

    public void doSecurityApp(final String uid, final String urad, List<SecurityAppEntity> list_security) {
        Map<String, String> mapParam = ListSettingUtils
                .getSecurityPara(uid, urad, list_security);
        String url = "http://api.service.example/api/gpc_set_api.php";
        HttpUtils.startHttpPost(url, mapParam, new HttpUtils.HttpResultCallback() {

            @Override
            public void result(String url, boolean success, String resultStr) {
                if (success == true) {
                    String str_status = TripleDESUtil.getJsonObjStr(uid, urad,
                            resultStr);
                    JSONParser.getString(JSONParser.getJSONObject(str_status), "status");
                    L.i("ListSettingUtils#doSecurityApp#"+str_status);
                }
            }
        });
    }


    public List<SecurityAppEntity> getAllApk(Context context) {
        List<SecurityAppEntity> list = new ArrayList<SecurityAppEntity>();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> listapplication = pm
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(listapplication,
                new ApplicationInfo.DisplayNameComparator(pm));
        for (int i = 0, len = listapplication.size(); i < len; i++) {
            ApplicationInfo application = listapplication.get(i);
            SecurityAppEntity appinfo = new SecurityAppEntity();
            String s_pgname = application.packageName;
            String appName = AppDetailsManager.getInstance().getAppName(
                    context, s_pgname);

            if (s_pgname.equals(PKG_360SAFE)) {//360
                if (appName == null)
                    appName = "360卫士";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_360JIKE)) {//360极客
                if (appName == null)
                    appName = "360极客版";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_360CLEAR)) {
                if (appName == null)
                    appName = "360清理大师";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_KINGSOFTSAFE)) {
                if (appName == null)
                    appName = "金山手机卫士";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_TENCENT)) {
                if (appName == null)
                    appName = "腾讯手机管家";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_OPPOELEC)) {
                if (appName == null)
                    appName = "oppo电量节省";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_OPPOBACKGROUND)) {
                if (appName == null)
                    appName = "纯净后台";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_LBESAFE)) {
                if (appName == null)
                    appName = "LBE安全大师";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_BAIDUSAFE)) {
                if (appName == null)
                    appName = "百度卫士";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_LIEBAOCLEAR)) {
                if (appName == null)
                    appName = "猎豹清理大师";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            } else if (s_pgname.equals(PKG_SAFEMAN)) {
                if (appName == null)
                    appName = "安全管家";
                appinfo.setAppName(appName);
                appinfo.setPkName(s_pgname);
                list.add(appinfo);

            }
        }

        //特殊添加的
        String mobilePhoneType = PhoneInfoUtils.getPhoneModel();
        if (mobilePhoneType.startsWith("HUAWEI")) {
            SecurityAppEntity huawei = new SecurityAppEntity();
            huawei.setAppName("华为手机");
            huawei.setPkName("com.huawei.emui");
            list.add(huawei);
        }
        return list;
    }

    public boolean isShowSafeApp(Context context) {
        List<SecurityAppEntity> list = getAllApk(context);
        int num = list.size();
        if (num != 0) {
            return true;
        } else {
            return false;
        }
    }



}
