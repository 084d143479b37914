/*
 * Shows a help screen with three tabs sharing one FrameLayout: a FAQ web page, a growth guide of
 * three image buttons, and a device-specific list of setup steps. onCreate reads the page address
 * from the intent before building views, because initView loads the FAQ tab straight away and that
 * tab needs stringExtra. Each tab switch recolours the three labels and underline views, empties
 * flContent and inflates a fresh tab view. A growth-guide tap fetches image URLs over HTTP, or
 * reads a cached file when offline, and opens GrowUpActivity. FAQ links whose query has a
 * parameter equal to blank open HelpActivityDetail, and a result code of 291 switches to the setup
 * tab.
 */
package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.melvador.java.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.model.ServerSetting;
import calbelia.mafamily.utils.ListSettingUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.PhoneInfoUtils;
import calbelia.mafamily.utils.StartDetectionUtils;
import calbelia.mafamily.utils.SystemUtils;
import calbelia.mafamily.utils.TripleDESUtil;
import calbelia.mafamily.widgets.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelperActivity extends BaseActivity {

	private View title;
	private TextView titleTv;
	private String stringWrite = "白名单设置";
	/**
	 * Setup-step labels for each device family. initStupid picks one array by OS detection, and
	 * onClickEvent dispatches on these exact strings, so a label changed here without its matching
	 * branch there gives a row that does nothing.
	 */
	private String stringArrayNormal[] = { "开启消息通知", "关闭系统锁屏" };
	private String stringArrayLetv[] = { "开机自启动", "权限设置" };
	private String stringArrayMIUI[] = { "小米权限设置", "设置信任列表自动启动" };
	private String stringArrayHUAWEI[] = { "权限管理", "受保护的应用" };
	/**
	 * Rows backing the setup list, each map holding "num" (1-based display number) and "text"
	 * (label). Rebuilt on every initStupid call and read by position in onClickEvent.
	 */
	ArrayList<Map<String, String>> listFunction = new ArrayList<Map<String, String>>();

	/**
	 * Replaced by initStupid each time the setup tab is built; starts as the generic list.
	 */
	private String[] stringArrayIndex = stringArrayNormal;
	private FrameLayout flContent;
	private TextView act_help_stupid; // 傻瓜设置
	private TextView act_help_growup; // 成长指南
	private TextView act_help_faq;// 常见问题

	private View act_help_tab_stupid; // 傻瓜设置
	private View act_help_tab_growup; // 成长指南
	private View act_help_tab_faq;// 常见问题

	/**
	 * Highlight colour for the selected tab's label and underline; textColor is used for the
	 * unselected labels.
	 */
	private int titleColor = Color.rgb(0, 130, 251);// 文字颜色
	private int textColor = Color.rgb(87, 97, 117);
	private HelpOnClickListener helpOnClickListener;
	private String stringExtra;
	/**
	 * True while a growth-guide fetch is under way, so HelpOnClickListener ignores further taps on
	 * the guide buttons. It is cleared when the result is handled, when the image list is empty or
	 * missing, or when parsing throws.
	 */
	private boolean isStartIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.act_help);
		// Must run before initView, since initView builds the FAQ tab from stringExtra.
		initData();
		initView(); // 初始化View
	}

	/**
	 * Binds the tab labels and underlines, marks FAQ as the selected tab, and attaches one shared
	 * listener that initGrowup later reuses for the guide buttons.
	 */
	public void initView() {
		title = findViewById(R.id.title);
		titleTv = (TextView) title.findViewById(R.id.newTitleTv);
		titleTv.setText("常见问题");
		act_help_stupid = (TextView) findViewById(R.id.act_help_stupid);
		act_help_growup = (TextView) findViewById(R.id.act_help_growup);
		act_help_faq = (TextView) findViewById(R.id.act_help_faq);

		act_help_tab_stupid = findViewById(R.id.act_help_tab_stupid);
		act_help_tab_growup = findViewById(R.id.act_help_tab_growup);
		act_help_tab_faq = findViewById(R.id.act_help_tab_faq);

		act_help_faq.setTextColor(titleColor);
		act_help_tab_stupid.setBackgroundColor(Color.WHITE);
		act_help_tab_growup.setBackgroundColor(Color.WHITE);
		act_help_tab_faq.setBackgroundColor(titleColor);
		helpOnClickListener = new HelpOnClickListener();
		act_help_stupid.setOnClickListener(helpOnClickListener);
		act_help_growup.setOnClickListener(helpOnClickListener);
		act_help_faq.setOnClickListener(helpOnClickListener);
		flContent = (FrameLayout) findViewById(R.id.act_help_sl_content);

		flContent.addView(initFAQ());
	}

	/**
	 * Online (NetUtils reports a non-zero state), inflates a WebView page that loads
	 * ServerSetting.url(stringExtra). Offline, it shows a toast and returns an empty View so that
	 * flContent still gets a child.
	 */
	public View initFAQ() {
		View viewFaq;
		if (NetUtils.getInstance().netstate() != 0) {
			viewFaq = LayoutInflater.from(this).inflate(R.layout.act_help_faq,
					null);
			WebView webView1 = (WebView) viewFaq
					.findViewById(R.id.act_help_growup_webView1);
			final ProgressBar progressBar1 = (ProgressBar) viewFaq
					.findViewById(R.id.act_help_growup_progressBar1);
			// 设置使JS可用
			webView1.getSettings().setJavaScriptEnabled(true);
			webView1.getSettings().setSupportZoom(true);
			webView1.getSettings().setUseWideViewPort(true);
			webView1.getSettings().setLoadWithOverviewMode(true);
			// 设置WebView适应至Android屏幕大小
			webView1.getSettings().setLayoutAlgorithm(
					android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// 自适应屏幕大小
			webView1.getSettings().setLoadWithOverviewMode(true);
			// Intercepts every link tap. Returning true stops the WebView from navigating by
			// itself, so only links flagged blank lead anywhere.
			webView1.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// A null URL is left to the default handling.
					if (url == null)
						return super.shouldOverrideUrlLoading(view, url);

					// check exists "=blank"
					boolean inOrExernal = false;
					// Splits the query on & and then =. For example, a?x=1&target=blank gives the
					// pairs x=1 and target=blank, and the second sets inOrExernal; the parameter's
					// name does not matter.
					try {
						URL urlStr = new URL(url);
						String query = urlStr.getQuery();// 获取问号后的参数
						// A URL without a query gives null here; the resulting exception is caught
						// below, leaving inOrExernal false, so the tap is ignored.
						String[] split = query.split("&");
						for (String string : split) {
							String[] split2 = string.split("=");
							// A parameter with no "=" or an empty value is skipped, so it does
							// not undo an earlier "blank" match.
							boolean equals = split2.length > 1 && split2[1].equals("blank");
							if (equals) {
								inOrExernal = true;
							}
						}
					} catch (MalformedURLException e) {
						inOrExernal = false;
						e.printStackTrace();
					} catch (Exception e) {
						inOrExernal = false;
						e.printStackTrace();
					}

					if (inOrExernal) {
						Intent intent = new Intent(HelperActivity.this,
								HelpActivityDetail.class);
						intent.putExtra("webviewurl", url);
						// onActivityResult reacts to result code 291, the same number used as the
						// request code here.
						startActivityForResult(intent, 291);
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The spinner stays visible until the page finishes loading.
					progressBar1.setVisibility(View.GONE);
				}
			});

			webView1.loadUrl(ServerSetting.url(stringExtra));

		} else {
			Toast.makeText(HelperActivity.this, "无法连接网络 ，请查看网络设置",
					Toast.LENGTH_SHORT).show();
			viewFaq = new View(HelperActivity.this);
		}
		return viewFaq;
	}

	/**
	 * Uses the position extra as the FAQ page address, falling back to a fixed help page when the
	 * caller passes none.
	 */
	public void initData() {

		stringExtra = getIntent().getStringExtra("position");

		if (stringExtra == null) {
			stringExtra = "http://client.helper.example/page/gpc_help.php?os=android";
		}
	}

	/**
	 * Online, it GETs the guide data for type and passes the response to
	 * TripleDESUtil.getJsonObjStr with "1" and type_versionCode. It then prefixes each image name
	 * with the returned url and opens GrowUpActivity with the list under bundle/imagesurl, also
	 * caching the list to MABaby/cache/<type>.txt. Offline, it reads that cache instead and shows
	 * a toast when the cache is empty or missing.
	 */
	public void startToGrowUpActivity(final String type) {// type 1 :表示育儿指南，
															// 2 ：表示父母指南 ， 3 ：表示配偶指南
		L.i("HelperActivity#startToGrowUpActivity#type " + " " + type);
		// Set before the request, so taps made during the round trip are ignored.
		isStartIntent = true;

		if (NetUtils.getInstance().netstate() != 0) {
			HttpUtils.startHttpGet("http://api.helper.example//api/gpc_get_api.phps?" + getQueryString(type),
					new HttpUtils.HttpResultCallback() {
						@Override
						public void result(String url, boolean isSuc,
								String json) {
							try {
								String parseJsonBizStr = TripleDESUtil.getJsonObjStr("1", type + "_" + PhoneInfoUtils.getVersionCode(FS.getInstance()), json);
								JSONObject jsonObject = JSONParser.getJSONObject(parseJsonBizStr);
								String strImageUrl = JSONParser.getString(jsonObject, "url");
								JSONArray jsonArray = JSONParser.getJSONArray(jsonObject, "images");

								// Example: url "u/" with images ["a.png","b.png"] gives the list
								// "u/a.png", "u/b.png".
								if (strImageUrl != null && jsonArray != null && jsonArray.length() > 0) { // 有图片路径
									ArrayList<String> arrayList = new ArrayList<String>();
									for (int i = 0; i < jsonArray.length(); i++) {
										String string = JSONParser.getString(jsonArray, i);
										arrayList.add(strImageUrl + string);
									}
									L.i("HelperActivity#startToGrowUpActivity " + parseJsonBizStr + " \n,readFileToList#imageUrl " + strImageUrl);
									Intent intent = new Intent(HelperActivity.this,
											GrowUpActivity.class);
									Bundle bundle = new Bundle();
									bundle.putStringArrayList("imagesurl",
											arrayList);
									intent.putExtra("bundle", bundle);
									// Cleared before the next screen starts, so the guide buttons
									// respond again when the user comes back.
									isStartIntent = false;
									startActivity(intent); // 有网络,启动GrowUpActivity
									overridePendingTransition(
											R.anim.activity_help_open, 0);
									// The offline branch reads this file, so both paths must build
									// the same file name from type.
									FileUtils.writeFileAsync("MABaby/cache/"+ type + ".txt", arrayList, false);
								} else {
									isStartIntent = false;
								}

							} catch (Exception e) {
								e.printStackTrace();
								isStartIntent = false;
							}
						}
					});

		} else {

			// The offline fallback: it has something to show only after an earlier online fetch
			// for the same type.
			ArrayList<String> arrayList = FileUtils.readFileToListHalfPath("MABaby/cache/" + type + ".txt","UTF-8");

			if (arrayList != null && arrayList.size() > 0) {
				L.i("HelperActivity#startToGrowUpActivity#readFileToList"+ arrayList);
				Intent intent = new Intent(HelperActivity.this,GrowUpActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imagesurl", arrayList);
				intent.putExtra("bundle", bundle);
				isStartIntent = false;
				startActivity(intent);
				overridePendingTransition(R.anim.activity_help_open, 0);
			} else { // 没网络但没保存图片
				isStartIntent = false;
				Toast.makeText(getApplicationContext(), "请网络良好时重试!",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * For type "2" and version code 15, this returns 1_2_15_taste, which the caller appends after
	 * the ? of the request URL.
	 */
	public String getQueryString(String type) {

		String sb = "1_" + type + "_" + PhoneInfoUtils.getVersionCode(FS.getInstance()) + "_taste";

		return sb;
	}

	public void backOnClick(View v) {
		mActivity.finish();
	}

	/**
	 * Handles the three tab labels and the three growth-guide images. The images map parent to
	 * type "2", couple to "3" and child to "1".
	 */
	class HelpOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.act_help_stupid:
				L.i("stupid setting");
				setStupidIsVisible();
				break;
			case R.id.act_help_growup:
				setGrowupIsVisiable();
				break;
			case R.id.act_help_faq:
				setFAQIsVisiable();
				break;
			case R.id.act_help_growup_iv_parent:
				if (!isStartIntent) {
					startToGrowUpActivity("2");
				}
				break;
			case R.id.act_help_growup_iv_couple:
				if (!isStartIntent) {
					startToGrowUpActivity("3");
				}
				break;
			case R.id.act_help_growup_iv_child:
				if (!isStartIntent) {
					startToGrowUpActivity("1");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Highlights the FAQ tab and rebuilds its view, which checks the network again and reloads the
	 * page on every switch.
	 */
	private void setFAQIsVisiable() {
		act_help_stupid.setTextColor(textColor);
		act_help_growup.setTextColor(textColor);
		act_help_faq.setTextColor(titleColor);
		act_help_tab_stupid.setBackgroundColor(Color.WHITE);
		act_help_tab_growup.setBackgroundColor(Color.WHITE);
		act_help_tab_faq.setBackgroundColor(titleColor);
		flContent.removeAllViews();
		flContent.addView(initFAQ());

	}

	/**
	 * Highlights the growth-guide tab and swaps in a freshly inflated guide view.
	 */
	private void setGrowupIsVisiable() {
		act_help_stupid.setTextColor(textColor);
		act_help_growup.setTextColor(titleColor);
		act_help_faq.setTextColor(textColor);
		act_help_tab_stupid.setBackgroundColor(Color.WHITE);
		act_help_tab_growup.setBackgroundColor(titleColor);
		act_help_tab_faq.setBackgroundColor(Color.WHITE);
		flContent.removeAllViews();
		flContent.addView(initGrowup());
	}

	/**
	 * Highlights the setup tab and swaps in a freshly built step list. It is also called from
	 * onActivityResult.
	 */
	private void setStupidIsVisible() {
		act_help_stupid.setTextColor(titleColor);
		act_help_growup.setTextColor(textColor);
		act_help_faq.setTextColor(textColor);
		act_help_tab_stupid.setBackgroundColor(titleColor);
		act_help_tab_growup.setBackgroundColor(Color.WHITE);
		act_help_tab_faq.setBackgroundColor(Color.WHITE);
		flContent.removeAllViews();
		flContent.addView(initStupid());
	}

	/**
	 * Picks the base labels by checking MIUI, then LETV, then non-Huawei (generic), then Huawei. A
	 * whitelist row is appended when ListSettingUtils allows it, and a usage-access row when
	 * SystemUtils.hasEnable is false. Numbers continue from the current size, so two base rows
	 * plus both extra rows are numbered 1 to 4.
	 */
	public View initStupid() {
		View viewStupid = getLayoutInflater().inflate(
				R.layout.act_help_stupid, null);
		ListView listView = (ListView) viewStupid.findViewById(R.id.lv_stupid);

		if (StartDetectionUtils.isMIUI())
			stringArrayIndex = stringArrayMIUI;
		else if (StartDetectionUtils.isLETV())
			stringArrayIndex = stringArrayLetv;
		else if (!SystemUtils.getInstance().isHUAWEI())
			stringArrayIndex = stringArrayNormal;
		else
			stringArrayIndex = stringArrayHUAWEI;

		// listFunction is a field, and this method runs on every tab switch; without the clear,
		// rows would pile up.
		listFunction.clear();
		for (int i = 0, len = stringArrayIndex.length; i < len; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("num", String.valueOf(i + 1));
			map.put("text", stringArrayIndex[i]);
			listFunction.add(map);
		}

		if (ListSettingUtils.getInstance().isShowSafeApp(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("num", String.valueOf(listFunction.size() + 1));
			map.put("text", "白名单设置");
			listFunction.add(map);
		}

		if (!SystemUtils.getInstance().hasEnable(this)) {
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("num", String.valueOf(listFunction.size() + 1));
			map1.put("text", "有权限查看应用详情的应用");
			listFunction.add(map1);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listFunction,
				R.layout.act_help_stupid_lvitem,
				new String[] { "num", "text" }, new int[] { R.id.numTv1,
						R.id.stupid_text });
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes listFunction directly, because the adapter shows that list in
				// order.
				onClickEvent(position);
			}
		});
		return viewStupid;

	}

	/**
	 * Wires the three guide images to the shared listener, which starts the fetch for the matching
	 * type.
	 */
	public View initGrowup() {

		View view = getLayoutInflater()
				.inflate(R.layout.act_help_growup, null);

		// 家庭父母，家庭子女，家庭配偶
		view.findViewById(R.id.act_help_growup_iv_parent).setOnClickListener(
				helpOnClickListener);
		view.findViewById(R.id.act_help_growup_iv_couple).setOnClickListener(
				helpOnClickListener);

		view.findViewById(R.id.act_help_growup_iv_child).setOnClickListener(
				helpOnClickListener);

		return view;
	}

	/**
	 * Dispatches on the row's label rather than its position, so a label acts the same whichever
	 * device list supplied it. Unmatched labels do nothing.
	 */
	public void onClickEvent(int position) {
		String name = listFunction.get(position).get("text");
		if (name == null) {
			return;
		}
		if (name.equalsIgnoreCase("开启消息通知")) {
			SystemUtils.getInstance().goNotifySetting(this);
		} else if (name.equalsIgnoreCase("关闭系统锁屏")) {
			SystemUtils.getInstance().goLockSetting(this);
		} else if (name.equalsIgnoreCase("小米权限设置")) {
			SystemUtils.getInstance().goStartSetting(this);
		} else if (name.equalsIgnoreCase("设置信任列表自动启动")) {
			SystemUtils.getInstance().goTrustList(this);
		} else if (name.equalsIgnoreCase("开机自启动")) {
			// Only LETV gets an action for this label; on Huawei the tap is just logged.
			if (SystemUtils.getInstance().isLETV()) {
				SystemUtils.getInstance().startPermissionAutoBootActivity(this);
			} else if (SystemUtils.getInstance().isHUAWEI()) {
				L.i("isHuawei");
			}

		} else if (name.equalsIgnoreCase("权限设置")) {
			L.i("LETV_PERMISSIONS");
			SystemUtils.getInstance().startPermissionAppPermission(this);
		} else if (name.equalsIgnoreCase("白名单设置")) {
			L.i("NORMAL_WHITELIST");
			SystemUtils.getInstance().goWhiteList(this);
		} else if (name.equalsIgnoreCase("有权限查看应用详情的应用")) {
			SystemUtils.getInstance().AskPermissionOnL(this);
		} else if (name.equalsIgnoreCase("受保护的应用")) {
			L.i("SystemUtils.HUAWEI_APPPROTECT");
			SystemUtils.getInstance().startProtectApp(this);
		} else if (name.equalsIgnoreCase("权限管理")) {
			SystemUtils.getInstance().startPermission(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode, not requestCode, against 291, then shows the setup tab.
		if (resultCode == 291) {
			setStupidIsVisible();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
