/*
 * Signs a user in by phone number against a remote API and stores what comes back. Request fields
 * are packed into JSON and encrypted with TripleDESUtil, keyed by a timestamp string `ut` plus a
 * label. They are sent through HttpUtils, and each response is decrypted with the same pair before
 * it is parsed. Results reach callers only as Handler messages whose `what` values are the public
 * constants below. Login data goes to SPUtils, FS and MemberListUtils, and fence and week-plan
 * lists replace their local database tables. The shared instance also holds the resend-countdown
 * timer and the timeout thread, so every caller shares that state.
 */
package calbelia.mafamily.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.EZoneDBModel;
import calbelia.mafamily.db.model.WeekPlanDBModel;
import calbelia.mafamily.entity.EleEntity;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.entity.WeekPlanBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码、登录信息工具类
 */
public class LoginUtils {

    private String TAG = "LoginUtils";

    //定时器
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left in the resend countdown. getCodeOnClick sets it to 30, the Timer thread
     * decrements it, and the UI thread reads it to draw the label.
     */
    private int second = 0;

    //获取成功或失败码
    public static final int GET_CAPTCHA_SUCCESS = 640;
    /**
     * Message `what` codes come in success/error or success/empty pairs, and callers' Handlers
     * dispatch on them. They are distinct from each other and from the 123 posted by setTimeOut.
     */
    public static final int GET_CAPTCHA_ERROR = 641;

    public static final int LOGIN_SUCCESS = 642;
    public static final int LOGIN_ERROR = 643;

    //周计划成功与空
    public static final int WEEKPLAN_SUCCESS = 645;
    public static final int WEEKPLAN_NULL = 644;

    //电子围栏成功与空
    public static final int ELE_SUCCESS = 647;
    public static final int ELE_NULL = 646;

    public static final int DEVICE_SUCCESS = 649;
    public static final int DEVICE_ERROR = 648;

    /**
     * Thread that posts the timeout message. There is at most one, because setTimeOut cancels the
     * previous thread before starting a new one.
     */
    private Thread thdTimeout = null;

    //定义默认实例
    private static LoginUtils _instance = null;

    //得到默认实例
    public static LoginUtils getInstance() {
        // Lazy singleton. Locking on the class means that two threads calling at the same moment
        // still create only one instance, so the timer and timeout fields are shared.
        synchronized (LoginUtils.class) {
            if (_instance == null) {
                _instance = new LoginUtils();
            }
            return _instance;
        }
    }


    /**
     * 请求数据
     */
    private static String getCaptchaJsonData(String phone, String type) {
        // Plain JSON holding phone and type. getCaptchaPara encrypts it, so it never travels
        // unencrypted.
        Map<String, String> data = new HashMap<>();
        data.put("phone", phone);
        data.put("type", type);
        String responseMsg = MyTaskUtils.getInstance().map2json(data);
        return responseMsg;
    }

    /**
     * 加密处理
     */
    private static Map<String, String> getCaptchaPara(String ut, String phone, String type) {
        Map<String, String> data = new HashMap<>();
        // The envelope sends the label and `ut` in clear, with the payload encrypted under that
        // same pair. doGetCaptcha decrypts the reply with the identical `ut` and "get_code", so
        // the two sides must use the same label.
        data.put("from", "get_code");
        data.put("ut", ut);
        data.put("data", TripleDESUtil.CBCEncode(ut, "get_code", getCaptchaJsonData(phone, type)));
        return data;
    }

    /**
     * 请求数据
     */
    private Map<String, String> getLoginPara(Context ctx, String phone, String captcha, String ut) {
        Map<String, String> data = new HashMap<>();
        // The login payload carries the app's channel and version code as well as the phone number
        // and SMS code.
        data.put("channel", PhoneInfoUtils.getVersionChannel(ctx));
        data.put("version", PhoneInfoUtils.getVersionCode(ctx));
        data.put("type", "phone");
        data.put("phone", phone);
        data.put("code", captcha);
        String responseMsg = MyTaskUtils.getInstance().map2json(data);
        Map<String, String> data1 = new HashMap<>();
        // The "register" label must match the one setLoginData uses to decrypt the response, or
        // decryption yields nothing and LOGIN_ERROR is sent.
        data1.put("from", "register");
        data1.put("ut", ut);
        data1.put("data", TripleDESUtil.CBCEncode(ut, "register", responseMsg));
        return data1;
    }

