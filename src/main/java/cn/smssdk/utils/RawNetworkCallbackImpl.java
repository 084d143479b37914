package cn.smssdk.utils;

import com.mob.tools.network.RawNetworkCallback;
import com.mob.tools.utils.ReflectHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class RawNetworkCallbackImpl implements RawNetworkCallback {

	private HashMap<String, Object> responseMap;

	public RawNetworkCallbackImpl(HashMap<String, Object> response) {
		this.responseMap = response;
	}

	static void importSelf() {
		try {
			ReflectHelper.importClass("RawNetworkCallbackImpl", RawNetworkCallbackImpl.class.getName());
		} catch (Throwable t) {
		}
	}

	@Override
	public void onResponse(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;
		byte[] buf = new byte[1024 * 64];
		while ((len = is.read(buf)) > 0) {
			baos.write(buf, 0, len);
		}
		baos.flush();
		responseMap.put("bResp", baos.toByteArray());
		baos.close();
	}

}
