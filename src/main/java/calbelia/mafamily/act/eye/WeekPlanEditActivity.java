/*
 * Lets the user add, edit or delete one weekly time plan: a start and end time of day plus a set
 * of repeat days. onCreate picks the mode from the "planExtra" intent extra: with a plan it fills
 * the pickers and checkboxes from it and shows the delete button; without one it builds a new plan
 * for the "t_id" target. onClick checks the input, writes it back into the plan and hands the
 * request to WeekPlanManager along with mHandler. The handler's message then either finishes the
 * screen with a result or shows a toast.
 */
package calbelia.mafamily.act.eye;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.entity.WeekPlanBean;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.WeekPlanManager;
import calbelia.mafamily.widgets.BaseActivity;

import net.simonvt.numberpicker.NumberPicker;

public class WeekPlanEditActivity extends BaseActivity implements OnClickListener {

    public static final String TAG = "mira";

    private Context con;

    private List<WeekPlanBean> planList;

    private WeekPlanBean plan;

    private WeekPlanManager planManager;

    /**
     * 1 means add and 2 means edit. It is set in onCreate and read by onClick to choose between
     * the add and update requests.
     */
    private int add_change_Tag; // 添加or修改

    /**
     * Hour pickers span 0–23 and minute pickers 0–59, as configured in initView.
     */
    private NumberPicker np_stime_h, np_stime_m, np_etime_h, np_etime_m;

    private CheckBox cb_week1, cb_week2, cb_week3, cb_week4, cb_week5,
            cb_week6, cb_week7;

    private Button btn_del_plan;// 删除按钮

    private TextView tv_cancel, tv_sure; // 完成或取消

    private ImageView img_awpe_back; // 返回按钮

    private TextView tv_awpe_title; // 标题

    private View title;
    private TextView titleTv;
    private FrameLayout leftBtn;


    /**
     * A null plan here is what puts onCreate into add mode, so this must run before that check.
     */
    private void init() {
        con = this;
        plan = (WeekPlanBean) getIntent().getSerializableExtra("planExtra");
        planList = (List<WeekPlanBean>) getIntent().getSerializableExtra(
                "planExtraList");
        planManager = new WeekPlanManager(con);
    }

    /**
     * Looks up the views and registers this activity as the click listener for the back button,
     * delete, cancel and confirm.
     */
    private void initView() {

        title = findViewById(R.id.title);
        titleTv = (TextView) title.findViewById(R.id.newTitleTv);
        leftBtn = (FrameLayout) title.findViewById(R.id.leftbtn);
        leftBtn.setOnClickListener(WeekPlanEditActivity.this);

        np_stime_h = (NumberPicker) findViewById(R.id.np_awpe_stime_h);
        np_stime_m = (NumberPicker) findViewById(R.id.np_awpe_stime_m);
        np_etime_h = (NumberPicker) findViewById(R.id.np_awpe_etime_h);
        np_etime_m = (NumberPicker) findViewById(R.id.np_awpe_etime_m);
        np_stime_h.setMaxValue(23);
        np_stime_m.setMaxValue(59);
        np_etime_h.setMaxValue(23);
        np_etime_m.setMaxValue(59);
        np_stime_h.setMinValue(0);
        np_stime_m.setMinValue(0);
        np_etime_h.setMinValue(0);
        np_etime_m.setMinValue(0);
        // Focus is enabled so a picker can hold input focus; onClick clears it with setUnFocus
        // before reading any value.
        np_stime_h.setFocusable(true);
        np_stime_m.setFocusable(true);
        np_etime_h.setFocusable(true);
        np_etime_m.setFocusable(true);
        np_stime_h.setFocusableInTouchMode(true);
        np_stime_m.setFocusableInTouchMode(true);
        np_etime_h.setFocusableInTouchMode(true);
        np_etime_m.setFocusableInTouchMode(true);


        cb_week1 = (CheckBox) findViewById(R.id.cb_awpe_1);
        cb_week2 = (CheckBox) findViewById(R.id.cb_awpe_2);
        cb_week3 = (CheckBox) findViewById(R.id.cb_awpe_3);
        cb_week4 = (CheckBox) findViewById(R.id.cb_awpe_4);
        cb_week5 = (CheckBox) findViewById(R.id.cb_awpe_5);
        cb_week6 = (CheckBox) findViewById(R.id.cb_awpe_6);
        cb_week7 = (CheckBox) findViewById(R.id.cb_awpe_7);

        btn_del_plan = (Button) findViewById(R.id.btn_awpe_del_plan);

        tv_cancel = (TextView) findViewById(R.id.tv_awpe_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_awpe_sure);

        btn_del_plan.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

    }

