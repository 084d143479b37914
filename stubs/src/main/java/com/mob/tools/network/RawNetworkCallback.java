// Stand-in for the MobTools library: com.mob.tools.network.RawNetworkCallback (reads a reply's raw stream).
package com.mob.tools.network;

import java.io.IOException;
import java.io.InputStream;

public interface RawNetworkCallback {
	void onResponse(InputStream is) throws IOException;
}
