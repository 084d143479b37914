/*
 * Shows the user's medals in an expandable list, built from the medals held by LevelEntityUtils'
 * cached level entity. onCreate finds the list view first, then initData binds a MedalListAdapter
 * that is given this activity's handler. Message 11 on that handler runs initData again,
 * rebuilding the adapter from whatever the cached entity holds at that moment.
 */
package calbelia.mafamily.act.setup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import calbelia.mafamily.adapter.MedalListAdapter;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 我的勋章
 */

public class MyMedalActivity extends BaseActivity{
    private View title;
    private TextView titleTv;
    private ExpandableListView medalLv;
    /**
     * Created at field initialisation so it can be handed to the adapter in initData; it holds the
     * activity only weakly.
     */
    private MyHandler mHandler = new MyHandler(this);
    private MedalListAdapter adapter;

    /**
     * Each call creates a new adapter over the current medal list, so a reload through message 11
     * discards any expanded-group state.
     */
    private void initData(){
        ArrayList medals = LevelEntityUtils.getInstance().getLevelEntity().getMedals();
        adapter = new MedalListAdapter(mActivity, medals, mHandler);
        medalLv.setAdapter(adapter);
    }

    private void initView(){
        title = this.findViewById(R.id.title);
        titleTv = (TextView)title.findViewById(R.id.newTitleTv);
        titleTv.setText("我的勋章");
        medalLv = (ExpandableListView) this.findViewById(R.id.medallist);
    }

    public void backOnClick(View view){
        mActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.act_my_medal);
        this.initView();
        // initView must come first, because initData sets the adapter on medalLv.
        this.initData();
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

    static class MyHandler extends Handler {
        private final WeakReference<MyMedalActivity> mOuter;

        public MyHandler(MyMedalActivity outer) {
            mOuter = new WeakReference<MyMedalActivity>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyMedalActivity outer = mOuter.get();
            if (null != outer) {
                switch (msg.what){
                    case 11:
                        // Message 11 rebuilds the list from the current cached data.
                        outer.initData();
                        break;
                }
            }
        }
    }
}