    /**
     * Receives the result of WeekPlanManager's add, update and delete calls.
     */
    private MyHandler mHandler = new MyHandler(this);
    // 防止内部类造成的内存泄露
    static class MyHandler extends Handler {
        /**
         * Holding the activity weakly keeps a pending message from pinning a destroyed activity;
         * if it has been collected, the message is ignored.
         */
        private final WeakReference<WeekPlanEditActivity> mOuter;

        public MyHandler(WeekPlanEditActivity activity) {
            mOuter = new WeakReference<WeekPlanEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeekPlanEditActivity outer = mOuter.get();
            if (outer != null) {
                // The three success codes (741, 743, 745) return RESULT_OK (-1) with a
                // "wpa_result" extra that tells the caller which action happened, then close the
                // screen. The failure codes (742, 744, 746) only show a toast, so the user can
                // retry.
                switch (msg.what) {
                    case 741:    //添加计划成功
                        outer.setResult(-1, outer.getIntent().putExtra("wpa_result", 20303));
                        outer.finish();
                        break;
                    case 742:
                        Toast.makeText(outer, "\u6dfb\u52a0\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        break;
                    case 743:  // 修改计划成功
                        outer.setResult(-1, outer.getIntent().putExtra("wpa_result", 20304));
                        outer.finish();
                        break;
                    case 744:
                        Toast.makeText(outer, "\u4fee\u6539\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        break;
                    case 745:  // 删除计划
                        outer.setResult(-1, outer.getIntent().putExtra("wpa_result", 20302));
                        outer.finish();
                        break;
                    case 746:
                        Toast.makeText(outer, "\u522a\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    void ToastShow(String msg) {
        Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back and cancel simply close the screen. Delete and confirm send a request, and the screen
     * closes only when the handler receives a success code.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        MySelfUtils instance;
        switch (v.getId()) {
            case R.id.leftbtn:
                finish();
                break;
            case R.id.tv_awpe_cancel:  //取消添加计划
                tv_cancel.setTextColor(getResources().getColor(R.drawable.cancel_btn_style_text));
                finish();
                break;
            case R.id.btn_awpe_del_plan:  //删除计划
                instance = MySelfUtils.getInstance();
                instance.getTagClick(con, 110503);
                // This needs the plan id of an existing plan; the delete button is made visible
                // only in edit mode.
                planManager.doDelPlanPolicy(plan.getTarget_id(), plan.getPlan_id(), mHandler);
                break;
            case R.id.tv_awpe_sure:

                instance = MySelfUtils.getInstance();
                instance.getTagClick(con, 110502);

                // Focus is cleared first so the values read below are the ones the pickers
                // currently show.
                np_stime_h.setUnFocus();
                np_stime_m.setUnFocus();
                np_etime_h.setUnFocus();
                np_etime_m.setUnFocus();
                int stime_h = np_stime_h.getValue(), stime_m = np_stime_m.getValue();
                int etime_h = np_etime_h.getValue(), etime_m = np_etime_m.getValue();
                // Both times are compared as minutes since midnight, and the end must be strictly
                // later. For example, 08:30 (510) to 08:00 (480) is rejected, and so are equal
                // times; a plan cannot run past midnight.
                if ((stime_h * 60 + stime_m) >= (etime_h * 60 + etime_m)) {
                    ToastShow("\u5f00\u59cb\u65f6\u95f4\u65e9\u4e8e\u7ed3\u675f\u65f6\u95f4");
                    return;
                }
                // Each part is padded to two digits, so 9 and 5 become "09" and "05".
                String st_h = stime_h + "", st_m = stime_m + "";
                String ed_h = etime_h + "", ed_m = etime_m + "";
                if (st_h.length() == 1) st_h = ("0" + st_h);
                if (st_m.length() == 1) st_m = ("0" + st_m);
                if (ed_h.length() == 1) ed_h = ("0" + ed_h);
                if (ed_m.length() == 1) ed_m = ("0" + ed_m);

                // The stored form is "HH,MM", which onCreate reads back by fixed position.
                plan.setStart_time(st_h + "," + st_m);
                plan.setEnd_time(ed_h + "," + ed_m);

                // Non-short-circuit ORs over all seven boxes; at least one day is required. That
                // guarantee also means the builder below is never empty when its last character is
                // deleted.
                if (!(cb_week1.isChecked() | cb_week2.isChecked() | cb_week3.isChecked() | cb_week4.isChecked() | cb_week5.isChecked() | cb_week6.isChecked() | cb_week7.isChecked())) {
                    ToastShow("\u8bf7\u9009\u62e9\u91cd\u590d\u5468\u671f");
                    return;
                }
                // Builds a comma list of the checked days, for example "1,3,5," trimmed to
                // "1,3,5".
                StringBuffer sb = new StringBuffer();
                if (cb_week1.isChecked()) sb.append("1,");
                if (cb_week2.isChecked()) sb.append("2,");
                if (cb_week3.isChecked()) sb.append("3,");
                if (cb_week4.isChecked()) sb.append("4,");
                if (cb_week5.isChecked()) sb.append("5,");
                if (cb_week6.isChecked()) sb.append("6,");
                if (cb_week7.isChecked()) sb.append("7,");
                sb.deleteCharAt(sb.length() - 1);
                plan.setWeek(sb.toString());

                plan.setEnabled("1");   //没有关闭功能，默认就是打开

                // If the tag is neither 1 nor 2, no request is sent.
                if (add_change_Tag == 1) {//添加
                    planManager.doAddPlanPolicy(plan.getTarget_id(), plan.getStart_time(),
                            plan.getEnd_time(), plan.getWeek(), plan.getEnabled(), mHandler);
                } else if (add_change_Tag == 2)    //修改
                    planManager.doUpdatePlanPolicy(plan.getTarget_id(), plan.getPlan_id(), plan.getStart_time(),
                            plan.getEnd_time(), plan.getWeek(), plan.getEnabled(), mHandler);

                // This runs right after either the add or the update request is sent, without
                // waiting for its result. Clearing the flag stops it from running again for this
                // UID.
                boolean isFirstGrapPicMyTask = SPUtils.getIsFirstAddLockplan(SPUtils.getUID());
                if (isFirstGrapPicMyTask) {
                    ClickModuleModel clickModel = new ClickModuleModel(con);
                    clickModel.updateClickTimes("_addlock_times", SPUtils.getMySelf("myuid"), 1);
                    MyTaskUtils.getInstance().doClickMedule2Server(con);
                    SPUtils.setIsFirstAddLockplan(SPUtils.getUID(), false);
                }
                break;
        }
    }

    /**
     * The mode decided here (add_change_Tag and the prepared plan) is what onClick later acts on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //取消标题栏
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.act_week_plan_edit);

        // The views must exist and init must have read the extras before the branch below uses
        // them.
        initView();
        init();
        if (plan != null) {
            titleTv.setText("\u4fee\u6539\u8ba1\u5212");
            add_change_Tag = 2;
            btn_del_plan.setVisibility(View.VISIBLE);
            MySelfUtils instance = MySelfUtils.getInstance();
            instance.getTagClick(con, 110501);
            // The time is read from the fixed "HH,MM" layout: characters 0–1 hold the hour and 3–4
            // the minutes, so "07,45" gives 7 and 45.
            np_stime_h.setValue(Integer.parseInt(plan.getStart_time().substring(0, 2)));
            np_stime_m.setValue(Integer.parseInt(plan.getStart_time().substring(3, 5)));
            np_etime_h.setValue(Integer.parseInt(plan.getEnd_time().substring(0, 2)));
            np_etime_m.setValue(Integer.parseInt(plan.getEnd_time().substring(3, 5)));
            String wk = plan.getWeek();
            // Each day is found by a single-digit search, so "2,4" checks boxes 2 and 4.
            if (wk.indexOf("1") != -1) cb_week1.setChecked(true);
            if (wk.indexOf("2") != -1) cb_week2.setChecked(true);
            if (wk.indexOf("3") != -1) cb_week3.setChecked(true);
            if (wk.indexOf("4") != -1) cb_week4.setChecked(true);
            if (wk.indexOf("5") != -1) cb_week5.setChecked(true);
            if (wk.indexOf("6") != -1) cb_week6.setChecked(true);
            if (wk.indexOf("7") != -1) cb_week7.setChecked(true);
        } else {
            // In add mode the new plan carries the family, user and target ids; it has no plan id
            // until the server creates it.
            plan = new WeekPlanBean();
            plan.setFamily_id(SPUtils.getFID());
            plan.setUser_id(SPUtils.getUID());
            plan.setTarget_id(getIntent().getStringExtra("t_id"));
            titleTv.setText("\u6dfb\u52a0\u8ba1\u5212");
            add_change_Tag = 1;
        }
    }
    /**
     * onPause and onResume are paired MobclickAgent calls that let it time this screen's visits.
     */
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
