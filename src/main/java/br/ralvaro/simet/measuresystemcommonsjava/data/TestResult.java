/*
 * Holds the results of one network measurement run and converts them to and from pairs of a prefix
 * and a value string. Results come in through setters, through the live lists returned by getters,
 * or through parseStringResult, which builds a result object from a prefix and its text and files
 * it by direction. The getSend methods turn each kind of result into pairs whose first element is
 * one of the COMMON_PREFIX constants and whose second is the result's own text, and
 * getAllSendStringResults joins a fixed selection of them. Most result lists are synchronized
 * wrappers, and the send methods iterate them while holding the list's lock, as
 * Collections.synchronizedList requires for iteration. Two static helpers compare several
 * TestResult objects by average RTT to pick the closest server.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

import br.ralvaro.simet.measuresystemcommonsjava.data.type.NetworkConnectionType;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TestResult {

	// Prefixos para o envio
	public static final String COMMON_PREFIX = "SIMET_COMMONS_RESULT_";
	public static final String PREFIX_CMI = COMMON_PREFIX + "CMI";
	public static final String RESULT_PREFIX_RP = COMMON_PREFIX + "RP";
	public static final String PREFIX_NETWORK_TYPE = COMMON_PREFIX + "NETWORK_TYPE";
	public static final String PREFIX_GEOLOCATION = COMMON_PREFIX + "GEOLOCATION";
	public static final String PREFIX_WIRELESS = COMMON_PREFIX + "WIRELESS";
	public static final String PREFIX_FACEBOOK = COMMON_PREFIX + "FACEBOOK";
	public static final String PREFIX_DNSRESULT = COMMON_PREFIX + "DNSRESULTS";
	public static final String RESULT_PREFIX_RECONNECT = COMMON_PREFIX + "RECONNECT";
	public static final String PREFIX_NTPQFIELD = COMMON_PREFIX + "NTPQFIELD";
	public static final String PREFIX_PORT_TEST_RESULT = COMMON_PREFIX + "PORT_TEST_RESULT";
	public static final String PREFIX_TCP = COMMON_PREFIX + "TCP";
	public static final String PREFIX_UDP = COMMON_PREFIX + "UDP";
	public static final String PREFIX_JITTER = COMMON_PREFIX + "JITTER";
	public static final String PREFIX_LATENCY = COMMON_PREFIX + "LATENCY";
	public static final String RESULT_PREFIX_TRACEROUTE = COMMON_PREFIX + "TRACEROUTE";
	public static final String PREFIX_RTT = COMMON_PREFIX + "RTT";
	public static final String PREFIX_INTERNAL_IP = COMMON_PREFIX + "INTERNALIP";

	public static final String EMPTY = "";
	public static final String EQUAL = "=";
	public static final String TIPO_CONEXAO = "TIPO_CONEXAO";
	public static final String SPACE = " ";

	// Strings de resultado
	private String networkType = NetworkConnectionType.UNKNOWN.toString();
	/**
	 * Stays null until set, and while null getSendCMI returns an empty list instead of a CMI pair.
	 */
	protected ClientMachineInformation clientMachineInformation = null;

	protected DataGeolocation dataGeolocation = null;
	private AndroidDeviceInfo androidDeviceInfo = null;
	protected DataFacebook dataFacebook = null;
	/**
	 * Starts as an empty string, so getSendInternalIp yields a pair with an empty value until
	 * setInternalIp is called.
	 */
	protected String internalIp = "";
	protected String clientAddress = "";

	protected String serverIp = EMPTY;

	// Lista de resultados
	private List<ResultTcp> resultTcpUps = Collections.synchronizedList(new LinkedList<ResultTcp>());
	/**
	 * Each result list starts as a synchronized LinkedList, with up and down directions kept
	 * apart; parseStringResult chooses between them by the parsed object's direction character,
	 * and the setters can swap in any other list.
	 */
	private List<ResultTcp> resultTcpDowns = Collections.synchronizedList(new LinkedList<ResultTcp>());
	private List<ResultUdp> resultUdpUps = Collections.synchronizedList(new LinkedList<ResultUdp>());
	private List<ResultUdp> resultUdpDowns = Collections.synchronizedList(new LinkedList<ResultUdp>());
	private List<ResultJitter> resultJitterUps = Collections.synchronizedList(new LinkedList<ResultJitter>());
	private List<ResultJitter> resultJitterDowns = Collections.synchronizedList(new LinkedList<ResultJitter>());

	private List<ResultTraceRoute> traceRouteUploadResult = Collections.synchronizedList(new LinkedList<ResultTraceRoute>());
	private List<ResultTraceRoute> tracerouteDownloadResult = Collections.synchronizedList(new LinkedList<ResultTraceRoute>());
	private List<ResultRtt> resultsRtt = Collections.synchronizedList(new LinkedList<ResultRtt>());
	private final List<PortTestResult> portTestResults = Collections.synchronizedList(new LinkedList<PortTestResult>());
	private DNSResults dnsResults = null;
	private final List<ResultLatency> resultLatencyUps = Collections.synchronizedList(new LinkedList<ResultLatency>());
	private final List<ResultLatency> resultLatencyDowns = Collections.synchronizedList(new LinkedList<ResultLatency>());
	private List<ResultWireless> resultWireless = Collections.synchronizedList(new LinkedList<ResultWireless>());
	/**
	 * A plain LinkedList rather than a synchronized wrapper; getSendNtpqCCLFields synchronizes on
	 * this list object while reading, so writers must lock the same object to stay consistent with
	 * it.
	 */
	protected final List<String> ntpqCCLFields = new LinkedList<String>();
	// recon
	private long reconnectStart = -1;
	/**
	 * Both reconnect times use -1 to mean not recorded; only reconnectStart decides whether a
	 * reconnect pair is sent.
	 */
	private long reconnectEnd = -1;
	private int numberOfTrys = 0;
	private String tempResult;

	/**
	 * Cria a lista de strings para o envio.
	 *
	 * @return Retorna a lista de pares prefixo/valor.
	 */
	public List<String[]> getAllSendStringResults() {

		// The order of the calls below fixes the order of the pairs. Network type, geolocation,
		// Facebook, TCP, UDP and jitter upload, and traceroute download entries come only from
		// their own getSend methods.
		List<String[]> sendMessage = new LinkedList<String[]>();

		sendMessage.addAll(getSendCMI());
		// Checked here so no DNS pair is sent at all when none is set, whereas getSendDNSResults
		// alone would return a pair with an empty value.
		if (dnsResults != null) {
			sendMessage.add(getSendDNSResults());
		}

		sendMessage.add(getSendInternalIp());

		// Only reconnectStart is tested, so a start of 100 with no end and no tries set still
		// sends "100 -1 0".
		if (reconnectStart != -1)
			sendMessage.add(getSendReconnect());

		sendMessage.addAll(getSendWirelessResults());
		sendMessage.addAll(getSendNtpqCCLFields());
		sendMessage.addAll(getSendPortTestResults());
		sendMessage.addAll(getSendTcpDownloadResults());
		sendMessage.addAll(getSendUdpDownloadResults());
		sendMessage.addAll(getSendJitterDownloadResults());

		sendMessage.addAll(getSendRttResults());
		sendMessage.addAll(getSendLatencyUploadResults());
		sendMessage.addAll(getSendLatencyDownloadResults());
		sendMessage.addAll(getSendResultTraceRouteUpload());

		return sendMessage;
	}

	/**
	 * Emits one CMI pair and then one RP pair per running process, in list order; with no client
	 * machine information the list is empty.
	 */
	public List<String[]> getSendCMI() {
		List<String[]> sendMessage = new LinkedList<String[]>();

		if (clientMachineInformation != null) {
			String sendCMI = clientMachineInformation.getSendString();
			sendMessage.add(new String[] { PREFIX_CMI, sendCMI });

			List<RunningProcess> runningProcesses = clientMachineInformation.getRunningProcesses();

			for (RunningProcess runningProcess : runningProcesses) {
				sendMessage.add(new String[] { RESULT_PREFIX_RP, runningProcess.getSendString() });
			}
		}

		return sendMessage;
	}

	/**
	 * @param clientMachineInformation
	 *            the clientMachineInformation to set
	 */
	public void setClientMachineInformation(ClientMachineInformation clientMachineInformation) {
		this.clientMachineInformation = clientMachineInformation;
	}

	public void setDataGeolocation(DataGeolocation dataGeolocation) {
		this.dataGeolocation = dataGeolocation;
	}

	public void setAndroidDeviceInfo(AndroidDeviceInfo androidDeviceInfo) {
		this.androidDeviceInfo = androidDeviceInfo;
	}

	public void setDataFacebook(DataFacebook dataFacebook) {
		this.dataFacebook = dataFacebook;
	}

	public List<String[]> getSendGeoLocation() {
		List<String[]> sendMessage = new LinkedList<String[]>();

		if (dataGeolocation != null) {
			// The value is the geolocation object's toString output, not a dedicated send string.
			String sendDataGeolocation = dataGeolocation.toString();
			sendMessage.add(new String[] { PREFIX_GEOLOCATION, sendDataGeolocation });
		}

		return sendMessage;
	}

	public DataGeolocation getDataGeolocation() {
		return dataGeolocation;
	}

	public AndroidDeviceInfo getAndroidDeviceInfo() {
		return androidDeviceInfo;
	}

	public List<String[]> getSendFacebook() {
		List<String[]> sendMessage = new LinkedList<String[]>();

		if (dataFacebook != null) {
			// Reads the field directly, so an instance created lazily by getDataFacebook appears
			// here only after that getter has run.
			String StringFacebook = dataFacebook.toString();
			sendMessage.add(new String[] { PREFIX_FACEBOOK, StringFacebook });
		}

		return sendMessage;
	}

	public DataFacebook getDataFacebook() {
		// On the first call while none is set, an instance is taken from
		// DataFacebook.getInstance() and stored, so later getSendFacebook calls include it.
		if (dataFacebook == null) {
			dataFacebook = DataFacebook.getInstance();
		}
		return dataFacebook;
	}

	public String[] getSendDNSResults() {
		String[] sendMessage = new String[2];

		sendMessage[0] = PREFIX_DNSRESULT;

		// The array always has two elements; a missing DNS result yields EMPTY as the value.
		if (dnsResults != null)
			sendMessage[1] = dnsResults.sendDNSResults();
		else
			sendMessage[1] = EMPTY;

		return sendMessage;
	}

	public String[] getSendInternalIp() {
		return new String[] { PREFIX_INTERNAL_IP, internalIp };
	}

	public String[] getSendNetworkType() {
		return new String[] { PREFIX_NETWORK_TYPE, getNetworkType() };
	}

	public String[] getSendReconnect() {
		String[] sendMessage = new String[2];

		sendMessage[0] = RESULT_PREFIX_RECONNECT;

		// Fields are joined with single spaces; start 100, end 250 and 3 tries give "100 250 3".
		sendMessage[1] = reconnectStart + SPACE;
		sendMessage[1] += reconnectEnd + SPACE;
		sendMessage[1] += numberOfTrys;

		return sendMessage;
	}

	public List<String[]> getSendNtpqCCLFields() {
		List<String[]> sendMessage = new LinkedList<String[]>();

		// Locks the list object itself, since ntpqCCLFields is not a synchronized wrapper.
		synchronized (ntpqCCLFields) {
			for (String message : ntpqCCLFields) {
				sendMessage.add(new String[] { PREFIX_NTPQFIELD, message });
			}
		}

		return sendMessage;
	}

	public List<String[]> getSendWirelessResults() {
		List<String[]> sendMessage = new LinkedList<String[]>();

		// The loop variable shadows the field, hence this.resultWireless for the list being
		// iterated.
		synchronized (resultWireless) {
			for (ResultWireless resultWireless : this.resultWireless) {
				String stringResultWireless = resultWireless.toString();
				sendMessage.add(new String[] { PREFIX_WIRELESS, stringResultWireless });
			}
		}

		return sendMessage;
	}

	public List<String[]> getSendPortTestResults() {
		List<String[]> sendMessage = new LinkedList<String[]>();

		synchronized (portTestResults) {
			for (PortTestResult portTestResult : portTestResults) {
				sendMessage.add(new String[] { PREFIX_PORT_TEST_RESULT, portTestResult.getSendString() });
			}
		}

		return sendMessage;
	}

	public List<String[]> getSendTcpDownloadResults() {
		return getSendTcpResult(resultTcpDowns);
	}

	/**
	 * Locks the list that is passed in. Both directions use PREFIX_TCP; parseStringResult later
	 * separates them by the parsed object's getDirection().
	 */
	protected List<String[]> getSendTcpResult(List<ResultTcp> list) {

		List<String[]> sendMessage = new LinkedList<String[]>();

		synchronized (list) {
			for (ResultTcp resultTcp : list) {
				String string = resultTcp.toResultString();
				sendMessage.add(new String[] { PREFIX_TCP, string });
			}
		}

		return sendMessage;
	}

	public List<String[]> getSendUdpDownloadResults() {
		// The lock is taken here because getSendUdpResult receives only an iterator and cannot
		// lock the list itself.
		synchronized (resultUdpDowns) {
			List<String[]> sendMessage = getSendUdpResult(resultUdpDowns.iterator());
			return sendMessage;
		}
	}

	/**
	 * Callers must hold the lock of the list behind the iterator when that list is a synchronized
	 * wrapper, as getSendUdpDownloadResults does.
	 */
	protected List<String[]> getSendUdpResult(Iterator<ResultUdp> iterator) {

		List<String[]> sendMessage = new LinkedList<String[]>();

		while (iterator.hasNext()) {
			String string = iterator.next().toResultString();
			sendMessage.add(new String[] { PREFIX_UDP, string });
		}

		return sendMessage;
	}

	/**
	 * This copy loop holds the source list's lock. getSendResultTime then locks only the new
	 * local copy.
	 */
	public List<String[]> getSendJitterDownloadResults() {
		// Copying into a List of ResultTime lets one helper serve jitter, latency and RTT lists of
		// different element types.
		List<ResultTime> list = new LinkedList<ResultTime>();
		synchronized (resultJitterDowns) {
			for (ResultTime resultTime : resultJitterDowns) {
				list.add(resultTime);
			}
		}
		return getSendResultTime(list, PREFIX_JITTER);
	}

	/**
	 * Upload and download latency share PREFIX_LATENCY; the direction travels inside each parsed
	 * ResultLatency.
	 */
	public List<String[]> getSendLatencyUploadResults() {
		List<ResultTime> list = new LinkedList<ResultTime>();
		synchronized (resultLatencyUps) {
			for (ResultTime resultTime : resultLatencyUps) {
				list.add(resultTime);
			}
		}
		return getSendResultTime(list, PREFIX_LATENCY);
	}

	public List<String[]> getSendLatencyDownloadResults() {
		List<ResultTime> list = new LinkedList<ResultTime>();
		synchronized (resultLatencyDowns) {
			for (ResultTime resultTime : resultLatencyDowns) {
				list.add(resultTime);
			}
		}
		return getSendResultTime(list, PREFIX_LATENCY);
	}

	public List<String[]> getSendRttResults() {
		List<ResultTime> list = new LinkedList<ResultTime>();
		synchronized (resultsRtt) {
			for (ResultTime resultTime : resultsRtt) {
				list.add(resultTime);
			}
		}
		return getSendResultTime(list, PREFIX_RTT);
	}

	/**
	 * The list is raw, so any list can be passed, but every element must be a ResultTime or
	 * iterator.next() fails with a ClassCastException.
	 */
	protected List<String[]> getSendResultTime(List list, String prefix) {

		List<String[]> sendMessage = new LinkedList<String[]>();

		synchronized (list) {
			Iterator<ResultTime> iterator = list.iterator();

			while (iterator.hasNext()) {
				String string = iterator.next().toResultString();
				sendMessage.add(new String[] { prefix, string });
			}
		}

		return sendMessage;
	}

	public List<String[]> getSendResultTraceRouteUpload() {
		return getSendResultTraceRoute(traceRouteUploadResult);
	}

	/**
	 * Every entry gets RESULT_PREFIX_TRACEROUTE whichever direction list is passed.
	 */
	protected List<String[]> getSendResultTraceRoute(List<ResultTraceRoute> list) {

		List<String[]> sendMessage = new LinkedList<String[]>();

		synchronized (list) {
			Iterator<ResultTraceRoute> iterator = list.iterator();

			while (iterator.hasNext()) {
				String string = iterator.next().toResultString();
				sendMessage.add(new String[] { RESULT_PREFIX_TRACEROUTE, string });
			}
		}

		return sendMessage;
	}

	/**
	 * Returns false only when param matches none of the handled prefixes; a true result means the
	 * prefix was recognised, not that the value was stored.
	 */
	public boolean parseStringResult(String param, String part) {

		boolean hasInfoToParse = true;

		// A fresh builder for each call, passed only to the TCP, UDP, jitter and latency
		// constructors; the other branches pass part unchanged.
		StringBuilder value = new StringBuilder(part);

		if (param.equals(PREFIX_TCP)) {

			ResultTcp resultTcp = new ResultTcp(value);
			// A direction other than 'D' or 'U' drops the parsed object while the method still
			// returns true; the same applies in the UDP, jitter, latency and traceroute branches.
			if (resultTcp.getDirection() == 'D')
				resultTcpDowns.add(resultTcp);
			else if (resultTcp.getDirection() == 'U')
				resultTcpUps.add(resultTcp);

		} else if (param.equals(PREFIX_UDP)) {

			ResultUdp resultUdp = new ResultUdp(value);
			if (resultUdp.getDirection() == 'D')
				resultUdpDowns.add(resultUdp);
			else if (resultUdp.getDirection() == 'U')
				resultUdpUps.add(resultUdp);

		} else if (param.equals(PREFIX_JITTER)) {

			ResultJitter resultJitter = new ResultJitter(value);
			if (resultJitter.getDirection() == 'D')
				resultJitterDowns.add(resultJitter);
			else if (resultJitter.getDirection() == 'U')
				resultJitterUps.add(resultJitter);

		} else if (param.equals(PREFIX_LATENCY)) {

			ResultLatency resultLatency = new ResultLatency(value);
			if (resultLatency.getDirection() == 'D')
				resultLatencyDowns.add(resultLatency);
			else if (resultLatency.getDirection() == 'U')
				resultLatencyUps.add(resultLatency);

		} else if (param.equals(RESULT_PREFIX_TRACEROUTE)) {

			// Traceroute, wireless and port test results are built from the raw string instead of
			// the builder.
			ResultTraceRoute traceRouteResult = new ResultTraceRoute(part);

			if (traceRouteResult.getDirection() == 'D')
				tracerouteDownloadResult.add(traceRouteResult);
			else if (traceRouteResult.getDirection() == 'U')
				traceRouteUploadResult.add(traceRouteResult);

		} else if (param.equals(PREFIX_WIRELESS)) {

			ResultWireless resultWireless = new ResultWireless(part);
			addWirelessResult(resultWireless);

		} else if (param.equals(PREFIX_GEOLOCATION)) {

			// Replaces any earlier geolocation instead of adding to it, with EMPTY as the first
			// constructor argument.
			DataGeolocation sendDataGeolocation = new DataGeolocation(EMPTY, part);
			setDataGeolocation(sendDataGeolocation);

		} else if (param.equals(PREFIX_FACEBOOK)) {

			// Replaces the stored Facebook data with the instance DataFacebook.getInstance(part)
			// returns.
			DataFacebook dataFacebook2 = DataFacebook.getInstance(part);
			setDataFacebook(dataFacebook2);
		} else if (param.equals(PREFIX_PORT_TEST_RESULT)) {
			PortTestResult portTestResult = new PortTestResult(part);
			portTestResults.add(portTestResult);
		} else {
			// CMI, RP, DNS, internal IP, reconnect, NTPQ, RTT and network type prefixes all land
			// here, since no branch above handles them.
			hasInfoToParse = false;
		}

		return hasInfoToParse;
	}

	/**
	 * @return Retorna a network type.
	 */
	public String getNetworkType() {
		return networkType;
	}

	/**
	 * Define o network type.
	 *
	 * @param networkType
	 *            Tipo de network.
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * @return Retorna a lista result tcp up.
	 */
	public List<ResultTcp> getResultTcpUps() {
		// The getters return the live lists, so changes made through them show up in later send
		// calls; callers iterating a synchronized wrapper should lock it.
		return resultTcpUps;
	}

	/**
	 * @param resultWireless
	 *            the wireless result to add
	 */
	public void addWirelessResult(ResultWireless resultWireless) {

		// Appends to whatever list is current, which after setResultWireless may be the caller's
		// own list.
		this.resultWireless.add(resultWireless);
	}

	/**
	 * @return the resultTcpDown
	 */
	public List<ResultTcp> getResultTcpDowns() {
		return resultTcpDowns;
	}

	/**
	 * @return the resultUdpDown
	 */
	public List<ResultUdp> getResultUdpDowns() {
		return resultUdpDowns;
	}

	/**
	 * @return the resultUdpUp
	 */
	public List<ResultUdp> getResultUdpUps() {
		return resultUdpUps;
	}

	/**
	 * @return the resultJitterDown
	 */
	public List<ResultJitter> getResultJitterDowns() {
		return resultJitterDowns;
	}

	/**
	 * @return the resultJitterUp
	 */
	public List<ResultJitter> getResultJitterUps() {
		return resultJitterUps;
	}

	/**
	 * @return the tracerouteUploadResult
	 */
	public List<ResultTraceRoute> getTracerouteUploadResult() {
		return traceRouteUploadResult;
	}

	/**
	 * @return the tracerouteDownloadResult
	 */
	public List<ResultTraceRoute> getTracerouteDownloadResult() {
		return tracerouteDownloadResult;
	}

	/**
	 * Define a trace route upload result.
	 *
	 * @param traceRouteResult
	 *            the traceRouteUploadResult to set
	 */
	public void setTraceRouteUploadResult(List<ResultTraceRoute> traceRouteResult) {
		// Stores the reference as given, without wrapping, so later parse calls append into the
		// caller's list under whatever synchronization it has.
		this.traceRouteUploadResult = traceRouteResult;
	}

	/**
	 * Define a trace route download result.
	 *
	 * @param tracerouteDownloadResult
	 */
	public void setTracerouteDownloadResult(List<ResultTraceRoute> tracerouteDownloadResult) {
		this.tracerouteDownloadResult = tracerouteDownloadResult;
	}

	/**
	 * @return the rttResult
	 */
	public List<ResultRtt> getResultsRtt() {
		return resultsRtt;
	}

	/**
	 * @return the dnsResults
	 */
	public DNSResults getDNSResults() {
		return dnsResults;
	}

	/**
	 * @return the resultWireless
	 */
	public List<ResultWireless> getResultWireless() {
		return resultWireless;
	}

	public void setDNSResults(DNSResults dnsResults) {
		this.dnsResults = dnsResults;
	}

	/**
	 * @param resultWireless
	 *            the resultWireless to set
	 */
	public void setResultWireless(List<ResultWireless> resultWireless) {
		// A null argument is ignored and the previous list stays in place.
		if (resultWireless != null) {
			this.resultWireless = resultWireless;
		}
	}

	/**
	 * @param serverIp
	 */
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getServerIp() {
		return serverIp;
	}

	public List<ResultLatency> getResultLatencyUps() {
		return resultLatencyUps;
	}

	public List<ResultLatency> getResultLatencyDowns() {
		return resultLatencyDowns;
	}

	public List<String> getNtpqCCLFields() {
		return ntpqCCLFields;
	}

	public List<PortTestResult> getPortTestResults() {
		return portTestResults;
	}

	/**
	 * Averages each TestResult's RTT list and returns the server IP of the lowest average. With
	 * averages 30, 18 and 18, the second server wins.
	 */
	public static String getIpFromClosestServer(List<TestResult> testResults) {
		String serverIpWinner = EMPTY;
		// Locks the outer list for the whole scan; each inner RTT list is copied into a new list
		// before averaging.
		synchronized (testResults) {
			long rttAverageWinner = Long.MAX_VALUE;
			for (TestResult test : testResults) {
				List<ResultRtt> rttResults = new LinkedList<ResultRtt>();
				for (ResultTime resultTime : test.getResultsRtt()) {
					// The cast holds because the elements come from a List of ResultRtt, viewed
					// here as ResultTime.
					rttResults.add((ResultRtt) resultTime);
				}
				long rttAverage = getRttAverage(rttResults);
				// Strict less-than keeps the earlier server on ties. A test with no RTT samples
				// averages Long.MAX_VALUE and can never win, so if none has samples the result is
				// EMPTY.
				if (rttAverage < rttAverageWinner) {
					rttAverageWinner = rttAverage;
					serverIpWinner = test.getServerIp();
				}
			}
			return serverIpWinner;
		}
	}

	/**
	 * Integer mean of getTime() over the list, truncated toward zero: 10, 20 and 25 sum to 55 and
	 * give 18. An empty list returns Long.MAX_VALUE, so it loses every comparison in
	 * getIpFromClosestServer.
	 */
	public static long getRttAverage(List<ResultRtt> rttResults) {
		synchronized (rttResults) {
			long sumRttResults = 0;
			if (rttResults.isEmpty()) {
				return Long.MAX_VALUE;
			}
			for (int i = 0; i < rttResults.size(); i++) {
				sumRttResults += rttResults.get(i).getTime();
			}
			return sumRttResults / rttResults.size();
		}
	}

	/**
	 * Define o network type como WIFI se algum resultado wireless estiver conectado.
	 *
	 * @param resultWireless
	 */
	public void defineNetWorkTypeWifi(List<ResultWireless> resultWireless) {
		// A null list leaves the network type unchanged.
		if (resultWireless == null) {
			return;
		}
		for (ResultWireless resultWireless2 : resultWireless) {
			if (resultWireless2 == null) {
				continue;
			}
			// The first connected entry sets WIFI and ends the scan; if none is connected, the
			// current type is kept and not reset to UNKNOWN.
			if (resultWireless2.isConnected()) {
				setNetworkType(NetworkConnectionType.WIFI.toString());
				return;
			}
		}
	}

	/**
	 * Returns -1 until setReconnectStart is called.
	 */
	public long getReconnectStart() {
		return reconnectStart;
	}

	public long getReconnectEnd() {
		return reconnectEnd;
	}

	public int getNumberOfTrys() {
		return numberOfTrys;
	}

	/**
	 * Any value other than -1 makes getAllSendStringResults include the reconnect pair.
	 */
	public void setReconnectStart(long reconnectStart) {
		this.reconnectStart = reconnectStart;
	}

	public void setReconnectEnd(long reconnectEnd) {
		this.reconnectEnd = reconnectEnd;
	}

	public void setNumberOfTrys(int numberOfTrys) {
		this.numberOfTrys = numberOfTrys;
	}

	/**
	 * Like the other list setters, this stores the given reference without wrapping it in a
	 * synchronized list.
	 */
	public void setResultTcpUps(List<ResultTcp> resultTcpUps) {
		this.resultTcpUps = resultTcpUps;
	}

	public void setResultTcpDowns(List<ResultTcp> resultTcpDowns) {
		this.resultTcpDowns = resultTcpDowns;
	}

	public void setResultUdpUps(List<ResultUdp> resultUdpUps) {
		this.resultUdpUps = resultUdpUps;
	}

	public void setResultUdpDowns(List<ResultUdp> resultUdpDowns) {
		this.resultUdpDowns = resultUdpDowns;
	}

	public void setResultJitterUps(List<ResultJitter> resultJitterUps) {
		this.resultJitterUps = resultJitterUps;
	}

	public void setResultJitterDowns(List<ResultJitter> resultJitterDowns) {
		this.resultJitterDowns = resultJitterDowns;
	}

	public void setResultsRtt(List<ResultRtt> resultsRtt) {
		this.resultsRtt = resultsRtt;
	}

	/**
	 * @param clientAddress
	 *            the client address to set
	 */
	public void setClientAddress(String clientAddress) {
		// Only stored and returned here; no send pair includes it.
		this.clientAddress = clientAddress;

	}

	/**
	 * @return Return the client's ip
	 */
	public String getClientAddress(){
		return clientAddress;
	}

	/**
	 * @param internalIp
	 */
	public void setInternalIp(String internalIp) {
		// This value becomes the INTERNALIP pair that getAllSendStringResults always sends.
		this.internalIp = internalIp;

	}

	public String getInternalIp() {
		return internalIp;
	}

	/**
	 * Returns whatever setTempResult last stored, or null if it was never called.
	 */
	public String getTempResult() {
		return tempResult;
	}

	public void setTempResult(String tempResult) {
		this.tempResult = tempResult;
	}

}
