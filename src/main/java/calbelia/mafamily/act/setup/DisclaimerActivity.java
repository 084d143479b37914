package calbelia.mafamily.act.setup;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbelia.mafamily.R;

import calbelia.mafamily.model.ServerSetting;
import calbelia.mafamily.utils.URLUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 免责声明: shows the disclaimer page URLUtils.URL_DISCLAIMER (on the server ServerSetting names). Opened from the intro screen and
 * from AboutActivity.
 */
public class DisclaimerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_disclaimer);
		WebView webView = (WebView) findViewById(R.id.disclaimerWv);
		// Links open inside this view instead of handing over to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ServerSetting.url(URLUtils.URL_DISCLAIMER));
	}

	public void backOnClick(View v) {
		finish();
	}
}
