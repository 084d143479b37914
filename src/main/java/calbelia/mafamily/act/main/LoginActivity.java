/*
 * Drives the account login screen: it prefills a saved account, validates input locally, sends a
 * login request over the shared UDPSocket and reacts to replies routed to loginHandler. Each valid
 * attempt registers loginHandler, then starts a 10-second timer thread. A reply either cancels the
 * timer, or the timer unregisters the handler and asks toastHandler to show a network warning.
 * Successful replies store the user through SPUtils and shared singletons and request the family
 * member list; the member-list reply opens FrameworkActivity. onDestroy stops the timer, clears
 * both handlers and drops the socket registration.
 */
package calbelia.mafamily.act.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.entity.LoginEntitiy;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class LoginActivity extends BaseActivity {

    private TextView titleTv;              // 标题
    private View title;                     // 标题栏组件
    private TextView progressTv;            // 进度条文字
    private View progressView;              // 进度条
    private EditText usernameEt;                  // 用户名输入框
    private EditText passwordEt;                  // 密码输入框
    private ImageView usernameIv;
    private ImageView passwordIv;
    private TextView pwdTipsTv, acountTipsTv;
    /**
     * Each input has three alternative indicator views (normal, focused, error), and the set*
     * methods below make exactly one of the three visible at a time.
     */
    private View actNor, actErr, actSure, pwdNor, pwdErr, pwdSure;
    /**
     * Holds at most one running timer; setTimeOut replaces it and cancelTimeOut clears it.
     */
    private Thread thdTimeout = null;

    //socket回调消息处理
    private final MyHandler loginHandler = new MyHandler(LoginActivity.this);

    /**
     * Filled by login from the input fields and read later by MyHandler when a reply arrives, so
     * they must hold the in-flight attempt's values; both stay null until login first runs.
     */
    String username, password = null;

    /**
     * 取消超时计时
     */
    private void cancelTimeOut() {
        if (thdTimeout != null) {
            // Interrupting wakes the thread from its sleep into its catch block, so it skips the
            // unregister and the timeout toast.
            thdTimeout.interrupt();
            try {
                // Waits up to 3600 ms for the thread to end, so a timeout cannot fire after a
                // reply has already been handled; the wait blocks the calling thread.
                thdTimeout.join(3600);
            } catch (InterruptedException e) {
                L.e("maf", "error--", e);
            }
            // Clearing the reference lets the next setTimeOut start a new thread, and makes a
            // repeated cancel do nothing.
            thdTimeout = null;
        }
    }

    UserModel userModel;

    /** 初始化控件 */
    private void initView() {
        usernameEt = (EditText) findViewById(R.id.usernameEt);
        usernameIv  = (ImageView) findViewById(R.id.usernameIv);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        passwordIv  = (ImageView) findViewById(R.id.passwordIv);

        title = findViewById(R.id.title);
        titleTv = (TextView) title.findViewById(R.id.newTitleTv);
        titleTv.setText("用户登录");
        progressView = findViewById(R.id.progressView);
        progressTv = (TextView) progressView.findViewById(R.id.progressTv);

        // login stores the username here and removes the password, so the password field normally
        // comes back empty.
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        String username = settings.getString("username", "");
        String password = settings.getString("password", "");

        // A stored "0" account and a stored "null" password string are both shown as empty fields.
        if (username.equals("0")) {
            username = "";
        }
        if (password.equals("null")) {
            password = "";
        }
        // Both extras must be present, but only the username extra's value is used; the password
        // is always blanked in this case.
        if(getIntent().hasExtra("username") && getIntent().hasExtra("password")) {
            username = getIntent().getStringExtra("username");
            password = "";
        }

        usernameEt.setText(username);
        passwordEt.setText(password);

        acountTipsTv = (TextView) findViewById(R.id.acountTipsTv);
        pwdTipsTv = (TextView) findViewById(R.id.pwdTipsTv);
        actNor = findViewById(R.id.actNor);
        actSure = findViewById(R.id.actSure);
        actErr = findViewById(R.id.actErr);
        pwdNor = findViewById(R.id.pwdNor);
        pwdSure = findViewById(R.id.pwdSure);
        pwdErr = findViewById(R.id.pwdErr);
        // Gaining focus shows the focused indicator and losing it restores the normal one, which
        // also clears any error tip left by validate.
        usernameEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setActNor();
                } else {
                    setActSure();
                }
            }
        });
        // A finger-down shows the focused state immediately; returning false lets the EditText
        // still handle the touch and take focus.
        usernameEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setActSure();
                }
                return false;
            }
        });
        passwordEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setPwdNor();
                } else {
                    setPwdSure();
                }
            }
        });
        passwordEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setPwdSure();
                }
                return false;
            }
        });
    }

    /** 登录 */
    private void login() {
        username = usernameEt.getText().toString();
        password = passwordEt.getText().toString();

        // Runs before validate, so it happens on every tap, including invalid input.
        new ClickModuleModel(mActivity).insertAction();
        // Stores a placeholder self record built only from the typed account on every attempt;
        // reply cases 10000 and 30303 later save a full record over it.
        SPUtils.saveSelf(new UserInfoEntity(username, null, null, -1, username));
        if (validate(username, password)) {
            progressShow();
            // The timer starts before registration and sending, so the 10-second window covers the
            // whole round trip.
            setTimeOut();
            // Registration is what routes socket replies into MyHandler; reply cases leave it
            // registered, and only the timeout or onDestroy removes it.
            UDPSocket.getInstance(mActivity).registerCallBackHandler(loginHandler);
            UDPSocket.getInstance(mActivity).sendLoginRequest(username, password);

            // Only the account is remembered between launches; removing the key stops an older
            // saved password from being prefilled.
            SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
            Editor editor = settings.edit();
            editor.putString("username", username);
            editor.remove("password");
            editor.commit();
        }
    }

    /** 隐藏进度条 */
    private void progressDismiss() {
        progressView.setVisibility(View.GONE);
    }

    /** 显示进度条 */
    private void progressShow() {
        progressView.setVisibility(View.VISIBLE);
        progressTv.setText("正在登录...");
    }

    private void setActErr(String content) {
        actNor.setVisibility(View.GONE);
        actSure.setVisibility(View.GONE);
        actErr.setVisibility(View.VISIBLE);
        acountTipsTv.setVisibility(View.VISIBLE);
        acountTipsTv.setText(content);
        acountTipsTv.setTextColor(0xFFF44336);
    }

    private void setActNor() {
        actNor.setVisibility(View.VISIBLE);
        actSure.setVisibility(View.GONE);
        actErr.setVisibility(View.GONE);
        acountTipsTv.setVisibility(View.INVISIBLE);
        usernameIv.setImageResource(R.drawable.acount_no);
    }

    private void setActSure() {
        actNor.setVisibility(View.GONE);
        actSure.setVisibility(View.VISIBLE);
        actErr.setVisibility(View.GONE);
        acountTipsTv.setVisibility(View.INVISIBLE);
        usernameIv.setImageResource(R.drawable.acount_yes);
    }

    private void setPwdErr(String content) {
        pwdNor.setVisibility(View.GONE);
        pwdSure.setVisibility(View.GONE);
        pwdErr.setVisibility(View.VISIBLE);
        pwdTipsTv.setVisibility(View.VISIBLE);
        pwdTipsTv.setText(content);
        pwdTipsTv.setTextColor(0xFFF44336);
    }

    private void setPwdNor() {
        pwdNor.setVisibility(View.VISIBLE);
        pwdSure.setVisibility(View.GONE);
        pwdErr.setVisibility(View.GONE);
        pwdTipsTv.setVisibility(View.INVISIBLE);
        passwordIv.setImageResource(R.drawable.pwd_no);
    }

    private void setPwdSure() {
        pwdNor.setVisibility(View.GONE);
        pwdSure.setVisibility(View.VISIBLE);
        pwdErr.setVisibility(View.GONE);
        pwdTipsTv.setVisibility(View.INVISIBLE);
        passwordIv.setImageResource(R.drawable.pwd_yes);
    }
    /**
     * 设置超时计时
     */
    private void setTimeOut() {

        // Cancelling first keeps a single timer alive when login is tapped several times in a row.
        cancelTimeOut();

        thdTimeout = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reaching the line after a full 10000 ms sleep means no reply case
                    // interrupted this thread.
                    Thread.sleep(10000);

                    // Runs on the timer thread: it stops further replies from reaching MyHandler
                    // and drops queued ones, then hands the view work to toastHandler on the main
                    // thread.
                    UDPSocket.getInstance(getApplicationContext()).unregisterCallBackHandler(loginHandler);
                    loginHandler.removeCallbacksAndMessages(null);
                    toastHandler.obtainMessage(123).sendToTarget();
                } catch (InterruptedException e) {
                    L.e("maf", "error--", e);
                }
            }
        });

        thdTimeout.start();
    }

    /**
     * Created with the activity on the main thread, so message 123 from the timer hides the
     * progress view and shows the toast there.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 123) {
                progressDismiss();
                Toast.makeText(mActivity, "网络状况不好，请检测网络，稍后再试", Toast.LENGTH_SHORT).show();
            }
        }

        ;

    };


    /** 验证合法性
     * @return true合法*/
    private boolean validate(String account, String pwd) {
        // Checks run in a fixed order and only the first failure is shown; netstate() of 0 counts
        // as offline. Example: an 11-character account with a 5-character password fails only at
        // the password length check.
        if (NetUtils.getInstance().netstate() == 0) {
            setActErr("当前没有网络连接,请检查后重试");
        } else {
            if (TextUtils.isEmpty(account)) {
                setActErr("帐号不能为空!");
            } else if (account.length() != 11) {
                setActErr("帐号长度为11位!");
            } else if (TextUtils.isEmpty(pwd)) {
                setPwdErr("密码不能为空!");
            } else if (pwd.length() > 16 || pwd.length() < 6) {
                setPwdErr("密码长度为6~16位之间!");
            } else {
                return true;
            }
        }
        return false;
    }

    /** 返回点击事件 */
    public void backOnClick(View v) {
        mActivity.finish();
    }

    /** 忘记密码点击事件 */
    public void forgetOnClick(View v) {
        startActivity(new Intent(mActivity, PasswordResetActivity.class));
    }

    /** 登录点击事件 */
    public void loginOnClick(View v) {
        login();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.act_login_acount);

        //保存当前activity的引用
        FS.getInstance().mLoginActivity = this;

        userModel = new UserModel(mActivity);
        initView();
    };

    @Override
    protected void onDestroy() {
        // The timer stops first so its thread cannot post to toastHandler after that queue is
        // cleared; loginHandler is then unregistered so late socket replies never reach a finished
        // activity.
        cancelTimeOut();
        toastHandler.removeCallbacksAndMessages(null);
        UDPSocket.getInstance(getApplicationContext()).unregisterCallBackHandler(loginHandler);
        loginHandler.removeCallbacksAndMessages(null);
        FS.getInstance().mLoginActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟计
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟计
    }

    /** 注册点击事件 */
    public void registOnClick(View v) {
        startActivity(new Intent(mActivity, RegisterActivity.class));
    }

    /**
     * Static with a WeakReference, so pending replies do not keep a destroyed activity alive; any
     * message that arrives after it has been collected is dropped.
     */
    private static class MyHandler extends Handler  {
        private final WeakReference<LoginActivity> mOuter;

        public MyHandler(LoginActivity activity) {
            mOuter = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            LoginActivity outer = mOuter.get();
            if(outer == null)
                return;

            // Each code expects a different payload type in message.obj, so the sender must pair
            // code and payload as cast below.
            switch (message.what) {
                //收到登录回复
                case 11101:
                    // Stops the timer so the timeout toast cannot appear after this reply.
                    outer.cancelTimeOut();

                    outer.progressDismiss();
                    SPUtils.setLoginState(true);

                    @SuppressWarnings({"unchecked", "rawtypes"})
                    List userInfoList = (List) message.obj;
                    // The same list goes to both MemberListUtils and MySelfUtils; loginInfo2 is
                    // given loginHandler so its result comes back into this switch.
                    MemberListUtils.getInstance().setMembers(userInfoList);

                    //登录成功之后，获取登录帐号的信息
                    MyTaskUtils.getInstance().loginInfo2(outer.username, outer.password, outer.loginHandler);

                    MySelfUtils.getInstance().setMembers(userInfoList);

                    break;

                case 10308:
                {
                    // Adding "" turns any payload into toast text, giving "null" when message.obj
                    // is null.
                    Toast.makeText(outer, message.obj+"", Toast.LENGTH_SHORT).show();
                    break;
                }

                case 10001:
                    // Stops the timer and spinner, then shows the server's text from message.obj
                    // under the password field.
                    outer.cancelTimeOut();
                    outer.progressDismiss();
                    // android用户名密码错误
                    outer.setPwdErr((String) message.obj);

                    break;

                case 413:
                {   //刷新到了成员信息
                    // Finishes any existing main or registration screen and then this one before
                    // starting FrameworkActivity, so back does not lead to them or to login.
                    MemberListUtils.getInstance().getMembersUID(outer, outer.loginHandler);

                    //主页全局framework
                    if (null != FS.getInstance().mFrameworkActivity) {
                        FS.getInstance().mFrameworkActivity.finish();
                    }
                    //注册
                    if (null != FS.getInstance().mRegActivity) {
                        FS.getInstance().mRegActivity.finish();
                    }

                    Intent intent = new Intent(outer, FrameworkActivity.class);
                    outer.finish();
                    outer.startActivity(intent);
                }
                    break;
                case 30303:
                {   //宝贝登录成功
                    // Takes the reply's record but overwrites its uid with the typed account and
                    // its role with 2 before saving, and copies the same values into the shared
                    // self object before requesting the member list for the reply's fid.
                    UserInfoEntity uie = (UserInfoEntity) message.obj;
                    MemberListUtils.getInstance().setCurrentUser(uie);

                    uie.setUid(outer.username);
                    uie.setRole(2);
                    SPUtils.setPassWord(outer.password);
                    SPUtils.saveSelf(uie);
                    Toast.makeText(outer, "宝贝登录成功", Toast.LENGTH_SHORT).show();

                    FS.getInstance().self().setRole(2);
                    FS.getInstance().self().setUid(outer.username);
                    FS.getInstance().self().setNickname(FS.getInstance().getRoleStr(2));
                    FS.getInstance().self().setFid(uie.getFid());
                    FS.getInstance().doApplyOnlineInfo2Server();

                    UDPSocket.getInstance(outer).sendFamilyMemberListRequest(uie.getFid(), uie.getUid());
                    SPUtils.setIsLaunch(outer.username, true);
                }
                    break;
                case 10000:
                {   //登录请求的回复到了

                    // Saves the password and the server's record before the SPUtils.getFID and
                    // getUID reads below; unlike case 30303, role is fixed to 1 and the account
                    // doubles as the telephone.
                    LoginEntitiy loginInfo = (LoginEntitiy) message.obj;

                    SPUtils.setPassWord(outer.password);
                    SPUtils.saveSelf(loginInfo.myInfo);
                    MemberListUtils.getInstance().setCurrentUser(loginInfo.myInfo);

                    FS.getInstance().self().setUid(outer.username);
                    FS.getInstance().self().setTelephone(outer.username);
                    FS.getInstance().self().setRole(1);
                    FS.getInstance().self().setNickname("新用户");
                    FS.getInstance().self().setFid(SPUtils.getFID());
                    FS.getInstance().doApplyOnlineInfo2Server();

                    UDPSocket.getInstance(outer).sendFamilyMemberListRequest(SPUtils.getFID(), SPUtils.getUID());
                    UDPSocket.getInstance(FS.getInstance()).sendUserPhoneNumber(SPUtils.getFID(), SPUtils.getUID());
                    SPUtils.setIsLaunch(outer.username, true);
                }
                    break;
                // message.obj must be a String here; it is stored through SPUtils unchanged.
                case 10307:
                    // 根据手机号保存uid
                    SPUtils.setUidByPhoneNum((String)message.obj);
                    break;
                default:break;
            }

        }
    }
}
