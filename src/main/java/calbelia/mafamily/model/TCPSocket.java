package calbelia.mafamily.model;

import android.os.Environment;
import android.os.Handler;

import com.melvador.android.base.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static calbelia.mafamily.model.UDPSocket.json;
import static calbelia.mafamily.model.UDPSocket.put;

import calbelia.mafamily.act.chat.ChatMainFragment;
import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.LocationTrackModel;
import calbelia.mafamily.entity.LocationTrackBean;
import calbelia.mafamily.entity.MessageBean;

/**
 * 类名：TCPSocket 功能：与服务器的 TCP 通讯 (单例), 传语音、图片、头像和轨迹
 * <p>
 * 每个请求一个连接, 请求和回复是同样的帧: int 长度 + UTF-8 JSON 对象, int 文件个数, 每个文件 int 长度 + 内容
 * (DataOutputStream 的大端 int)。请求 JSON 的 "cmd" 为 send_voice, get_voice, send_image, get_image,
 * get_imagepreview, get_locationdetails, send_offlineloc, update_icon; 回复 JSON 带 "status" ("true"/"false")。
 * 结果以 Handler 消息发给每个注册的 Handler。地址: ServerSetting.address(SERVER_IP, SERVER_PORT3, 1)。
 * <pre>
 * send_voice: fid, uid, unickname, sort, text, time, voice_mins + 文件 [语音] → cid → 30202 / 30203
 * send_image: 同上 + 文件 [原图, 预览图] → cid → 30209 / 30210
 * get_voice / get_image / get_imagepreview: cid → 文件 [内容] → 30204 MessageBean / 30211 cid / 30212 cid
 * get_locationdetails: uid, start → points [{Latitude, Longitude, LastTime, LocType}] → 30216 / 30217
 * send_offlineloc: points [{fid, uid, lon, lat, datetime, type}] → 成功后删掉本地记录
 * update_icon: fid, uid + 文件 [头像] → md5 → 30205 / 30206
 * </pre>
 */
public class TCPSocket {

	private static final String TAG = "TCPSocket";

	public static final int SEND_VOICE_SUCCESS = 30202;// obj 为 cid
	public static final int SEND_VOICE_ERRO = 30203;
	public static final int GET_VOICE_SUCCESS = 30204;// obj 为 MessageBean
	public static final int UPDATE_ICON_SUCCESS = 30205;// obj 为新头像的名字: 新头像地址的 MD5 (回复的 "md5")
	public static final int UPDATE_ICON_ERRO = 30206;
	public static final int SEND_IMAGE_SUCCESS = 30209;// obj 为 cid
	public static final int SEND_IMAGE_ERRO = 30210;
	public static final int GET_IMAGE_SUCCESS = 30211;// obj 为 cid
	public static final int GET_IMAGEPREVIEW_SUCCESS = 30212;// obj 为 cid
	public static final int GET_LOCATIONDETAILS_SUCCESS = 30216;// obj 为 List<Map>, 没有记录时为 null
	public static final int GET_LOCATIONDETAILS_ERRO = 30217;

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private static TCPSocket instance = null;

	private final CallBackHandlers handlers = new CallBackHandlers();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	private TCPSocket() {
	}

	public static synchronized TCPSocket getInstance() {
		if (instance == null) {
			instance = new TCPSocket();
		}
		return instance;
	}

	public void registerCallBackHandler(Handler handler) {
		handlers.add(handler);
	}

	public void unregisterCallBackHandler(Handler handler) {
		handlers.remove(handler);
	}

