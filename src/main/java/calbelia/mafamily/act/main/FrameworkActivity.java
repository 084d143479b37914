package calbelia.mafamily.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.melvador.android.utils.ActivityUtils;
import com.melvador.java.utils.TimeUtils;
import com.melvador.widget.dialog.DialogUtil;
import com.melvador.widget.slidingmenu.BaseSlidingFragmentActivity;
import com.melvador.widget.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import calbelia.mafamily.act.chat.ChatMainFragment;
import calbelia.mafamily.act.eye.MainEyeFragment2;
import calbelia.mafamily.act.eye.SafeSettingActivity;
import calbelia.mafamily.act.member.AddByAcountActivity;
import calbelia.mafamily.act.setup.MainDeedbackFragment;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.db.model.LocationTrackModel;
import calbelia.mafamily.entity.RefreshInterfaceEntity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.lockscreen.LockSettingActivity;
import calbelia.mafamily.model.TCPSocket;
import calbelia.mafamily.model.UserLogoManager;
import calbelia.mafamily.service.UpdateService;
import calbelia.mafamily.utils.AppDetailsManager;
import calbelia.mafamily.utils.DataKeepUtil;
import calbelia.mafamily.utils.EventCollectingUtils;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.utils.ListSettingUtils;
import calbelia.mafamily.utils.LoginUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.PhoneInfoUtils;
import calbelia.mafamily.utils.RefreshNotifyUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.ShareUtil;
import calbelia.mafamily.utils.URLUtils;
import calbelia.mafamily.utils.WallPaperUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameworkActivity extends BaseSlidingFragmentActivity implements MenuFragmentNew.OnSlidingMenuClickListener {

    private FrameworkActivity me;
    private SlidingMenu mSlidingMenu;
    private Dialog guideDialog;
    private AlertDialog dialog;
    private InputMethodManager imm;
    private MyHandler handler = new MyHandler(this);
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() { // 收到抽奖活动广播时打开意见反馈页面
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.calbelia.com.activities")) {

                String info = intent.getStringExtra("maactivity");
                if (!TextUtils.isEmpty(info)) {
                    if (info.equals("choujiang")) {
                        MainDeedbackFragment mFragment = MainDeedbackFragment.getInstance();
                        onSlidingMenuClick(mFragment, "意见反馈");
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        L.i("FrameWorkActivity#onCreate");

        FS.getInstance().initEngineManager();
        // 开启统计
        PushAgent.getInstance(this).onAppStart();
        FS.getInstance().mFrameworkActivity = this;
		/*   ------------SlidingMenu部分-----------		*/
        setContentView(R.layout.frame_content);
        setBehindContentView(R.layout.frame_menu);
        initSlidingMenu(this);
        UserLogoManager.getInstance().clearToRefreshList();     // 清除刷新列表
        // 广播
        IntentFilter filter = new IntentFilter("com.calbelia.com.activities");
        registerReceiver(broadcastReceiver, filter);
        // 软键盘消失
        imm = (InputMethodManager) getApplication().getSystemService(getApplication().INPUT_METHOD_SERVICE);
        MyTaskUtils.getInstance().IntegralLevelInfo(handler);                            // 获取积分等级信息
        saveScreenData();
        if (TextUtils.isEmpty(SPUtils.getRefereeCode(SPUtils.getMySelf("myuid")))) { // 获取引荐人code
            RefreshNotifyUtils.getInstance().getReferee(SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"));
        }

        if (!TimeUtils.isToday(SPUtils.getDeskAppDate())) {
            AppDetailsManager.getInstance().getDeskPkg(me);       // 获取安装包
        }
        SPUtils.setFristRecordSucceed(true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 224) {
            mSlidingMenu.showContent();
            FS.isMainEye = true;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        // a new home (after joining another family) may have taken its place already
        if (FS.getInstance().mFrameworkActivity == this)
            FS.getInstance().mFrameworkActivity = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!FS.isMainEye) {
                goMainEye();
            } else {
                ActivityUtils.exitSystem(this);            // 退出系统
                SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true);
                SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), true);
            }
        }
        return false;
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        DataKeepUtil.getInstance().gotoWelcome(this);
        if (FS.getLoginState()) {
            if (PhoneInfoUtils.getVersion(me).equals(SPUtils.getVersion())) {
                SPUtils.setIsToServer(false);
                AppDetailsManager.getInstance().LogAppDetails();
            }
            SPUtils.setVersion(PhoneInfoUtils.getVersion(me));
            SPUtils.setVersionChannel(PhoneInfoUtils.getVersionChannel(me));

            // 每日任务
            String Nowtime = MyTaskUtils.getInstance().getNowTime(System.currentTimeMillis());
            if (!SPUtils.getCurDate(SPUtils.getUID()).equals(Nowtime)) {
                SPUtils.cleanTask(SPUtils.getUID());
                SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true); // the launch flag is read under myuid
                SPUtils.setCurDate(SPUtils.getUID(), Nowtime);
            }

            // 启动次数任务
            if (NetUtils.getInstance().netstate() != 0) {
                if (SPUtils.getLaunchTimes(SPUtils.getUID()) < 6 && SPUtils.getIsLaunch(SPUtils.getMySelf("myuid"))) {
                    SPUtils.setLaunchTimes(SPUtils.getUID(), SPUtils.getLaunchTimes(SPUtils.getUID()) + 1);
                    ClickModuleModel clickModuleModel = new ClickModuleModel(me);
                    int n = clickModuleModel.getClickTimes("_launch_times", SPUtils.getMySelf("myuid"));
                    clickModuleModel.updateClickTimes("_launch_times", SPUtils.getMySelf("myuid"), n + 1);
                    SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), false);
                    MyTaskUtils.getInstance().doClickMedule2Server(me);
                }
            }

            if (NetUtils.getInstance().netstate() != 0) {
                if (SPUtils.getIsMyLaunch(SPUtils.getMySelf("myuid"))) {
                    RefreshNotifyUtils.getInstance().getRefreshInterface(SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"), handler);
                }
            } else {
                Toast.makeText(me, "网络连接断开，请检查", Toast.LENGTH_SHORT).show();
            }

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (SPUtils.getScrrenLight(SPUtils.getMySelf("myuid"))) {
                        MySelfUtils.getInstance().setBrightnessMode(0);
                        if (MySelfUtils.getInstance().getSysScreenBrightness() > 128) {
                            MySelfUtils.getInstance().setSysScreenBrightness(30);
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    MySelfUtils.getInstance().setSysScreenBrightness(255);
                                }
                            };
                            Timer timer = new Timer();
                            timer.schedule(task, 1000);
                        } else {
                            MySelfUtils.getInstance().setSysScreenBrightness(255);
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    MySelfUtils.getInstance().setSysScreenBrightness(30);
                                }
                            };
                            Timer timer = new Timer();
                            timer.schedule(task, 1000);
                        }

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                MySelfUtils.getInstance().setBrightnessMode(1);
                                SPUtils.setScrrenLight(SPUtils.getMySelf("myuid"), false);
                                Toast.makeText(FS.getInstance(), "跟屁虫已根据周围环境为您调整到最佳舒适度", Toast.LENGTH_SHORT).show();
                            }
                        }, 2000);
                    }
                }
            }, 1000);
        }
        pageJump(); // 跳转页面
    }

    // 最后动作
    private void lateAction() {
        FS.getInstance().doApplyActionClick2Server();
        FS.getInstance().doApplyAction2Server();
        // 检查更新
        MySelfUtils.getInstance().getUpdateApp(me, false);
        // 离线数据上报，Send offlineLoc to the server.
        sendOfflineData();
        // 事件采集上报
        EventCollectingUtils.getInstance(me).keepEvent(3, null);
        EventCollectingUtils.getInstance(me).sendEventLog();
    }

    // 页面跳转
    private void pageJump() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.menu, new MenuFragmentNew());

        if (SPUtils.getPageNum() != 2) {
            fragmentTransaction.replace(R.id.content, new MainEyeFragment2());
        } else {
            fragmentTransaction.replace(R.id.content, ChatMainFragment.getInstance());
        }
        fragmentTransaction.commit();
        SPUtils.savePageNum(0);

        if (SPUtils.getGuideStep() && MySelfUtils.getInstance().inviter()) {     // 新手引导
            if (guideDialog != null) {
                if (guideDialog.isShowing())
                    guideDialog.dismiss();
                guideDialog = null;
            }
            showGuide();
        } else {
            if (SPUtils.getLockSetted()) {
                if (SPUtils.getIsFirstLaunch()) {
                    showSafeApp();
                    SPUtils.setIsFirstLaunch(false);
                }
            } else {
                startActivity(new Intent(me, LockSettingActivity.class));
            }
        }

    }

    // 显示主屏
    private void goMainEye() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.menu, new MenuFragmentNew());
        fragmentTransaction.replace(R.id.content, MainEyeFragment2.getInstance());
        fragmentTransaction.commit();
        FS.isMainEye = true;
    }

    // 上传离线数据
    private void sendOfflineData() {
        if (NetUtils.getInstance().netstate() != 0) {
            List trackList = LocationTrackModel.queryTrackAll(me);
            if (trackList.size() > 0) {
                TCPSocket.getInstance().send_OfflineLocList(trackList);
            }
        }
    }

    // 保存屏幕尺寸与壁纸
    private void saveScreenData() {

        SPUtils.setScreenHeight(ActivityUtils.getScreenHeight(me));
        SPUtils.setScreenWidth(ActivityUtils.getScreenWidth(me));

        if (!TextUtils.isEmpty(SPUtils.getImageDate())) {
            WallPaperUtils.restoreImages();
        } else {
            WallPaperUtils.setImageDate();
            WallPaperUtils.storeImages(me, R.drawable.bg_pull_lock3);
            SPUtils.setWallPaperType(0);
        }
    }

    // 初始SlidingMenu
    private void initSlidingMenu(Activity activity) {

        int screenWidth = ActivityUtils.getScreenWidth(activity);
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(0);
        mSlidingMenu.setShadowWidth(screenWidth / 40);                     // 设置阴影的宽度
        mSlidingMenu.setBehindOffset(screenWidth / 5);                     // 设置右边滑动剩余宽度
        mSlidingMenu.setFadeDegree(0.35f);                                 // 设置渐入渐出的效果的值
        mSlidingMenu.setTouchModeAbove(0);                                 // 设置用TouchModeAbove的哪部分代替正常的触发区域
        mSlidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);     // 设置右边(上边)的阴影图片
        mSlidingMenu.setFadeEnabled(true);                                 // 使滑动菜单的移动是否应该淡入淡出(渐渐变暗)
        mSlidingMenu.setBehindScrollScale(0.333f);                         // 设置设置滑动菜单的移动和当前视图滚动量的比率
    }

    // SlidingMenu显示
    public void menuOnClick(View view) {
        mSlidingMenu.showMenu();
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        SPUtils.setTagBoolValue("ShowGuide", true);
        SPUtils.setTagBoolValue("NoMedalGet", true);
    }

    // mainEye显示
    public void menuBackOnClick(View view) {
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        goMainEye();
    }

    // 侧滑页面选择
    @Override
    public void onSlidingMenuClick(Fragment fragment, String t) {
        mSlidingMenu.showContent();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();

    }

    // 侧滑新手引导
    @SuppressLint("InflateParams")
    private void showGuide() {

        guideDialog = new Dialog(me, R.style.Dialog_Fullscreen);
        guideDialog.setContentView(R.layout.act_guide);
        FrameLayout flGuideJump = (FrameLayout) guideDialog.findViewById(R.id.fl_guide_jump);
        FrameLayout flGuideShare = (FrameLayout) guideDialog.findViewById(R.id.fl_guide_share);
        FrameLayout flGuideAdd = (FrameLayout) guideDialog.findViewById(R.id.fl_guide_add);

        flGuideJump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                guideDialog.dismiss();
                if (SPUtils.getLockSetted()) {
                    showSafeApp();
                    SPUtils.setIsFirstLaunch(false);
                } else {
                    Intent intent = new Intent(me, LockSettingActivity.class);
                    startActivity(intent);
                }
                SPUtils.setGuideStep(false);
            }
        });

        flGuideAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(me, AddByAcountActivity.class));
                MySelfUtils.getInstance().getTagClick(me, 160200);//新手引导添加点击  TagID=160200
                guideDialog.dismiss();
                SPUtils.setGuideStep(false);
            }
        });

        flGuideShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.setGuideStep(true);
                ShareUtil.getInstance().setSMS(me);
                MySelfUtils.getInstance().getTagClick(me, 160100);//新手引导分享点击  TagID=160100

                guideDialog.dismiss();
            }
        });

        guideDialog.show();
    }

    // 提示查看
    private void showSafeApp() {
        if (ListSettingUtils.getInstance().getAllApk(me).size() != 0) {
            DialogUtil.showTagDialog(this, "设置白名单提示", "您的手机安装了安全清理软件，为保证跟屁虫在后台实时运行，需设置白名单，是否查看帮助？",
                    "查看", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(me, SafeSettingActivity.class));
                            dialogInterface.dismiss();
                            MySelfUtils.getInstance().getTagClick(me, 180200);//白名单软件查看点击  TagID=180200
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MySelfUtils.getInstance().getTagClick(me, 180300);//白名单提示取消点击  TagID=180300
                        }
                    });
        }
    }

    //升级APP通知
    @SuppressLint("InflateParams")
    private void getUpdateApp() {

        String url = "http://client.tracker.example/api/gpc_update.php";

        HttpUtils.startHttpPost(url, URLUtils.getApkUpdatePara(this, SPUtils.getMySelf("myuid")), new HttpUtils.HttpResultCallback() {

            public void result(String url, boolean success, String data) {
                if (success) {
                    try {
                        JSONObject jo = JSONParser.getJSONObject(data);
                        //返回状态
                        String status = JSONParser.getString(jo, "status");
                        //返回版本号
                        String version = JSONParser.getString(jo, "version");
                        //返回字符串版本号
                        URLUtils.updateVersionName = JSONParser.getString(jo, "ext_version");
                        //获取更新日志json数组
                        String change_log = JSONParser.getString(jo, "change_log");
                        //apk地址
                        URLUtils.downloadPath = JSONParser.getString(jo, "url");
                        //获取更新标签true为强制更新，false为非强制更新
                        String force = JSONParser.getString(jo, "force");
                        //将更新日志的json数组解析
                        JSONArray ja = JSONParser.getJSONArray(change_log);

                        String change_log_text = "";
                        if ((!"true".equals(status) || version != null) && !"false".equals(status)) {
                            if (ja == null || ja.length() <= 0) {
                                change_log_text = "无更新日志";
                            } else {
                                for (int i = 0; i < ja.length(); i++) {
                                    change_log_text += JSONParser.getString(ja, i) + "\n";
                                }
                            }

                            String messages = URLUtils.updateVersionName + "\n\n" + change_log_text;

                            if (version != null && URLUtils.downloadPath != null) {

                                TextView tv = new TextView(me);
                                tv.setPadding(20, 20, 20, 20);
                                tv.setText(messages);

                                if ("true".equals(force)) {
                                    DialogUtil.showViewDialogAsForce(me, "新版本-强烈建议更新到此版本", tv, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent mIntent = new Intent(me, UpdateService.class);
                                            me.startService(mIntent);
                                        }
                                    });
                                } else {
                                    DialogUtil.showViewDialog(me, "新版本", tv, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent mIntent = new Intent(me, UpdateService.class);
                                            me.startService(mIntent);
                                        }
                                    }, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }


    static class MyHandler extends Handler {
        private final WeakReference<FrameworkActivity> mOuter;
        private MyHandler(FrameworkActivity outerClass) {
            mOuter = new WeakReference<>(outerClass);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final FrameworkActivity outerClass = mOuter.get();

            if (outerClass != null) {
                switch (msg.what) {
                    case 11:
                        MenuFragmentNew.getInstants().onRefreshUI();
                        if (LevelEntityUtils.getInstance().hasMedalAward()) { // 验证勋章显示
                            SPUtils.setTagBoolValue("NoMedalGet", false);// 勋章列表提示小红点
                            Intent intent = new Intent();
                            intent.setAction("com.calbelia.MsgBroadcast");
                            intent.putExtra("HasNewChatMessage", SPUtils.getTagBoolValue("NoMedalGet"));
                            outerClass.sendBroadcast(intent);// 发送广播通知小红点
                        }
                        outerClass.lateAction();
                        break;
                    case 12:
                        outerClass.lateAction();
                        break;
                    case 791:
                        final RefreshInterfaceEntity entity = (RefreshInterfaceEntity) msg.obj;
                        if (entity.getCommend() == 1) { // 徽章获取Notify
                            LayoutInflater inflater = outerClass.getLayoutInflater();
                            View textEntryView = inflater.inflate(R.layout.dlg_getcoins, null);
                            ImageView et = (ImageView) textEntryView.findViewById(R.id.iv_getcoins);
                            et.setImageResource(R.drawable.trans_sharecoins);
                            outerClass.dialog = new AlertDialog.Builder(outerClass).setView(textEntryView).show();
                            outerClass.dialog.setCanceledOnTouchOutside(true);
                            AnimationDrawable animationDrawable = (AnimationDrawable) et.getDrawable();
                            animationDrawable.start();
                            RefreshNotifyUtils.getInstance().doAddNotify(SPUtils.getMySelf("myuid"),
                                    SPUtils.getMySelf("myurad"), "commend", null);
                            SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), false);
                        }
                        if (entity.getDevice() == 1) { // 获取设备列表
                            LoginUtils.getInstance().getDeviceInfo(SPUtils.getMySelf("myfid"),
                                    SPUtils.getMySelf("myfrad"), outerClass.handler);
                        }
                        if (entity.getFence() == 1) { // 获取电子围栏
                            LoginUtils.getInstance().getEle(outerClass, SPUtils.getMySelf("myuid"),
                                    SPUtils.getMySelf("myurad"), outerClass.handler);
                        }
                        if (entity.getLogin() == 1) { // 重新登录
                            FS.getInstance().logout();
                        }
                        if (entity.getMember() == 1) { // 重新获取monitorList
                            MemberListUtils.getInstance().getMembersUID(outerClass, outerClass.handler);
                        }
                        MemberListUtils.getInstance().getMembersUID4Online(outerClass, outerClass.handler);
                        if (entity.getPolicy() == 1) { // 重新获取policy
                            LoginUtils.getInstance().getLockPolicy(outerClass,
                                    SPUtils.getMySelf("myuid"),
                                    SPUtils.getMySelf("myurad"),
                                    null);
                        }
                        break;
                    case 360:
                        RefreshNotifyUtils.getInstance().doAddNotify(
                                SPUtils.getMySelf("myuid"),
                                SPUtils.getMySelf("myurad"),
                                "member", null);// 向服务器发送获取成员状态的消息
                        for (UserInfoEntity entity2 : MemberListUtils.getInstance().getMembers()) {
                            MemberListUtils.getInstance().requestStatusToNotifyEveryOnline(
                                    entity2.getUid().toString());
                        }
                        break;
                    case 647:
                        RefreshNotifyUtils.getInstance().doAddNotify(
                                SPUtils.getMySelf("myuid"),
                                SPUtils.getMySelf("myurad"),
                                "fence", null);
                        break;
                    case 649:
                        RefreshNotifyUtils.getInstance().doAddNotify(
                                SPUtils.getMySelf("myuid"),
                                SPUtils.getMySelf("myurad"),
                                "device", null);
                        break;
                }
            }
        }
    }
}
