package com.baidu.location.data;

/** Stores the types of the telephony network. */
public final class NetworkTypes {

  /** Constant defining the network type when the type is unknown. */
  public static final int NONE_CODE = 0;

  /** Constant defining the network type when the type is GPRS. */
  public static final int GPRS_CODE = 1;

  /** Constant defining the network type when the type is EDGE. */
  public static final int EDGE_CODE = 2;

  /** Constant defining the network type when the type is UMTS. */
  public static final int UMTS_CODE = 3;

  /** Constant defining the network type when the type is CDMA. */
  public static final int CDMA_CODE = 4;

  /** Constant defining the network type when the type is EVDO_0. */
  public static final int EVDO0_CODE = 5;

  /** Constant defining the network type when the type is EVDO_A. */
  public static final int EVDO_A_CODE = 6;

  /** Constant defining the network type when the type is RTT_3G. */
  public static final int RTT_CODE = 7;

  /** Constant defining the network type when the type is HSDPA. */
  public static final int HSDPA_CODE = 8;

  /** Constant defining the network type when the type is HSUPA. */
  public static final int HSUPA_CODE = 9;

  /** Constant defining the network type when the type is HSPA. */
  public static final int HSPA_CODE = 10;

  /** Constant defining the network type when the type is IDEN. */
  public static final int IDEN_CODE = 11;

  /** Constant defining the network type when the type is EVDO_B. */
  public static final int EVDO_B_CODE = 12;

  /** Constant defining the network type when the type is LTE. */
  public static final int LTE_CODE = 13;

  /** Constant defining the network type when the type is EHRPD. */
  public static final int EHRPD_CODE = 14;

  /** Constant defining the network type when the type is HSPAP. */
  public static final int HSPAP_CODE = 15;

  /** Constant defining the string label for any unknown network type. */
  public static final String LABEL_UNKNOWN = "unknown";

  /** Constant defining the string label for 2G network types. */
  public static final String LABEL_2G = "2G";

  /** Constant defining the string label for 3G network types. */
  public static final String LABEL_3G = "3G";

  /** Constant defining the string label for 4G network types. */
  public static final String LABEL_4G = "4G";

  /** Constant defining the string label for a WIFI connection. */
  public static final String LABEL_WIFI = "WIFI";

  /** Returns the cell data source held by the config provider. */
  public static CellDataSource getNetConfig() {
    return ConfigProvider.getCellDataSource();
  }

  /**
   * Convert a network type into a network class label.
   *
   * @param networkType The networkType
   * @return WIFI when WIFI is connected, else the class label, or unknown if the network class is unknown
   */
  public static String getNetworkClass(int networkType) {
    String networkClass;
    // WiFi is checked before the type is looked at, so while WiFi is connected the argument is
    // ignored; LTE_CODE (13) then yields "WIFI", not "4G". The provider is queried again on every
    // call.
    boolean wifiConnected = WifiInfoProvider.getInstance().isWifiConnected();
    if (wifiConnected) {
      networkClass = LABEL_WIFI;
    } else {
      // Each code maps to exactly one label. Only LTE_CODE gives 4G. CDMA and RTT are 2G, while
      // the EVDO variants and EHRPD are 3G, so the label follows the generation, not the CDMA/GSM
      // family.
      switch (networkType) {
        case NONE_CODE:
          networkClass = LABEL_UNKNOWN;
          break;
        case GPRS_CODE:
          networkClass = LABEL_2G;
          break;
        case EDGE_CODE:
          networkClass = LABEL_2G;
          break;
        case UMTS_CODE:
          networkClass = LABEL_3G;
          break;
        case CDMA_CODE:
          networkClass = LABEL_2G;
          break;
        case EVDO0_CODE:
          networkClass = LABEL_3G;
          break;
        case EVDO_A_CODE:
          networkClass = LABEL_3G;
          break;
        case RTT_CODE:
          networkClass = LABEL_2G;
          break;
        case HSDPA_CODE:
          networkClass = LABEL_3G;
          break;
        case HSUPA_CODE:
          networkClass = LABEL_3G;
          break;
        case HSPA_CODE:
          networkClass = LABEL_3G;
          break;
        case IDEN_CODE:
          networkClass = LABEL_2G;
          break;
        case EVDO_B_CODE:
          networkClass = LABEL_3G;
          break;
        case LTE_CODE:
          networkClass = LABEL_4G;
          break;
        case EHRPD_CODE:
          networkClass = LABEL_3G;
          break;
        case HSPAP_CODE:
          networkClass = LABEL_3G;
          break;
        // Any value outside 0 to 15, including negative ones and newer types, yields "unknown",
        // the same as NONE_CODE, so callers cannot tell an unmapped type from an unknown one.
        default:
          networkClass = LABEL_UNKNOWN;
      }
    }
    // Never null: every branch assigns one of the label constants.
    return networkClass;
  }
}
