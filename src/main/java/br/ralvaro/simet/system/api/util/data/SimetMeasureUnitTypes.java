/*
 * Maps each command-line option to the flag text that arguments are compared against. The
 * constants cover test selection, test durations, server and identity settings, output switches,
 * and the unit flags that SimetDataShowUtil uses to format times and speeds.
 */
package br.ralvaro.simet.system.api.util.data;

public enum SimetMeasureUnitTypes {

	RATE("-rate"),
	RATE_DBG("-drate"),
	DO_WIFI_TEST("-dowifi"),
	SERVER("-server"),
	DISPATCHER_SERVER("-dserver"),
	WEB_SERVICE_SERVER("-wserver"),
	CLI_EXECUTION_DEVICE_ID("-device"),
	DISPATCHER_SERVER_WEB_SERVICE_PATH("-dsrvpath"),
	DISPATCHER_SERVER_WEB_SERVICE_NAME("-dsrvname"),
	ID_COOKIE("-idcookie"),
	HASH_MEASURE("-hash"),
	DO_TCP_UPLOAD("-dotcpup"),
	DO_TCP_DOWNLOAD("-dotcpdown"),
	DO_UDP_UPLOAD("-doudpup"),
	DO_UDP_DOWNLOAD("-doudpdown"),
	DO_JITTER_UPLOAD("-dojitterup"),
	DO_JITTER_DOWNLOAD("-dojitterdown"),
	DO_TRACEROUTE("-dotrace"),
	DO_UNIDIRECIONAL_LATENCY("-dolatency"),
	REQUEST_SERVER_INFO("-server_info"),
	DO_RTT("-dortt"),
	DO_TRACEROUTE_UPLOAD("-dotraceup"),
	DO_TRACEROUTE_DOWNLOAD("-dotracedown"),
	DO_DNS("-dodns"),
	GET_SO_RUNNING_PROCESS("-getsoprocess"),
	DO_PORT_25_TEST("doport25"),
	DO_ALL("-doall"),
	TEST_TIME_TCP_UP("-tcpuptime"),
	TEST_TIME_TCP_DOWN("-tcpdowntime"),
	TEST_TIME_UDP_UP("-udpuptime"),
	TEST_TIME_UDP_DOWN("-udpdowntime"),
	TEST_TIME_JITTER_UP("-jitteruptime"),
	TEST_TIME_JITTER_DOWN("-jitterdowntime"),
	TEST_TIME_RTT("-rtttime"),
	NO_SSL_CONN("-nossl"),
	NO_SAVE_RESULTS("-nosave"),
	NO_SEND_RESULTS("-nosend"),
	HELP("-help"),
	VERSION("-version"),
	TEST_TIME_ALL("-alltime"),
	SHOW_MILISSECONDS("-ms"),
	SHOW_BANDWIDTH_RESULTS("-showresults"),
	SHOW_TEST_RESULTS_IN_JSON("-json"),

	/**
	 * Lowercase unit flags select bit rates and uppercase ones select byte rates, so comparisons
	 * against these strings must stay case-sensitive.
	 */
	BIT_POR_SEGUNDO("-b"),
	KILOBIT_POR_SEGUNDO("-k"),
	MEGABIT_POR_SEGUNDO("-m"),
	GIGABIT_POR_SEGUNDO("-g"),

	KILOBYTE_POR_SEGUNDO("-K"),
	MEGABYTE_POR_SEGUNDO("-M"),
	GIGABYTE_POR_SEGUNDO("-G"),
	BYTE_POR_SEGUNDO("-B"),

	/**
	 * The adaptive flags choose the unit from the size of the value instead of using a fixed unit.
	 */
	HUMAN_ADAPTIVE_VIEW("-h"),
	HUMAN_ADAPTIVE_VIEW_BYTE("-H");

	private String argumentType;

	private SimetMeasureUnitTypes(String argumentType) {
		this.argumentType = argumentType;
	}
	
	/**
	 * Returns the flag exactly as declared. SimetDataShowUtil matches it with equals, so no
	 * trimming or case folding happens.
	 */
	public String getArgumentType(){
		return argumentType;
	}

}
