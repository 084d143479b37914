package calbelia.mafamily.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import calbelia.mafamily.entity.RefreshInterfaceEntity;

/**
 * 服务器的刷新通知: 哪些数据 (推荐奖励、围栏、锁屏计划、成员、设备、登录) 需要重新获取,
 * 取过后告诉服务器; 以及推荐码的获取与填写
 */
public class RefreshNotifyUtils {

	private static final String TAG = "RefreshNotifyUtils";

	private static final String GET_API = "http://api.example//api/gpc_get_api.phps?";
	private static final String SET_API = "http://api.example/api/gpc_set_api.php";

	/** 刷新通知, obj 为 RefreshInterfaceEntity */
	public static final int REFRESH_INTERFACE = 791;
	/** 已通知服务器 */
	public static final int ADD_NOTIFY_SUCCESS = 792;
	/** 填写推荐码成功 */
	public static final int ADD_REFEREE_SUCCESS = 793;
	/** 填写推荐码失败, obj 为提示 */
	public static final int ADD_REFEREE_ERROR = 794;

	private static RefreshNotifyUtils instance;

	public static RefreshNotifyUtils getInstance() {
		synchronized (RefreshNotifyUtils.class) {
			if (instance == null) {
				instance = new RefreshNotifyUtils();
			}
			return instance;
		}
	}

	private static Map<String, String> getSetPara(String from, String uid, String urad,
			Map<String, String> data) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("from", from);
		para.put("uid", uid);
		para.put("data", TripleDESUtil.CBCEncode(uid, urad, MyTaskUtils.getInstance().map2json(data)));
		return para;
	}

	/**
	 * 获取需要刷新的数据, 成功时 handler 收到 791 (obj 为 RefreshInterfaceEntity, 各项 1 为需要刷新)
	 */
	public void getRefreshInterface(final String uid, final String urad, final Handler handler) {
		HttpUtils.startHttpGet(GET_API + uid + "_" + urad + "_refresh", new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean success, String body) {
				String dataObj = TripleDESUtil.getJsonObjStr(uid, urad, body);
				if (TextUtils.isEmpty(dataObj)) {
					L.e(TAG, "refresh ERROR");
					return;
				}
				JSONObject json = JSONParser.getJSONObject(dataObj);
				if (!TextUtils.isEmpty(JSONParser.getString(json, "status"))) {
					L.e(TAG, "refresh " + JSONParser.getString(json, "status"));
					return;
				}
				RefreshInterfaceEntity entity = new RefreshInterfaceEntity(
						JSONParser.getInt(json, "commend"),
						JSONParser.getInt(json, "fence"),
						JSONParser.getInt(json, "policy"),
						JSONParser.getInt(json, "member"),
						JSONParser.getInt(json, "device"),
						JSONParser.getInt(json, "login"));
				if (handler != null) {
					handler.obtainMessage(REFRESH_INTERFACE, entity).sendToTarget();
				}
			}
		});
	}

	/**
	 * 告诉服务器某项 ("commend", "member", "fence", "device" …) 已处理, 成功时 handler (可为 null) 收到 792
	 */
	public void doAddNotify(final String uid, final String urad, String type, final Handler handler) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("type", type);
		HttpUtils.startHttpPost(SET_API, getSetPara("add_notify", uid, urad, data),
				new HttpUtils.HttpResultCallback() {
					@Override
					public void result(String url, boolean success, String body) {
						String dataObj = TripleDESUtil.getJsonObjStr(uid, urad, body);
						String status = JSONParser.getString(JSONParser.getJSONObject(dataObj), "status");
						if ("true".equals(status)) {
							if (handler != null) {
								handler.obtainMessage(ADD_NOTIFY_SUCCESS).sendToTarget();
							}
						} else {
							L.e(TAG, "add_notify " + status);
						}
					}
				});
	}

	/**
	 * 获取自己的推荐码, 存入 SPUtils.setRefereeCode
	 */
	public void getReferee(final String uid, final String urad) {
		HttpUtils.startHttpGet(GET_API + uid + "_" + urad + "_referee", new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean success, String body) {
				String dataObj = TripleDESUtil.getJsonObjStr(uid, urad, body);
				String code = JSONParser.getString(JSONParser.getJSONObject(dataObj), "referee_code");
				if (!TextUtils.isEmpty(code)) {
					SPUtils.setRefereeCode(uid, code);
				} else {
					L.e(TAG, "referee ERROR");
				}
			}
		});
	}

	/**
	 * 填写推荐人的推荐码: 成功 793, 失败 794 (obj 为提示)
	 */
	public void doAddReferee(Activity act, final String uid, final String urad, String code,
			final Handler handler) {
		if (NetUtils.getInstance().netstate() == 0) {
			Toast.makeText(act, "当前没有网络连接,请检查后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("code", code);
		HttpUtils.startHttpPost(SET_API, getSetPara("add_referee", uid, urad, data),
				new HttpUtils.HttpResultCallback() {
					@Override
					public void result(String url, boolean success, String body) {
						String dataObj = TripleDESUtil.getJsonObjStr(uid, urad, body);
						if (TextUtils.isEmpty(dataObj)) {
							handler.obtainMessage(ADD_REFEREE_ERROR, "请稍后重试").sendToTarget();
							return;
						}
						JSONObject json = JSONParser.getJSONObject(dataObj);
						if ("true".equals(JSONParser.getString(json, "status"))) {
							handler.obtainMessage(ADD_REFEREE_SUCCESS).sendToTarget();
						} else {
							String reason = JSONParser.getString(json, "reason");
							handler.obtainMessage(ADD_REFEREE_ERROR,
									TextUtils.isEmpty(reason) ? "推荐码输入有误，请重新输入" : reason).sendToTarget();
						}
					}
				});
	}
}
