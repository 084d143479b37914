/*
 * Shows a dialog for a pending family invitation and carries out the user's answer. onCreate loads
 * the invitation, registers InvitationHandler with UDPSocket and asks for the inviter's add-member
 * role, then fills the dialog text. Accepting sends a "1" response, saves the user and requests a
 * new family ID. Replies come back through the handler, which goes on to load the member list and
 * opens FrameworkActivity. Declining sends "0" and closes. The handler is unregistered in
 * onDestroy.
 */
package calbelia.mafamily.act.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.service.MainService;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 家庭成员邀请对话框
 */
public class InvitationDialogActivity extends BaseActivity implements OnClickListener {

    /**
     * Set from the 80006 reply. When it equals 3, accepting sends nothing; the default 0 lets
     * acceptance proceed.
     */
    private int addRole = 0;

    private String pwd;

    /**
     * Read in onCreate after initData and used by autoLogin, which only runs after a click, so it
     * is set by then.
     */
    private String uid;

    /**
     * Like invitFid and invitUid, taken from the last entry of the invitation list; stays null if
     * that list is empty.
     */
    private String invitTel;

    private String invitFid;

    private String invitUid;

    /**
     * Created in initData and shared with MySelfUtils and MemberListUtils, so their replies arrive
     * here.
     */
    private InvitationHandler inviteHandler = null;

    // 处理邀请信息
    static class InvitationHandler extends Handler {

        /**
         * Held weakly so queued socket replies do not keep a destroyed activity alive; replies
         * arriving after collection are ignored.
         */
        private WeakReference<InvitationDialogActivity> invitationReference;

        public InvitationHandler(InvitationDialogActivity invitationDialogActivity) {
            invitationReference = new WeakReference<InvitationDialogActivity>(invitationDialogActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final InvitationDialogActivity dialog = invitationReference.get();
            if (dialog != null) {
                switch (msg.what) {
                    case 360:
                        // The member list has arrived: mark the user logged in, close the earlier
                        // framework, registration and login screens, then open a fresh
                        // FrameworkActivity.
                        SPUtils.setLoginState(true);
                        MemberListUtils.getInstance().setMembers((List) msg.obj);
                        // 登录成功
                        if (FS.getInstance().mFrameworkActivity != null) {
                            FS.getInstance().mFrameworkActivity.finish();
                        }
                        if (FS.getInstance().mRegActivity != null) {
                            FS.getInstance().mRegActivity.finish();
                        }
                        if (FS.getInstance().mLoginRegActivity != null) {
                            FS.getInstance().mLoginRegActivity.finish();
                        }
                        // The intent is built from the dialog before it finishes, and
                        // startActivity still works on the finishing activity.
                        Intent intent = new Intent(dialog, FrameworkActivity.class);
                        dialog.finish();
                        dialog.startActivity(intent);

                        break;
                    case 361:
                        dialog.finish();
                        FS.getInstance().logout();
                        Toast.makeText(dialog, "请重新登录", Toast.LENGTH_SHORT).show();
                        break;
                    case 561:
                        // Launch flags are set for the stored own uid, then the member list is
                        // requested through this same handler, which later yields 360 or 361.
                        SPUtils.setIsLaunch(SPUtils.getMySelf("myuid"), true);
                        SPUtils.setIsMyLaunch(SPUtils.getMySelf("myuid"), true);
                        MemberListUtils.getInstance().getMembersUID(dialog, dialog.inviteHandler);
                        FS.getInstance().doApplyOnlineInfo2Server();
                        break;
                    case 562:
                        dialog.finish();
                        FS.getInstance().logout();
                        Toast.makeText(dialog, "请重新登录", Toast.LENGTH_SHORT).show();
                        break;
                    case 80006: // 获取成员的新成员添加角色成功
                        // msg.obj must be a numeric String; anything else throws
                        // NumberFormatException here.
                        dialog.addRole = Integer.parseInt((String) msg.obj);
                        break;
                }
            }
        }
    }

