/*
 * Builds a single "key:value, " line describing the device from Build values plus the app's
 * version code and name, looked up through the given activity.
 */
package br.ralvaro.simet.client.android.device;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

public class AndroidDeviceInfo {

	/**
	 * Captured from Build when each instance is created and not changed by this class.
	 */
	String boardType    = Build.BOARD;
	String brand        = Build.BRAND;
	String cpuAbi       = Build.CPU_ABI;
	String device       = Build.DEVICE;
	String display      = Build.DISPLAY;
	String fingerprint  = Build.FINGERPRINT;
	String id           = Build.ID;
	String manufacturer = Build.MANUFACTURER;
	String model        = Build.MODEL;
	String product      = Build.PRODUCT;
	String tag          = Build.TAGS;
	String type         = Build.TYPE;

	/**
	 * Output looks like "boardType:X, brand:Y, ... type:user, appVersionCode:3,
	 * appVersionName:1.0"; if the package lookup throws, the exception is swallowed and the string
	 * ends at the type entry.
	 */
	public String getDeviceInfoEmFormatoDoisPontos(Activity activity) {
		StringBuilder sb = new StringBuilder();
		sb.append("boardType:" 		+ boardType		+ ", ");
		sb.append("brand:" 			+ brand	   		+ ", ");
		sb.append("cpuAbi:" 		+ cpuAbi		+ ", ");
		sb.append("device:" 		+ device		+ ", ");
		sb.append("display:" 		+ display		+ ", ");
		sb.append("fingerprint:" 	+ fingerprint	+ ", ");
		sb.append("id:" 			+ id			+ ", ");
		sb.append("manufacturer:" 	+ manufacturer	+ ", ");
		sb.append("model:" 			+ model			+ ", ");
		sb.append("product:" 		+ product		+ ", ");
		sb.append("tag:" 			+ tag			+ ", ");
		sb.append("type:" 			+ type);
		
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			sb.append(", appVersionCode:" + pInfo.versionCode	+ ", ");
			sb.append("appVersionName:" + pInfo.versionName);
			
		} catch(Exception e) {
			//Ignora
		}
		
		return sb.toString();
	}
	
}
