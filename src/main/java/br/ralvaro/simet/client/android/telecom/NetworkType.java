/*
 * Lists ten mobile radio technology labels, GPRS through LTE, as plain enum constants with no
 * behaviour.
 */
package br.ralvaro.simet.client.android.telecom;

public enum NetworkType {
    NETWORK_TYPE_GPRS,
    NETWORK_TYPE_EDGE,
    NETWORK_TYPE_CDMAOne,
    NETWORK_TYPE_1xRTT,
    NETWORK_TYPE_UMTSEvDO,
    NETWORK_TYPE_UMTSeHRPD,
    NETWORK_TYPE_UMTS,
    NETWORK_TYPE_HSPA,
    NETWORK_TYPE_HSPAP,
    NETWORK_TYPE_LTE
}