    @SuppressWarnings({
        "unchecked", "unused"
    })
    private void initData() {
        List<Map<String, String>> invitationList = FS.getInstance().getBeInvitationList();
        // Each entry overwrites the three fields, so only the last invitation is answered.
        for (Map<String, String> map : invitationList) {
            String role = (String) map.get("IRole");
            if (!role.equals("2")) {
            }
            invitFid = (String) map.get("IFID");
            invitUid = (String) map.get("IUID");
            invitTel = (String) map.get("ITelNO");
        }
        // 注册结果处理
        // The handler must be registered before the requests below and in autoLogin are sent, or
        // their replies would not reach it. It is unregistered in onDestroy.
        inviteHandler = new InvitationHandler(InvitationDialogActivity.this);
        UDPSocket.getInstance(mActivity).registerCallBackHandler(inviteHandler);
        // Its reply reaches inviteHandler as 80006 and fills addRole; until then addRole stays 0.
        MySelfUtils.getInstance().getAddMemberRole(mActivity, invitUid);
    }

    private void initView() {
        TextView title_Tv = (TextView) findViewById(R.id.dlg_title);
        TextView dlg_content = (TextView) findViewById(R.id.dlg_content);
        TextView agreeTv = (TextView) findViewById(R.id.tipsAgreeTv);
        TextView cancelTv = (TextView) findViewById(R.id.tipsCancelTv);

        // Html.fromHtml无法识别"\n\r"，只能利用"<br>"实现换行，"\n"只能换回车
        title_Tv.setText(getResources().getString(R.string.invitation_tips_title));
        agreeTv.setText(getResources().getString(R.string.invitation_tips_agree));
        cancelTv.setText(getResources().getString(R.string.invitation_tips_cancel));
        agreeTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        // Html.fromHtml turns "<br/>" into a line break; concatenating with a String turns the
        // result into plain text, so only the span set below colours it.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(Html.fromHtml(invitTel + "<br/>")
                + "邀请您加入Ta的家庭。");
        // The colour covers characters 0 to 11 whatever the length of invitTel.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dlg_content.setText(spanBuilder);
    }

    private void autoLogin() {
        // 保存用户信息
        SPUtils.saveSelf(new UserInfoEntity(uid, null, null, -1, uid));

        // 获取家庭ID
        String myUid = SPUtils.getMySelf("myuid");
        String myUrad = SPUtils.getMySelf("myurad");
        // The result is sent to inviteHandler as 561 or 562.
        MySelfUtils.getInstance().getNewFid(myUid, myUrad, inviteHandler);
    }

    private void sendInvite() {
        // "1" marks the invitation accepted.
        UDPSocket.getInstance(mActivity).sendInvitationResponse(invitFid, invitUid, "1");
        Toast.makeText(mActivity, "您接受了邀请", Toast.LENGTH_SHORT).show();

        MainService.nFlag = false;
        autoLogin();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tipsAgreeTv:
                // With addRole 3 nothing is sent and the dialog stays open.
                if (addRole != 3) {
                    // When inviter() is true the response is sent at once; otherwise the user
                    // first confirms leaving the current family.
                    if (MySelfUtils.getInstance().inviter())
                        sendInvite();
                    else
                        DialogUtil.showDialog(mActivity, "提示：", "您将离开现在的家庭，加入" + invitUid + "的家庭。", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendInvite();
                            }

                        }, true);
                }

                // Cleared on every tap of agree, even when only the confirmation was shown or
                // nothing was sent.
                MainService.nFlag = false;
                break;
            case R.id.tipsCancelTv:
                // "0" declines the invitation with the same family and inviter IDs.
                UDPSocket.getInstance(this).sendInvitationResponse(invitFid, invitUid, "0");
                Toast.makeText(mActivity, "您拒绝了邀请", Toast.LENGTH_SHORT).show();

                MainService.nFlag = false;
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(1);
        PushAgent.getInstance(this).onAppStart();

        setContentView(R.layout.act_invitationdlg);
        // initData runs before initView because the dialog text uses invitTel.
        initData();
        initView();
        uid = FS.getInstance().self().getUid();
        pwd = SPUtils.getPassWord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivity.finish();

        // inviteHandler is created when the invitation data is loaded. Otherwise there is
        // nothing to unregister or clear.
        if (inviteHandler != null) {
            UDPSocket.getInstance(getApplicationContext()).unregisterCallBackHandler(inviteHandler);
            inviteHandler.removeCallbacksAndMessages(null);
            inviteHandler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics library can time the screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
