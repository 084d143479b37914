/*
 * Shows the current member's location reminders in an expandable list and offers two shortcuts
 * that add preset reminders. onResume and onNewIntent call sendData, which asks LoginUtils.getEle
 * for the list and passes eleListHandler along. The same handler is registered with UDPSocket in
 * initData; it receives replies and deletion results and rebuilds the adapter through setData.
 * setData also hides each preset shortcut once a reminder with the matching description exists.
 * The handler holds the activity only through a weak reference, and onDestroy unregisters it and
 * drops its queued messages.
 */
package calbelia.mafamily.act.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.adapter.EleListAdapter;
import calbelia.mafamily.db.model.EZoneDBModel;
import calbelia.mafamily.entity.EleEntity;
import calbelia.mafamily.entity.LocationEntity;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.LoginUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class EleListActivity extends BaseActivity {
    /**
     * Holds the activity weakly, so a reply that arrives after the activity is collected is
     * ignored rather than keeping the activity alive; every case runs only when the reference is
     * still set.
     */
    @SuppressLint("HandlerLeak") static class EleListHandler extends Handler {
        private WeakReference<EleListActivity> eleReference;

        public EleListHandler(EleListActivity eleListActivity) {
            super();
            this.eleReference = new WeakReference<EleListActivity>(
                    eleListActivity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EleListActivity eleListActivity = eleReference.get();
            if (eleListActivity != null) {
                switch (msg.what) {
                case 188036:
                    // The reply replaces the shared eles list, but the adapter is rebuilt only for
                    // a non-empty list, so an empty reply leaves the rows already shown.
                    eleListActivity.eles = (List<EleEntity>) msg.obj;
                    if (eleListActivity.eles != null
                            && !eleListActivity.eles.isEmpty()) {
                        eleListActivity.setData(eleListActivity.eles,
                                eleListActivity.addrs);
                        eleListActivity.adapter.notifyDataSetChanged();
                    }
                    break;

                case 188037:
                    // The uid carried in the message is used only for the local delete; sendData
                    // reloads the whole list from the server first.
                    String uid = (String) msg.obj;
                    eleListActivity
                            .sendData();
                    DialogUtil
                            .showDialog(eleListActivity, "\u63d0\u793a", "\u5220\u9664\u6210\u529f", null, false);
                    EZoneDBModel.deleteEzone(eleListActivity,
                            uid);
                    break;
                // Same as the case above, except that the local record removed belongs to the
                // currently selected member.
                case 755:
                    eleListActivity
                            .sendData();
                    DialogUtil
                                    .showDialog(eleListActivity, "\u63d0\u793a", "\u5220\u9664\u6210\u529f", null, false);
                    EZoneDBModel.deleteEzone(eleListActivity,
                            MemberListUtils.getInstance().getCurrentUser()
                                    .getUid());
                    break;
                case 756:
                    Toast.makeText(eleListActivity, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 646:
                    // INVISIBLE keeps the list's space in the layout while both shortcuts are
                    // shown.
                    eleListActivity.ll_ele_home.setVisibility(View.VISIBLE);
                    eleListActivity.ll_ele_school.setVisibility(View.VISIBLE);
                    eleListActivity.eleLv.setVisibility(View.INVISIBLE);
                    break;

                case 50009:
                    String workString = (String) msg.obj;
                    Toast.makeText(eleListActivity, workString, 1000).show();
                    break;

                case 50010:
                    String weekString = (String) msg.obj;
                    Toast.makeText(eleListActivity, weekString, 1000).show();
                    break;
                case 647:
                    // Unlike the first case, this rebuilds without an empty check, so an empty
                    // list clears the rows and setData shows both shortcuts again.
                    eleListActivity.eles = (List<EleEntity>) msg.obj;
                    eleListActivity.setData(eleListActivity.eles,
                            eleListActivity.addrs);
                    eleListActivity.adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
                }
            }
        };
    }

    private EleListHandler eleListHandler;

    private ExpandableListView eleLv;
    private LinearLayout ll_ele_home;
    private LinearLayout ll_ele_school;
    private EleListAdapter adapter;
    private FrameLayout noDataLayout;
    private LinearLayout dataLayout;
    private LocationEntity currentLocation;
    /**
     * Written by the handler and read by setData; the adapter is built over this list.
     */
    List<EleEntity> eles;
    /**
     * Passed as is to each new EleListAdapter.
     */
    String[] addrs = null;

    private void initData() {
        // Created before registration so that UDPSocket receives a live handler, and before any
        // sendData call, since getEle is handed this field.
        eleListHandler = new EleListHandler(this);
        UDPSocket.getInstance(mActivity).registerCallBackHandler(
                eleListHandler);
        // The location extra is forwarded unchanged to AddEleActivity and to every adapter.
        currentLocation = (LocationEntity) getIntent().getSerializableExtra(
                "location");

    }

    private void initView() {
        View rootView = findViewById(R.id.title);
        TextView titleTv = (TextView) rootView.findViewById(R.id.newTitleTv);
        titleTv.setText("\u4f4d\u7f6e\u63d0\u9192");
        noDataLayout = (FrameLayout) findViewById(R.id.noDataLayout);
        dataLayout = (LinearLayout) findViewById(R.id.dataLayout);
        eleLv = (ExpandableListView) findViewById(R.id.eleLv);
        // Passing null removes the default expand/collapse arrow from the groups.
        eleLv.setGroupIndicator(null);
        findViewById(R.id.tv_ele_addhome).setOnClickListener(this);
        findViewById(R.id.tv_ele_addschool).setOnClickListener(this);
        ll_ele_home = (LinearLayout) findViewById(R.id.ll_ele_home);
        ll_ele_school = (LinearLayout) findViewById(R.id.ll_ele_school);
    }

    public void addEleOnClick(View v) {
        MySelfUtils.getInstance().getTagClick(mActivity, 130300);
        Intent intent = new Intent(mActivity,
                SPUtils.getMAPSDK().equals("AMap") ? AddEleActivity.class
                        : AddEleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("location", currentLocation);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void backOnClick(View v) {
        mActivity.finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.tv_ele_addhome:
            Intent intent1 = new Intent(mActivity,
                    SPUtils.getMAPSDK().equals("AMap") ? AddEleActivity.class
                            : AddEleActivity.class);
            Bundle bundle = new Bundle();
            // setData compares each reminder's description with this same string to decide whether
            // to hide this shortcut.
            bundle.putString("eleName", "\u5230\u5bb6\u63d0\u9192");
            bundle.putSerializable("location", currentLocation);
            intent1.putExtras(bundle);
            startActivity(intent1);
            break;
        case R.id.tv_ele_addschool:
            Intent intent2 = new Intent(mActivity,
                    SPUtils.getMAPSDK().equals("AMap") ? AddEleActivity.class
                            : AddEleActivity.class);
            Bundle bundle1 = new Bundle();
            // Paired with the check in setData that hides ll_ele_school once a reminder has this
            // description.
            bundle1.putString("eleName", "\u5230\u6821\u63d0\u9192");
            bundle1.putSerializable("location", currentLocation);
            intent2.putExtras(bundle1);
            startActivity(intent2);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.act_ele_list);
        initData();
        initView();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        UDPSocket.getInstance(mActivity).unregisterCallBackHandler(
                eleListHandler);
        // Drops messages already queued, so no reply is handled against a destroyed activity after
        // unregistering.
        eleListHandler.removeCallbacksAndMessages(null);
        eleListHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sendData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up reminders added or removed in AddEleActivity before
        // returning here.
        sendData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        MobclickAgent.onResume(this);
    }

    private void sendData() {
        // Requests only when netstate() returns nonzero; otherwise it only shows a toast and the
        // list stays as it was.
        if(NetUtils.getInstance().netstate()!=0){
            MemberInfoEntity entity = MemberListUtils.getInstance()
                    .getCurMemberURAD(mActivity);
            if (entity == null) {
                entity = new MemberInfoEntity(SPUtils.getMySelf("myuid"),
                        SPUtils.getMySelf("myurad"), null, FS
                        .getInstance().myself().getRole(), null, null);
            }
            LoginUtils.getInstance().getEle(this, entity.getUid(), entity.getUrad(),
                    eleListHandler);
        }else {
            Toast.makeText(mActivity,"\u6ca1\u7f51\u4e86\uff01",Toast.LENGTH_SHORT).show();
        }
    }

    private void setData(List<EleEntity> eles, String[] addrs) {
        eleLv.setVisibility(View.VISIBLE);
        // A new adapter is created on each call rather than updating the old one, and it receives
        // the handler so its actions can post results back here.
        adapter = new EleListAdapter(mActivity, eles, addrs, currentLocation,
                eleListHandler);
        eleLv.setAdapter(adapter);
        // Clears the stored ELENAME when no reminder's description matches it. For example, with
        // descriptions [A, B] and stored C, i=0 misses, then i=1 misses and equals size-1, so it
        // is cleared; with stored B, the loop breaks at i=1 before that check. An empty list never
        // enters the loop, so the value stays.
        if (!SPUtils.getELENAME().equals("")) {
            for (int i = 0; i < eles.size(); i++) {
                if (SPUtils.getELENAME().equals(eles.get(i).getDesc())) {
                    break;
                }
                if (i == eles.size() - 1) {
                    SPUtils.setELENAME("");
                }
            }
        }
        // Each flag stays true until a reminder with the matching preset description is found, and
        // a true flag keeps that shortcut visible.
        boolean back = true;
        boolean back1 = true;
        for (int i = 0; i < eles.size(); i++) {
            if (eles.get(i).getDesc().equals("\u5230\u5bb6\u63d0\u9192")) {
                back = false;
            } else if (eles.get(i).getDesc().equals("\u5230\u6821\u63d0\u9192")) {
                back1 = false;
            }
        }
        if (back == false) {
            ll_ele_home.setVisibility(View.GONE);
        } else {
            ll_ele_home.setVisibility(View.VISIBLE);
        }
        if (back1 == false) {
            ll_ele_school.setVisibility(View.GONE);
        } else {
            ll_ele_school.setVisibility(View.VISIBLE);
        }
    }

}
