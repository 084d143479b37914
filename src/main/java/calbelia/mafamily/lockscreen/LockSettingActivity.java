package calbelia.mafamily.lockscreen;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.StartDetectionUtils;
import calbelia.mafamily.utils.SystemUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 锁屏设置页面，一共有4项设置，加上手动开启锁屏按钮
 */
public class LockSettingActivity extends BaseActivity {


    // 4项设置条目的布局
    private LinearLayout item1, item2, item3, item4;

    // 4项条目的序号
    private TextView numTv1, numTv2, numTv3, numTv4;

    //手动开始锁屏按钮
    private TextView lockSetStartTv;
    //未点时的颜色
    private static final int ColorBefore = 0xffffffff;
    //已点击后的颜色
    private static final int ColorAfter = 0xff0091FF;


    /**
     * These strings are the keys passed to SPUtils for each item's clicked flag. Renaming one
     * means that item's saved flag is looked up under a new key.
     */
    private static final String TAG1 = "LockSettingItem1";
    private static final String TAG2 = "LockSettingItem2";
    private static final String TAG3 = "LockSettingItem3";
    private static final String TAG4 = "LockSettingItem4";

    private boolean IS_MIUI = false; //是否为Miui

    private String miuiVersion = null;

    /**
     * Must run before initView, which reads IS_MIUI to decide which items to show and how to
     * number them.
     */
    private void getData() {
        if (!StartDetectionUtils.isMIUI()) {//不为 MIUI
            IS_MIUI = false;
        } else {//MIUI
            IS_MIUI = true;
            miuiVersion = StartDetectionUtils.getMIUIVersion();
        }
    }


    /**
     * 初始化view
     */
    private void initView() {
        item1 = (LinearLayout) findViewById(R.id.item1);
        item2 = (LinearLayout) findViewById(R.id.item2);
        item3 = (LinearLayout) findViewById(R.id.item3);
        item4 = (LinearLayout) findViewById(R.id.item4);

        numTv1 = (TextView) findViewById(R.id.numTv1);
        numTv2 = (TextView) findViewById(R.id.numTv2);
        numTv3 = (TextView) findViewById(R.id.numTv3);
        numTv4 = (TextView) findViewById(R.id.numTv4);

        lockSetStartTv = (TextView) findViewById(R.id.lockSetStartTv);

        // 根据是否为miui，显示相应的条目
        if (!IS_MIUI) {
            item1.setVisibility(View.GONE);
            item2.setVisibility(View.GONE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            numTv3.setText("1");
            numTv4.setText("2");
        } else {
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);

            numTv1.setText("1");
            numTv2.setText("2");
            numTv3.setText("3");
            numTv4.setText("4");
        }

        if (!SPUtils.getLockSetItemClicked(TAG1)) {
            numTv1.setBackgroundColor(0xffffffff);
            numTv1.setTextColor(0xff0091FF);
        } else {
            numTv1.setBackgroundColor(0xff0091FF);
            numTv1.setTextColor(0xffffffff);
        }
        if (!SPUtils.getLockSetItemClicked(TAG2)) {
            numTv2.setBackgroundColor(0xffffffff);
            numTv2.setTextColor(0xff0091FF);
        } else {
            numTv2.setBackgroundColor(0xff0091FF);
            numTv2.setTextColor(0xffffffff);
        }
        if (!SPUtils.getLockSetItemClicked(TAG3)) {
            numTv3.setBackgroundColor(0xffffffff);
            numTv3.setTextColor(0xff0091FF);
        } else {
            numTv3.setBackgroundColor(0xff0091FF);
            numTv3.setTextColor(0xffffffff);
        }
        if (!SPUtils.getLockSetItemClicked(TAG4)) {
            numTv4.setBackgroundColor(0xffffffff);
            numTv4.setTextColor(0xff0091FF);
        } else {
            numTv4.setBackgroundColor(0xff0091FF);
            numTv4.setTextColor(0xffffffff);
        }

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        lockSetStartTv.setOnClickListener(this);
    }


    /**
     * 跳到相应的权限设置引导页
     */
    private void startGuideView(int viewType) {

        Intent intent = new Intent(this, SetGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // "ViewType" must match the key SetGuideActivity reads. There, a missing or unknown value
        // closes the guide at once.
        intent.putExtra("ViewType", viewType);

        startActivity(intent);
    }

    /**
     * 开启锁屏
     */
    private void startLock() {
        // The "lock" action is the only thing that tells MainService what this start request is
        // for.
        Intent mIntent = new Intent(LockSettingActivity.this, MainService.class);
        mIntent.setAction("lock");
        startService(mIntent);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        L.i("LockSettingActivity#onActivityReenter resultCode " + resultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("LockSettingActivity#onActivityResult#requestCode " + requestCode + " , resultCode " + resultCode + " ,data " + data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The clicked flag is saved before the settings page opens, so the item stays
            // highlighted even if the user returns without changing anything.
            case R.id.item1:
                SPUtils.setLockSetItemClicked(TAG1, true);
                SystemUtils.getInstance().goStartSetting(LockSettingActivity.this);

                numTv1.setBackgroundColor(ColorAfter);
                numTv1.setTextColor(0xffffffff);
                break;
            case R.id.item2:
                SPUtils.setLockSetItemClicked(TAG2, true);
                SystemUtils.getInstance().goTrustList(LockSettingActivity.this);
                numTv2.setBackgroundColor(ColorAfter);
                numTv2.setTextColor(0xffffffff);
                break;
            case R.id.item3:

                SPUtils.setLockSetItemClicked(TAG3, true);
                SystemUtils.getInstance().goNotifySetting(LockSettingActivity.this);
                numTv3.setBackgroundColor(ColorAfter);
                numTv3.setTextColor(0xffffffff);
                break;

            case R.id.item4:

                SPUtils.setLockSetItemClicked(TAG4, true);
                SystemUtils.getInstance().goLockSetting(LockSettingActivity.this);
                numTv4.setBackgroundColor(ColorAfter);
                numTv4.setTextColor(0xffffffff);
                break;

            case R.id.lockSetStartTv:
                // The lock starts only when both READ_SMS and READ_CALL_LOG are held. Missing
                // either one sends the user to the else branch.
                if (MySelfUtils.getInstance().hasAuthority(
                        LockSettingActivity.this,
                        Manifest.permission.READ_SMS)
                        && MySelfUtils.getInstance().hasAuthority(
                        LockSettingActivity.this,
                        Manifest.permission.READ_CALL_LOG)) {
                    SPUtils.setLockStart(true);
                    SPUtils.setLockSetted(true);

                    startLock();
                    finish();
                } else {
                    Toast.makeText(LockSettingActivity.this,
                            "您没有打开锁屏权限，快去设置吧",
                            Toast.LENGTH_SHORT).show();
                    SPUtils.setLockStart(false);
                    SPUtils.setLockSetted(true);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.act_lock_setting);
        getData();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key marks setup as done, the same as the start button. The event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SPUtils.setLockSetted(true);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
