/*
 * Enum pairing each connection kind with a display label and a generation family. The labels equal
 * the strings DeviceInfo.getMobileTecnology returns, and the families equal what
 * getMobileNetworkFamily maps them to, so all three must change together. The instance method
 * turns a TelephonyManager's current network type into a constant without reading the constant it
 * is called on.
 */
package br.ralvaro.simet.client.android.device;

import android.telephony.TelephonyManager;

public enum SimetMobileNetworkInfo {

    /**
     * WIFI and SIM_STATE_UNKNOWN repeat one string in both fields; the others carry a label and
     * "2G", "3G" or "4G".
     */
    WIFI(                       "wifi",       "wifi"),
    NETWORK_TYPE_1xRTT(         "1xRTT",      "2G"),
    NETWORK_TYPE_CDMA(          "CDMA",       "2G"),
    NETWORK_TYPE_EDGE(          "EDGE",       "2G"),
    NETWORK_TYPE_EHRPD(         "eHRPD",      "3G"),
    NETWORK_TYPE_EVDO_0(        "EVDO rev. 0","3G"),
    NETWORK_TYPE_EVDO_A(        "EVDO rev. A","3G"),
    NETWORK_TYPE_EVDO_B(        "EVDO rev. B","3G"),
    NETWORK_TYPE_GPRS(          "GPRS",       "2G"),
    NETWORK_TYPE_HSDPA(         "HSDPA",      "3G"),
    NETWORK_TYPE_HSPA(          "HSPA",       "3G"),
    NETWORK_TYPE_HSPAP(         "HSPA+",      "3G"),
    NETWORK_TYPE_HSUPA(         "HSUPA",      "3G"),
    NETWORK_TYPE_IDEN(          "iDen",       "2G"),
    NETWORK_TYPE_LTE(           "LTE",        "4G"),
    NETWORK_TYPE_UMTS(          "UMTS",       "3G"),
    SIM_STATE_UNKNOWN("UNKNOWN", "UNKNOWN");


    /**
     * networkType holds the label, such as "HSPA+", and networkTechnology holds the family, such
     * as "3G".
     */
    private final String networkType;
    private final String networkTechnology;

    SimetMobileNetworkInfo(String networkType, String networkTechnology) {
        this.networkType = networkType;
        this.networkTechnology = networkTechnology;
    }

    public String getNetworkType() {
        return networkType;
    }
    public String getNetworkTechnology() {
        return networkTechnology;
    }

    /**
     * Overload of getNetworkTechnology that returns a constant, not the family string; the result
     * depends only on manager, so calling it on any constant gives the same answer. Unlisted and
     * unknown types give SIM_STATE_UNKNOWN.
     */
    public SimetMobileNetworkInfo getNetworkTechnology(TelephonyManager manager) {
       switch (manager.getNetworkType()) {

            case TelephonyManager.NETWORK_TYPE_1xRTT :
                return NETWORK_TYPE_1xRTT;
            case TelephonyManager.NETWORK_TYPE_CDMA :
                return NETWORK_TYPE_CDMA;
            case TelephonyManager.NETWORK_TYPE_EDGE :
                return NETWORK_TYPE_EDGE;
            case TelephonyManager.NETWORK_TYPE_EVDO_0 :
                return NETWORK_TYPE_EVDO_0;
            case TelephonyManager.NETWORK_TYPE_EVDO_A :
                return NETWORK_TYPE_EVDO_A;
            case TelephonyManager.NETWORK_TYPE_EVDO_B :
                return NETWORK_TYPE_EVDO_B;
            case TelephonyManager.NETWORK_TYPE_GPRS :
                return NETWORK_TYPE_GPRS;
            case TelephonyManager.NETWORK_TYPE_HSDPA :
                return NETWORK_TYPE_HSDPA;
            case TelephonyManager.NETWORK_TYPE_HSPA :
                return NETWORK_TYPE_HSPA;
            case TelephonyManager.NETWORK_TYPE_HSUPA :
                return NETWORK_TYPE_HSUPA;
            case TelephonyManager.NETWORK_TYPE_UMTS :
                return NETWORK_TYPE_UMTS;
            case TelephonyManager.NETWORK_TYPE_EHRPD :
                return NETWORK_TYPE_EHRPD;
            case TelephonyManager.NETWORK_TYPE_HSPAP :
                return NETWORK_TYPE_HSPAP;
            case TelephonyManager.NETWORK_TYPE_IDEN :
                return NETWORK_TYPE_IDEN;
            case TelephonyManager.NETWORK_TYPE_LTE :
                return NETWORK_TYPE_LTE;
            // The explicit unknown case shares the default return.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN :
            default:
                return SIM_STATE_UNKNOWN;
        }
    }
}
