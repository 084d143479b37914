package calbelia.mafamily.lockscreen;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.umeng.message.PushAgent;

import calbelia.mafamily.widgets.BaseActivity;

/**
 * 系统的各种权限设置的引导页
 */
public class SetGuideActivity extends BaseActivity {

    /**
     * V5开启显示悬浮窗的引导
     */
    public static final int TYPE_GO_START_SETTING_V5 = 1;

    /**
     * V6滑动到底部开启悬浮窗的引导
     */
    public static final int TYPE_GO_START_SETTING_V6 = 2;

    /**
     * V5设置信任该程序&自动启动的引导
     */
    public static final int TYPE_GO_TRUSTLIST_V5 = 3;

    /**
     * V6设置信任列表&自动启动的引导
     */
    public static final int TYPE_GO_TRUSTLIST_V6 = 4;

    /**
     * 勾选读取通知权限的引导
     */
    public static final int TYPE_GO_NTF_SETTING_19 = 5;

    /**
     * 勾选读取通知权限的引导（低版本）
     */
    public static final int TYPE_GO_NTF_SETTING_BELOW = 6;

    /**
     * 小米关闭系统锁屏的引导
     */
    public static final int TYPE_GO_LOCK_SETTING_MI = 7;

    /**
     * 非小米机器选择无锁屏模式的引导
     */
    public static final int TYPE_GO_LOCK_SETTING_OTHER = 8;

    /**
     * 乐视，设置信任列表&自动启动的引导
     */
    public static final int TYPE_GO_LOCK_TRUSTLIST_LETV = 145;

    /**
     * 开启权限查看使用详情的引导
     */
    public static final int TYPE_GO_LOCK_USAGESTATES = 146;

    /**
     * 乐视，滑动到底部开启悬浮窗的引导
     */
    public static final int TYPE_GO_LOCK_SETTING_LETV = 147;

    /**
     * Holds the "ViewType" extra that showView switches on. Every TYPE_ constant must stay
     * distinct, since Java rejects duplicate case labels.
     */
    private int type;

    private LinearLayout v5ShowLL, v5StartLL;

    private LinearLayout bigLL, typeMILL, type2LL, type3LL;

    private RelativeLayout typeMoreRL;

    private TextView titleTv, subTitleTv, tipDescTv, sureTv, stdTv, showTipDescTv, showTitleTv, startTitleTv, startTipDescTv;

    private ImageView stdIv;

    private FrameLayout bigFL, mainFL;

    private SpannableString titleStr;

