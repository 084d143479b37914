/*
 * Lets the user look up a family member by an 11-digit phone number and act on the server's reply.
 * searchOnClick validates the entry and asks MySelfUtils.getAddMemberRole for the other account's
 * role. The replies come back through UDPSocket to AcountHandler, which onCreate registers and
 * onDestroy unregisters. Depending on the returned role and the user's own role, the handler opens
 * the QR add screen, shows an apply dialog, sends a join request or explains why the add cannot
 * happen. When the account does not exist, the tip view appears, and its confirm button offers to
 * text the number an invitation.
 */
package calbelia.mafamily.act.member;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.PhoneNumUtil;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class AddByAcountActivity extends BaseActivity {
    private EditText et_account;
    private InputMethodManager imm;
    private AcountHandler acountHandler;
    private ImageView iv_account_search;
    private int flag = 3;
    private View actNor, actSure, actErr;
    private TextView tv_account_tips;

    private View tipView;

    private void initView() {
        et_account = (EditText) findViewById(R.id.et_account);
        iv_account_search = (ImageView) findViewById(R.id.iv_account_search);
        View title = findViewById(R.id.title);
        TextView titleTv = (TextView) title.findViewById(R.id.newTitleTv);
        titleTv.setText("手机号添加");
        tv_account_tips = (TextView) findViewById(R.id.tv_account_tips);
        actNor = findViewById(R.id.actNor);
        actSure = findViewById(R.id.actSure);
        actErr = findViewById(R.id.actErr);
        // Touching the field switches back to the input state and hides any error. Returning false
        // lets the EditText still take focus and place the cursor.
        et_account.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setActSure();
                }
                return false;
            }
        });

        //初始化tip的绑定
        tipView = findViewById(R.id.tipView);
        ImageView okIv = (ImageView)tipView.findViewById(R.id.iv_off);
        TextView okTv = (TextView)tipView.findViewById(R.id.tv_ok);

        //关闭按钮的事件
        okIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
            }
        });

        // Confirm on the not-registered tip revalidates the number and opens the SMS app,
        // prefilled with an invitation carrying the user's referral code. The tip is hidden
        // whether or not a message is composed.
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_account.getText().toString();
                if (validate(mobile)) {
                    // Numbers beginning with 2, 3 or 4 pass validate without being mobile numbers,
                    // so they get no SMS.
                    if (!mobile.startsWith("2") && !mobile.startsWith("3") && !mobile.startsWith("4")) {
                        Uri smsToUri = Uri.parse("smsto:" + mobile);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        String text = "给你推荐一款手机软件，叫做跟屁虫，能定位家人位置，还能保护视力。点击下面的链接下载试试吧http://wap.example" +
                                "记得安装注册后填写推荐码：" + SPUtils.getRefereeCode(SPUtils.getMySelf("myuid")) + "，领取金币";
                        intent.putExtra("sms_body", text);
                        startActivity(intent);
                    }
                }

                tipView.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Error state: shows the error view and the tip text in third_color; the search icon is left
     * as it was.
     */
    private void setActErr(String str) {
        actNor.setVisibility(View.GONE);
        actSure.setVisibility(View.GONE);
        actErr.setVisibility(View.VISIBLE);
        tv_account_tips.setVisibility(View.VISIBLE);
        tv_account_tips.setText(str);
        tv_account_tips.setTextColor(getResources().getColor(R.color.third_color));
    }

    /**
     * Input state: the tip is made INVISIBLE rather than GONE, so the layout keeps its space, and
     * the search icon turns blue.
     */
    private void setActSure() {
        actNor.setVisibility(View.GONE);
        actSure.setVisibility(View.VISIBLE);
        actErr.setVisibility(View.GONE);
        tv_account_tips.setVisibility(View.INVISIBLE);
        iv_account_search.setImageResource(R.drawable.search_blue);
    }
    /**
     * 显示Toast
     */
    private void showToast(String str) {
        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 返回上一层
     */
    public void backOnClick(View view) {
        super.mActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, which is why the layout is set further
        // down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        PushAgent.getInstance(this).onAppStart();
        // The handler is registered with UDPSocket before the layout is set. Replies only follow a
        // search, and a search needs the view.
        acountHandler = new AcountHandler(this);
        UDPSocket.getInstance(mActivity).registerCallBackHandler(acountHandler);
        setContentView(R.layout.act_addmemberbyacount);
        initView();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_account, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the queue keeps late UDP replies from reaching this screen
        // once it is destroyed.
        UDPSocket.getInstance(getApplicationContext()).unregisterCallBackHandler(acountHandler);
        acountHandler.removeCallbacksAndMessages(null);
        acountHandler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        flag = 4;
        // Hides the keyboard whenever the screen leaves the foreground.
        imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Only a number that passes validate is sent; the role reply is handled by AcountHandler as
     * message 80006.
     */
    public void searchOnClick(View view) {
        if (validate(et_account.getText().toString())) {
            MySelfUtils.getInstance().getAddMemberRole(mActivity, et_account.getText().toString());
            imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
        }
    }
    /**
     * Runs the checks in a fixed order and stops at the first failure, showing its message through
     * setActErr: network, empty, length 11, own uid, then mobile format. While online, an entry of
     * ten digits reports the length error, and one equal to the user's own uid is refused before
     * its format is checked.
     */
    private boolean validate(String mobile){
        boolean _flag = true;
        //网络检测
        if( NetUtils.getInstance().netstate() == 0 ) {
            _flag = false;
            setActErr("当前没有网络连接,请检查后重试");
            return _flag;
        }

        if (TextUtils.isEmpty(mobile)){
            _flag = false;
            setActErr("帐号不能为空!");
            return _flag;
        }

        if (mobile.length() != 11) {
            _flag = false;
            setActErr("帐号长度为11位!");
            return _flag;
        }

        if (FS.getInstance().self().getUid().equalsIgnoreCase(mobile)) {
            _flag = false;
            setActErr("自己不能添加自己，也没有必要！");
            return _flag;
        }

        // An 11-digit value rejected by PhoneNumUtil is still accepted when it starts with 2, 3 or
        // 4.
        if (!PhoneNumUtil.isMobileNo(mobile)) {
            //特殊情况判断
            if(mobile.startsWith("2") || mobile.startsWith("3") || mobile.startsWith("4")){
                _flag = true;
            }else{
                _flag = false;
                setActErr("请输入正确的手机号");
                return _flag;
            }

        }
        return _flag;
    }

    /**
     * 通过手机号码添加家庭成员
     */
    static class AcountHandler extends Handler {

        /**
         * Holds the activity weakly; messages arriving after it is collected are ignored. Message
         * 80006 carries the looked-up account's role as a string, and 80005 and 80007 carry text
         * to show.
         */
        private WeakReference<AddByAcountActivity> acountReference;

        public AcountHandler(AddByAcountActivity activity) {
            acountReference = new WeakReference<AddByAcountActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddByAcountActivity acount = acountReference.get();
            if (acount != null) {
                String msgBodys = "";
                int role = 0;
                switch (msg.what) {
                    case 80006:
                        // A non-numeric role string throws NumberFormatException here.
                        role = Integer.parseInt((String) msg.obj);
                        String mobile = acount.et_account.getText().toString();
                        // If the number is already in the same family, the flow ends with a dialog
                        // before any role is considered.
                        if (MySelfUtils.getInstance().isAFamily(mobile)) {//是一家人
                            DialogUtil.showDialog(acount, "提示",
                                    "同一个家庭成员，无需进行此操作", null, false);
                        } else {//不在同一个家庭

                            // Role 3 hands the number to QRAddMemberActivity as "adduid" and
                            // closes this screen; the break leaves the 80006 case.
                            if (role == 3) {

                                Intent intent = new Intent(acount, QRAddMemberActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("adduid", acount.et_account.getText().toString());
                                intent.putExtras(bundle);
                                acount.startActivity(intent);
                                acount.finish();
                                break;
                            }
                            // When MySelfUtils.inviter() is true, an apply dialog of type 4 is
                            // shown instead of a direct request.
                            if (MySelfUtils.getInstance().inviter()) {
                                MySelfUtils.getInstance().showApplyDialog(acount, mobile, 4);
                            } else {
                                // With own role 0 or 1, a target of role 0 (the administrator
                                // case) only gets a toast, and a target of role 1 or 2 gets
                                // sendRequest with that role and type 5. Any other combination of
                                // roles does nothing.
                                if (FS.getInstance().self().getRole() == 0) {
                                    switch (role) {

                                        case 0://对方是管理员
                                            acount.showToast("你们俩都是管理员，其中一个管理员要删除全部家庭成员，你们俩才能互相添加。");

                                            break;
                                        case 1:
                                            MySelfUtils.getInstance().sendRequest(acount, mobile, "1", 5);

                                            break;
                                        case 2:
                                            MySelfUtils.getInstance().sendRequest(acount, mobile, "2", 5);
                                            break;

                                    }
                                } else {
                                    if (FS.getInstance().self().getRole() == 1) {

                                        switch (role) {

                                            case 0://对方是管理员
                                                msgBodys = "对方是管理员，您只能被对方添加。";
                                                acount.showToast(msgBodys);
                                                break;
                                            case 1:
                                                MySelfUtils.getInstance().sendRequest(acount, mobile, "1", 5);
                                                break;
                                            case 2:
                                                MySelfUtils.getInstance().sendRequest(acount, mobile, "2", 5);
                                                break;

                                        }

                                    }
                                }
                            }
                        }
                        break;
                    case 80005:
                        DialogUtil.showDialog(acount, "提示",
                                (String) msg.obj, null, false);
                        break;
                    case 80007:
                        String strMsg = (String) msg.obj;
                        // Only this exact server text opens the SMS invite tip; any other error
                        // text is shown in a dialog.
                        if("系统中不存在此用户".equals(strMsg)){

                            //显示tips的界面
                            acount.tipView.setVisibility(View.VISIBLE);
                        }else{
                            DialogUtil.showDialog(acount, "提示",
                                    strMsg, null, false);
                        }
                        break;
                }
            }
        }

    }
}
