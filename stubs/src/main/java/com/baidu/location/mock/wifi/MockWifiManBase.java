package com.baidu.location.mock.wifi;

/**
 * Stand-in for the Baidu location SDK's base of mock Wi-Fi managers (test doubles a WifiDataSource
 * can be attached to). No mock is written here.
 */
public abstract class MockWifiManBase {
}
