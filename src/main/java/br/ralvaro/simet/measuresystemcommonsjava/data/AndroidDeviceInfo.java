package br.ralvaro.simet.measuresystemcommonsjava.data;

/**
 * Device information that a test result may carry. A plain data holder, so this library does not
 * depend on Android; the app keeps its own Build-based collector in client.android.device.
 */
public class AndroidDeviceInfo {

}
