/*
 * Shows the web page named by the "webviewurl" intent extra in a WebView, and lets that page's
 * JavaScript open device setting screens. onCreate inflates the layout and then calls initView
 * before initData, because initData loads into the WebView that initView looks up. Page scripts
 * reach the @JavascriptInterface methods under the name "maactivity". Each method either opens a
 * settings screen through SystemUtils or ListSettingUtils, or calls noSetting, which closes the
 * activity with result code 291.
 */
package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;

import calbelia.mafamily.act.eye.SafeSettingActivity;
import calbelia.mafamily.utils.ListSettingUtils;
import calbelia.mafamily.utils.SystemUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * web 详情页
 **/
public class HelpActivityDetail extends BaseActivity {
    /**
     * Cleared in initView and then set to the loaded page's title in onPageFinished.
     */
    private TextView titleTv = null;
    private WebView act_help_detail_webView1 = null;
    private ProgressBar act_help_detail_progressBar1 = null;
    private String webViewUrl = null;

    public void backOnClick(View v) {
        finish();
    }

    public void initData() {
        webViewUrl = getIntent().getStringExtra("webviewurl");
        // With no extra, nothing loads and the progress bar stays visible, because only
        // onPageFinished hides it.
        if (webViewUrl != null) {

            act_help_detail_webView1.loadUrl(webViewUrl);
        }
    }

    public void initView() {

        titleTv = ((TextView) (findViewById(R.id.title).findViewById(R.id.newTitleTv)));
        titleTv.setText("");
        act_help_detail_progressBar1 = (ProgressBar) findViewById(R.id.act_help_detail_progressBar1);
        act_help_detail_webView1 = (WebView) findViewById(R.id.act_help_detail_webView1);
        act_help_detail_webView1.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call only the annotated methods below, for example
        // maactivity.startAutostarts().
        act_help_detail_webView1.addJavascriptInterface(this, "maactivity");
        act_help_detail_webView1.getSettings().setSupportZoom(true);
        act_help_detail_webView1.getSettings().setUseWideViewPort(true);
        act_help_detail_webView1.getSettings().setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口。设置为true
        act_help_detail_webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 缩放至屏幕的大小
        /** 设置缩放比例 */

        act_help_detail_webView1.getSettings().setLoadWithOverviewMode(true);
        /** 监听网页回退 */
        act_help_detail_webView1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key is consumed only while the WebView has history, so each back press goes
                // one page back. Otherwise returning false lets the activity's own back handling
                // close it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && act_help_detail_webView1.canGoBack()) {
                    act_help_detail_webView1.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                return false;
            }
        });
        /** 监听网页页面跳转 */


        act_help_detail_webView1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once hidden, the bar is never shown again, so later link loads show no progress.
                act_help_detail_progressBar1.setVisibility(View.GONE);
                titleTv.setText(view.getTitle());

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every non-null link is loaded inside this same WebView instead of being handed
                // to another app.
                if (url != null) {
                    act_help_detail_webView1.loadUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });
    }

    @JavascriptInterface
    public void startAutostarts() {
        L.i("startAutostarts");
        // Tries the trust-list screen first and then the auto-boot permission screen. Only when
        // both calls return false does the activity close through noSetting.
        if (!SystemUtils.getInstance().goTrustList(HelpActivityDetail.this)) {
            if (!SystemUtils.getInstance().startPermissionAutoBootActivity(HelpActivityDetail.this)) {
                noSetting();
            }
        }
    }

    @JavascriptInterface
    public void startMILockedClean() {
        L.i("startMILockedClean");
        // No screen is opened here, so the page always ends with result 291.
        noSetting();
    }

    @JavascriptInterface
    public void startOpenFloatingWindow() {
        L.i("startOpenFloatingWindow");
        if (!SystemUtils.getInstance().goStartSetting(HelpActivityDetail.this)) {
            noSetting();
        }
    }

    @JavascriptInterface
    public void startSetAccessAppDetails() {
        L.i("startSetAccessAppDetails");
        // On a false return only a toast appears and the activity stays open, unlike the noSetting
        // handlers.
        if (!SystemUtils.getInstance().AskPermissionOnL(HelpActivityDetail.this)) {
            Toast.makeText(getApplicationContext(), "您手机不是安卓5.0系统 不需要设置", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void startSetHighTrustApp() {
        L.i("startSetHighTrustApp");
        // On devices where isHUAWEI is false, this call does nothing: no toast, no result, no
        // finish.
        if (SystemUtils.getInstance().isHUAWEI()) {
            SystemUtils.getInstance().startSystemSetting(HelpActivityDetail.this);
        }

    }

    @JavascriptInterface
    public void startSetWhiteList() {
        L.i("startSetWhiteList");
        // When the safe-app setting applies, SafeSettingActivity opens on top and this page stays
        // open beneath it.
        if (!ListSettingUtils.getInstance().isShowSafeApp(HelpActivityDetail.this)) {
            noSetting();
        } else {
            Intent intent = new Intent(HelpActivityDetail.this, SafeSettingActivity.class);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void startStupidSetting() {
        L.i("startStupidSetting");
        noSetting();
    }

    public void noSetting() {
        // The caller receives 291 in onActivityResult only if it started this activity for a
        // result.
        setResult(291);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help_detail_webview);

        initView();
        initData();
    }


}
