/*
 * Runs the DNS test on its own thread and reports its results over HTTP. run logs the endpoint
 * settings, then doDnsTests has a DNSTester query the DNS servers and keeps the result list for
 * publishResult. It then turns each server result into a series of GET URLs, sends them one by one
 * through HttpServerResultSender, and finally sets the finished flag. Setting that flag notifies a
 * thread waiting on the shared JBandwidthMeterClient object. Callers can poll isDnsTestFinished
 * and isDnsTestFail, and call publishResult to push the first result's JSON into TestStatus.
 */
package br.ralvaro.simet.dalleto.test.dns;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.DNSTester;
import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.web.HttpServerResultSender;
import br.ralvaro.simet.measuresystemclientdnsjava.exception.AddressNotFoundException;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSData;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSTestResult;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimetDNSTesterThread  extends SimetDNSTester{
	private static final Logger log = LoggerFactory.getLogger(SimetDNSTester.class);

	private final TestStatus oTestStatus;
	private final String hashMeasure;

	/**
	 * Volatile so that a thread woken by the notify in setDnsTestFinished, or any thread polling
	 * isDnsTestFinished, sees the true value written before the notify.
	 */
	private volatile boolean dnsTestFinished;
	private boolean dnsTestFail;
	/**
	 * Stays null until doDnsTests has the results, so calling publishResult earlier does nothing.
	 */
	private List<DNSTestResult> resultadosDNSView;

	private final String webServiceDNSResultSendAddress;
	private final String webServicePath;
	private final String webServiceDnsServerInfoSendName;
	private final String webServiceDnsQueryResultsName;
	private final String webServiceNameDnsTestFinishedFlag;

	private final boolean useHttps;
	private final int httpCustomPort;

	private final JBandwidthMeterClient jBandwidthMeterClient;

	private final String webServiceResultReceiverAddress;

	public SimetDNSTesterThread(TestStatus oTestStatus, String hashMeasure, String webServiceResultReceiverAddress, String webServicePath, String webServiceDnsServerInfoSendName, String webServiceDnsQueryResultsName, String webServiceNameDnsTestFinishedFlag, boolean useHttps, int httpCustomPort, JBandwidthMeterClient jbandwidthmeterClient){
		super(oTestStatus, hashMeasure);
		this.oTestStatus=oTestStatus;
		this.hashMeasure = hashMeasure;
		this.dnsTestFinished = false;
		this.dnsTestFail = false;
		this.resultadosDNSView = null;

		this.webServiceResultReceiverAddress = webServiceResultReceiverAddress;
		// Both address fields get the same argument; only webServiceDNSResultSendAddress is used
		// to build URLs, while the other is only logged and returned by its getter.
		this.webServiceDNSResultSendAddress = webServiceResultReceiverAddress;

		this.webServicePath = webServicePath;
		this.webServiceDnsServerInfoSendName = webServiceDnsServerInfoSendName;
		this.webServiceDnsQueryResultsName = webServiceDnsQueryResultsName;
		this.webServiceNameDnsTestFinishedFlag = webServiceNameDnsTestFinishedFlag;

		this.useHttps = useHttps;
		this.httpCustomPort = httpCustomPort;

		this.jBandwidthMeterClient = jbandwidthmeterClient;

	}

	/**
	 * Dumps every endpoint setting at debug level only; the isDebugEnabled check skips building
	 * these strings otherwise.
	 */
	private void logDnsTestInfo() {
		if(log.isDebugEnabled()){
			log.debug("\nDNS TEST DATA\n");
			log.debug("HASH MEASURE: "+ hashMeasure);

			log.debug("webServiceResultReceiverAddress: "+ webServiceResultReceiverAddress);
			log.debug("webServiceDNSResultSendAddress: "+ webServiceDNSResultSendAddress);

			log.debug("webServicePath: "+ webServicePath);
			log.debug("webServiceDnsServerInfoSendName: "+ webServiceDnsServerInfoSendName);
			log.debug("webServiceDnsQueryResultsName: "+ webServiceDnsQueryResultsName);
			log.debug("webServiceNameDnsTestFinishedFlag: "+ webServiceNameDnsTestFinishedFlag);

			log.debug("useHttps: "+ useHttps);
			log.debug("httpCustomPort: "+ httpCustomPort);		
		}	
	}

	@Override
	public void run() {
		// An IOException or AddressNotFoundException from testing or sending sets dnsTestFail;
		// setDnsTestFinished is then never reached, so dnsTestFinished stays false and no notify
		// is sent on jBandwidthMeterClient.
		try {
			log.debug("Initializing DNSTests Execution.....");
			logDnsTestInfo();
			doDnsTests();
		} catch (IOException e) {
			dnsTestFail = true;
			// The stack trace is logged only when debug is enabled; otherwise only the message is
			// logged at warn.
			if(log.isDebugEnabled()){
				log.warn(e.getMessage(), e);
			}else{
				log.warn(e.getMessage());
			}

		} catch(AddressNotFoundException e){
			dnsTestFail = true;
			if(log.isDebugEnabled()){
				log.warn("Invalid address: "+e.getMessage(), e);
			}else{
				log.warn("Invalid address: "+e.getMessage());
			}
		}
	}

	/**
	 * Results are stored for publishResult before sending, so they can be shown even if sending
	 * later throws; the finished flag is set only after every URL was sent.
	 */
	public void doDnsTests() throws IOException, AddressNotFoundException{
		DNSTester tester = new DNSTester();
		tester.initDNSServers();
		tester.doDNSTest();
		List<DNSTestResult> resultadosDNS = tester.getResultadosDNS();
		setResultadosDNSView(resultadosDNS);
		sendTestResults(resultadosDNS);
		setDnsTestFinished(true);		
	}

	/**
	 * Shows only the first DNS server's result: it marks the DNS step with 'U' in TestStatus and
	 * stores that result's JSON as the partial result; a null or empty list does nothing.
	 */
	public void publishResult(){
		if(resultadosDNSView!=null && !resultadosDNSView.isEmpty()){
			if(resultadosDNSView!=null && !resultadosDNSView.isEmpty()){
				DNSTestResult result = resultadosDNSView.get(0);
				oTestStatus.updateCurrentMessage("DNS", 'U');
				log.debug("JSON DNS RESULT: "+result.getJSONResult());
				oTestStatus.setTestPartialResult(result.getJSONResult());
			}
		}

	}


	public List<String> getResultToSendDNS(DNSTestResult dnsTestResult, String measureHash){
		List<String> resultadosAenviar = new LinkedList<String>();

		String url =  "";

		// Port 80 adds nothing; any other port, for example 8080, appends the text 8080 directly
		// after the address with nothing in between.
		int port = httpCustomPort;
		String fillPort="";
		//adiciona porta para enviar resultados caso porta seja diff(80)
		if(port!=80){
			fillPort=""+port;
		}

		String httpPrefix = "http://";
		if(isUseHttps()){
			httpPrefix = "https://";
		}

		url = httpPrefix+this.webServiceDNSResultSendAddress+fillPort;

		//Envia dados do servidor DNS
		url = url
				+this.webServicePath+this.webServiceDnsServerInfoSendName
				+ "?"
				+ "ip" + "=" + dnsTestResult.getDnsServerIpAddress()
				+ "&"
				+ "bindname" + "=" + dnsTestResult.getDnsServerName()
				+ "&"
				+ "valida_dnssec" + "=" + dnsTestResult.getValidaDNSSEC()
				+ "&"
				+ "ipv6" + "=" + dnsTestResult.getHasIPv6()
				+ "&"
				+ "respeita_ttl"	+ "=" + dnsTestResult.getRespeitaTTL();
		resultadosAenviar.add(url);

		//Envia um resultado de consulta para cada tipo de teste
		resultadosAenviar.add(getSentResultDNSSecDataURL(dnsTestResult.getDataResultValido(), measureHash));
		resultadosAenviar.add(getSentResultDNSSecDataURL(dnsTestResult.getDataResultInvalido(), measureHash));
		resultadosAenviar.add(getSentResultDNSSecDataURL(dnsTestResult.getDataResultExpirado(), measureHash));
		resultadosAenviar.add(getSentResultDNSSecDataURL(dnsTestResult.getDataResultIpv6(), measureHash));
		resultadosAenviar.add(getSentResultDNSSecDataURL(dnsTestResult.getDataResultTTL0(), measureHash));
		resultadosAenviar.add(getSentResultDNSSecDataURL(dnsTestResult.getDataResultTTL240(), measureHash));

		//Sinaliza fim do teste
		resultadosAenviar.add(getSendResultFinishedURL(measureHash));

		return resultadosAenviar;
	}


	/**
	 * Uses the same prefix and port rules; values are joined as their string form, so a null field
	 * becomes the text null. getdNSResultType() and getdNSSECRData() must not return null, or this
	 * throws NullPointerException.
	 */
	public String getSentResultDNSSecDataURL(DNSData dnsData, String measureHash) {
		String resultURL = "";

		int port = httpCustomPort;
		String fillPort="";
		//adiciona porta para enviar resultados caso porta seja diff(80)
		if(port!=80){
			fillPort=""+port;
		}

		String httpPrefix = "http://";
		if(isUseHttps()){
			httpPrefix = "https://";
		}

		resultURL = httpPrefix+this.webServiceDNSResultSendAddress+fillPort
				+this.webServicePath+this.webServiceDnsQueryResultsName
				+ "?"	+ "serverip" + "=" + dnsData.getDnsIpAddress()
				+ "&"	+ "hostname" + "=" + dnsData.getName()
				+ "&"	+ "rcode" + "=" + dnsData.getrCode()
				+ "&"	+ "hostip" + "=" + dnsData.getAddress()
				+ "&"	+ "ttl" + "=" + dnsData.getCurrentTTL()
				+ "&"	+ "tempo_resposta" + "=" + dnsData.getQueryTimeMillis()
				+ "&"	+ "hash_measure" + "=" + (measureHash)
				+ "&"	+ "tipo_teste" + "=" + dnsData.getdNSResultType().getResultType()
				+ "&"	+ "assinatura" + "=" + dnsData.getdNSSECRData().getSignature()
				+ "&"	+ "tipo" + "=" + dnsData.getdNSSECRData().getType()
				+ "&"	+ "algoritmo" +"=" + dnsData.getdNSSECRData().getAlgorithmUsedKey() 
				+ "&"	+ "labels" +"=" + dnsData.getdNSSECRData().getLabels() 
				+ "&"	+ "ttl_original" +"=" + dnsData.getdNSSECRData().getOriginalTTL() 
				+ "&"	+ "assinante" +"=" + dnsData.getdNSSECRData().getSignerName() 
				+ "&"	+ "data_assinatura" +"=" + dnsData.getdNSSECRData().getSignatureInception()
				+ "&"	+ "data_validade" +"=" + dnsData.getdNSSECRData().getSignatureExpiration()
				+ "&"	+ "id_signing_key_fingerprint" +"=" + dnsData.getdNSSECRData().getKeyTag();

		return resultURL;
	}

	/**
	 * The finish-signal URL carries only the measure hash, under the parameter name hashMeasure.
	 */
	public String getSendResultFinishedURL(String measureHash){
		String urlFinalSend = "";

		int port = httpCustomPort;
		String fillPort="";
		//adiciona porta para enviar resultados caso porta seja diff(80)
		if(port!=80){
			fillPort=""+port;
		}

		String httpPrefix = "http://";
		if(isUseHttps()){
			httpPrefix = "https://";
		}

		urlFinalSend = httpPrefix+this.webServiceDNSResultSendAddress+fillPort
				+this.webServicePath+this.webServiceNameDnsTestFinishedFlag
				+ "?"	+ "hashMeasure" + "=" + measureHash;
		return urlFinalSend;	
	}


	/**
	 * Without a measure hash nothing is sent. Otherwise every URL of every result is sent in
	 * order; a false status is only logged at debug and does not stop the loop, while a thrown
	 * exception aborts the remaining sends. Each result's list ends with the finished URL, so two
	 * servers send the finished flag twice.
	 */
	private void sendTestResults(List<DNSTestResult> resultadosDNS) throws IOException, AddressNotFoundException {
		if(hashMeasure!=null && !hashMeasure.equals("")){
			for(DNSTestResult dnsTestResult:resultadosDNS){
				List<String> listaURLsDNSTosend = getResultToSendDNS(dnsTestResult, hashMeasure);

				for(String url:listaURLsDNSTosend){
					boolean statusInsert = HttpServerResultSender.sendHttpUrlResult(url);	
					log.debug("statusInsert: "+statusInsert);
				}			
				
			}			
		}else{
			log.info("HASH MEASURE AUSENTE.... RESULTADOS DE TESTES DE DNS NAO SERAO ENVIADOS...");
		}		
	}


	/**
	 * Writes the volatile flag before notifying, so the woken thread reads true. notify needs the
	 * monitor of jBandwidthMeterClient, which is why it sits in the synchronized block, and it
	 * wakes at most one thread waiting on that object.
	 */
	private void setDnsTestFinished(boolean dnsTestFinished) {
		log.debug("<><><><><>DNS TEST FINISHED<><><><><>");
		
		this.dnsTestFinished = dnsTestFinished;
		if(this.dnsTestFinished){
			synchronized (jBandwidthMeterClient) {
				this.jBandwidthMeterClient.notify();
			}					
		}
	}
	
	private void setResultadosDNSView(List<DNSTestResult> resultadosDNSView) {
		this.resultadosDNSView = resultadosDNSView;
	}

	public boolean isDnsTestFinished() {
		return dnsTestFinished;
	}
	
	public boolean isDnsTestFail() {
		return dnsTestFail;
	}


	public int getHttpCustomPort() {
		return httpCustomPort;
	}


	/**
	 * Returns the measure hash itself; there is no separate cookie field.
	 */
	public String getIdCookie() {
		return hashMeasure;
	}


	public boolean isUseHttps() {
		return useHttps;
	}


	public String getWebServiceDNSResultSendAddress() {
		return webServiceDNSResultSendAddress;
	}


	public String getWebServiceDnsServerInfoSendName() {
		return webServiceDnsServerInfoSendName;
	}


	public String getWebServicePath() {
		return webServicePath;
	}


	public String getWebServiceResultReceiverAddress() {
		return webServiceResultReceiverAddress;
	}


	public String getWebServiceDnsQueryResultsName() {
		return webServiceDnsQueryResultsName;
	}

}
