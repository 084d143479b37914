/*
 * Builds encrypted task and points requests from locally recorded click counts and device data,
 * sends them to a remote API, and decrypts the replies with TripleDESUtil. The keys for that are
 * the stored "myuid" and "myirad" values, which loginInfo2 refreshes. Parsed results go into the
 * LevelEntityUtils singleton and SPUtils, and callers learn the outcome through Handler messages:
 * GET_INFO_OK/GET_INFO_FAIL, or LOGIN_OK/LOGIN_ERROR. AwardInfo writes into the medal list that
 * IntegralLevelInfo stored, so IntegralLevelInfo has to succeed first. A successful reward claim
 * in doRecReward2Server calls IntegralLevelInfo again to refresh that data.
 */
package calbelia.mafamily.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.entity.CoinLogEntity;
import calbelia.mafamily.entity.DialyTaskEntity;
import calbelia.mafamily.entity.IntegralLevelEntity;
import calbelia.mafamily.entity.MedalEntity;
import calbelia.mafamily.entity.MemberInfoEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton helper: callers go through getInstance, and apart from the instance reference and the
 * log tag it keeps no state of its own, so each request depends only on SPUtils values and its
 * arguments.
 */
public class MyTaskUtils {

	/**
	 * Created lazily inside getInstance under the class lock, so two threads calling it at once
	 * still get one object.
	 */
	private static MyTaskUtils instance = null;
	private String TAG = "MyTaskUtils";
	/**
	 * Message codes sent to callers' handlers; GET_INFO_OK from getCoinLog also carries the parsed
	 * list as the message obj.
	 */
	public static final int GET_INFO_OK = 11;
	public static final int GET_INFO_FAIL = 12;
	/**
	 * Action suffixes that getQueryString appends after "<uid>_<irad>_" to select what a GET query
	 * returns.
	 */
	private static final String CoinLogTag = "IntegralCoinLog";
	private static final String DisposableTag = "IntegralDisposable";
	private static final String MedalTag = "IntegralMedal";
	private static final String IntegralTag = "integral";
	/**
	 * Login outcomes posted by loginInfo2: LOGIN_OK only after the member data has been saved.
	 */
	public static final int LOGIN_OK = 413;
	public static final int LOGIN_ERROR = 414;

	/**
	 * Fades the view from opaque to transparent while scaling it to twice its size over 1000 ms;
	 * the true argument makes both animations share one interpolator, and since fill-after stays
	 * at its default the view shows normally again once the animation ends.
	 */
	private void doAnimation(final View view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f,
				2.0f);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(1000);

