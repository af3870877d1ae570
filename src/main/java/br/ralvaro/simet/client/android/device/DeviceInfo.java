/*
 * Static helpers that describe the phone and its connection by reading Build constants, the
 * TelephonyManager and the ConnectivityManager. getMobileTecnology turns the telephony network
 * type into a text label, getMobileNetworkFamily maps that label to "2G", "3G" or "4G", and
 * getMobileTecnologyInfo makes the same choice as a SimetMobileNetworkInfo constant. checkNetwork
 * and checkNetworkTask classify the active connection and, when it is mobile, call down into those
 * helpers, casting their Context to Activity, so they need an Activity there. No state is kept
 * apart from Build values read once.
 */
package br.ralvaro.simet.client.android.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import br.ralvaro.simet.client.android.AppConstants;

public class DeviceInfo {

	/**
	 * Read once when the class loads; getDeviceModel reads Build again rather than using these.
	 */
	private static final String boardType 	 = Build.BOARD;
	private static final String brand 		 = Build.BRAND;
	private static final String cpuAbi 		 = Build.CPU_ABI;
	private static final String device 		 = Build.DEVICE;
	private static final String display 	 = Build.DISPLAY;
	private static final String fingerprint  = Build.FINGERPRINT;
	private static final String id 			 = Build.ID;
	private static final String manufacturer = Build.MANUFACTURER;
	private static final String model 		 = Build.MODEL;
	private static final String product 	 = Build.PRODUCT;
	private static final String tag 		 = Build.TAGS;
	private static final String type 		 = Build.TYPE;

    /**
     * Same "key:value, " format as AndroidDeviceInfo, but taken from the static fields and usable
     * with any Context.
     */
    public static String getDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("boardType:" + boardType + ", ");
        sb.append("brand:" + brand + ", ");
        sb.append("cpuAbi:" + cpuAbi + ", ");
        sb.append("device:" + device + ", ");
        sb.append("display:" + display + ", ");
        sb.append("fingerprint:" + fingerprint + ", ");
        sb.append("id:" + id + ", ");
        sb.append("manufacturer:" + manufacturer + ", ");
        sb.append("model:" + model + ", ");
        sb.append("product:" + product + ", ");
        sb.append("tag:" + tag + ", ");
        sb.append("type:" + type);