	/** 发送语音留言 (文件 voice_path) */
	public void send_voice(final MessageBean bean) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Reply r = request(message("send_voice", bean), file(bean.getVoice_path()));
					if (r.ok()) {
						post(SEND_VOICE_SUCCESS, r.json.optString("cid"));
						return;
					}
				} catch (IOException e) {
					L.e(TAG, "send_voice", e);
				}
				post(SEND_VOICE_ERRO, null);
			}
		});
	}

	/** 取语音, 存到 voice_path (没有时为语音目录下的 cid.pcm) */
	public void get_voice(final MessageBean bean) {
		if (bean.getVoice_path() == null) {
			bean.setVoice_path(ChatMainFragment.VoiceMsgFilesPath() + "/" + bean.getCid() + ".pcm");
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (fetch("get_voice", bean.getCid(), bean.getVoice_path())) {
					post(GET_VOICE_SUCCESS, bean);
				}
			}
		});
	}

	public void send_image(MessageBean bean) {
		send_image2(bean);
	}

	/** 发送图片留言 (原图 image_path 与预览图 image_preview_path) */
	public void send_image2(final MessageBean bean) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Reply r = request(message("send_image", bean), file(bean.getImage_path()),
							file(bean.getImage_preview_path()));
					if (r.ok()) {
						post(SEND_IMAGE_SUCCESS, r.json.optString("cid"));
						return;
					}
				} catch (IOException e) {
					L.e(TAG, "send_image", e);
				}
				post(SEND_IMAGE_ERRO, null);
			}
		});
	}

	/** 取原图, 存到图片目录下的 cid.jpg; image_path 置为图片目录 */
	public void get_image(final MessageBean bean) {
		final String dir = mediaDir("MAFamilyImage");
		bean.setImage_path(dir);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (fetch("get_image", bean.getCid(), dir + "/" + bean.getCid() + ".jpg")) {
					post(GET_IMAGE_SUCCESS, bean.getCid());
				}
			}
		});
	}

	/** 取预览图, 存到 image_preview_path (没有时为预览目录下的 cid.jpg) */
	public void get_imagepreview(final MessageBean bean) {
		if (bean.getImage_preview_path() == null) {
			bean.setImage_preview_path(mediaDir("MAFamilyPreviewImage") + "/" + bean.getCid() + ".jpg");
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (fetch("get_imagepreview", bean.getCid(), bean.getImage_preview_path())) {
					post(GET_IMAGEPREVIEW_SUCCESS, bean.getCid());
				}
			}
		});
	}

	/**
	 * 取 uid 从 start ("yyyy-MM-dd 00:00:00") 起一天的位置点, 每点 Latitude, Longitude (百万分之一度),
	 * LastTime ("yyyy-MM-dd HH:mm:ss"), LocType
	 */
	public void get_locationdetails(final String uid, final String start) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Reply r = request(json("cmd", "get_locationdetails", "uid", uid, "start", start));
					if (r.ok()) {
						JSONArray points = r.json.optJSONArray("points");
						List<Map<String, String>> list = null;
						if (points != null && points.length() > 0) {
							list = new ArrayList<Map<String, String>>();
							for (int i = 0; i < points.length(); i++) {
								JSONObject p = points.optJSONObject(i);
								Map<String, String> point = new HashMap<String, String>();
								point.put("Latitude", p.optString("Latitude"));
								point.put("Longitude", p.optString("Longitude"));
								point.put("LastTime", p.optString("LastTime"));
								point.put("LocType", p.optString("LocType"));
								list.add(point);
							}
						}
						post(GET_LOCATIONDETAILS_SUCCESS, list);
						return;
					}
				} catch (IOException e) {
					L.e(TAG, "get_locationdetails", e);
				}
				post(GET_LOCATIONDETAILS_ERRO, null);
			}
		});
	}

	/** 上传离线时记下的位置, 成功后删掉本地记录 */
	public void send_OfflineLocList(final List<LocationTrackBean> tracks) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = json("cmd", "send_offlineloc");
				JSONArray points = new JSONArray();
				Set<String> uids = new HashSet<String>();
				for (LocationTrackBean t : tracks) {
					JSONObject p = json("fid", t.getFid(), "uid", t.getUid(), "datetime", t.getDatetime(), "type",
							t.getLocationType());
					put(p, "lon", t.getLongitude());
					put(p, "lat", t.getLatitude());
					points.put(p);
					uids.add(t.getUid());
				}
				put(obj, "points", points);
				try {
					if (request(obj).ok()) {
						for (String uid : uids) {
							LocationTrackModel.deleteTrackInfo(uid, FS.getInstance());
						}
					}
				} catch (IOException e) {
					L.e(TAG, "send_OfflineLocList", e);
				}
			}
		});
	}

	/** 上传新头像 (文件 path) */
	public void sendUpdateIcon(final String fid, final String uid, final String path) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Reply r = request(json("cmd", "update_icon", "fid", fid, "uid", uid), file(path));
					if (r.ok()) {
						post(UPDATE_ICON_SUCCESS, r.json.optString("md5"));
						return;
					}
				} catch (IOException e) {
					L.e(TAG, "sendUpdateIcon", e);
				}
				post(UPDATE_ICON_ERRO, null);
			}
		});
	}

	/* ---------------- 收发 ---------------- */

	private static class Reply {
		JSONObject json;
		List<byte[]> files = new ArrayList<byte[]>();

		boolean ok() {
			return "true".equals(json.optString("status"));
		}
	}

	private Reply request(JSONObject obj, byte[]... files) throws IOException {
		InetSocketAddress address = ServerSetting.address(UDPSocketInterface.SERVER_IP,
				UDPSocketInterface.SERVER_PORT3, 1);
		Socket socket = new Socket();
		try {
			socket.connect(address, CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			byte[] text = obj.toString().getBytes(StandardCharsets.UTF_8);
			out.writeInt(text.length);
			out.write(text);
			out.writeInt(files.length);
			for (byte[] f : files) {
				out.writeInt(f.length);
				out.write(f);
			}
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			Reply r = new Reply();
			byte[] json = new byte[in.readInt()];
			in.readFully(json);
			try {
				r.json = new JSONObject(new String(json, StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new IOException("bad reply", e);
			}
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				byte[] f = new byte[in.readInt()];
				in.readFully(f);
				r.files.add(f);
			}
			return r;
		} finally {
			socket.close();
		}
	}

	/** 按 cid 取一个文件存到 path, 成功返回 true */
	private boolean fetch(String cmd, String cid, String path) {
		try {
			Reply r = request(json("cmd", cmd, "cid", cid));
			if (r.ok() && r.files.size() > 0) {
				FileOutputStream fos = new FileOutputStream(path);
				try {
					fos.write(r.files.get(0));
				} finally {
					fos.close();
				}
				return true;
			}
		} catch (IOException e) {
			L.e(TAG, cmd + " " + cid, e);
		}
		return false;
	}

	private static byte[] file(String path) throws IOException {
		if (path == null) {
			throw new IOException("no file");
		}
		return Files.readAllBytes(new File(path).toPath());
	}

	/** 聊天文件目录, 与 ChatMainFragment 的一致: 有 SD 卡时在 SD 卡上 */
	private static String mediaDir(String name) {
		String path = FS.getInstance().getFilesDir().getAbsolutePath() + File.separator + "MABaby"
				+ File.separator + name;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory() + File.separator + "MABaby" + File.separator + name;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	private void post(int what, Object obj) {
		handlers.post(what, 0, obj);
	}

	private static JSONObject message(String cmd, MessageBean bean) {
		return json("cmd", cmd, "fid", bean.getFid(), "uid", bean.getUid(), "unickname", bean.getUnickname(),
				"sort", bean.getSort(), "text", bean.getText(), "time", bean.getTime(), "voice_mins",
				bean.getVoice_mins());
	}
}
