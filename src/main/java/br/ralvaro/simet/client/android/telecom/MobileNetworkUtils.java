/*
 * Classifies Android telephony network type codes into broad families and readable labels, and
 * converts signal figures between units: dBm and watts, ASU and dBm per family, and SINR to a CQI
 * value. Every method is static and keeps no state. The family returned by getNetworkFamily is
 * what the ASU and dBm conversions branch on.
 */
package br.ralvaro.simet.client.android.telecom;

import android.telephony.TelephonyManager;

public class MobileNetworkUtils {


    public enum NETWORK_FAMILY {
        /**
         * Unknown Technology (no Radio!? !SIM?)
         */
        UNKNOWN,
        /**
         * 2G
         */
        GSM,
        /**
         * 3G
         */
        UMTS,
        /**
         * 4G
         */
        LTE,
        /***
         * CDMA ONE + EvDO
         */
        CDMA,

        /**
         * iDEN 2G/2.5G network.
         */
        iDEN
    }
    ;


    /**
     * Several codes share a family; GPRS and EDGE, for example, both give GSM. Any code not
     * listed, including newer ones, falls to UNKNOWN through the default branch.
     */
    public static NETWORK_FAMILY getNetworkFamily(int networkType)
    {
        switch (networkType) {

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_FAMILY.UNKNOWN;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_FAMILY.GSM;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORK_FAMILY.GSM;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_FAMILY.CDMA;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_FAMILY.CDMA;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NETWORK_FAMILY.UMTS;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_FAMILY.UMTS;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORK_FAMILY.UMTS;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_FAMILY.iDEN;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_FAMILY.UMTS;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORK_FAMILY.CDMA;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORK_FAMILY.CDMA;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NETWORK_FAMILY.CDMA;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORK_FAMILY.CDMA;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_FAMILY.UMTS;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_FAMILY.LTE;
            default:
                return NETWORK_FAMILY.UNKNOWN;
        }
    }

    /**
     * Reads the current type from the manager on each call instead of taking a code. HSDPA, HSUPA
     * and HSPA all return the same label, and unlisted types give the same text as UNKNOWN.
     */
    public static String getNetworkName(TelephonyManager tm)
    {
        switch (tm.getNetworkType())
        {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "Unk.Netw.";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS (G) - TDMA";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE (E) - TDMA";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMAOne - CDMA";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT - CDMA";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA (H) - WCDMA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSDPA (H) - WCDMA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSDPA (H) - WCDMA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN - TDMA";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS (3G) - WCDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EvDO Rev.0 - CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EvDO Rev.A - CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EvDO Rev.B - CDMA";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "eHRPD - CDMA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSDPAP (H+) - WCDMA";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE - OFDMA";
            default:
                return "Unk.Netw.";
        }
    }


    /**
     * Example: 30 dBm gives 10^0 = 1 W and -30 dBm gives 10^-6 W.
     */
    public static double dBm2Watt (double dBm)
    {
        return Math.pow (10, (dBm-30) / 10);
    }
    /**
     * Inverse of dBm2Watt, so 1 W gives 30; following Math.log10, zero watts yields negative
     * infinity and negative input yields NaN.
     */
    public static double watt2dBm (double watt)
    {
        return 10 * Math.log10(watt) + 30;
    }


    /**
     * The sentinel ASU values are checked before the linear formulas. GSM asu 20 gives 2*20-113 =
     * -73, and UMTS asu 30 gives -91. CDMA, iDEN and UNKNOWN fall through and return the input
     * unchanged.
     */
    public static int asu2dbm(int asu, NETWORK_FAMILY fam)
    {
        if (asu == 99 && fam == NETWORK_FAMILY.GSM) return -114;
        if (asu == 255 && fam == NETWORK_FAMILY.UMTS) return -122;
        if (asu == 255 && fam == NETWORK_FAMILY.LTE) return -142;

        if (fam == NETWORK_FAMILY.GSM) return 2 * asu - 113;
        if (fam == NETWORK_FAMILY.UMTS) return asu - 121;
        if (fam == NETWORK_FAMILY.LTE) return asu - 141;

        return asu; // if we dont know the netwrok family, then assume linear
    }

    /**
     * Values at or below each family's floor map to the sentinel, so GSM -113 gives 99. GSM uses
     * integer division, so -74 gives 39/2 = 19, and converting back yields -75; odd dBm values do
     * not round-trip.
     */
    public static int dbm2asu(int dbm, NETWORK_FAMILY fam)
    {
        if (dbm <= -113 && fam == NETWORK_FAMILY.GSM) return 99;
        if (dbm <= -121 && fam == NETWORK_FAMILY.UMTS) return 255;
        if (dbm <= -141 && fam == NETWORK_FAMILY.LTE) return 255;

        if (fam == NETWORK_FAMILY.GSM) return (dbm + 113) / 2;
        if (fam == NETWORK_FAMILY.UMTS) return (dbm + 121);
        if (fam == NETWORK_FAMILY.LTE) return (dbm + 141);

        return dbm; // if we dont know the netwrok family, then assume linear
    }


    /**
     * Example: SINR 10 gives 10/1.02 + 4.81, about 14.61; the result is a double and is not
     * rounded to an integer.
     */
    public static double SINR2CQI (double SINR){
        // maps SINR value [dB] to CQI value, clamped to 0..30

        if (SINR < -3.96) return (0.0);
        // The lower bound has already returned, so this else only separates the upper clamp from
        // the linear range.
        if (SINR > 26.04) return (30.0);
        else return (SINR/1.02 + 4.81);
    };
}
