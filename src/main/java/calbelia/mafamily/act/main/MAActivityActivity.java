/*
 * Shows a remote activity page in a WebView whose URL and loaded title come from SPUtils tags, and
 * lets page script call back into Java through the "maactivity" JavaScript object. Links on the
 * same host as the stored page stay in the WebView; other links go to an external app.
 * startfunction posts to hdWebkitThread, which sends a broadcast from the main thread, and
 * startfunction2 submits the activity to MAActivityUtils and shows the award text in a dialog.
 * Both back paths go through goBack, which sets result 224 before finishing.
 */
package calbelia.mafamily.act.main;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import calbelia.mafamily.utils.MAActivityUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;
import calbelia.mafamily.widgets.MyWebView;

public class MAActivityActivity extends BaseActivity implements OnClickListener {

    private TextView tvTitle;
    private MyWebView wvCalbelia;

    private static MAActivityActivity _instance = null;

    public static MAActivityActivity getInstance() {
        if (_instance == null)
            _instance = new MAActivityActivity();
        return _instance;
    }

    private void goBack() {
        // Both the title-bar back button and the back key come through here, so the caller always
        // receives result 224 with this Intent.
        setResult(224, new Intent(this, FrameworkActivity.class));
        mActivity.finish();
    }

    private void initView() {

        wvCalbelia = (MyWebView) this.findViewById(R.id.wvCalbelia);
        tvTitle = (TextView) this.findViewById(R.id.title).findViewById(R.id.newTitleTv);

        loadCalbeliaPage();
    }

    private void jumpFeedBack() {
        // Only reached from hdWebkitThread after startfunction accepts its three arguments.
        Intent intent = new Intent("com.calbelia.com.activities");
        intent.putExtra("maactivity", "choujiang");
        sendBroadcast(intent);
    }

    private void onPageLoad(String url) {
        tvTitle.setText("加载中......");
    }

    private void onPageLoadFinished(String url) {
        tvTitle.setText(SPUtils.getTagStringValue("HasMoannActivity_title"));
    }

    public void backOnClick(View v) {
        goBack();
    }

    /**
     * Compares hosts only, ignoring case, scheme and path; a null url, a missing stored tag or a
     * url without a host returns false, which sends the link to an external app.
     */
    private boolean isActivityPage(String url) {
        String full = SPUtils.getTagStringValue("HasMoannActivity_full_url");
        if (url == null || full == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(full).getHost());
    }

    public void loadCalbeliaPage() {

        // netstate() of 0 counts as offline: the WebView is hidden and nothing is loaded.
        if (NetUtils.getInstance().netstate() != 0) {
            wvCalbelia.setVisibility(View.VISIBLE);

            wvCalbelia.getSettings().setJavaScriptEnabled(true);
            // Exposes this activity's @JavascriptInterface methods to page script as maactivity;
            // JavaScript must be enabled for the page to call them.
            wvCalbelia.addJavascriptInterface(this, "maactivity");
            wvCalbelia.getSettings().setUseWideViewPort(true);
            wvCalbelia.getSettings().setLoadWithOverviewMode(true);

            wvCalbelia.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);

                    onPageLoadFinished(url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    onPageLoad(url);
                }

                /** 响应超链接的跳转 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true below stops the WebView's own navigation, so same-host links
                    // are loaded by hand and any other link is launched externally, with no
                    // suitable app silently ignored.
                    if (isActivityPage(url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // 没有可以打开该链接的应用
                        }
                    }

                    return true;
                }
            });

            // Loaded after the client is set, so the first page also drives the loading and
            // finished title updates.
            wvCalbelia.loadUrl(SPUtils.getTagStringValue("HasMoannActivity_full_url"));
        } else {
            wvCalbelia.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_maactivity);
        initView();
    }

    /** 返回键处理 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MAActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MAActivity");
    }

    @JavascriptInterface
    public void startfunction(String activityName, String OS, String version) {
        // Only the exact arguments "choujiang", "anzhuo" and "2.0" are accepted; anything else,
        // including null, shows the toast. Accepted calls are posted to hdWebkitThread because
        // bridge methods run on a WebView background thread.
        if (TextUtils.equals(activityName, "choujiang") &&
                TextUtils.equals(OS, "anzhuo") &&
                TextUtils.equals(version, "2.0")) {
            hdWebkitThread.obtainMessage(10000).sendToTarget();
        }else{
            Toast.makeText(mActivity, "oops!", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void startfunction2(String activityId) {
        // The id must equal the stored MoannActivityId tag; on a match the request goes to
        // MAActivityUtils, and the text it passes to setAward is shown in a dialog whose button
        // only dismisses it.
        if (!TextUtils.equals(activityId, SPUtils.getTagStringValue("MoannActivityId"))) {
            Toast.makeText(mActivity, "oops!", Toast.LENGTH_SHORT).show();
        }else{
            MAActivityUtils.getInstance().doMAActivity2Server(mActivity, new MAActivityUtils.AwardListener() {

                @Override
                public void setAward(String text) {
                    DialogUtil.showDialog(mActivity, "获奖提示", text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false);
                }
            });
        }
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so its messages are
     * handled there; the WeakReference lets a destroyed activity be collected while messages are
     * still pending.
     */
    private final MyHandler hdWebkitThread = new MyHandler(MAActivityActivity.this);
    private static class MyHandler extends Handler {
        private final WeakReference<MAActivityActivity> mOuter;

        public MyHandler(MAActivityActivity activity) {
            mOuter = new WeakReference<MAActivityActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MAActivityActivity outer = mOuter.get();
            if(outer == null)
                return;

            switch (msg.what) {
                case 10000:
                    outer.jumpFeedBack();
                    break;

                default:
                    break;
            }

        }
    }

}