        // Version code and name are added only if the package lookup succeeds; any exception is
        // dropped and the string ends at "type:".
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append(", appVersionCode:" + pInfo.versionCode + ", ");
            sb.append("appVersionName:" + pInfo.versionName);

        } catch (Exception e) {
            //Ignora
        }

        return sb.toString();
    }

    /**
     * Avoids repeating the maker when the model already begins with it, and the check is
     * case-sensitive. For example manufacturer "maker" with model "Z1" gives "Maker Z1", while
     * "maker" with model "maker Z1" gives "Maker Z1" by capitalising the model alone.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input yields
     * "" rather than throwing.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getCarrierName(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * Only a network that is both available and connected is classed: WiMAX and every mobile
     * subtype count as "MOVEL", Wi-Fi as "WIFI", and anything else, including no active network,
     * as "UNKNOWN".
     */
    public static String getNetworkType(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if(networkInfo != null && (networkInfo.isAvailable() && networkInfo.isConnected())) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return "MOVEL";
                case ConnectivityManager.TYPE_BLUETOOTH:
                case ConnectivityManager.TYPE_DUMMY:
                    return "UNKNOWN";
                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";
                default:
                    return "UNKNOWN";
            }
        }
        return "UNKNOWN";

    }

    /**
     * Buckets screen density, not physical size: low, medium, high, xhigh and xxhigh map to
     * "small" through "xxlarge", and any other density, such as tvdpi or xxxhigh, falls back to
     * "large", the same label as high.
     */
    public static String getResolutionAsSizeString(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String size;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                size = "small";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                size = "medium";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                size = "large";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                size = "xlarge";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                size = "xxlarge";
                break;
            default:
                size = "large";
        }
        return size;
    }

    /**
     * These labels must stay identical to the strings getMobileNetworkFamily compares against and
     * to the networkType values in SimetMobileNetworkInfo; any type not listed, newer ones
     * included, gives "UNKNOWN".
     */
    public static String getMobileTecnology(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        switch (manager.getNetworkType()) {

            case TelephonyManager.NETWORK_TYPE_1xRTT :
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_CDMA :
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EDGE :
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EVDO_0 :
                return "EVDO rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A :
                return "EVDO rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B :
                return "EVDO rev. B";
            case TelephonyManager.NETWORK_TYPE_GPRS :
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA :
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA :
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA :
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_UMTS :
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_EHRPD :
                return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP :
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_IDEN :
                return "iDen";
            case TelephonyManager.NETWORK_TYPE_LTE :
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN :
                return "UNKNOWN";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Same case list as getMobileTecnology but returns enum constants; each constant's networkType
     * equals the label the string version would give.
     */
    public static SimetMobileNetworkInfo getMobileTecnologyInfo(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        switch (manager.getNetworkType()) {

            case TelephonyManager.NETWORK_TYPE_1xRTT :
                return SimetMobileNetworkInfo.NETWORK_TYPE_1xRTT;
            case TelephonyManager.NETWORK_TYPE_CDMA :
                return SimetMobileNetworkInfo.NETWORK_TYPE_CDMA;
            case TelephonyManager.NETWORK_TYPE_EDGE :
                return SimetMobileNetworkInfo.NETWORK_TYPE_EDGE;
            case TelephonyManager.NETWORK_TYPE_EVDO_0 :
                return SimetMobileNetworkInfo.NETWORK_TYPE_EVDO_0;
            case TelephonyManager.NETWORK_TYPE_EVDO_A :
                return SimetMobileNetworkInfo.NETWORK_TYPE_EVDO_A;
            case TelephonyManager.NETWORK_TYPE_EVDO_B :
                return SimetMobileNetworkInfo.NETWORK_TYPE_EVDO_B;
            case TelephonyManager.NETWORK_TYPE_GPRS :
                return SimetMobileNetworkInfo.NETWORK_TYPE_GPRS;
            case TelephonyManager.NETWORK_TYPE_HSDPA :
                return SimetMobileNetworkInfo.NETWORK_TYPE_HSDPA;
            case TelephonyManager.NETWORK_TYPE_HSPA :
                return SimetMobileNetworkInfo.NETWORK_TYPE_HSPA;
            case TelephonyManager.NETWORK_TYPE_HSUPA :
                return SimetMobileNetworkInfo.NETWORK_TYPE_HSUPA;
            case TelephonyManager.NETWORK_TYPE_UMTS :
                return SimetMobileNetworkInfo.NETWORK_TYPE_UMTS;
            case TelephonyManager.NETWORK_TYPE_EHRPD :
                return SimetMobileNetworkInfo.NETWORK_TYPE_EHRPD;
            case TelephonyManager.NETWORK_TYPE_HSPAP :
                return SimetMobileNetworkInfo.NETWORK_TYPE_HSPAP;
            case TelephonyManager.NETWORK_TYPE_IDEN :
                return SimetMobileNetworkInfo.NETWORK_TYPE_IDEN;
            case TelephonyManager.NETWORK_TYPE_LTE :
                return SimetMobileNetworkInfo.NETWORK_TYPE_LTE;
            // This case falls through, so an explicitly unknown type returns SIM_STATE_UNKNOWN
            // just like unlisted ones.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN :

            default:
                return SimetMobileNetworkInfo.SIM_STATE_UNKNOWN;
        }
    }

    /**
     * Matches on the exact labels from getMobileTecnology, and any label not found is returned as
     * is; for example "HSPA+" gives "3G", while "UNKNOWN" matches nothing and comes back
     * unchanged. The same pairs appear as networkTechnology in SimetMobileNetworkInfo.
     */
    public static String getMobileNetworkFamily(Activity activity) {
        String network = getMobileTecnology(activity);
        if (network.equals("1xRTT")) return "2G";
        if (network.equals("CDMA")) return "2G";
        if (network.equals("EDGE")) return "2G";
        if (network.equals("eHRPD")) return "3G";
        if (network.equals("EVDO rev. 0")) return "3G";
        if (network.equals("EVDO rev. A")) return "3G";
        if (network.equals("EVDO rev. B")) return "3G";
        if (network.equals("GPRS")) return "2G";
        if (network.equals("iDen")) return "2G";

        if (network.equals("HSDPA")) return "3G";
        if (network.equals("HSPA")) return "3G";
        if (network.equals("HSPA+")) return "3G";
        if (network.equals("HSUPA")) return "3G";
        if (network.equals("UMTS")) return "3G";

        if (network.equals("LTE")) return "4G";

        return network;
    }

    /**
     * The operator string is the MCC followed by the MNC, and the first three characters are
     * parsed as the MCC, so "12304" gives 123. Null or empty input gives null, while a string
     * shorter than three characters or with non-digits throws.
     */
    public static Integer getCarrierMcc(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = manager.getNetworkOperator();
        if(networkOperator != null && !networkOperator.isEmpty()){
            return Integer.parseInt(networkOperator.substring(0, 3));
        }
        return null;
    }
    /**
     * Parses everything after the third character, so "12304" gives 4: the leading zero is lost,
     * and two- and three-digit MNCs of equal value can't be told apart.
     */
    public static Integer getCarrierMnc(Activity activity) {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = manager.getNetworkOperator();
        if(networkOperator != null && !networkOperator.isEmpty()){
            return Integer.parseInt(networkOperator.substring(3));
        }
        return null;
    }

    //0 = no network
    //1 = mobile
    //2 = wifi
    public static int checkNetwork(Context activity) {
        ConnectivityManager connectivity = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        if(activeNetwork != null) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.i(AppConstants.TAG, "connected to wifi");
                return 2;
            } else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                Log.i(AppConstants.TAG, "connected to mobile provider's data plan -->> "+getMobileNetworkFamily((Activity)activity));
                return 1;
            }
            return 0;
        }
        Log.i(AppConstants.TAG,"Nao tem internet");
        return 0;

    }

    /**
     * Wi-Fi gives WIFI and mobile gives the current mobile technology constant; any other active
     * type, or no network at all, yields null rather than SIM_STATE_UNKNOWN, so callers must check
     * for null. As in checkNetwork, the mobile branch needs an Activity.
     */
    public static SimetMobileNetworkInfo checkNetworkTask(Context activity) {
        ConnectivityManager connectivity = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        if(activeNetwork != null) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return SimetMobileNetworkInfo.WIFI;
            } else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager manager = (TelephonyManager) ((Activity)activity).getSystemService(Context.TELEPHONY_SERVICE);
                return getMobileTecnologyInfo((Activity) activity);
            }
        }else{
            Log.i(AppConstants.TAG,"Nao tem internet");
        }
        return null;
    }
}
