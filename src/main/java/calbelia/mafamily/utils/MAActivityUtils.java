/*
 * Sends a device-and-activity report to a remote endpoint and passes the award message it returns
 * to a listener. doMAActivity2Server gets its form from getMAActivityPara, which has
 * getMAActivity3DES build a JSON record from stored preferences and phone info and encrypt it. The
 * reply is decrypted with the same two stored values and parsed.
 */
package calbelia.mafamily.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MAActivityUtils {
	private String TAG = "MAActivityUtils";
	private static MAActivityUtils _instance;
	
	/**
	 * The instance is created on first call while holding the class lock, so concurrent first
	 * callers share one object.
	 */
	public static MAActivityUtils getInstance(){
		synchronized (MAActivityUtils.class) {
			if (_instance == null) {
				_instance = new MAActivityUtils();
			}
			return _instance;
		}
	}

	private String getMAActivity3DES(Context context){
		String id = SPUtils.getTagStringValue("MoannActivityId");
		String channel = SPUtils.getVersionChannel();
		String phone = SPUtils.getUID();
		String uuid = PhoneInfoUtils.getMyUUID(context);
		String imei = PhoneInfoUtils.getIMEI(context);
		String version = PhoneInfoUtils.getVersionCode(context);
		
		StringBuilder sb = new StringBuilder();
		// Fields go in the fixed order id, channel, version, phone, imei, uuid, each as a quoted
		// string.
		sb.append("{\"id\":\"").append(id).append("\",");
		sb.append("\"channel\":\"").append(channel).append("\",");
		sb.append("\"version\":\"").append(version).append("\",");
		sb.append("\"phone\":\"").append(phone).append("\",");
		sb.append("\"imei\":\"").append(imei).append("\",");
		sb.append("\"uuid\":\"").append(uuid).append("\"");
		sb.append("}");
		
		// The stored "myuid" and "myurad" values feed CBCEncode here and getJsonObjStr in the
		// reply handler, so both sides read the same pair.
		String uid = SPUtils.getMySelf("myuid");
		String urad = SPUtils.getMySelf("myurad");		
		String result = TripleDESUtil.CBCEncode(uid, urad, sb.toString());
		return result;		
	}
	public interface AwardListener{
		public void setAward(String award);
	}
	public void doMAActivity2Server(Context context, final AwardListener listener){
		Map<String, String> para = getInstance().getMAActivityPara(context, SPUtils.getMySelf("myuid"));
		String url = "http://api.service.example/api/gpc_set_api.php";
		HttpUtils.startHttpPost(url, para, new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String httpUrl, boolean get, String para) {
				// When get is false the reply is dropped and the listener is never called.
				if(get){
					String uid = SPUtils.getMySelf("myuid");
				    String key = SPUtils.getMySelf("myurad");
				    String result = TripleDESUtil.getJsonObjStr(uid, key, para);
				    JSONObject obj=JSONParser.getJSONObject(result);
					String status = JSONParser.getString(obj, "status");
					if(TextUtils.isEmpty(status)){
						L.e(TAG, "ERROR");
					}
					else{
						// Only an exact "true" status reaches the listener, with the msg field of
						// the nested result object; any other non-empty status is just logged.
						if("true".equals(status)){
							String count=JSONParser.getString(JSONParser.getJSONObject(obj, "result"), "msg");
							listener.setAward(count);
						}else{
							L.e(TAG, "上传数据失败");
						}
					}				
				}				
			}
		});
	}
	
	public Map<String, String> getMAActivityPara(Context context, String uid){
		Map<String, String> map = new HashMap<String, String>();
		// The form has three fields: a fixed from tag, the caller's uid, and the encrypted record
		// as data.
		map.put("from", "lottery_draw");
		map.put("uid", uid);
		String data = getInstance().getMAActivity3DES(context);
		map.put("data", data);
		return map;
	}	
}
