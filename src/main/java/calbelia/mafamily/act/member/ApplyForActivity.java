/*
 * Shows a dialog-style screen that asks the user to accept or refuse another number's request to
 * join their family, and sends the answer over UDP. initData takes the requester's family id, uid
 * and phone from FS's pending list, and initView renders the prompt. After an accept, ApplyHandler
 * waits for the server. Message 60003 triggers a member-list reload, and its result (360) is
 * stored before the screen closes. Message 60004, a member-list error or a refusal close the
 * screen directly.
 */
package calbelia.mafamily.act.member;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import calbelia.mafamily.entity.UserInfoEntity;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 申请加入功能：UDP通知
 */
public class ApplyForActivity extends BaseActivity implements View.OnClickListener {
    private ApplyHandler applyHandler;
    private String invitUid;
    private String invitFid;
    private String invitTel;
    /**
     * Records whether the last answer was an accept; ApplyHandler checks it before reloading
     * members or showing the server's toast.
     */
    private boolean agree = true;

    private void initData() {
        // Each entry overwrites the previous values, so the last pending request is the one
        // answered; with an empty list all three fields stay null.
        List<Map<String, String>> list = FS.getInstance().getBeApplyforList();
        for (Map<String, String> map : list) {
            invitFid = (String) map.get("IFID");
            invitUid = (String) map.get("IUID");
            invitTel = (String) map.get("ITelNO");
        }
    }

    private void initView() {
        TextView dlgTitle = (TextView) findViewById(R.id.dlg_title);
        TextView dlgContent = (TextView) findViewById(R.id.dlg_content);
        TextView tipsAgreeTv = (TextView) findViewById(R.id.tipsAgreeTv);
        TextView tipsCancelTv = (TextView) findViewById(R.id.tipsCancelTv);
        dlgTitle.setText(getResources().getString(R.string.invitation_tips_title));
        tipsAgreeTv.setText(getResources().getString(R.string.invitation_tips_agree));
        tipsCancelTv.setText(getResources().getString(R.string.invitation_tips_cancel));
        tipsAgreeTv.setOnClickListener(this);
        tipsCancelTv.setOnClickListener(this);
        // Html.fromHtml turns the <br/> into a line break, and concatenating the result with a
        // String yields plain text before the span is added.
        SpannableStringBuilder style = new SpannableStringBuilder(Html.fromHtml(invitTel + "<br/>") + "申请加入您的家庭。");
        // Colors the first 11 characters, which covers an 11-digit phone number on the first line.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dlgContent.setText(style);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tipsAgreeTv:
                // Accepting sends only when online, and the screen then closes when the answer (and
                // the member list) comes back; offline it closes at once. Refusing sends with no
                // network check.
                if (NetUtils.getInstance().netstate() == 0) {
                    Toast.makeText(mActivity, "您的网络断开，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // The 60003 refresh and the 60004 toast happen only when agree is true.
                    agree = true;
                    //发送UDP
                    UDPSocket.getInstance(this).sendApplyforResponse(invitFid, invitUid, "1");
                    Toast.makeText(mActivity, "您接受了申请", Toast.LENGTH_SHORT).show();
                    MainService.aFlag = false;
                    break;
                }
                finish();
                break;
            case R.id.tipsCancelTv:
                agree = false;
                //发送UDP
                UDPSocket.getInstance(this).sendApplyforResponse(invitFid, invitUid, "0");
                Toast.makeText(mActivity, "您拒绝了申请", Toast.LENGTH_SHORT).show();
                MainService.aFlag = false;
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.act_invitationdlg);
        applyHandler = new ApplyHandler(this);
        // Replies to the answer and to the later member-list request both arrive through this one
        // handler.
        UDPSocket.getInstance(mActivity).registerCallBackHandler(applyHandler);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UDPSocket.getInstance(mActivity).unregisterCallBackHandler(applyHandler);
        mActivity.finish();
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

    static class ApplyHandler extends Handler {

        private WeakReference<ApplyForActivity> applyReference;

        public ApplyHandler(ApplyForActivity activity) {
            applyReference = new WeakReference<ApplyForActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApplyForActivity apply = applyReference.get();
            if (apply != null) {
                switch (msg.what) {
                    // The member request passes this same handler, so its result comes back below
                    // as message 360 or GET_MEMBERS_ERROR.
                    case 60003:
                        if (apply.agree) {
                            //获取家庭成员
                            MemberListUtils.getInstance().getMembersUID(apply, apply.applyHandler);
                        }
                        break;
                    case 60004:
                        if (apply.agree) {
                            Toast.makeText(apply, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }
                        // Closes the screen whether or not the answer was an accept.
                        apply.finish();
                        break;
                    case 360:
                        // Stores the refreshed member list in MemberListUtils before closing.
                        MemberListUtils.getInstance().setMembers((List<UserInfoEntity>) msg.obj);
                        apply.finish();
                        break;
                    case MemberListUtils.GET_MEMBERS_ERROR:
                        apply.finish();
                        break;
                }
            }
        }
    }
}