    /**
     * 获取验证码
     * ut 当前时间戳
     * phone 手机号码
     * type 类型
     */
    public void doGetCaptcha(final String ut, String phone, String type, final Handler handler) {
        // The callback's success flag is not consulted. The outcome depends only on what
        // decrypting the body yields, and an empty result becomes the generic retry message.
        HttpUtils.startHttpPost("http://api.example/api/gpc_set_api.php", getCaptchaPara(ut, phone, type), new HttpUtils.HttpResultCallback() {
            @Override
            public void result(String url, boolean success, String body) {
                String dataObj = TripleDESUtil.getJsonObjStr(ut, "get_code", body);

                if (TextUtils.isEmpty(dataObj)) {
                    if (handler != null) {
                        handler.obtainMessage(GET_CAPTCHA_ERROR, "请稍后重试").sendToTarget();
                    }
                    return;
                }
                JSONObject json = JSONParser.getJSONObject(dataObj);

                String status = JSONParser.getString(json, "status");
                // A status of "false" maps the server's reason to a user-facing message. A status
                // that is neither "true" nor "false" (including a missing one) sends no message at
                // all, so the caller hears nothing.
                if ("false".equals(status)) {
                    String reason = JSONParser.getString(json, "reason");
                    String ERROR_MSG;
                    if ("format".equals(reason)) {
                        ERROR_MSG = "手机号码输入有误，请重新输入";
                    } else if ("none".equals(reason)) {
                        ERROR_MSG = "找回密码的手机号码输入有误，请重新输入";
                    } else if ("send_limit".equals(reason)) {
                        ERROR_MSG = "验证码获取过于频繁，已达本日上限";
                    } else if ("time_limit".equals(reason)) {
                        ERROR_MSG = "获取短信验证码频繁，请稍后再试";
                    } else if ("other".equals(reason)) {
                        ERROR_MSG = "服务器开小差了，请稍后重试…";
                    } else {
                        // An unrecognised reason still sends GET_CAPTCHA_ERROR, but with a null
                        // message object, which the receiving Handler has to tolerate.
                        ERROR_MSG = null;
                    }
                    if (handler != null) {
                        handler.obtainMessage(GET_CAPTCHA_ERROR, ERROR_MSG).sendToTarget();
                    }
                } else if ("true".equals(status)) {
                    if (handler != null) {
                        handler.obtainMessage(GET_CAPTCHA_SUCCESS).sendToTarget();
                    }
                }
            }
        });

    }

    /**
     * 登陆
     */
    public void doLogin(final Context context, final String num, final String code, final String ut, final Handler handler) {
        HttpUtils.startHttpPost("http://api.example/api/gpc_set_api.php", getLoginPara(context, num, code, ut), new HttpUtils.HttpResultCallback() {
            @Override
            public void result(String url, boolean success, String body) {
                // The code is saved before the response is examined, whether or not login
                // succeeds. versionUpdate later replays the SMS login with this stored code.
                SPUtils.setVerifyCode(code);
                // "phone" is passed as the login type, and it is recorded only when the response
                // parses as a success.
                setLoginData(ut, body, handler, "phone");
            }
        });
    }

