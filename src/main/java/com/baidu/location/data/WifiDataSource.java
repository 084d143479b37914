/*
 * Abstract base for a Wi-Fi data source whose methods mostly return false or null or do nothing.
 * Only isWifiSecure and toWifiScan hold logic: one classifies a scan's capability text, the other
 * wraps a raw list in a WifiScan.
 */
package com.baidu.location.data;

import android.text.TextUtils;

import com.baidu.location.mock.wifi.MockWifiManBase;

import java.util.List;
import java.util.regex.Pattern;

public abstract class WifiDataSource {
    public boolean isWifiAvailable() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isScanEnabled() {
        return false;
    }

    public boolean isScanning() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    /**
     * 是否安全
     *
     * @param capabilities wifi的扫描capabilities字段
     */
    public boolean isWifiSecure(String capabilities) {
        boolean wpa_wep = false;
        // Null or empty capabilities count as not secure.
        if (!TextUtils.isEmpty(capabilities)) {
            // Matches "wpa" or "wep" anywhere and in any case, so "[WPA2-PSK-CCMP]" and "[WEP]"
            // return true while "[ESS]" returns false; the pattern is compiled again on each call.
            Pattern p = Pattern.compile("wpa|wep", Pattern.CASE_INSENSITIVE);
            wpa_wep = p.matcher(capabilities).find();
        }
        return wpa_wep;
    }

    public String getBssid() {
        return null;
    }

    public String getSsid() {
        return null;
    }

    public WifiScan getScanResult() {
        return null;
    }

    public void refreshLocked() {
        synchronized (this) {
        }
    }

    public void syncState() {
        synchronized (this) {
        }
    }

    public WifiScan getLastScan() {
        return null;
    }

    public void attachWifiManager(MockWifiManBase wifiMan) {
    }

    public void clearCache() {
    }

    public WifiScan getPendingScan() {
        return null;
    }

    public WifiScan toWifiScan(List origin) {
        // A null list gives null; otherwise the list is wrapped with 0L as the second WifiScan
        // argument.
        return null == origin ? null : new WifiScan(origin, 0L);
    }
}
