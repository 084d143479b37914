/*
 * Opens a whitelist settings page in a JavaScript-enabled WebView. The installed packages reported
 * by ListSettingUtils are sent as one URL-encoded, comma-separated pk_name query parameter. The
 * page address goes through ServerSetting.url before loading; when NetUtils reports no network, a
 * toast is shown and nothing loads.
 */
package calbelia.mafamily.act.eye;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import calbelia.mafamily.entity.SecurityAppEntity;
import calbelia.mafamily.utils.ListSettingUtils;
import calbelia.mafamily.model.ServerSetting;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class SafeSettingActivity extends BaseActivity {
	private String URL_SECURITY_APP = "http://portal.example/page/gpc_security.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_help_safesettingactivity);
		mTag = 180100;
		
		TextView newTitleTv = (TextView) findViewById(R.id.title).findViewById(R.id.newTitleTv);
		newTitleTv.setText("白名单设置");
		WebView webView = (WebView) findViewById(R.id.act_help_safe_webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		
		StringBuilder sb = new StringBuilder(URL_SECURITY_APP);
		sb.append("?");
		
		// If UTF-8 encoding throws, no parameter is appended and the URL ends in a bare "?".
		try {
			sb.append("pk_name=" + URLEncoder.encode(getPkNames(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 0: no network connection
		if(NetUtils.getInstance().netstate() == 0){
			Toast.makeText(mActivity, "您的网络已断开，检查后重试！", Toast.LENGTH_SHORT).show();
		}else{
			webView.loadUrl(ServerSetting.url(sb.toString()));
		}
	}
	
	/**
	 * Joins names with commas and no trailing comma: apps a, b and c give "a,b,c". An empty list
	 * gives "", so pk_name is sent empty.
	 */
	private String getPkNames() {
		String pk_names = "";
		List<SecurityAppEntity> allApks = ListSettingUtils.getInstance().getAllApk(mActivity);
		for(int i = 0; i < allApks.size(); i++) {
			if(i == allApks.size() - 1) {
				pk_names += allApks.get(allApks.size() - 1).getPkName();
			} else {
				pk_names += allApks.get(i).getPkName() + ",";
			}
		}
		return pk_names;
	}
	
	public void backOnClick(View v) {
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
}
