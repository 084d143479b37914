/*
 * Shows a grid of share channels and sends the user to the matching share routine when one is
 * tapped. The grid is built from the parallel arrays ShareUtil.ICONS and ShareUtil.TEXTS. Each tap
 * is dispatched by the icon resource at the tapped position to a ShareUtil method.
 * onActivityResult passes single-sign-on authorisation results back to the social SDK's handler.
 * Before the layout is set, onCreate asks RefreshNotifyUtils for the user's referee code if none
 * is stored.
 */
package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;

import calbelia.mafamily.utils.RefreshNotifyUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.utils.ShareUtil;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 分享有礼
 */
public class MyShareActivity extends BaseActivity{
    private FrameLayout FrameShare;
    private GridView shareGv;
    /**
     * Social SDK service obtained under the "com.umeng.share" descriptor; onActivityResult looks
     * up SSO handlers through its configuration.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    private void initView(){
        shareGv = (GridView)this.findViewById(R.id.shareGv);
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // The loop runs over TEXTS.length and indexes ICONS with the same i, so ICONS must be at
        // least as long as TEXTS.
        for(int i = 0; i < ShareUtil.TEXTS.length; i++){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", ShareUtil.ICONS[i]);
            map.put("itemText", ShareUtil.TEXTS[i]);
            lstImageItem.add(map);
        }
        // The key and view-id arrays pair up by position: itemImage fills shareIv and itemText
        // fills shareTv in each cell of item_my_share.
        SimpleAdapter adapter = new SimpleAdapter(this,lstImageItem,R.layout.item_my_share,new String[] {"itemImage", "itemText"},new int[] {R.id.shareIv,R.id.shareTv});
        shareGv.setAdapter(adapter);
        shareGv.setOnItemClickListener(new ItemClickListener());
        FrameShare = (FrameLayout) findViewById(R.id.FrameShare);
        // Tapping the FrameShare container finishes the activity.
        FrameShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TextUtils.isEmpty is true for both null and "", so either case triggers a fetch using
        // the stored uid and myurad values.
        if(TextUtils.isEmpty(SPUtils.getRefereeCode(SPUtils.getMySelf("myuid")))){
            RefreshNotifyUtils.getInstance().getReferee(SPUtils.getMySelf("myuid"), SPUtils.getMySelf("myurad"));
        }

        this.setContentView(R.layout.act_my_share);
        this.initView();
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

    class ItemClickListener implements AdapterView.OnItemClickListener{
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> item=(HashMap<String, Object>) arg0.getItemAtPosition(arg2);
            String str = (String) item.get("itemText");
            item.get("itemImage");
            // The grid position indexes the same ICONS array the grid was built from, so the icon
            // identifies the channel. An icon that matches no case does nothing.
            switch(ShareUtil.ICONS[arg2]){
                case R.drawable.icon_share_qzone:
                    ShareUtil.getInstance().setQQZone(mActivity);
                    break;
                case R.drawable.icon_share_sms:
                    ShareUtil.getInstance().setSMS(mActivity);
                    break;
                case R.drawable.icon_share_wxzone:
                    ShareUtil.getInstance().setWeChatCircle(mActivity);
                    break;
                case R.drawable.login_qq:
                    ShareUtil.getInstance().setQQ(mActivity);
                    break;
                case R.drawable.login_weibo:
                    ShareUtil.getInstance().setWeibo(mActivity);
                    break;
                case R.drawable.login_weixin:
                    ShareUtil.getInstance().setWeChat(mActivity);
                    break;
            }
        }
    }
}
