package com.baidu.location.data;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Baidu location SDK's WifiScan: the access points of one Wi-Fi scan, strongest
 * first (the scan time is not needed by the stand-in).
 */
public class WifiScan {
	private final List<ScanResult> results = new ArrayList<ScanResult>();

	public WifiScan(List<ScanResult> results, long time) {
		if (results != null) {
			this.results.addAll(results);
		}
		Collections.sort(this.results, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				return b.level - a.level;
			}
		});
	}

	public int size() {
		return results.size();
	}

	/** The two scans share at least 70% of the larger one's access points. */
	public boolean isSimilar(WifiScan other) {
		int larger = Math.max(size(), other.size());
		if (larger == 0) {
			return true;
		}
		Set<String> mine = new HashSet<String>();
		for (ScanResult r : results) {
			mine.add(r.BSSID);
		}
		int common = 0;
		for (ScanResult r : other.results) {
			if (mine.contains(r.BSSID)) {
				common++;
			}
		}
		return common * 10 >= larger * 7;
	}

	/** "&wf=" then up to max access points, strongest first: bssid without colons ";" -level, "|" between. */
	public String toRequestString(int max) {
		StringBuilder sb = new StringBuilder("&wf=");
		for (int i = 0; i < results.size() && i < max; i++) {
			if (i > 0) {
				sb.append('|');
			}
			ScanResult r = results.get(i);
			sb.append(r.BSSID == null ? "" : r.BSSID.replace(":", "")).append(';').append(-r.level);
		}
		return sb.toString();
	}
}
