/*
 * Produces a short location description tag and hands it to LocationDispatcher under code 601.
 * requestLocation reuses the cached tag when the last request was under 1000 ms ago, or when
 * neither the Wi-Fi scan nor the cell has changed since the last network request. Otherwise it
 * snapshots both, builds a query string and sends it with a LocationHttpTask. onResult parses the
 * server reply into a BDLocation, or falls back to the offline locator, and each of its branches
 * ends in sendResult, which also caches the tag.
 */
package com.baidu.location.battery;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.Jni;
import com.baidu.location.core.Config;
import com.baidu.location.core.HttpTask;
import com.baidu.location.core.NetType;
import com.baidu.location.core.RequestInfo;
import com.baidu.location.core.ServerConfig;
import com.baidu.location.data.CellInfo;
import com.baidu.location.data.ExtraInfoProvider;
import com.baidu.location.data.NetStateManager;
import com.baidu.location.data.NetworkTypes;
import com.baidu.location.data.WifiScan;
import com.baidu.location.offline.OfflineLocator;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class LocationRequester
  implements com.baidu.location.core.Constants
{
  private static LocationRequester instance;
  /**
   * Cell snapshot taken at the last network request; hasCellChanged compares the current cell
   * against it.
   */
  private CellInfo cellInfo = null;
  /**
   * Wi-Fi scan snapshot taken at the last network request; hasLocationChanged compares the current
   * scan against it.
   */
  private WifiScan lastLocation = null;
  private long lastRequestTime = 0L;
  /**
   * Last dispatched tag. A null value disables both shortcuts in requestLocation, so after a
   * failed lookup (sendResult(null)) the next call always goes to the network.
   */
  private String locationTag = null;
  private final long minInterval = 1000L;

  private LocationRequester()
  {
  }

  /**
   * Returns false when both references are the same, including both null, or when isSame matches;
   * returns true when only one side is null or the cells differ.
   */
  private boolean hasCellChanged(CellInfo paramCellInfo)
  {
    boolean i = true;
    CellInfo localCellInfo = NetworkTypes.getNetConfig().getCellInfo();
    if (localCellInfo != paramCellInfo)
    {
      if ((localCellInfo != null) && (paramCellInfo != null) && (paramCellInfo.isSame(localCellInfo)))
        i = false;
    }
    else
      i = false;
    return i;
  }

  /**
   * Same rule as hasCellChanged, but uses isSimilar, so a slightly different scan still counts as
   * unchanged.
   */
  private boolean hasLocationChanged(WifiScan paramWifiScan)
  {
    boolean i = true;
    WifiScan localWifiScan = NetStateManager.getInstance().getWifiScan();
    if (localWifiScan != paramWifiScan)
    {
      if ((localWifiScan != null) && (paramWifiScan != null) && (paramWifiScan.isSimilar(localWifiScan)))
        i = false;
    }
    else
      i = false;
    return i;
  }

  public static LocationRequester getInstance()
  {
    synchronized (LocationRequester.class)
    {
      if (instance == null)
        instance = new LocationRequester();
      return instance;
    }
  }

  /**
   * Caches the tag before dispatching. Both null and "" are sent as a null byte array, but "" is
   * still cached as a non-null tag, so it can be reused.
   */
  private void sendResult(String paramString)
  {
    this.locationTag = paramString;
    Bundle localBundle = new Bundle();
    if ((paramString != null) && (!paramString.equals("")))
      localBundle.putByteArray("locationtag", paramString.getBytes());
    else
      localBundle.putByteArray("locationtag", null);
    LocationDispatcher.getInstance().dispatch(localBundle, 601);
  }

  public void requestLocation()
  {
    // Example: a request at t=0 stores a tag; a call at t=500 ms sends that tag again without any
    // network work.
    if ((System.currentTimeMillis() - this.lastRequestTime < 1000L) && (this.locationTag != null))
    {
      sendResult(this.locationTag);
      return;
    }
    // The timer resets here even when the change check below returns the cached tag, so the 1000
    // ms window counts from the last call that got past the time check.
    this.lastRequestTime = System.currentTimeMillis();
    boolean i = hasLocationChanged(this.lastLocation);
    boolean j = hasCellChanged(this.cellInfo);
    if ((!i) && (!j) && (this.locationTag != null))
    {
      sendResult(this.locationTag);
      return;
    }
    // The snapshots are taken before the request is sent, so later change checks compare against
    // what was sent, whatever the reply turns out to be.
    this.cellInfo = NetworkTypes.getNetConfig().getCellInfo();
    this.lastLocation = NetStateManager.getInstance().getWifiScan();
    StringBuffer localStringBuffer = new StringBuffer(1024);
    // Cell data is added only if the cell is valid, and Wi-Fi data only if the scan holds more
    // than one entry; either may be left out.
    if ((this.cellInfo != null) && (this.cellInfo.isValid()))
      localStringBuffer.append(this.cellInfo.toRequestString());
    if ((this.lastLocation != null) && (this.lastLocation.size() > 1))
      localStringBuffer.append(this.lastLocation.toRequestString(15));
    String str = ExtraInfoProvider.getInstance().getExtraInfo();
    if (str != null)
      localStringBuffer.append(str);
    localStringBuffer.append("&sema=aptag");
    localStringBuffer.append(RequestInfo.getInstance().getRequestParams(false));
    localStringBuffer.append(LocationDispatcher.getInstance().getClientParams());
    LocationHttpTask localLocationHttpTask = new LocationHttpTask();
    localLocationHttpTask.request(localStringBuffer.toString());
  }

  class LocationHttpTask extends HttpTask
  {
    private String requestData = null;

    LocationHttpTask()
    {
      this.params = new ArrayList<>();
    }

    @Override
    public void buildRequest()
    {
      this.requestMode = 1;
      // The default server URL is replaced by the configured host's /sdk.php only on WAP network
      // types.
      this.url = Config.getServerUrl();
      String str1 = ServerConfig.getInstance().getHost();
      if ((this.netType == NetType.WAP) || (this.netType == NetType.WAP_3G))
        this.url = ("http://" + str1 + "/sdk.php");
      // The payload passes through Jni.H and goes out as the "bloc" form field. requestData is
      // cleared right after, so one payload is used for one request only.
      String str2 = Jni.H(this.requestData);
      this.requestData = null;
      this.params.add(new BasicNameValuePair("bloc", str2));
    }

    /**
     * Stores the payload before execute so that buildRequest has data to encode.
     */
    public void request(String paramString)
    {
      this.requestData = paramString;
      execute();
    }

    @Override
    public void onResult(boolean paramBoolean)
    {
      if ((paramBoolean) && (this.entity != null))
      {
        try
        {
          // Any parse failure leads to sendResult(null), which clears the cached tag.
          BDLocation localBDLocation = new BDLocation(EntityUtils.toString(this.entity, "utf-8"));
          LocationRequester.this.sendResult(localBDLocation.getLocationDescribe());
        }
        catch (Exception localException)
        {
          LocationRequester.this.sendResult(null);
        }
      }
      else
      {
        // Fall back to the offline locator when the server request failed.
        boolean bool = Config.offlineLocating;
        // Offline locating is forced on for this lookup and switched back off afterwards only if
        // it was off before, so an existing true setting is kept.
        Config.offlineLocating = true;
        if ((OfflineLocator.getInstance().isAvailable()) && (OfflineLocator.getInstance().isEnabled()))
        {
          BDLocation localBDLocation = OfflineLocator.getInstance().getOfflineLocation(NetworkTypes.getNetConfig().getCellInfo(), NetStateManager.getInstance().getCachedWifiScan(), false, null);
          // A result with loc type 67 is handled like no result at all.
          if ((localBDLocation != null) && (localBDLocation.getLocType() != 67))
            LocationRequester.this.sendResult(localBDLocation.getLocationDescribe());
          else
            LocationRequester.this.sendResult(null);
        }
        else
        {
          LocationRequester.this.sendResult(null);
        }
        if (!bool)
          Config.offlineLocating = false;
      }
      // The params list is cleared so that a later buildRequest on this task does not add a second
      // "bloc" entry.
      if (this.params != null)
        this.params.clear();
    }
  }
}
