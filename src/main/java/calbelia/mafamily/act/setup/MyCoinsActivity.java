/*
 * Shows the user's coin page: nickname, avatar, level and coin total are filled in once from
 * cached singletons, then the coin history is fetched asynchronously. onCreate builds the views
 * first and only then calls MyTaskUtils.getCoinLog with this activity's handler. The request's
 * reply comes back through MyHandler as message 11, and setData binds it to the list. The
 * earn-coins row switches to MyTaskActivity and closes this screen.
 */
package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.adapter.CoinsLogAdapter;
import calbelia.mafamily.entity.CoinLogEntity;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 我的金币
 */

public class MyCoinsActivity extends BaseActivity{
    private View title, userInfo;
    private TextView titleTv, nameTv, levelTv, coinsNumTv;
    private ImageView headIv;
    private ListView recLv;
    /**
     * Created at field initialisation so it already exists when onCreate passes it to getCoinLog;
     * the handler holds only a weak reference, so a late reply cannot keep a closed activity in
     * memory.
     */
    private MyHandler handler = new MyHandler(this);
    private CoinsLogAdapter adapter;

    /**
     * Must run after setContentView, because every lookup goes through the inflated layout. The
     * texts are copied from FS and LevelEntityUtils at this moment and are not refreshed while the
     * screen stays open.
     */
    private void initView(){
        title = this.findViewById(R.id.title);
        titleTv = (TextView)title.findViewById(R.id.newTitleTv);
        titleTv.setText("我的金币");
        userInfo = this.findViewById(R.id.userinfo);
        nameTv = (TextView)userInfo.findViewById(R.id.nameTv);
        levelTv = (TextView)userInfo.findViewById(R.id.levelTv);
        coinsNumTv = (TextView)userInfo.findViewById(R.id.coinsNumTv);
        headIv = (ImageView)userInfo.findViewById(R.id.headIv);
        nameTv.setText(FS.getInstance().self().getNickname());
        FS.getInstance().loadIcon(mActivity, headIv, SPUtils.getUID(), 0);
        recLv = (ListView)this.findViewById(R.id.recordList);
        coinsNumTv.setText(LevelEntityUtils.getInstance().getCoinStr());
        levelTv.setText(LevelEntityUtils.getInstance().getLevelStr());
        LinearLayout ll_mycoin_earncoin = (LinearLayout) findViewById(R.id.ll_mycoin_earncoin);
        ll_mycoin_earncoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyCoinsActivity.this, MyTaskActivity.class));
                // Finishing here means pressing back in MyTaskActivity does not return to this
                // page.
                finish();
            }
        });
    }

    /**
     * Each call builds a new adapter over the given list and replaces any previous one on the
     * ListView.
     */
    private void setData(ArrayList<CoinLogEntity> logList){
        adapter = new CoinsLogAdapter(mActivity, logList);
        recLv.setAdapter(adapter);
    }

    public void backOnClick(View view){
        mActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.act_my_coins);
        this.initView();
        // Issued after initView so that recLv is non-null by the time the reply reaches setData.
        MyTaskUtils.getInstance().getCoinLog(handler);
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

    /**
     * Static, with a WeakReference to the activity, so queued messages never hold the activity
     * strongly; if it has been collected, the message is dropped.
     */
    static class MyHandler extends Handler {
        private final WeakReference<MyCoinsActivity> mOuter;

        public MyHandler(MyCoinsActivity outer) {
            mOuter = new WeakReference<MyCoinsActivity>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyCoinsActivity outer = mOuter.get();
            if (null != outer) {
                switch (msg.what){
                    case 11:
                        // Unchecked cast: message 11 is expected to carry an
                        // ArrayList<CoinLogEntity> in obj.
                        ArrayList<CoinLogEntity> list = (ArrayList<CoinLogEntity>)msg.obj;
                        // A null or empty log leaves the list without an adapter rather than
                        // binding an empty one.
                        if(list != null && list.size() > 0){
                            outer.setData(list);
                        }
                        break;
                }
            }
        }
    }
}
