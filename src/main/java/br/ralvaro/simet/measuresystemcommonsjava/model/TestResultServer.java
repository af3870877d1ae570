package br.ralvaro.simet.measuresystemcommonsjava.model;

import br.ralvaro.simet.measuresystemcommonsjava.data.ClientMachineInformation;
import br.ralvaro.simet.measuresystemcommonsjava.data.DNSResults;
import br.ralvaro.simet.measuresystemcommonsjava.data.MeasureConnection;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.RunningProcess;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import elrozo.util.inet.SimetIPAddressUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestResultServer extends TestResult {

	public static final String TESTRESULTSERVERBASE = "TESTRESULTSERVERBASE";
	private static Logger log = LoggerFactory.getLogger(TestResultServer.class);
	/**
	 * Minus one marks a result that has not been given a main id yet.
	 */
	private long idMain = -1;

	/** IP evidenciado do cliente sem o mascaramento do NAT */

	private String clientIp = new String();
	private String ptt = new String();
	private String asnParticipant = new String();
	private String asnOrigin = new String();
	private String persistenceType = new String();
	/** Data (timestamp) em que a medição foi executada */
	private long date = -1;

	private boolean normalFinished = false;
	public static final String VERSION = "1.0";

	/** classe que permite a armazenagem das caracteristicas da máquina/sistema */
	private ClientMachineStoredInfo cmsi = new ClientMachineStoredInfo();

	/** informações sobre localização do usuário fornecidas pelo usuário */
	private UserLocation userLocation = new UserLocation();

	/**
	 * Stores data regarding measure connection
	 */
	private MeasureConnection measureConnection = new MeasureConnection();

	private DeviceData deviceData;

	public MeasureConnection getMeasureConnection() {
		return measureConnection;
	}

	public void setMeasureConnection(MeasureConnection measureConnection) {
		this.measureConnection = measureConnection;
	}

	// flags de status

	/**
	 * Identificador para permitir o conhecimento deste result se encontra salvo
	 */
	private boolean saved = false;
	/** Identificador para permitir o conhecimento se este port já foi enviado */
	private boolean sended = false;

	public void setIdMain(long id) {
		this.idMain = id;
	}

	public long getIdMain() {
		return idMain;
	}

	public String getPersistenceType() {
		return persistenceType;
	}

	public void setPersistenceType(String persistenceType) {
		this.persistenceType = persistenceType;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setPtt(String ptt) {
		this.ptt = ptt;
	}

	public String getPtt() {
		return ptt;
	}

	public void setAsnOrigin(String asnOrigin) {
		this.asnOrigin = asnOrigin;
	}

	public String getAsnOrigin() {
		return asnOrigin;
	}

	public void setAsnParticipant(String asnParticipant) {
		this.asnParticipant = asnParticipant;
	}

	public String getAsnParticipant() {
		return asnParticipant;
	}

	public UserLocation getUserLocation() {
		return userLocation;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDate() {
		return date;
	}

	/**
	 * Registra que este result já foi gravado/armazenado
	 */
	public void setSaved() {
		this.saved = true;
	}

	/**
	 * Retorna um booleano informando que esta classe já foi gravada
	 * anteriormente
	 * 
	 * @return booleano true caso esteja salvo
	 */
	public boolean isSaved() {
		return saved;
	}

	/**
	 * Registra que este result já foi enviado ao servidor
	 */
	public void setSended() {
		this.sended = true;
	}

	/**
	 * Retorna um booleano informando se já foi enviado o result
	 * anteriormente/enviado
	 * 
	 */
	public boolean isSended() {
		return sended;
	}

	/**
	 * Registra que o teste chegou a seu fim normalmente.
	 */
	public void normalFinished() {
		normalFinished = true;
	}

	public boolean isNormalFinished() {
		return normalFinished;
	}

	@Override
	public String getInternalIp() {
		return internalIp;
	}

	/**
	 * Returns 6 only when the client IP parses as IPv6; a null, empty or IPv4 address gives 4.
	 */
	public int verifyIpVersion() {
		String IP = this.getClientIp();
		int version = 4;
		if (IP != null && !IP.equals("")) {
			if (SimetIPAddressUtil.isIpv6Address(IP)) {

				version = 6;
			}
		}
		return version;
	}

	/**
	 * Constructor of class
	 * 
	 */
	public TestResultServer() {
		super();
	}

	public ClientMachineStoredInfo getCMSI() {
		return this.cmsi;
	}

	@Override
	public void setClientMachineInformation(ClientMachineInformation cmi) {

		// A null input clears the stored info, so getSendCMI then sends nothing for it.
		if (cmi == null) {
			cmsi = null;
			return;
		}
		// Builds a new stored copy by round-tripping through the send string, then copies the
		// running processes, which that string does not carry.
		cmsi = ClientMachineStoredInfo.ClientMachineStoredInfoCreator(cmi.getSendString());
		for (RunningProcess rp : cmi.getRunningProcesses()) {
			cmsi.getRunningProcesses().add(rp);
		}
	}

	/**
	 * Obtains a List<String[]> whit send-data from ResultTcpTxRx plus a
	 * identification for it.
	 * 
	 * @return a List<String[]> whit send-data from ResultTcpTxRx plus a
	 *         identification for it.
	 */
	public List<String[]> getSendTcpUploadResults() {
		return super.getSendTcpResult(super.getResultTcpUps());
	}

	/**
	 * Obtains a List<String[]> whit send-data from ResultUdpTxRx plus a
	 * identification for it.
	 * 
	 * @return a List<String[]> whit send-data from ResultUdpTxRx plus a
	 *         identification for it.
	 */
	public List<String[]> getSendUdpUploadResults() {
		List<ResultUdp> lst = super.getResultUdpUps();

		// Iterating over the shared list is done under its lock so other threads holding the same
		// lock cannot change it mid-read.
		synchronized (lst) {
			return super.getSendUdpResult(lst.iterator());
		}
	}

	/**
	 * Obtains a List<String[]> whit send-data from ResultTime plus a
	 * identification for it. ResultTime are used to store jitter formated
	 * values.
	 * 
	 * @return a List<String[]> whit send-data from ResultTime plus a
	 *         identification for it.
	 */
	public List<String[]> getSendJitterUploadResults() {
		return super.getSendResultTime(super.getResultJitterUps(), "SIMET_COMMONS_RESULT_JITTER");
	}

	/*
	 * Download
	 */

	/**
	 * Obtains a List<String[]> whit send-data from TraceRouteResult plus a
	 * identification for it. This is TraceRouteResult for download.
	 * 
	 * @return a List<String[]> whit send-data from TraceRouteResult plus a
	 *         identification for it.
	 */
	public List<String[]> getSendResultTraceRouteDownload() {
		return super.getSendResultTraceRoute(super.getTracerouteDownloadResult());
	}

	public static Logger getLog() {
		return log;
	}

	public static void setLog(Logger log) {
		TestResultServer.log = log;
	}

	public ClientMachineStoredInfo getCmsi() {
		return cmsi;
	}

	public void setCmsi(ClientMachineStoredInfo cmsi) {
		this.cmsi = cmsi;
	}

	public DeviceData getDeviceData() {
		return deviceData;
	}

	public void setDeviceData(DeviceData deviceData) {
		this.deviceData = deviceData;
	}

	/**
	 * Field order here must match the order parseStringResult reads them back: server IP, client
	 * IP, ptt, two ASNs, date, finished flag, persistence type.
	 */
	String[] getBaseSendString() {
		String[] ret = new String[2];
		ret[0] = TESTRESULTSERVERBASE;
		StringBuilder sb = new StringBuilder();
		DNSResults.storeStringAt(serverIp, sb);
		sb.append(" ");
		DNSResults.storeStringAt(clientIp, sb);
		sb.append(" ");
		DNSResults.storeStringAt(ptt, sb);
		sb.append(" ");
		DNSResults.storeStringAt(asnParticipant, sb);
		sb.append(" ");
		DNSResults.storeStringAt(asnOrigin, sb);
		sb.append(" ");
		sb.append(date).append(" ");
		sb.append(normalFinished).append(" ");
		sb.append(persistenceType).append(" ");

		ret[1] = sb.toString();

		return ret;
	}

	@Override
	public List<String[]> getAllSendStringResults() {

		// The base record is added after the parent's records, then machine info, location and
		// upload results follow.
		List<String[]> ret = super.getAllSendStringResults();

		ret.add(getBaseSendString());

		ret.addAll(getSendCMI());
		if (this.userLocation != null) {
			String[] uls = userLocation.getSendString();

			// Prefixes the location id so the parser's endsWith check on USERLOCATION still
			// matches.
			ret.add(new String[]{"SIMET_COMMONS_RESULT_" + uls[0], uls[1]});
		}

		// grupo 1 upload
		ret.addAll(getSendTcpUploadResults());
		ret.addAll(getSendUdpUploadResults());
		ret.addAll(getSendJitterUploadResults());

		ret.addAll(getSendResultTraceRouteDownload());

		return ret;
	}

	@Override
	public List<String[]> getSendCMI() {

		List<String[]> ret = new LinkedList<String[]>();

		if (cmsi != null) {

			ret.add(new String[]{"SIMET_COMMONS_RESULT_CMI", cmsi.getSendString()});

			for (RunningProcess rp : cmsi.getRunningProcesses()) {
				ret.add(new String[]{"SIMET_COMMONS_RESULT_RP", rp.getSendString()});
			}
		}

		return ret;
	}

	@Override
	public boolean parseStringResult(String id, String resultSend) {
		// Several ids are matched with endsWith or startsWith, so a prefixed id still reaches the
		// same branch.
		if (id.endsWith(TESTRESULTSERVERBASE)) {
			StringTokenizer st = new StringTokenizer(resultSend);
			this.serverIp = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st));
			this.clientIp = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st));
			this.ptt = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st));
			this.asnParticipant = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st));
			this.asnOrigin = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st));
			this.date = DNSResults.getLongFromTokenizer(st);
			this.normalFinished = DNSResults.getBooleanFromTokenizer(st);
			this.persistenceType = DNSResults.returnSpace(DNSResults.getStringFromTokenizer(st));

		} else if (id.equals("SIMET_COMMONS_RESULT_CMI")) {
			// A CMI record must come before its RP records, because the RP branch adds to the
			// current cmsi.
			cmsi = ClientMachineStoredInfo.ClientMachineStoredInfoCreator(resultSend);
		} else if (id.equals("SIMET_COMMONS_RESULT_RP")) {
			cmsi.getRunningProcesses().add(new RunningProcess(resultSend));
		} else if (id.equals("SIMET_COMMONS_RESULT_DNSRESULTS")) {
			super.setDNSResults(DNSResults.DNSResultCreator(resultSend));
		} else if (id.startsWith("SIMET_COMMONS_RESULT_NTPQFIELD")) {
			// Locks the list so concurrent parsing does not corrupt it.
			synchronized (this.ntpqCCLFields) {
				this.ntpqCCLFields.add(resultSend);
			}
		} else if (id.equals("SIMET_COMMONS_RESULT_RTT")) {
			super.getResultsRtt().add(new ResultRtt(new StringBuilder(resultSend)));
		} else if (id.equals("SIMET_COMMONS_RESULT_RECONNECT")) {
			StringTokenizer st = new StringTokenizer(resultSend);
			super.setReconnectStart(DNSResults.getLongFromTokenizer(st));
			super.setReconnectEnd(DNSResults.getLongFromTokenizer(st));
			super.setNumberOfTrys(DNSResults.getIntFromTokenizer(st));
		} else if (id.endsWith("SIMET_COMMONS_RESULT_USERLOCATION")) {
			log.debug(resultSend);

			this.userLocation = new UserLocation(resultSend);
			// Takes the persistence type already parsed, so the base record has to come before the
			// location record to carry it over.
			this.userLocation.setPersistenceType(this.getPersistenceType());
		} else if (id.endsWith("SIMET_COMMONS_RESULT_INTERNALIP")) {
			super.setInternalIp(resultSend);
		} else if (id.endsWith("SIMET_COMMONS_RESULT_NETWORK_TYPE")) {
			super.setNetworkType(resultSend);
		} else if (id.endsWith("TIPO_CONEXAO")) {
			super.setNetworkType(resultSend);
		} else {
			// Any id not handled here is passed to the parent, whose result is returned as is.
			return super.parseStringResult(id, resultSend);
		}
		return true;
	}

	public static long calculaIpv4(String a) {

		if (a.isEmpty()) {
			return 0L;
		}

		String[] split = a.split("\\.");

		String temp[] = new String[split.length];

		for (int i = 0; i < split.length; i++) {
			// Integer.parseInt throws on a non-numeric part.
			temp[i] = Integer.toBinaryString(Integer.parseInt(split[i]));
		}
		for (int i = 0; i < split.length; i++) {
			// Pads each part to eight bits so the joined string has every octet in place; "1"
			// becomes "00000001".
			for (int j = temp[i].length(); j < 8; j++) {
				temp[i] = "0" + temp[i];
			}
		}
		// only the first four octets form the address
		a = temp[0] + temp[1] + temp[2] + temp[3];

		return Long.parseLong(a, 2);
	}

	public static String long2Ipv4String(long a) {

		short[] array = new short[4];

		// Fills octets from last to first, shifting a right by eight each time.
		for (int i = 3; i > 0; i--) {
			array[i] = (short) (a & 0xFF);
			a >>= 8;
		}
		array[0] = (short) (a & 0xFF);
		String ret = new String(array[0] + "." + array[1] + "." + array[2] + "." + array[3]);
		return ret;
	}

}
