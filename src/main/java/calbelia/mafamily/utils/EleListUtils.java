/*
 * Adds, updates and deletes geofence entries for a target device on the remote server. Each public
 * method builds a JSON map of the fence fields, encrypts it with TripleDESUtil using the stored
 * "myuid" and "myurad" values, and wraps it in a form with an action name in "from" and the plain
 * uid. It POSTs the form and decrypts the reply with the same pair. The reply's status is turned
 * into a success or error Message on the caller's Handler. Error messages carry either the
 * server's "reason" or the fixed text "上传数据失败", and the codes run from 751 to 756.
 */
package calbelia.mafamily.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 操作电子围栏工具
 * 
 */
public class EleListUtils {
	/** 添加围栏成功 **/
	public static final int ADDELE_SUCCESS = 751;
	/** 添加围栏失败 **/
	public static final int ADDELE_ERROR = ADDELE_SUCCESS + 1;

	/** 更新围栏成功 **/
	public static final int UPDATEELE_SUCCESS = ADDELE_ERROR + 1;
	/** 更新围栏失败 **/
	public static final int UPDATEELE_ERROR = UPDATEELE_SUCCESS + 1;

	/** 删除围栏成功 **/
	public static final int DELELE_SUCCESS = UPDATEELE_ERROR + 1;
	/** 删除围栏失败 **/
	public static final int DELELE_ERROR = DELELE_SUCCESS + 1;

	/** EleListUtils实例 */
	private static EleListUtils _instance;

	/**
	 * 获取单例
	 * 
	 * @return EleListUtils单例
	 */
	public static EleListUtils getInstance() {
		// Locking on the class makes concurrent first calls create a single instance.
		synchronized (EleListUtils.class) {
			if (_instance == null) {
				_instance = new EleListUtils();
			}
			return _instance;
		}
	}