    //保存登录信息
    public void setLoginData(final String ut, String body, Handler handler, String loginType) {
        // The body is decrypted with the same `ut` and "register" that getLoginPara used to
        // encrypt. If the decrypted text is empty, the final else branch reports a generic retry.
        String dataObj = TripleDESUtil.getJsonObjStr(ut, "register", body);
        if (!TextUtils.isEmpty(dataObj)) {
            JSONObject json = JSONParser.getJSONObject(dataObj);

            String status = JSONParser.getString(json, "status");
            // Any non-empty status marks a failure, whatever its value. The reason is mapped to a
            // message, and an unknown reason sends the literal "ERROR". Success is signalled only
            // by the absence of a status field.
            if (!TextUtils.isEmpty(status)) {
                String reason = JSONParser.getString(json, "reason");
                String ERROR_MSG;
                if ("code".equals(reason)) {
                    ERROR_MSG = "短信验证码输入有误，请重新输入";
                } else if ("other".equals(reason)) {
                    ERROR_MSG = "服务器开小差了，请稍后重试…";
                } else if ("disabled".equals(reason)) {
                    // "disabled" and "expired" deliberately produce the same expired-code message.
                    ERROR_MSG = "短信验证码已过期，请重新获取";
                } else if ("expired".equals(reason)) {
                    ERROR_MSG = "短信验证码已过期，请重新获取";
                } else {
                    ERROR_MSG = "ERROR";
                }
                if (handler != null) {
                    handler.obtainMessage(LOGIN_ERROR, ERROR_MSG).sendToTarget();
                }
            } else {
                String uid = JSONParser.getString(json, "uid");
                String name = JSONParser.getString(json, "name");
                String urad = JSONParser.getString(json, "urad");
                String fid = JSONParser.getString(json, "fid");
                String frad = JSONParser.getString(json, "frad");
                String role = JSONParser.getString(json, "role");
                String avatar = JSONParser.getString(json, "avatar");
                String irad = JSONParser.getString(json, "irad");
                String lockpwd = JSONParser.getString(json, "lockpwd");
                String phone = JSONParser.getString(json, "phone");
                String refereeCode = JSONParser.getString(json, "referee_code");

                // The referral code is stored per server uid, so several accounts on one device
                // keep separate values.
                SPUtils.setRefereeCode(uid,refereeCode);

                // Two records are built. MemberInfoEntity is keyed by the server uid, while the
                // UserInfoEntity below uses the phone number as its uid.
                MemberInfoEntity myself = new MemberInfoEntity(uid, urad, name, role, phone, avatar);
                myself.setFrad(frad);
                myself.setFid(fid);
                myself.setIrad(irad);
                if (lockpwd != null) {
                    myself.setLockpwd(lockpwd);
                }
                SPUtils.saveMySelf(myself);

                UserInfoEntity self = new UserInfoEntity();
                self.setUid(phone);
                self.setFid(fid);
                self.setNickname(name);
                self.setTelephone(phone);
                // The role must be a numeric string. A missing or non-numeric role makes
                // Integer.parseInt throw NumberFormatException, and no LOGIN_SUCCESS is sent.
                self.setRole(Integer.parseInt(role));
                if (lockpwd != null) {
                    self.setScLockPwd(lockpwd);
                }

                SPUtils.saveSelf(self);
                // The in-memory self object from FS is updated field by field to mirror what was
                // just saved, so code reading FS sees the new user without reloading.
                FS.getInstance().self().setTelephone(phone);
                FS.getInstance().self().setUid(phone);
                FS.getInstance().self().setRole(Integer.parseInt(role));
                FS.getInstance().self().setNickname(name);
                FS.getInstance().self().setFid(fid);

                MemberListUtils.getInstance().setCurrentUser(self);
                // The login type is stored per server uid. versionUpdate reads it back to choose
                // how to log in again.
                SPUtils.setLoginType(uid, loginType);
                if (handler != null) {
                    handler.obtainMessage(LOGIN_SUCCESS).sendToTarget();
                }
            }
        } else {
            // Decryption gave nothing, for example after a failed request, so the user gets the
            // generic retry message.
            L.e(TAG, "LOGIN ERROR");
            if (handler != null) {
                handler.obtainMessage(LOGIN_ERROR, "请稍后重试").sendToTarget();
            }
        }
    }

