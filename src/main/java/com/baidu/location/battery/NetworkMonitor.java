/*
 * Tracks Wi-Fi connectivity and, while Wi-Fi stays up, runs a repeating check on the handler every
 * Config.checkInterval. A CONNECTIVITY_CHANGE receiver calls checkNetworkState, which records the
 * state and posts a NetworkCheckTask when Wi-Fi becomes connected. While the device is charging,
 * each run of the task warms the offline locator on a separate thread and triggers a data upload,
 * then posts itself again. The taskScheduled flag keeps at most one task pending, and enabled
 * (cleared by onPause and stop) makes a pending task end on its next run.
 */
package com.baidu.location.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.baidu.location.LocationService;
import com.baidu.location.core.Config;
import com.baidu.location.core.DataUploader;
import com.baidu.location.data.NetStateManager;
import com.baidu.location.data.NetworkTypes;
import com.baidu.location.offline.OfflineLocator;

public class NetworkMonitor
  implements LifecycleListener, com.baidu.location.core.Constants
{
  private static NetworkMonitor instance = null;
  /**
   * Whether Wi-Fi (network type 1) was last seen as connected.
   */
  private boolean connected = false;
  /**
   * True once the broadcast receiver is registered; registered is set only by start, so the
   * receiver can be registered while the monitor is not started.
   */
  private boolean receiverRegistered = false;
  private ConnectivityReceiver receiver = null;
  /**
   * True while a NetworkCheckTask is posted and has not yet ended its chain, so it guards against
   * posting duplicates.
   */
  private boolean taskScheduled = false;
  private boolean enabled = true;
  final Handler handler;
  private boolean registered = false;

  private NetworkMonitor() { handler = new Handler(); }

  public static NetworkMonitor getInstance()
  {
    if (instance == null)
      instance = new NetworkMonitor();
    return instance;
  }

  private void checkNetworkState()
  {
    NetworkInfo.State localState1 = NetworkInfo.State.UNKNOWN;
    try
    {
      // Any exception here, including missing network info, leaves the state UNKNOWN, which is
      // treated as disconnected.
      NetworkInfo.State localState2 = ((ConnectivityManager)LocationService.getServiceContext().getSystemService("connectivity")).getNetworkInfo(1).getState();
      localState1 = localState2;
    }
    catch (Exception localException)
    {
    }
    if (NetworkInfo.State.CONNECTED == localState1)
    {
      // A task is scheduled only on the change from disconnected to connected, and only if none is
      // pending; repeated CONNECTED broadcasts do nothing.
      if (!this.connected)
      {
        this.connected = true;
        if (!this.taskScheduled)
        {
          this.handler.postDelayed(new NetworkCheckTask(), Config.checkInterval);
          this.taskScheduled = true;
        }
      }
    }
    else
      this.connected = false;
  }

  @Override
  public void onPause()
  {
    // The posted task is not removed; on its next run it sees enabled false, clears taskScheduled
    // and stops.
    this.enabled = false;
  }

  @Override
  public void onResume()
  {
    // Has an effect only after start has run, so a resume before start schedules nothing.
    if (this.registered)
    {
      this.enabled = true;
      if ((!this.taskScheduled) && (this.enabled))
      {
        this.handler.postDelayed(new NetworkCheckTask(), Config.checkInterval);
        this.taskScheduled = true;
      }
    }
  }

  public void start()
  {
    synchronized (this)
    {
      // Exceptions during receiver setup are swallowed, yet registered and enabled are still set,
      // so the monitor counts as started even if registration failed.
      if ((LocationService.isServing) && (!this.registered))
      {
        try
        {
          if (!this.receiverRegistered)
          {
            this.receiver = new ConnectivityReceiver();
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            LocationService.getServiceContext().registerReceiver(this.receiver, localIntentFilter);
            this.receiverRegistered = true;
          }
          checkNetworkState();
        }
        catch (Exception localException)
        {
        }
        this.enabled = true;
        this.registered = true;
      }
    }
  }

  // Registers the connectivity receiver only, without marking the monitor as started.
  public void registerIfNeeded()
  {
    if (this.receiver == null)
      this.receiver = new ConnectivityReceiver();
    try
    {
      if (!this.receiverRegistered)
      {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        LocationService.getServiceContext().registerReceiver(this.receiver, localIntentFilter);
        // receiverRegistered is set only after registerReceiver and checkNetworkState return, so
        // if registration throws, the flag stays false and a later call tries again.
        checkNetworkState();
        this.receiverRegistered = true;
      }
    }
    catch (Exception localException)
    {
    }
  }

  public void stop()
  {
    synchronized (this)
    {
      if ((this.registered) || (this.receiverRegistered))
      {
        try
        {
          // The receiver is unregistered and the flags are reset, but any posted task stays in the
          // handler queue until its next run sees enabled false.
          LocationService.getServiceContext().unregisterReceiver(this.receiver);
        }
        catch (Exception localException)
        {
        }
        this.enabled = false;
        this.registered = false;
        this.receiverRegistered = false;
        this.receiver = null;
      }
    }
  }

  private class ConnectivityReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      if ((paramContext != null) && (NetworkMonitor.this.handler != null))
        NetworkMonitor.this.checkNetworkState();
    }
  }

  class NetworkCheckTask
    implements Runnable, com.baidu.location.core.TaskConstants
  {
    private NetworkCheckTask()
    {
    }

    @Override
    public void run()
    {
      if (!NetworkMonitor.this.enabled)
      {
        NetworkMonitor.this.taskScheduled = false;
        return;
      }
      // The offline lookup runs on a new thread so that the handler's thread is not held up; its
      // result is thrown away.
      if ((NetworkMonitor.this.connected) && (BatteryMonitor.getInstance().isCharging()) && (OfflineLocator.getInstance().isAvailable()))
        new Thread()
        {
          public void run()
          {
            OfflineLocator.getInstance().getOfflineLocation(NetworkTypes.getNetConfig().getCellInfo(), NetStateManager.getInstance().getCachedWifiScan(), false, null);
          }
        }
        .start();
      if ((NetworkMonitor.this.connected) && (BatteryMonitor.getInstance().isCharging()))
        DataUploader.getInstance().upload();
      // The chain continues only while Wi-Fi is connected and the monitor is enabled. Otherwise
      // taskScheduled is cleared so that a later connect or resume can start a new chain.
      if ((NetworkMonitor.this.connected) && (NetworkMonitor.this.enabled))
      {
        NetworkMonitor.this.handler.postDelayed(this, Config.checkInterval);
        NetworkMonitor.this.taskScheduled = true;
      }
      else
      {
        NetworkMonitor.this.taskScheduled = false;
      }
    }
  }
}