	/**
	 * All fence values are passed through as strings, unchanged and unchecked. Ranges for
	 * longitude, latitude and radius are left to the server.
	 */
	private String addData(String taruid, String lon, String lat, String rad,
			String desc, String enable) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("uid", SPUtils.getMySelf("myuid"));
		dataMap.put("target_uid", taruid);
		dataMap.put("longitude", lon);
		dataMap.put("latitude", lat);
		dataMap.put("radius", rad);
		dataMap.put("desc", desc);
		dataMap.put("enabled", enable);
		String data = MyTaskUtils.getInstance().map2json(dataMap);
		return TripleDESUtil.CBCEncode(
				SPUtils.getMySelf("myuid"),
				SPUtils.getMySelf("myurad"), data);
	}

	/**
	 * A delete needs only the target and the fence id. The uid is repeated inside the encrypted
	 * data as well as in the outer form.
	 */
	private String delData(String taruid, String fid) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("uid", SPUtils.getMySelf("myuid"));
		dataMap.put("target_uid", taruid);
		dataMap.put("fid", fid);
		String data = MyTaskUtils.getInstance().map2json(dataMap);
		return TripleDESUtil.CBCEncode(
				SPUtils.getMySelf("myuid"),
				SPUtils.getMySelf("myurad"), data);
	}

	/**
	 * Pairs the "add_fence" action with the encrypted payload from addData.
	 */
	private Map<String, String> getAddElePara(String taruid, String lon,
			String lat, String rad, String desc, String enable) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("from", "add_fence");
		para.put("uid", SPUtils.getMySelf("myuid"));
		String data = addData(taruid, lon, lat, rad, desc, enable);
		para.put("data", data);
		return para;
	}

	private Map<String, String> getDelElePara(String taruid, String fid) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("from", "delete_fence");
		para.put("uid", SPUtils.getMySelf("myuid"));
		String data = delData(taruid, fid);
		para.put("data", data);
		return para;
	}

	/**
	 * Like getAddElePara, but adds the fence id and uses the "update_fence" action.
	 */
	private Map<String, String> getUpdateElePara(String taruid, String fid,
			String lon, String lat, String rad, String desc, String enable) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("from", "update_fence");
		para.put("uid", SPUtils.getMySelf("myuid"));
		String data = updateData(taruid, fid, lon, lat, rad, desc, enable);
		para.put("data", data);
		return para;
	}

	private String updateData(String taruid, String fid, String lon,
			String lat, String rad, String desc, String enable) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("uid", SPUtils.getMySelf("myuid"));
		dataMap.put("target_uid", taruid);
		dataMap.put("fid", fid);
		dataMap.put("longitude", lon);
		dataMap.put("latitude", lat);
		dataMap.put("radius", rad);
		dataMap.put("desc", desc);
		dataMap.put("enabled", enable);
		String data = MyTaskUtils.getInstance().map2json(dataMap);
		return TripleDESUtil.CBCEncode(
				SPUtils.getMySelf("myuid"),
				SPUtils.getMySelf("myurad"), data);
	}

	/**
	 * 添加围栏数据到服务器
	 * 
	 * @param taruid
	 *            设备编号
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @param rad
	 *            激活范围半径
	 * @param desc
	 *            描述
	 * @param enable
	 *            是否开启
	 * @param handler
	 *            返回的填充对象
	 */
	public void doAddEle(String taruid, String lon, String lat, String rad,
			String desc, String enable, final Handler handler) {
		String httpurl = "http://api.appservice.example/api/gpc_set_api.php";
		Map<String, String> para = getAddElePara(taruid, lon, lat, rad, desc,
				enable);
		HttpUtils.startHttpPost(httpurl, para, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean isSuc, String result) {
				if (isSuc) {
					// The reply is decrypted with the same uid and "myurad" pair used to encrypt
					// the request. An empty result is treated like a failed upload.
					result = TripleDESUtil.getJsonObjStr(
							SPUtils.getMySelf("myuid"),
							SPUtils.getMySelf("myurad"), result);
					if (TextUtils.isEmpty(result)) {
						if (handler != null) {
							handler.obtainMessage(ADDELE_ERROR, "上传数据失败")
									.sendToTarget();
						}
						return;
					}
					JSONObject jsonobj = JSONParser.getJSONObject(result);
					// Only the literal "true" counts. Any other or missing status sends
					// ADDELE_ERROR with the server's reason, which may be empty if the server gave
					// none.
					boolean status = "true".equals(JSONParser.getString(
							jsonobj, "status")) ? true : false;
					if (!status) {
						String reason = JSONParser.getString(jsonobj, "reason");
						if (handler != null) {
							handler.obtainMessage(ADDELE_ERROR, reason)
									.sendToTarget();
						}
						return;
					}
					if (handler != null) {
						handler.obtainMessage(ADDELE_SUCCESS).sendToTarget();
					}
					return;
				}
				if (handler != null) {
					handler.obtainMessage(ADDELE_ERROR, "上传数据失败")
							.sendToTarget();
				}
			}
		});
	}

	/**
	 * 删除围栏
	 * 
	 * @param taruid
	 *            设备编号
	 * @param fid
	 *            对应数据库中的id号，或者添加电子围栏的时候返回的id号
	 * @param handler
	 *            返回的填充对象
	 */
	public void doDelEle(String taruid, String fid, final Handler handler) {
		String httpurl = "http://api.appservice.example/api/gpc_set_api.php";
		Map<String, String> para = getDelElePara(taruid, fid);
		HttpUtils.startHttpPost(httpurl, para, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean isSuc, String result) {
				if (isSuc) {
					result = TripleDESUtil.getJsonObjStr(
							SPUtils.getMySelf("myuid"),
							SPUtils.getMySelf("myurad"), result);
					if (TextUtils.isEmpty(result)) {
						if (handler != null) {
							handler.obtainMessage(DELELE_ERROR, "上传数据失败")
									.sendToTarget();
						}
						return;
					}
					JSONObject jsonobj = JSONParser.getJSONObject(result);
					boolean status = "true".equals(JSONParser.getString(
							jsonobj, "status")) ? true : false;
					// Deletion has three outcomes. "false" sends the server's reason, and "true"
					// sends DELELE_SUCCESS. Any other value, such as a missing status, falls
					// through to the fixed-text error below.
					boolean isCancel = "false".equals(JSONParser.getString(
							jsonobj, "status")) ? true : false;
					if (isCancel) {
						String reason = JSONParser.getString(jsonobj, "reason");
						if (handler != null) {
							handler.obtainMessage(DELELE_ERROR, reason)
									.sendToTarget();
						}
						return;
					}
					if (status) {
						if (handler != null) {
							handler.obtainMessage(DELELE_SUCCESS)
									.sendToTarget();
						}
						return;
					}
				}
				// Reached when the request failed or when the status was neither "true" nor
				// "false".
				if (handler != null) {
					handler.obtainMessage(DELELE_ERROR, "上传数据失败")
							.sendToTarget();
				}
			}
		});
	}

	/**
	 * 更新围栏数据到服务器
	 * 
	 * @param taruid
	 *            设备编号
	 * @param fid
	 *            对应数据库中的id号，或者添加电子围栏的时候返回的id号
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @param rad
	 *            激活范围半径
	 * @param desc
	 *            描述
	 * @param enable
	 *            是否开启
	 * @param handler
	 *            返回的填充对象
	 */
	public void doUpdateEle(String taruid, String fid, String lon, String lat,
			String rad, String desc, String enable, final Handler handler) {
		String httpurl = "http://api.appservice.example/api/gpc_set_api.php";
		Map<String, String> para = getUpdateElePara(taruid, fid, lon, lat, rad,
				desc, enable);
		HttpUtils.startHttpPost(httpurl, para, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean isSuc, String result) {
				if (isSuc) {
					// Same decryption and empty check as in doAddEle.
					result = TripleDESUtil.getJsonObjStr(
							SPUtils.getMySelf("myuid"),
							SPUtils.getMySelf("myurad"), result);
					if (TextUtils.isEmpty(result)) {
						if (handler != null) {
							handler.obtainMessage(UPDATEELE_ERROR, "上传数据失败")
									.sendToTarget();
						}
						return;
					}
					JSONObject jsonobj = JSONParser.getJSONObject(result);
					boolean status = "true".equals(JSONParser.getString(
							jsonobj, "status")) ? true : false;
					// Any status other than "true" gives UPDATEELE_ERROR with the server's reason.
					// Success carries no obj.
					if (!status) {
						String reason = JSONParser.getString(jsonobj, "reason");
						if (handler != null) {
							handler.obtainMessage(UPDATEELE_ERROR, reason)
									.sendToTarget();
						}
						return;
					}
					if (handler != null) {
						handler.obtainMessage(UPDATEELE_SUCCESS).sendToTarget();
					}
					return;
				}
				if (handler != null) {
					handler.obtainMessage(UPDATEELE_ERROR, "上传数据失败")
							.sendToTarget();
				}
			}
		});
	}
}
