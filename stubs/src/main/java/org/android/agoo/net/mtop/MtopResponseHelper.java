// Stand-in for the Agoo push library: org.android.agoo.net.mtop.MtopResponseHelper. Parses a Mtop JSON reply
// {"ret":["CODE::message",...],"data":{...}}: the code is the text before "::", "SUCCESS" means success, and the
// data is handed on as JSON text. Malformed replies throw.
package org.android.agoo.net.mtop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtopResponseHelper {
	public static Result parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		JSONArray ret = json.getJSONArray("ret");
		String first = ret.getString(0);
		int sep = first.indexOf("::");
		String code = sep < 0 ? first : first.substring(0, sep);
		JSONObject data = json.optJSONObject("data");
		return new Result("SUCCESS".equals(code), code, data == null ? null : data.toString());
	}
}