		view.startAnimation(animationSet);

	}

	/**
	 * The lock is taken on every call, not just the first, so the null check and creation cannot
	 * interleave between threads.
	 */
	public static MyTaskUtils getInstance() {
		synchronized (MyTaskUtils.class) {
			if (instance == null) {
				instance = new MyTaskUtils();
			}
			return instance;
		}
	}

	/**
	 * Collects the click counts stored for uid under numeric keys "1" to "16", plus "17" for an
	 * added phone and "18" for a changed version channel, turns them into JSON and returns it
	 * 3DES-encrypted with the stored uid and irad. For example, if only _chat_times is 3 and
	 * _launch_times is 1, the map holds time, uid, imei, "4":"3" and "16":"1".
	 */
	public String getJsonDatas(Context context, String uid) {
		// map转化为json字符串
		Map<String, String> params = new HashMap<String, String>();
		ClickModuleModel meduleModel = new ClickModuleModel(context);
		// Seconds, not milliseconds: 12345678 ms becomes "12345".
		params.put("time", System.currentTimeMillis() / 1000 + "");
		// The uid sent comes from the logged-in user's preferences, while the counters below are
		// read for the uid argument; the two may differ.
		params.put("uid", SPUtils.getMySelf("myuid"));
		String imei = PhoneInfoUtils.getIMEI(context);
		params.put("imei", imei);
		// Counters equal to zero are left out, so the payload only names modules that were used;
		// each nonzero counter is queried twice, once to test and once to store.
		if (meduleModel.getClickTimes("_appdetails_times", uid) != 0) {
			params.put("1", meduleModel.getClickTimes("_appdetails_times", uid)
					+ "");
		}
		if (meduleModel.getClickTimes("_location_times", uid) != 0) {
			params.put("2", meduleModel.getClickTimes("_location_times", uid)
					+ "");
		}
		if (meduleModel.getClickTimes("_track_times", uid) != 0) {
			params.put("3", meduleModel.getClickTimes("_track_times", uid) + "");
		}
		if (meduleModel.getClickTimes("_chat_times", uid) != 0) {
			params.put("4", meduleModel.getClickTimes("_chat_times", uid) + "");
		}
		if (meduleModel.getClickTimes("_lock_times", uid) != 0) {
			params.put("5", meduleModel.getClickTimes("_lock_times", uid) + "");
		}
		if (meduleModel.getClickTimes("_addlock_times", uid) != 0) {
			params.put("6", meduleModel.getClickTimes("_addlock_times", uid)
					+ "");
		}
		if (meduleModel.getClickTimes("_ele_times", uid) != 0) {
			params.put("7", meduleModel.getClickTimes("_ele_times", uid) + "");
		}
		if (meduleModel.getClickTimes("_updateheadpic_times", uid) != 0) {
			params.put("8", meduleModel.getClickTimes("_updateheadpic_times",
					uid)
					+ "");
		}
		if (meduleModel.getClickTimes("_updatenickname_times", uid) != 0) {
			params.put("9", meduleModel.getClickTimes("_updatenickname_times",
					uid)
					+ "");
		}
		if (meduleModel.getClickTimes("_shareqq_times", uid) != 0) {
			params.put("10", meduleModel.getClickTimes("_shareqq_times", uid)
					+ "");
		}
		if (meduleModel.getClickTimes("_sharemicro_times", uid) != 0) {
			params.put("11", meduleModel.getClickTimes("_sharemicro_times", uid)
					+ "");
		}
		if (meduleModel.getClickTimes("_shareqzone_times", uid) != 0) {
			params.put("12", meduleModel.getClickTimes("_shareqzone_times", uid)
					+ "");
		}
		if (meduleModel.getClickTimes("_sharefriends_times", uid) != 0) {
			params.put("13",
					meduleModel.getClickTimes("_sharefriends_times", uid) + "");
		}
		if (meduleModel.getClickTimes("_shareweb_times", uid) != 0) {
			params.put("14",
					meduleModel.getClickTimes("_shareweb_times", uid) + "");
		}
		if (meduleModel.getClickTimes("_shareshortmsg_times", uid) != 0) {
			params.put("15",
					meduleModel.getClickTimes("_shareshortmsg_times", uid) + "");
		}
		if (meduleModel.getClickTimes("_launch_times", uid) != 0) {
			params.put("16", meduleModel.getClickTimes("_launch_times", uid)
					+ "");
		}
		// Key "17" carries the stored phone text itself rather than a count, and only when it is
		// non-empty.
		if (!TextUtils.isEmpty(meduleModel.getAddTel(uid))) {
			params.put("17", meduleModel.getAddTel(uid));
		}
		// When the saved channel differs from the app's current one, the new value is sent as "18"
		// and saved at once, so later calls omit key 18 until the channel changes again.
		if (!SPUtils.getVersionChannel(SPUtils.getUID()).equals(
				PhoneInfoUtils.getVersionChannel(context))) {
			params.put("18", PhoneInfoUtils.getVersionChannel(context));
			SPUtils.setVersionChannel(SPUtils.getUID(),
					PhoneInfoUtils.getVersionChannel(context));
		}

		// map2json puts every value in quotes, so the counts reach the server as strings such as
		// "3".
		String jsonStr = map2json(params);
		return TripleDESUtil.CBCEncode(SPUtils.getMySelf("myuid"),
				SPUtils.getMySelf("myirad"), jsonStr);
	}

	/**
	 * Uploads the click statistics built by URLUtils.getIntegralPara to the set API and, if the
	 * server reports status "true", empties the click table and calls insertAction. On any other
	 * result the table is left as it is, so the same counts are still there for the next upload.
	 */
	public void doClickMedule2Server(final Context context) {
		// 点击记录表格
		final ClickModuleModel meduleModel = new ClickModuleModel(context);

		String url = "http://api.service.example/api/gpc_set_api.php";

		Map<String, String> para = URLUtils.getIntegralPara(context,
				SPUtils.getMySelf("myuid"));
		HttpUtils.startHttpPost(url, para, new HttpUtils.HttpResultCallback() {

			@Override
			public void result(String url, boolean success, String response) {
				if (success) {
					// The response is decrypted with the same stored uid and irad keys that were
					// used to encrypt the request.
					String dataStr = TripleDESUtil.getJsonObjStr(
							SPUtils.getMySelf("myuid"),
							SPUtils.getMySelf("myirad"), response);

					JSONObject resObj = JSONParser.getJSONObject(dataStr);
					String status = JSONParser.getString(resObj, "status");

					// A missing or empty status is logged apart from an explicit non-true status,
					// which is logged as an upload failure.
					if (TextUtils.isEmpty(status)) {
						L.e(TAG, "ERROR");
					} else if ("true".equals(status)) {
						// 清空点击记录后重新插入
						meduleModel.deleteClickModuleTable();
						meduleModel.insertAction();
					} else {
						L.e(TAG, "上传数据失败");
					}
				}

			}
		});

	}

	/**
	 * Fetches the user's points summary, fills one IntegralLevelEntity with coin, level, rank,
	 * points, medals, one-time tasks, unclaimed awards and daily tasks, and stores it in
	 * LevelEntityUtils before posting GET_INFO_OK. A network failure, or any exception while
	 * parsing, posts GET_INFO_FAIL.
	 */
	public void IntegralLevelInfo(final Handler mHandler) {

		final IntegralLevelEntity info = new IntegralLevelEntity();

		String url = "http://api.service.example//api/gpc_get_api.phps?"
				+ getQueryString(IntegralTag);
		HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {

			@Override
			public void result(String url, boolean success, String response) {
				if (success) {
					try {

						String dataStr = TripleDESUtil.getJsonObjStr(
								SPUtils.getMySelf("myuid"),
								SPUtils.getMySelf("myirad"), response);

						JSONObject resObj = JSONParser.getJSONObject(dataStr);
						int coin = JSONParser.getInt(resObj, "coin");
						int level = JSONParser.getInt(resObj, "level");
						String rank = JSONParser.getString(resObj, "rank");
						int points = JSONParser.getInt(resObj, "points");
						int next_points = JSONParser.getInt(resObj,
								"next_points");

						JSONObject medalObj = JSONParser.getJSONObject(resObj,
								"medal");
						ArrayList<MedalEntity> medal = new ArrayList<MedalEntity>();
						// Builds exactly four medals with ids 1 to 4 from medal."1" to medal."4";
						// the same count is used as both the number and the status, and the award
						// flag starts false until the loop further down sets it.
						for (int i = 1; i < 5; i++) {
							MedalEntity medalEntity = new MedalEntity();
							int num = JSONParser.getInt(medalObj, i + "");
							medalEntity.setMedalID(i);
							medalEntity.setMedalNum(num);
							medalEntity.setMedalStatus(num);
							medalEntity.setHasAward(false);

							medal.add(medalEntity);
						}

						JSONObject disObj = JSONParser.getJSONObject(resObj,
								"disposable");
						List<Integer> disposable = new ArrayList<Integer>();
						// Only the keys of "disposable" are kept, as integers; its values are
						// ignored, and a key that is not numeric throws and ends in GET_INFO_FAIL.
						if (disObj != null) {
							Iterator keys = disObj.keys();
							while (keys.hasNext()) {
								disposable.add(Integer.parseInt(keys.next()
										.toString()));
							}
						}

						JSONObject awardObj = JSONParser.getJSONObject(resObj,
								"award");
						JSONObject coinObj = JSONParser.getJSONObject(awardObj,
								"coin");
						Map<String, Integer> notreceive_coins = new HashMap<String, Integer>();
						// Each unclaimed coin entry is read through its string form, so a value
						// sent as 5 or as "5" both give 5.
						Iterator keys = coinObj.keys();
						while (keys.hasNext()) {
							String key = keys.next().toString();
							Object valueOb = coinObj.get(key);
							notreceive_coins.put(key,
									Integer.parseInt(valueOb + ""));
						}
						JSONObject mdalObj = JSONParser.getJSONObject(awardObj,
								"medal");
						Map<String, Integer> notreceive_medals = new HashMap<String, Integer>();
						Iterator keysMedal = mdalObj.keys();
						while (keysMedal.hasNext()) {
							String key = keysMedal.next().toString();
							Object valueOb = mdalObj.get(key);
							notreceive_medals.put(key,
									Integer.parseInt(valueOb + ""));
						}

						// 奖牌的奖励
						for (int i = 1; i < 5; i++) {
							if (medal != null && medal.size() > 0) {
								// 标记奖牌是否有未领取的奖励
								if (notreceive_medals.containsKey(i + "")) {
									if (notreceive_medals.get(i + "") > 0) {
										medal.get(i - 1).setHasAward(true);
									}
								}
							}
						}

						JSONObject dailyObj = JSONParser.getJSONObject(resObj,
								"daily");

						int date = JSONParser.getInt(dailyObj, "date");
						DialyTaskEntity dailyObject = new DialyTaskEntity();
						Map<String, Integer> code = new HashMap<String, Integer>();
						// Every key of "daily" except "date" becomes a task code; for example,
						// {"date":7,"3":1,"16":0} gives the code map {"3":1,"16":0} with date 7.
						Iterator keysDaily = dailyObj.keys();
						while (keysDaily.hasNext()) {
							String key = keysDaily.next().toString();
							Object valueOb = dailyObj.get(key);
							if (!key.equals("date")) {
								code.put(key, Integer.parseInt(valueOb + ""));
							}
						}
						dailyObject.setDate(date);
						dailyObject.setCode(code);

						int add_times = JSONParser.getInt(resObj, "add_times");

						info.setAddTimes(add_times);

						info.setCoin(coin);
						info.setLevel(level);
						info.setRank(rank);
						info.setPoints(points);
						info.setNext_points(next_points);
						info.setMedals(medal);
						info.setDisposable(disposable);
						info.setNotreceive_coins(notreceive_coins);
						info.setNotreceive_medals(notreceive_medals);
						info.setDialyTaskEntity(dailyObject);

						// is_commend
						int is_commend = JSONParser
								.getInt(resObj, "is_commend");
						info.setIs_commend(is_commend);

						// The entity is stored before the handler is notified so that a handler
						// reading LevelEntityUtils sees the new data; if no medal has an award
						// left, the medal page pop-up flag is cleared.
						LevelEntityUtils.getInstance().setLevelEntity(info);
						if (!LevelEntityUtils.getInstance().hasMedalAward()) {
							SPUtils.setMedalPagePop(false);
						}
						if (mHandler != null) {
							mHandler.obtainMessage(GET_INFO_OK).sendToTarget();
						}
					} catch (Exception e) {
						L.e("maf", "error--", e);
						if (mHandler != null) {
							mHandler.obtainMessage(GET_INFO_FAIL).sendToTarget();
						}
					}

				} else {
					if (mHandler != null) {
						mHandler.obtainMessage(GET_INFO_FAIL).sendToTarget();
					}
				}

			}
		});
	}

	/**
	 * Refreshes the four medal counts inside the level entity already held by LevelEntityUtils and
	 * clears the award flag at position, which is a 0-based index from 0 to 3. If that entity or
	 * its medal list is absent, or position is out of range, the exception is caught and
	 * GET_INFO_FAIL is posted.
	 */
	public void AwardInfo(final Handler mHandler, String keyid, int position) {
		final int keyPositon = position;
		String url = "http://api.service.example//api/gpc_get_api.phps?"
				+ getQueryString(MedalTag);
		HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {

			@Override
			public void result(String url, boolean success, String response) {
				if (success) {
					try {
						String dataStr = TripleDESUtil.getJsonObjStr(
								SPUtils.getMySelf("myuid"),
								SPUtils.getMySelf("myirad"), response);

						JSONObject resObj = JSONParser.getJSONObject(dataStr);

						for (int i = 1; i < 5; i++) {
							// The medal keys in the response are "1" to "4", one more than the
							// list indexes.
							int num = JSONParser.getInt(resObj, i + "");// 从1
																		// 开始
							LevelEntityUtils.getInstance().getLevelEntity()
									.getMedals().get(i - 1)
									.setMedalNum(num);
						}

						LevelEntityUtils.getInstance().getLevelEntity()
								.getMedals().get(keyPositon)
								.setHasAward(false);

						if (mHandler != null) {
							mHandler.obtainMessage(GET_INFO_OK).sendToTarget();
						}
					} catch (Exception e) {
						L.e("maf", "error--", e);
						if (mHandler != null) {
							mHandler.obtainMessage(GET_INFO_FAIL).sendToTarget();
						}
					}

				} else {
					if (mHandler != null) {
						mHandler.obtainMessage(GET_INFO_FAIL).sendToTarget();
					}
				}

			}
		});
	}

	/**
	 * Sends the login query "<uid>_<pwd>_login" and decrypts the reply with the given uid and
	 * password as keys; the fields are read into locals only, and no caller is notified.
	 */
	public void loginInfo(String str_uid, String str_pwd) {
		final String uid = str_uid;
		final String pwd = str_pwd;
		String url = "http://api.service.example//api/gpc_get_api.phps?" + uid
				+ "_" + pwd + "_login";
		HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean success, String response) {
				if (success) {
					try {
						String dataStr = TripleDESUtil.getJsonObjStr(uid, pwd,
								response);

						JSONObject resObj = JSONParser.getJSONObject(dataStr);
						String uid = JSONParser.getString(resObj, "uid");
						String fid = JSONParser.getString(resObj, "fid");
						String urad = JSONParser.getString(resObj, "urad");
						String frad = JSONParser.getString(resObj, "frad");
						String irad = JSONParser.getString(resObj, "irad");
					} catch (Exception e) {
						L.e("maf", "error--", e);
					}

				}
			}
		});
	}

	/**
	 * Logs in with the given credentials: a null uid or password posts LOGIN_ERROR at once without
	 * a request. A failed HTTP request posts no message at all.
	 */
	public void loginInfo2(final String str_uid, final String str_pwd,
			final Handler mHandler) {
		if (str_uid == null || str_pwd == null) {
			if (mHandler != null) {
				mHandler.obtainMessage(LOGIN_ERROR).sendToTarget();
			}
			return;
		}

		String url = "http://api.service.example//api/gpc_get_api.phps?"
				+ str_uid + "_" + str_pwd + "_login";
		HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean success, String response) {
				if (success) {
					try {
						// The reply to a login is encrypted with the credentials just entered,
						// because the stored myuid and myirad may not exist yet or may belong to
						// another account.
						String dataStr = TripleDESUtil.getJsonObjStr(str_uid,
								str_pwd, response);
						// status-----是否是登录失败
						JSONObject resObj = JSONParser.getJSONObject(dataStr);
						String status = JSONParser.getString(resObj, "status");
						// A reply with no "status" field means success; when the field is present
						// it signals that the login failed.
						if (status == null) {
							String uid = JSONParser.getString(resObj, "uid");
							String fid = JSONParser.getString(resObj, "fid");
							String urad = JSONParser.getString(resObj, "urad");
							String frad = JSONParser.getString(resObj, "frad");
							String irad = JSONParser.getString(resObj, "irad");
							MemberInfoEntity obj = new MemberInfoEntity();
							obj.setUid(uid);
							obj.setUrad(urad);
							obj.setFrad(frad);
							obj.setFid(fid);
							obj.setIrad(irad);
							// 更新当前内存中，主用用户的SP数据
							SPUtils.saveMySelf(obj);
							if (mHandler != null) {
								mHandler.obtainMessage(LOGIN_OK).sendToTarget();
							}
						} else {
							if (mHandler != null) {
								mHandler.obtainMessage(LOGIN_ERROR)
										.sendToTarget();
							}
						}
					} catch (Exception e) {
						L.e("maf", "error--", e);
						if (mHandler != null) {
							mHandler.obtainMessage(LOGIN_ERROR).sendToTarget();
						}
					}
				}
			}
		});
	}

	public void isFinishedOnceTask() {

		String url = "http://api.service.example//api/gpc_get_api.phps?"
				+ getQueryString(DisposableTag);
		HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {

			@Override
			public void result(String url, boolean success, String response) {
			}
		});
	}

	/**
	 * Fetches the coin history as a JSON array of {code, amount, date} objects and sends them as a
	 * List<CoinLogEntity> in GET_INFO_OK. An empty or "false" reply only shows a toast and posts
	 * no message.
	 */
	public void getCoinLog(final Handler mHandler) {
		String url = "http://api.service.example//api/gpc_get_api.phps?"
				+ getQueryString(CoinLogTag);
		HttpUtils.startHttpGet(url, new HttpUtils.HttpResultCallback() {

			@Override
			public void result(String url, boolean success, String response) {
				if (success) {
					try {
						String dataStr = TripleDESUtil.getJsonArrStr(
								SPUtils.getMySelf("myuid"),
								SPUtils.getMySelf("myirad"), response);
						// Any occurrence of "false" in the decrypted text counts as a failure, not
						// only a payload that is exactly "false".
						if (TextUtils.isEmpty(dataStr)
								|| dataStr.contains("false")) {
							// The application context from FS.getInstance() is used because no
							// Context is passed into this method.
							Toast.makeText(
									FS.getInstance(),
									"数据加载失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						} else {

							JSONArray dataArray = JSONParser
									.getJSONArray(dataStr);
							int length = dataArray.length();
							List<CoinLogEntity> coinLogList = new ArrayList<CoinLogEntity>();

							for (int i = 0; i < length; i++) {
								JSONObject data = JSONParser.getJSONObject(
										dataArray, i);
								int code = JSONParser.getInt(data, "code");
								int amount = JSONParser.getInt(data, "amount");
								String date = JSONParser.getString(data, "date");
								CoinLogEntity logItem = new CoinLogEntity();
								logItem.setCode(code);
								logItem.setAmount(amount);
								logItem.setDate(date);
								coinLogList.add(logItem);
							}
							mHandler.obtainMessage(GET_INFO_OK, coinLogList)
									.sendToTarget();
						}
					} catch (Exception e) {
						L.e("maf", "error--", e);
						if (mHandler != null) {
							mHandler.obtainMessage(GET_INFO_FAIL).sendToTarget();
						}
					}
				}

			}
		});
	}

	/**
	 * Builds the award JSON by hand: time, uid and position go in unquoted and imei is quoted. For
	 * example, uid "42", key_code "coin", position 3 and time 1000 give
	 * {"time":1000,"uid":42,"imei":"…","coin":3}. uid therefore has to be numeric for the result
	 * to be valid JSON.
	 */
	public String getAward3DES(Context context, String uid,
			String key_code, int position) {

		long time = System.currentTimeMillis() / 1000;
		String imei = PhoneInfoUtils.getIMEI(context);
		// 拼接json字符串
		String jsonStr = "{\"time\":" + time + ",\"uid\":" + uid
				+ ",\"imei\":\"" + imei + "\",\"" + key_code + "\":"
				+ position + "}";
		return TripleDESUtil.CBCEncode(SPUtils.getMySelf("myuid"),
				SPUtils.getMySelf("myirad"), jsonStr);

	}

	/**
	 * Claims the reward for key_str/position from the set API. If the status is "true" it shows a
	 * toast, animates the icon, greys out the label and then reloads the level data when a handler
	 * is given. Other statuses are logged, and failures send no handler message.
	 */
	public void doRecReward2Server(final Context context, final String key_str,
			final int position, final ImageView view,
			final TextView textView, final Handler mHandler) {

		String url = "http://api.service.example/api/gpc_set_api.php";
		final int repositionTag = position;
		Map<String, String> para_award = URLUtils.getAwardPara(context,
				SPUtils.getMySelf("myuid"), key_str, position);
		HttpUtils.startHttpPost(url, para_award, new HttpUtils.HttpResultCallback() {

			@Override
			public void result(String url, boolean success, String response) {
				if (success) {

					try {
						String dataStr = TripleDESUtil.getJsonObjStr(
								SPUtils.getMySelf("myuid"),
								SPUtils.getMySelf("myirad"), response);

						JSONObject resObj = JSONParser.getJSONObject(dataStr);
						String status = JSONParser.getString(resObj, "status");
						if (!TextUtils.isEmpty(status)) {
							if ("true".equals(status)) {
								Toast.makeText(context, "领取成功",
										Toast.LENGTH_SHORT).show();
								if (view != null && textView != null) {
									doAnimation(view);

									// Position 16 is the key getJsonDatas uses for launch counts,
									// so that reward is labelled as a sign-in and the others get
									// the generic finished text.
									if (repositionTag == 16) {
										textView.setText("已签到");
									} else {
										textView.setText(context.getResources()
												.getString(
														R.string.mytask_finished));// 设置当前的文字状态
									}

									textView.setTextColor(context.getResources()
											.getColor(R.color.black6));// 更改状态和背景色更新界面
									textView.setBackgroundResource(R.color.black10);
								}

								if (mHandler != null) {
									// The updated points and medals come from a fresh
									// IntegralLevelInfo call, which then posts GET_INFO_OK or
									// GET_INFO_FAIL to this same handler.
									IntegralLevelInfo(mHandler);
								}
							} else {
								L.i(TAG + "J", status);
							}
						}
					} catch (Exception e) {
						L.e("maf", "error--", e);
					}

				}

			}
		});
	}

	/**
	 * Formats a millisecond timestamp as an eight-digit yyyyMMdd string in the device's default
	 * time zone; a new formatter is made on each call.
	 */
	public String getNowTime(long timeStamp) {
		Date date = new Date(timeStamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	/**
	 * @param action
	 *            相应接口的action
	 * @return 拼接成查询字符串
	 */
	public String getQueryString(String action) {
		// Gives "<myuid>_<myirad>_<action>"; for example, uid "7", irad "ab" and IntegralTag give
		// "7_ab_integral".
		StringBuilder sb = new StringBuilder();
		sb.append(SPUtils.getMySelf("myuid")).append("_")
				.append(SPUtils.getMySelf("myirad")).append("_").append(action);
		return sb.toString();
	}

	/**
	 * Writes the map as flat JSON with every key and value in quotes; the trailing comma is
	 * overwritten with '}', and a null or empty map gives "{}". Keys come out in HashMap order, so
	 * their order in the output is not fixed.
	 */
	public String map2json(Map<String, String> params) {
		synchronized (MyTaskUtils.this) {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			if (params != null && params.size() > 0) {
				for (Object key : params.keySet()) {
					sb.append("\"" + key + "\"");
					sb.append(":");
					sb.append("\"" + params.get(key) + "\"");
					sb.append(",");
				}
				sb.setCharAt(sb.length() - 1, '}');
			} else {
				sb.append("}");
			}
			return sb.toString();
		}
	}

	/**
	 * Same as map2json except that values are inserted without quotes, so each value must already
	 * be a JSON literal; for example, {"a":"5"} gives {"a":5}.
	 */
	public String map2json2(Map<String, String> params) {
		synchronized (MyTaskUtils.this) {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			if (params != null && params.size() > 0) {
				for (Object key : params.keySet()) {
					sb.append("\"" + key + "\"");
					sb.append(":");
					sb.append(params.get(key));
					sb.append(",");
				}
				sb.setCharAt(sb.length() - 1, '}');
			} else {
				sb.append("}");
			}

			return sb.toString();
		}
	}
}