    /**
     * 验证手机号的合法性
     *
     * @param num:电话号码
     * @param tvMsg 提示信息
     * @return 是否合法
     */
    public boolean validate(String num, TextView tvMsg) {
        // The result starts true, and only the three error branches below set it false.
        boolean result = true;
        // A number that PhoneNumUtil accepts is approved at once: the hint is hidden, the method
        // returns true, and the network is not checked.
        if (!PhoneNumUtil.isMobileNo(num)) {
            // Connectivity is checked only for numbers that failed isMobileNo. A netstate of 0
            // shows the no-network hint and returns false.
            if (NetUtils.getInstance().netstate() != 0) {//wifi或网络可用
                if (!TextUtils.isEmpty(num)) {
                    // Length is the last check. For example, "1380013" has 7 characters, so it
                    // fails with the 11-digit hint. Any 11-character string reaching this point
                    // hides the hint and returns true.
                    if (num.length() == 11) {
                        if (true) {
                            tvMsg.setVisibility(View.GONE);
                        } else {
                            tvMsg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        result = false;
                        tvMsg.setVisibility(View.VISIBLE);
                        tvMsg.setText("帐号长度为11位!");
                    }
                } else {
                    result = false;
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText("帐号不能为空!");
                }
            } else {
                result = false;
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText("当前没有网络连接,请检查后重试");
            }
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * 取消请求超时
     */
    public void cancelTimeOut() {
        // Interrupting wakes the sleeping thread; its InterruptedException is caught, so the
        // timeout message is never posted. join then waits up to 3.6 seconds for the thread to
        // finish before the field is cleared.
        if (thdTimeout != null) {
            thdTimeout.interrupt();
            try {
                thdTimeout.join(3600);
            } catch (InterruptedException e) {
                L.e("maf", "error--", e);
            }
            thdTimeout = null;
        }
    }

    /**
     * 设置请求超时
     */
    public void setTimeOut(final Handler handler) {
        // Cancelling first guarantees that only one pending timeout exists. A second call restarts
        // the 10-second window rather than adding another.
        cancelTimeOut();
        thdTimeout = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // After 10000 ms, message 123 is posted unless the thread was interrupted. The
                    // handler is used without a null check here, so callers must pass a real one.
                    Thread.sleep(10000);
                    handler.obtainMessage(123).sendToTarget();
                } catch (InterruptedException e) {
                    L.e("maf", "error--", e);
                }
            }
        });
        thdTimeout.start();
    }

    /**
     * 获取验证码,开启定时器
     */
    public void getCodeOnClick(final Activity act, final TextView view) {
        // Stopping any running timer keeps repeated taps from running two countdowns that would
        // both decrement `second`.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Worked trace: the first tick, 20 ms after scheduling, shows 29. One tick follows each
        // second, and the 30th tick, about 29.02 s in, reaches 0 and restores the button.
        second = 30;
        task = new TimerTask() {
            @Override
            public void run() {
                second--;
                // TimerTask runs on the Timer's own thread, so every view change is posted to the
                // UI thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setTextColor(act.getResources().getColor(R.color.black5));
                        view.setText(second + "秒后重新获取");
                        view.setEnabled(false);
                        // At zero the original colour and label come back and the view is enabled
                        // again. The timer is cancelled and both fields are nulled, so the next
                        // call starts from a clean state.
                        if (second <= 0) {
                            view.setTextColor(act.getResources().getColor(R.color.login_bg));
                            view.setText("获取验证码");
                            view.setEnabled(true);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                task = null;
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(task, 20, 1000);
    }


    /**
     * 更新数据
     *
     * @param act
     * @param handler
     */
    public void versionUpdate(Activity act, Handler handler) {
        // Logs in again with stored credentials. The login type saved for the stored uid chooses
        // the path, and each path reports through the given handler.
        String uid = SPUtils.getMySelf("myuid");
        String loginStyle = SPUtils.getLoginType(uid);
        String loginOpenId = SPUtils.getRdLoginOpenId();
        String loginAccess = SPUtils.getRdLoginAccess();
        String loginRefresh = SPUtils.getRdLoginRefresh();
        String loginExpires = SPUtils.getRdLoginExpires();

        //判断是不是新增，没有type字段
        if (TextUtils.isEmpty(loginStyle)) {//没有type字段，走老版本，两种方式
            // When no login type is recorded, a stored verify code means an SMS login is replayed;
            // otherwise a password login runs through MyTaskUtils.loginInfo2.
            if (!TextUtils.isEmpty(SPUtils.getVerifyCode())) {  //验证码
                // `ut` is the current time in whole seconds as a string. It keys the encryption of
                // this request and of its reply.
                LoginUtils.getInstance().doLogin(act, SPUtils.getNum(), SPUtils.getVerifyCode(), (System.currentTimeMillis() / 1000) + "", handler);
            } else {//密码登录
                MyTaskUtils.getInstance().loginInfo2(SPUtils.getUID(), SPUtils.getPassWord(), handler);
            }
        } else if (loginStyle.equals("phone") && !TextUtils.isEmpty(SPUtils.getVerifyCode())) {//验证码登录
            // A "phone" type with a stored code replays the SMS login. A "phone" type without a
            // code falls through to the final logout branch.
            LoginUtils.getInstance().doLogin(act, SPUtils.getNum(), SPUtils.getVerifyCode(), (System.currentTimeMillis() / 1000) + "", handler);
        } else if (loginStyle.equals("qq") || loginStyle.equals("weixin") || loginStyle.equals("weibo")) {
            // QQ, WeChat and Weibo logins need the stored openid. If it is empty the user is
            // logged out; otherwise doRdLogin resends the stored access, expiry and refresh
            // tokens, with the type as the login type.
            RdLoginManager manager = new RdLoginManager(act);
            if (TextUtils.isEmpty(loginOpenId)) {//openid为空，退出登录
                FS.getInstance().logout();
            } else {//重新请求
                if (manager != null) {
                    manager.doRdLogin((System.currentTimeMillis() / 1000) + "", loginStyle, loginOpenId, loginAccess, loginExpires, loginRefresh, handler, loginStyle);
                }
            }
        } else {
            // Any other recorded type logs the user out.
            FS.getInstance().logout();
        }
    }

    /**
     * 显示获取中
     *
     * @param layout
     * @param text
     */
    public void progressShow(View layout, TextView text) {
        layout.setVisibility(View.VISIBLE);
        // Shows the progress layout and sets its text to the logging-in message. progressDismiss
        // hides it again.
        text.setText("正在登录...");
    }

    /**
     * 消失
     *
     * @param layout
     */
    public void progressDismiss(View layout) {
        layout.setVisibility(View.GONE);
    }

    /**
     * 获取设备信息
     *
     * @param uid
     * @param rad
     * @param handler
     */
    public void getDeviceInfo(final String uid, final String rad, final Handler handler) {
        // The query string is built as uid_rad_device, and the reply is decrypted with uid and rad
        // as key material.
        String url = "http://api.example//api/gpc_get_api.phps?" + uid + "_" + rad + "_device";
        HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {
            @Override
            public void result(String url, boolean success, String body) {
                String dataArr2 = TripleDESUtil.getJsonArrStr(uid, rad, body);
                if (TextUtils.isEmpty(dataArr2)) {
                    if (handler != null) {
                        handler.obtainMessage(DEVICE_ERROR).sendToTarget();
                    }
                    return;
                }
                JSONObject json2 = JSONParser.getJSONObject(dataArr2);
                String status = JSONParser.getString(json2, "status");
                // A decrypted object carrying any status field signals an error. A successful
                // reply has no such field and is parsed as an array.
                if (!TextUtils.isEmpty(status)) {
                    if (handler != null) {
                        handler.obtainMessage(DEVICE_ERROR).sendToTarget();
                    }
                    return;
                }
                // Each element stores its OS per device uid, and DEVICE_SUCCESS is posted once per
                // element. A two-element array therefore posts two messages, and an empty array
                // posts none.
                JSONArray eleArr = JSONParser.getJSONArray(dataArr2);
                for (int i = 0; i < eleArr.length(); i++) {
                    try {
                        JSONObject json = eleArr.getJSONObject(i);
                        // This is the element's own uid, declared inside the callback, not the
                        // method parameter. Device types are keyed by it.
                        String uid = JSONParser.getString(json, "uid");
                        String os = JSONParser.getString(json, "os");
                        SPUtils.setDeviceType(uid, os);
                        if (handler != null) {
                            handler.obtainMessage(DEVICE_SUCCESS).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取围栏信息
     *
     * @param context
     * @param mUid
     * @param mUrad
     * @param handler
     */
    public void getEle(final Context context, final String mUid, final String mUrad, final Handler handler) {
        // Fetches the geofences for mUid, with the query built as uid_rad_fence. The reply is
        // decrypted with mUid and mUrad.
        String url = "http://api.example//api/gpc_get_api.phps?" + mUid + "_" + mUrad + "_fence";
        HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {
            @Override
            public void result(String url, boolean success, String body) {
                String dataArr2 = TripleDESUtil.getJsonArrStr(mUid, mUrad, body);
                // An empty decryption returns silently, so no ELE message is sent.
                if (TextUtils.isEmpty(dataArr2)) {
                    return;
                }
                JSONArray eleArr;
                try {
                    eleArr = JSONParser.getJSONArray(dataArr2);
                    List<EleEntity> mApplicationList = new ArrayList<>();
                    // An empty array sends ELE_NULL and leaves the stored fence table as it was.
                    if (eleArr.length() == 0) {
                        if (handler != null) {
                            handler.obtainMessage(ELE_NULL).sendToTarget();
                        }
                    } else {
                        for (int i = 0; i < eleArr.length(); i++) {
                            JSONObject json = eleArr.getJSONObject(i);
                            String id = JSONParser.getString(json, "id");
                            String longitude = JSONParser.getString(json, "longitude");
                            String latitude = JSONParser.getString(json, "latitude");
                            String radius = JSONParser.getString(json, "radius");
                            String desc = JSONParser.getString(json, "desc");
                            String state = JSONParser.getString(json, "enable");
                            // The list index becomes the entity's first field. The uid and family
                            // id come from SPUtils, not from the parameters.
                            EleEntity eleEntity = new EleEntity(i + "", id, SPUtils.getUID(), SPUtils.getMySelf("myfid"), longitude, latitude, radius, state, desc);
                            mApplicationList.add(eleEntity);
                        }
                        // The whole list is parsed before the table is cleared. A JSONException
                        // partway through therefore leaves the old fences intact and sends no
                        // message.
                        EZoneDBModel.deleteEZoneTable(context);
                        for (EleEntity eleEntity : mApplicationList) {
                            EZoneDBModel.insertEZone(context, eleEntity);
                        }
                        if (handler != null) {
                            handler.obtainMessage(ELE_SUCCESS, mApplicationList).sendToTarget();
                        }
                    }
                } catch (JSONException e) {
                    L.e("maf", "error--", e);
                }
            }
        });
    }


    /**
     * 获取周计划
     *
     * @param context
     * @param mUid
     * @param mUrad
     * @param handler
     */
    public void getLockPolicy(final Context context, final String mUid, final String mUrad, final Handler handler) {
        // Fetches the week plans for mUid, with the query built as uid_rad_policy, and decrypts
        // with the same pair.
        String url = "http://api.example//api/gpc_get_api.phps?" + mUid + "_" + mUrad + "_policy";
        HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {
            @Override
            public void result(String url, boolean success, String body) {
                List<WeekPlanBean> mApplicationList = new ArrayList<>();
                try {
                    String dataArr2 = TripleDESUtil.getJsonArrStr(mUid, mUrad, body);
                    if (TextUtils.isEmpty(dataArr2)) {
                        // A failed decryption is only logged; the handler receives no message.
                        L.e(TAG, "获取锁屏计划失败");
                        return;
                    }
                    JSONArray eleArr = JSONParser.getJSONArray(dataArr2);
                    if (eleArr.length() == 0) {
                        // Unlike fences, an empty plan list clears the local plan table before
                        // WEEKPLAN_NULL is sent.
                        WeekPlanDBModel.clear(context);
                        if (handler != null) {
                            handler.obtainMessage(WEEKPLAN_NULL).sendToTarget();
                        }
                    } else {
                        for (int i = 0; i < eleArr.length(); i++) {
                            WeekPlanBean planBean = new WeekPlanBean();
                            JSONObject json = eleArr.getJSONObject(i);
                            String id = JSONParser.getString(json, "id");
                            String startTime = JSONParser.getString(json, "start_time");
                            String endTime = JSONParser.getString(json, "stop_time");
                            String week = JSONParser.getString(json, "week");
                            String state = JSONParser.getString(json, "enable");
                            planBean.setPlan_id(id);
                            planBean.setStart_time(startTime);
                            planBean.setEnd_time(endTime);
                            planBean.setWeek(week);
                            planBean.setEnabled(state);
                            // The family and user ids come from the stored self record, while the
                            // target is the member being queried.
                            planBean.setFamily_id(SPUtils.getMySelf("myfid"));
                            planBean.setUser_id(SPUtils.getMySelf("myphone"));
                            planBean.setTarget_id(mUid);
                            mApplicationList.add(planBean);
                        }
                        // The table is cleared only after every element has parsed, so a
                        // JSONException keeps the previous plans in place.
                        WeekPlanDBModel.clear(context);
                        for (WeekPlanBean planBean : mApplicationList) {
                            WeekPlanDBModel.insertPlan(context, planBean);
                        }
                        if (handler != null) {
                            handler.obtainMessage(WEEKPLAN_SUCCESS, mApplicationList).sendToTarget();
                        }
                    }
                } catch (JSONException e) {
                    L.e("maf", "error--", e);
                }
            }
        });
    }

    /**
     * 验证码登陆接口
     *
     * @param phone
     * @param code
     * @param handler
     */
    public void getLoginInfo(final String phone, final String code, final Handler handler) {
        // This login variant sends the phone and code in the query string, and decrypts the reply
        // with phone and code instead of a timestamp.
        String url = "http://api.example//api/gpc_get_api.phps?" + phone + "_" + code + "_login";
        HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {
            @Override
            public void result(String url, boolean success, String body) {
                String dataObj = TripleDESUtil.getJsonObjStr(phone, code, body);
                if (TextUtils.isEmpty(dataObj)) {
                    if (handler != null) {
                        handler.obtainMessage(LOGIN_ERROR).sendToTarget();
                    }
                    return;
                }
                // The code is saved as soon as decryption yields data, before the status is
                // checked.
                SPUtils.setVerifyCode(code);
                JSONObject jsonObject = JSONParser.getJSONObject(dataObj);
                String status = JSONParser.getString(jsonObject, "status");
                // An empty status means success. Fewer fields are written than in setLoginData: no
                // telephone on UserInfoEntity, no login type, and only the telephone on FS.
                if (TextUtils.isEmpty(status)) {
                    String uid = JSONParser.getString(jsonObject, "uid");
                    String name = JSONParser.getString(jsonObject, "name");
                    String urad = JSONParser.getString(jsonObject, "urad");
                    String fid = JSONParser.getString(jsonObject, "fid");
                    String frad = JSONParser.getString(jsonObject, "frad");
                    String role = JSONParser.getString(jsonObject, "role");
                    String avatar = JSONParser.getString(jsonObject, "avatar");
                    String irad = JSONParser.getString(jsonObject, "irad");
                    String lockpwd = JSONParser.getString(jsonObject, "lockpwd");
                    String refereeCode = JSONParser.getString(jsonObject, "referee_code");

                    SPUtils.setRefereeCode(uid,refereeCode);
                    MemberInfoEntity myself = new MemberInfoEntity(uid, urad, name, role, phone, avatar);
                    myself.setFrad(frad);
                    myself.setFid(fid);
                    myself.setIrad(irad);
                    if (lockpwd != null) {
                        myself.setLockpwd(lockpwd);
                    }
                    SPUtils.saveMySelf(myself);
                    UserInfoEntity self = new UserInfoEntity();
                    self.setUid(phone);
                    self.setFid(fid);
                    self.setNickname(name);
                    self.setRole(Integer.parseInt(role));

                    SPUtils.saveSelf(self);
                    FS.getInstance().self().setTelephone(phone);
                    MemberListUtils.getInstance().setCurrentUser(self);
                    if (handler != null) {
                        handler.obtainMessage(LOGIN_SUCCESS).sendToTarget();
                    }
                } else {
                    // A non-empty status sends LOGIN_ERROR with no message object.
                    handler.obtainMessage(LOGIN_ERROR).sendToTarget();
                }
            }
        });
    }


    /**
     * 通过正则表达式获取验证码
     */
    public String getVerifyCode(String body) {
        // Matches runs of digits and dots, and the first run is taken as the code. For example,
        // "Code 4821, valid 5 min" gives "4821", but "v2.1 code 5678" gives "2.1".
        String n = "[0-9\\.]+";
        Pattern p = Pattern.compile(n);
        Matcher m = p.matcher(body);
        List<String> list = new ArrayList<>();
        String num = "";
        while (m.find()) {
            list.add(m.group());  //添加到集合中
        }
        // When nothing matches, the empty string is returned.
        if (list.size() != 0) {
            num = list.get(0);//获取验证码
        }
        return num;
    }
}