    private void findViews() {
        bigLL = (LinearLayout) findViewById(R.id.bigLL);
        typeMILL = (LinearLayout) findViewById(R.id.typeMILL);
        type2LL = (LinearLayout) findViewById(R.id.type2LL);
        type3LL = (LinearLayout) findViewById(R.id.type3LL);
        typeMoreRL = (RelativeLayout) findViewById(R.id.typeMoreRL);

        titleTv = (TextView) findViewById(R.id.titleTv);
        subTitleTv = (TextView) findViewById(R.id.subTitleTv);
        tipDescTv = (TextView) findViewById(R.id.tipDescTv);
        sureTv = (TextView) findViewById(R.id.sureTv);

        stdTv = (TextView) findViewById(R.id.stdTv);
        stdIv = (ImageView) findViewById(R.id.stdIv);

        bigFL = (FrameLayout) findViewById(R.id.bigFL);
        mainFL = (FrameLayout) findViewById(R.id.mainFL);

        v5ShowLL = (LinearLayout) findViewById(R.id.v5ShowLL);
        v5StartLL = (LinearLayout) findViewById(R.id.v5StartLL);

        showTitleTv = (TextView) findViewById(R.id.showTitleTv);
        startTitleTv = (TextView) findViewById(R.id.startTitleTv);
        startTipDescTv = (TextView) findViewById(R.id.startTipDescTv);

        showTipDescTv = (TextView) findViewById(R.id.showTipDescTv);

        // Tapping either the confirm text or the main frame simply closes the guide. No result is
        // returned to the caller.
        sureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mainFL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 根据传的值，判断显示不同的view
     */
    private void showView() {
        // Each value selects which parts of the single act_lock_set_guide layout are shown and
        // what text they hold. Views a case does not touch keep their layout defaults.
        switch (type) {
            case TYPE_GO_START_SETTING_V5:
                titleStr = new SpannableString("开启显示悬浮窗开关");
                // Span bounds are UTF-16 indexes into titleStr and must be recomputed if the text
                // changes. For example, [0,2) "开启" uses 0xcc000000 (black at 204/255 alpha), and
                // [2,7) "显示悬浮窗" uses blue 0xff0091FF.
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xff0091FF), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                bigLL.setVisibility(View.GONE);
                v5ShowLL.setVisibility(View.VISIBLE);
                showTitleTv.setText(titleStr);
                showTipDescTv.setText("开启悬浮窗是为了防止按home键退出跟屁虫锁屏，不会往您的桌面添加任何悬浮窗");

                break;

            // This case sets the same views and text as TYPE_GO_LOCK_SETTING_LETV. A change to one
            // usually needs the other.
            case TYPE_GO_START_SETTING_V6:
                titleTv.setText("滑动到底部开启悬浮窗");
                stdTv.setVisibility(View.GONE);
                type3LL.setVisibility(View.VISIBLE);

                tipDescTv.setText("开启悬浮窗是为了防止按home键退出跟屁虫锁屏，不会往您的桌面添加任何悬浮窗");

                break;

            case TYPE_GO_TRUSTLIST_V5:
                titleStr = new SpannableString("设置我信任该程序&自动启动");
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // [2,13) runs to the end of the 13-character title, so "我信任该程序&自动启动" is all blue.
                titleStr.setSpan(new ForegroundColorSpan(0xff0091FF), 2, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                bigLL.setVisibility(View.GONE);
                v5StartLL.setVisibility(View.VISIBLE);
                startTitleTv.setText(titleStr);
                startTipDescTv.setText("跟屁虫锁屏能在您的手机开机时自动启动，只需要一次设置，以后就不需要麻烦了");

                break;

            case TYPE_GO_TRUSTLIST_V6:
                titleStr = new SpannableString("开启跟屁虫锁屏开关");
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xff0091FF), 2, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                titleTv.setText("设置信任列表&自动启动");
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(titleStr);

                bigFL.setVisibility(View.GONE);
                tipDescTv.setText("跟屁虫锁屏能在您的手机开机时自动启动，只需要一次设置，以后就不需要麻烦了");
                break;

            case TYPE_GO_NTF_SETTING_19:
                titleStr = new SpannableString("请勾选跟屁虫的读取通知权限");
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // [3,6) covers "跟屁虫", which is the highlighted name in this title.
                titleStr.setSpan(new ForegroundColorSpan(0xff0091FF), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                titleTv.setText(titleStr);
                stdTv.setVisibility(View.GONE);
                type2LL.setVisibility(View.VISIBLE);

                tipDescTv.setText("跟屁虫严格保护您的隐私，只在本机使用这些权限以显示通知");
                break;

            // Unlike TYPE_GO_NTF_SETTING_19, this case keeps stdTv visible and labels it, and it
            // does not show type2LL.
            case TYPE_GO_NTF_SETTING_BELOW:
                titleStr = new SpannableString("请勾选跟屁虫的读取通知权限");
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xff0091FF), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                titleTv.setText(titleStr);
                stdTv.setText("跟屁虫");
                tipDescTv.setText("勾选这些权限，以显示通知");
                break;

            case TYPE_GO_LOCK_SETTING_MI:
                titleTv.setText("按照以下方式关闭系统锁屏");

                typeMoreRL.setVisibility(View.GONE);
                typeMILL.setVisibility(View.VISIBLE);

                tipDescTv.setText("跟屁虫锁屏已经过测试，不会引起您的设备以及设备上的应用的问题");
                break;

            case TYPE_GO_LOCK_SETTING_OTHER:
                titleStr = new SpannableString("请选择无模式");
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // [3,4) highlights only "无", the option the user is told to pick. It matches
                // stdTv's text below.
                titleStr.setSpan(new ForegroundColorSpan(0xff0091FF), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                titleTv.setText(titleStr);
                stdTv.setText("无");
                stdIv.setVisibility(View.GONE);
                tipDescTv.setVisibility(View.GONE);
                break;

            case TYPE_GO_LOCK_TRUSTLIST_LETV:
                // [2,5) covers "跟屁虫" in the 7-character title.
                titleStr = new SpannableString("开启跟屁虫开关");
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xff0091FF), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                titleTv.setText("设置信任列表&自动启动");
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(titleStr);

                bigFL.setVisibility(View.GONE);
                tipDescTv.setText("跟屁虫能在您的手机开机时自动启动，只需要一次设置，以后就不需要麻烦了");
                break;

            case TYPE_GO_LOCK_USAGESTATES:
                titleStr = new SpannableString("开启跟屁虫开关");
                titleStr.setSpan(new ForegroundColorSpan(0xcc000000), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleStr.setSpan(new ForegroundColorSpan(0xff0091FF), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The main title is cleared here, so the subtitle carries the whole heading.
                titleTv.setText("");
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(titleStr);

                bigFL.setVisibility(View.GONE);
                tipDescTv.setText("跟屁虫开启权限查看使用详情，可以更好的查看到对方的使用详情");
                break;

            case TYPE_GO_LOCK_SETTING_LETV:
                titleTv.setText("滑动到底部开启悬浮窗");
                stdTv.setVisibility(View.GONE);
                type3LL.setVisibility(View.VISIBLE);
                tipDescTv.setText("开启悬浮窗是为了防止按home键退出跟屁虫锁屏，不会往您的桌面添加任何悬浮窗");
                break;

            // A missing extra reads as 0, which matches no case, so this guide closes immediately
            // for 0 or any unlisted value.
            default:
                finish();

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate but before setContentView, which is the latest point
        // Android still accepts a window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.act_lock_set_guide);

        type = getIntent().getIntExtra("ViewType", 0);
        // findViews must run first, because showView writes to the fields it fills.
        findViews();
        showView();
    }
}
