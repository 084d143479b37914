package calbelia.mafamily.model;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * 服务器地址设置: 系统属性 mafamily.server=HOST:PORT 把代码里的所有后台地址 (HTTP 各域名, UDP/TCP 服务器)
 * 指向同一台机器; HTTP 与 UDP 用 PORT, TCP 用 PORT+1。未设置时保持代码自己的地址。
 */
public final class ServerSetting {

	public static final String PROPERTY = "mafamily.server";

	private ServerSetting() {
	}

	/** 设置的 HOST:PORT, 未设置为 null */
	public static String get() {
		String s = System.getProperty(PROPERTY);
		return s == null || s.trim().length() == 0 ? null : s.trim();
	}

	/** 把 http(s)://host[:port] 换成设置的地址, 路径与参数不变 */
	public static String url(String url) {
		String server = get();
		if (server == null || url == null || !url.startsWith("http")) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		return "http://" + server + (end < 0 ? "" : url.substring(end));
	}

	/** UDP (offset 0) 或 TCP (offset 1) 服务器地址 */
	public static InetSocketAddress address(byte[] defaultIp, int defaultPort, int offset)
			throws UnknownHostException {
		String server = get();
		if (server == null) {
			return new InetSocketAddress(InetAddress.getByAddress(defaultIp), defaultPort);
		}
		int colon = server.lastIndexOf(':');
		return new InetSocketAddress(InetAddress.getByName(server.substring(0, colon)),
				Integer.parseInt(server.substring(colon + 1)) + offset);
	}
}
