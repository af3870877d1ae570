/*
 * A console harness that drives the measurement library end to end. main starts a worker thread,
 * and the thread looks up candidate servers over IPv6, prints what it found, configures a
 * SimetTester, fetches a measure hash, connects, runs a chosen set of tests and prints the hashes
 * and each result list. Each run method owns one SimetTester and the TestResult taken from it, and
 * showTestResults reads that TestResult at the end. The calls follow a fixed order: configureTest,
 * then fetchHashMeasureFromServer, then connectToServer, then startTest. A lookup or connect
 * failure ends the JVM, while a hash failure only returns from the method.
 */
package br.ralvaro.simet.system.api.application.test;

import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.measuresystemcommonsjava.data.DataGeolocation;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo;
import br.ralvaro.simet.system.api.SimetTester;
import br.ralvaro.simet.system.api.configurator.SimetTestConfigurator;
import br.ralvaro.simet.system.api.data.TestConfigurationOptions;
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage;
import br.ralvaro.simet.system.api.model.NetworkTypes;
import br.ralvaro.simet.system.api.model.TestStatusDebug;
import br.ralvaro.simet.system.api.util.SimetClosestServerAddressGetter;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App {

	/**
	 * Static so that the nested TestThread class, which is also static, can log through it.
	 */
	private static final Logger log = LoggerFactory.getLogger(App.class);

	/**
	 * Does not join the worker. It sleeps two seconds and returns, and the JVM keeps running
	 * because the started thread is a normal, non-daemon thread.
	 */
	public static void main(String[] args) {

		TestThread testThread = new TestThread();
		testThread.start();

		try {
			// The sleep does not depend on the test finishing. An interrupt here is only logged,
			// and main returns either way.
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
			log.warn("InterruptedException: " + ex.getMessage());
		}

	}

	/**
	 * Holds three run variants that differ in how the tester is configured. run calls only
	 * executeTestsAndroidSimetNew.
	 */
	static class TestThread extends Thread {

		public TestThread() {
		}

		public void run() {
			executeTestsAndroidSimetNew();
		}

		/**
		 * Configures the tester from an EnumMap through configure(), with only RTT turned on. It
		 * connects without any server lookup or hash fetch first.
		 */
		public void executeTestsCoLiSeU() {

			SimetTester simetTester = new SimetTester();

			// The reference is taken before anything runs and is handed to showTestResults at the
			// end, so the output shows whatever the tester has stored in this same object by then.
			TestResult testResult = simetTester.getTestResult();

			SimetTestConfigurator simetTestConfigurator = new SimetTestConfigurator();

			// The configurator is passed to the tester while it is still empty. The map is applied
			// to it later, through configure(configData).
			simetTester.configureTest(simetTestConfigurator);

			simetTester.setCustomTestStatus(new TestStatusDebug());

			Map<InputDataTypes, String> configData = new EnumMap<>(InputDataTypes.class);

			configData.put(InputDataTypes.SIMET_WEB_SERVICE_ADDRESS, "203.0.113.10");

			// Test switches are passed as the strings "TRUE" and "FALSE", not as booleans.
			configData.put(InputDataTypes.DO_RTT, "TRUE");
			configData.put(InputDataTypes.DO_JITTER_DOWNLOAD, "FALSE");
			configData.put(InputDataTypes.DO_JITTER_UPLOAD, "FALSE");
			configData.put(InputDataTypes.DO_TCP_DOWNLOAD, "FALSE");
			configData.put(InputDataTypes.DO_TCP_UPLOAD, "FALSE");
			configData.put(InputDataTypes.DO_UDP_DOWNLOAD, "FALSE");
			configData.put(InputDataTypes.DO_UDP_UPLOAD, "FALSE");

			configData.put(InputDataTypes.NETWORK_TYPE, NetworkTypes.MOVEL.toString());
			configData.put(InputDataTypes.DEVICE_ID, "Android");

			// If this value is read as nanoseconds, as the key name says, 280000000000 ns is 280
			// seconds.
			configData.put(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME, "280000000000");

			simetTestConfigurator.configure(configData);

			boolean connStatus = simetTester.connectToServer(1000);

			log.info("CONNECTION STATUS :-) -> " + connStatus);

			// Only a NullPointerException is caught. It prints the trace and ends the whole JVM
			// with status 0, so this thread never reaches the hash logging.
			try {
				simetTester.startTest();
			} catch (NullPointerException npex) {
				npex.printStackTrace();
				System.exit(0);
			}

			log.info("HASH_MEASURE: " + simetTester.getHashMeasure());
			log.info("HASH_DEVICE: " + simetTester.getHashDevice());

			showTestResults(testResult);

		}

		/**
		 * The variant that run() executes. It chooses a server by IPv6 lookup, then configures the
		 * tester with addConfigData and runs only the tests listed in customTestOptions.
		 */
		public void executeTestsAndroidSimetNew() {

			System.out.println("EXECUTANDO SIMET1.4");

			SimetTester simetTester = new SimetTester();

			TestResult testResult = simetTester.getTestResult();

			// Fixed geolocation and an UNKNOWN network type are written into the tester's result
			// before any test runs.
			DataGeolocation dataGeolocation = new DataGeolocation(-15.776198D, -47.780555D, 123456D, "HTML5");
			simetTester.getTestResult().setDataGeolocation(dataGeolocation);
			
			simetTester.getTestResult().setNetworkType(NetworkTypes.UNKNOWN.toString());

			SimetTestConfigurator simetTestConfigurator = null;

			boolean connStatus;


			System.out.println("/****************************************************/");
			System.out.println("/**BLOCO PARA TESTE DE OBTENCAO MANUAL DE SERVIDOR***/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");

			

			// These values build the lookup client: directory host, an 80 passed as
			// maxCntProntudo, resource name, service path and a 2000 ms request timeout.
			int timeOutRequestMilis = 2000;

			int maxCntProntudo = 80;

			String addressServer = "measure-directory.example";
			String resourceUrl = "SimetServerList";
			String jsonRequest = "/SimetServices/";
			
			SimetClosestServerAddressGetter simetClosestServerAddressGetter = new SimetClosestServerAddressGetter(addressServer,
					maxCntProntudo, resourceUrl, jsonRequest, timeOutRequestMilis);

			// The host list comes from the getter itself and is fed straight back to the IPv6-only
			// request. After that call, the closest server and the full list below can be read.
			List<String> hostListIPv6 = simetClosestServerAddressGetter.getIPv6HostList4Test();

			simetClosestServerAddressGetter.requestClosestServerIPv6Only(hostListIPv6);
			
			
			SimetServerInfo simetServerInfo = simetClosestServerAddressGetter.getInfoClosestServer();

			List<SimetServerInfo> serverList = simetClosestServerAddressGetter.getServerInfoCompleteServersFoundList();
			
			// The error flag is checked twice. Here it only prints the reason, so the server and
			// list output still appears, and the check further down stops the program.
			if (simetClosestServerAddressGetter.isErrorOcurred()){
				System.out.println("/********************Deu pau*************************/");
				final ErrorExceptionMessage motivoErro = simetClosestServerAddressGetter.getMotivoErro();
				System.out.println(motivoErro.getExceptionName() + " --> "+motivoErro.getExceptionDescription());
			}
			
			// A null closest server prints the failure marker, whether or not the error flag was
			// set.
			if (simetServerInfo == null)
				System.out.println("/********************Deu pau*************************/");
			else{
				System.out.println("/*Descricao: " + simetServerInfo.getDescription() + "*/");
				System.out.println("/*Address: " + simetServerInfo.getAddress() + "*/");
				System.out.println("/*Latency: " + simetServerInfo.getTestResultInMicroseconds() + "*/");
				System.out.println("/*ID: " + simetServerInfo.getIdPoolServer() + "*/");
				System.out.println("/*ResultMs: " + simetServerInfo.getTestResultInMiliseconds() + "*/");
			}
				

			// A null list and an empty list both print "Lista Vazia". Otherwise every server found
			// is printed with its latency in microseconds and milliseconds.
			if (serverList != null && !serverList.isEmpty()) {
				for (SimetServerInfo ssi : serverList) {
					System.out.println("/*Descricao: " + ssi.getDescription() + "*/");
					System.out.println("/*Address: " + ssi.getAddress() + "*/");
					System.out.println("/*Latency: " + ssi.getTestResultInMicroseconds() + "*/");
					System.out.println("/*ID: " + ssi.getIdPoolServer() + "*/");
					System.out.println("/*ResultMs: " + ssi.getTestResultInMiliseconds() + "*/");

				}
			} else {
				System.out.println("/********************Lista Vazia*************************/");
			}
			

			// Exits the whole JVM, not only this thread, with status 0 when the lookup reported an
			// error.
			if (simetClosestServerAddressGetter.isErrorOcurred()){
				System.out.println("ERRO GRAVE, SEM SERVIDORES PARA TESTE, SYSTEM EXIT -> 0");
				System.exit(0);
			}

			// A fresh configurator is filled entry by entry. The configured flag is set by hand
			// before any data is added, because this path never calls configure(map).
			simetTestConfigurator = new SimetTestConfigurator();

			System.out.println("/****************************************************/");
			System.out.println("/*FIM BLOCO PARA TESTE DE OBTENCAO MANUAL DE SERVIDOR*/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");

			
			simetTestConfigurator.setConfigured(true);

			simetTestConfigurator.addConfigData(InputDataTypes.ID_COOKIE, "APITESTABC123");
			simetTestConfigurator.addConfigData(InputDataTypes.DEVICE_ID, "cli");
			simetTestConfigurator.addConfigData(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME, "280000000000");
			// The web service address given to the tester is the directory host used for the
			// lookup. The looked-up simetServerInfo is only printed, never passed in.
			simetTestConfigurator.addConfigData(InputDataTypes.SIMET_WEB_SERVICE_ADDRESS, addressServer);

			System.out.println("Data Configured: " + simetTestConfigurator.isConfigured());

			// The configurator must be attached before the hash fetch and the connect that follow.
			simetTester.configureTest(simetTestConfigurator);
			
			// On failure the method returns and the thread ends without exiting the JVM, unlike
			// the connect failure below.
			boolean retorno = simetTester.fetchHashMeasureFromServer();
			if (!retorno){
				log.info(
						"ERRO OBTENDO HASH_MEASURE: " + simetTester.getErrorExceptionMessage().getExceptionName() + " --> "+simetTester.getErrorExceptionMessage().getExceptionDescription());
				return;
			}
			
			connStatus = simetTester.connectToServer(2000);

			// A failed connect logs the tester's error and ends the JVM with status 0.
			if (!connStatus) {
				log.info("ERRO GRAVE II -> SERVIDOR OBTIDO INDISPONIVEL >:-( ERRO: "+simetTester.getErrorExceptionMessage().getExceptionName()
						+"-->"+simetTester.getErrorExceptionMessage().getExceptionDescription() );
				System.exit(0);
			}

			log.info("CONECTED?: " + connStatus);

			// Client and internal addresses are read from testResult after connecting, before any
			// test runs.
			log.info("IP de conexao: " + testResult.getClientAddress());
			log.info("IP Rede Interna: " + testResult.getInternalIp());

			log.info("TimeStamp Measure: " + simetTester.getFormattedTestTimeServer("dd/MM/yyyy HH:mm:ss"));

			log.info("Timestatm long: " + simetTester.getTestTimeServer());


			// The list given to startTest names the optional result sender plus the RTT and TCP
			// tests. Here it replaces the per-test TRUE/FALSE map used by the other variants.
			List<TestConfigurationOptions> customTestOptions = new ArrayList<>();

			
			customTestOptions.add(TestConfigurationOptions.OPTIONAL_TESTS_RESULT_SENDER);
			customTestOptions.add(TestConfigurationOptions.DO_RTT);
			customTestOptions.add(TestConfigurationOptions.DO_TCP);


			simetTester.startTest(customTestOptions);
			

			// Errors from the test run are only logged. Execution goes on to print the hashes and
			// whatever results were stored.
			ErrorExceptionMessage errorExceptionMessage = simetTester.getErrorExceptionMessage();
			
			if (errorExceptionMessage != null){
				log.info("ERRO GRAVE III -> ERRO INTERNO >:-O ERRO: "+errorExceptionMessage.getExceptionName()
						+" --> "+
						errorExceptionMessage.getExceptionDescription()	);
			}
			
			log.info("Tempo Decorrido teste: " + simetTester.getTempoDecorridoTeste());

			String hashDevice = simetTester.getHashDevice();
			String hashMeasure = simetTester.getHashMeasure();

			System.out.println("hashMeasure = " + hashMeasure);
			System.out.println("hashDevice = " + hashDevice);

			
			
			showTestResults(testResult);
			

		}

		/**
		 * Like the variant above, but it configures through an EnumMap with configure(). It also
		 * calls defineClosestServerIpv6 between the hash fetch and the connect, and runs startTest
		 * with no option list.
		 */
		public void executeTestsAndroidSimet() {

			System.out.println("EXECUTANDO SIMET");
			SimetTester simetTester = new SimetTester();

			TestResult testResult = simetTester.getTestResult();

			DataGeolocation dataGeolocation = new DataGeolocation(-15.776198D, -47.780555D, 123456D, "HTML5");
			simetTester.getTestResult().setDataGeolocation(dataGeolocation);
			
			// The result's network type is set to Cabeado here, while the config map below sends
			// MOVEL under NETWORK_TYPE.
			simetTester.getTestResult().setNetworkType(NetworkTypes.Cabeado.toString());
			

			SimetTestConfigurator simetTestConfigurator = null;


			TestStatusDebug testStatusListener = new TestStatusDebug();

			boolean connStatus;



			System.out.println("/****************************************************/");
			System.out.println("/**BLOCO PARA TESTE DE OBTENCAO MANUAL DE SERVIDOR***/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");

			
			
			

			int timeOutRequestMilis = 2000;

			int maxCntProntudo = 80;

			String addressServer = "measure-directory.example";
			String resourceUrl = "SimetServerList";
			String jsonRequest = "/SimetServices/";
			
			SimetClosestServerAddressGetter simetClosestServerAddressGetter = new SimetClosestServerAddressGetter(addressServer,
					maxCntProntudo, resourceUrl, jsonRequest, timeOutRequestMilis);

			List<String> hostListIPv6 = simetClosestServerAddressGetter.getIPv6HostList4Test();

			simetClosestServerAddressGetter.requestClosestServerIPv6Only(hostListIPv6);
			
			
			SimetServerInfo simetServerInfo = simetClosestServerAddressGetter.getInfoClosestServer();

			List<SimetServerInfo> serverList = simetClosestServerAddressGetter.getServerInfoCompleteServersFoundList();
			
			if (simetClosestServerAddressGetter.isErrorOcurred()){
				System.out.println("/********************Deu pau*************************/");
				final ErrorExceptionMessage motivoErro = simetClosestServerAddressGetter.getMotivoErro();
				System.out.println(motivoErro.getExceptionName() + " --> "+motivoErro.getExceptionDescription());
			}
			
			if (simetServerInfo == null)
				System.out.println("/********************Deu pau*************************/");
			else{
				System.out.println("/*Descricao: " + simetServerInfo.getDescription() + "*/");
				System.out.println("/*Address: " + simetServerInfo.getAddress() + "*/");
				System.out.println("/*Latency: " + simetServerInfo.getTestResultInMicroseconds() + "*/");
				System.out.println("/*ID: " + simetServerInfo.getIdPoolServer() + "*/");
				System.out.println("/*ResultMs: " + simetServerInfo.getTestResultInMiliseconds() + "*/");
			}
				

			if (serverList != null && !serverList.isEmpty()) {
				for (SimetServerInfo ssi : serverList) {
					System.out.println("/*Descricao: " + ssi.getDescription() + "*/");
					System.out.println("/*Address: " + ssi.getAddress() + "*/");
					System.out.println("/*Latency: " + ssi.getTestResultInMicroseconds() + "*/");
					System.out.println("/*ID: " + ssi.getIdPoolServer() + "*/");
					System.out.println("/*ResultMs: " + ssi.getTestResultInMiliseconds() + "*/");

				}
			} else {
				System.out.println("/********************Lista Vazia*************************/");
			}
			

			if (simetClosestServerAddressGetter.isErrorOcurred()){
				System.out.println("ERRO GRAVE, SEM SERVIDORES PARA TESTE, SYSTEM EXIT -> 0");
				System.exit(0);
			}

			simetTestConfigurator = new SimetTestConfigurator();

			System.out.println("/****************************************************/");
			System.out.println("/*FIM BLOCO PARA TESTE DE OBTENCAO MANUAL DE SERVIDOR*/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");
			System.out.println("/****************************************************/");

			
			
			// Only RTT is switched on. Every jitter, TCP and UDP switch is "FALSE".
			Map<InputDataTypes, String> configData = new EnumMap<>(InputDataTypes.class);

			configData.put(InputDataTypes.DO_RTT, "TRUE");
			configData.put(InputDataTypes.DO_JITTER_DOWNLOAD, "FALSE");
			configData.put(InputDataTypes.DO_JITTER_UPLOAD, "FALSE");
			configData.put(InputDataTypes.DO_TCP_DOWNLOAD, "FALSE");
			configData.put(InputDataTypes.DO_TCP_UPLOAD, "FALSE");
			configData.put(InputDataTypes.DO_UDP_DOWNLOAD, "FALSE");
			configData.put(InputDataTypes.DO_UDP_UPLOAD, "FALSE");

			configData.put(InputDataTypes.ID_COOKIE, "SCNUCAZT");

			configData.put(InputDataTypes.NETWORK_TYPE, NetworkTypes.MOVEL.toString());
			configData.put(InputDataTypes.DEVICE_ID, "Android");
			

			// This web service address differs from the directory host used for the server lookup
			// above.
			configData.put(InputDataTypes.SIMET_WEB_SERVICE_ADDRESS, "alternate-host.example");

			configData.put(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME, "280000000000");

			// configure is called before the configurator is attached with configureTest. That is
			// the opposite order from executeTestsCoLiSeU.
			simetTestConfigurator.configure(configData);


			System.out.println("Data Configured: " + simetTestConfigurator.isConfigured());

			simetTester.configureTest(simetTestConfigurator);
			
			
			boolean retorno = simetTester.fetchHashMeasureFromServer();
			if (retorno == false){
				log.info(
						"ERRO OBTENDO HASH_MEASURE: " + simetTester.getErrorExceptionMessage().getExceptionName() + " --> "+simetTester.getErrorExceptionMessage().getExceptionDescription());
				return;
			}

			// Runs after the hash has been fetched and before connectToServer, so the connect uses
			// whatever server this call sets.
			simetTester.defineClosestServerIpv6();
			
			
			connStatus = simetTester.connectToServer(2000);

			if (connStatus == false) {
				log.info("ERRO GRAVE II -> SERVIDOR OBTIDO INDISPONIVEL >:-( ERRO: "+simetTester.getErrorExceptionMessage().getExceptionName()
						+"-->"+simetTester.getErrorExceptionMessage().getExceptionDescription() );
				System.exit(0);
			}

			log.info("CONECTED?: " + connStatus);

			log.info("IP de conexao: " + testResult.getClientAddress());
			log.info("IP Rede Interna: " + testResult.getInternalIp());

			log.info("TimeStamp Measure: " + simetTester.getFormattedTestTimeServer("dd/MM/yyyy HH:mm:ss"));

			log.info("Timestatm long: " + simetTester.getTestTimeServer());



			// Runs with no option list, so the tests that run are the ones chosen by the
			// configured map.
			simetTester.startTest();

			ErrorExceptionMessage errorExceptionMessage = simetTester.getErrorExceptionMessage();
			
			if (errorExceptionMessage != null){
				log.info("ERRO GRAVE III -> ERRO INTERNO >:-O ERRO: "+errorExceptionMessage.getExceptionName()
						+" --> "+
						errorExceptionMessage.getExceptionDescription()	);
			}
			log.info("Tempo Decorrido teste: " + simetTester.getTempoDecorridoTeste());

			String hashDevice = simetTester.getHashDevice();
			String hashMeasure = simetTester.getHashMeasure();

			System.out.println("hashMeasure = " + hashMeasure);
			System.out.println("hashDevice = " + hashDevice);

			showTestResults(testResult);

		}

		/**
		 * Prints seven result lists from testResult, in the order RTT, jitter down/up, TCP
		 * down/up, UDP down/up. Each getter must return a list; an empty one is fine, but a null
		 * one throws at isEmpty.
		 */
		public void showTestResults(TestResult testResult) {

			log.info("/***********RESUMO DOS TESTES***************/");
			// Logs a line holding only a newline as a visual separator. The same pattern comes
			// before each later section header.
			log.info("\n");

			List<ResultRtt> resultRttList = testResult.getResultsRtt();

			// A section header is printed only when its list has entries. The values themselves go
			// to System.out while headers go through the logger, so the two can reach different
			// outputs.
			if (!resultRttList.isEmpty()) {
				log.info("/***********TESTE DE RTT***************/");
			}

			for (ResultRtt resultRtt : resultRttList) {
				// RTT and jitter entries print getTime(), while TCP and UDP entries further down
				// print getBandwidth().
				System.out.println("rtt: " + resultRtt.getTime());

			}
			List<ResultJitter> resultJitterDownList = testResult.getResultJitterDowns();

			if (!resultJitterDownList.isEmpty()) {
				log.info("\n");
				log.info("/***********TESTE DE JITTER DOWN***************/");
			}

			for (ResultJitter resultJitteDown : resultJitterDownList) {
				System.out.println("jitter down: " + resultJitteDown.getTime());

			}
			List<ResultJitter> resultJitterUpList = testResult.getResultJitterUps();

			if (!resultJitterUpList.isEmpty()) {
				log.info("\n");
				log.info("/***********TESTE DE JITTER UPLOAD***************/");
			}

			for (ResultJitter resultJitterUp : resultJitterUpList) {
				System.out.println("jitter upload: " + resultJitterUp.getTime());

			}

			List<ResultTcp> resultTcpDownList = testResult.getResultTcpDowns();

			if (!resultTcpDownList.isEmpty()) {
				log.info("\n");
				log.info("/***********TESTE DE TCP DOWN***************/");
			}

			for (ResultTcp resultTcpDown : resultTcpDownList) {
				System.out.println("tcp down bandwidh: " + resultTcpDown.getBandwidth());

			}
			List<ResultTcp> resultTcpUpList = testResult.getResultTcpUps();

			if (!resultTcpUpList.isEmpty()) {
				log.info("\n");
				log.info("/***********TESTE DE TCP UPLOAD***************/");
			}

			for (ResultTcp resultTcpUp : resultTcpUpList) {
				System.out.println("tcp upload bandwidh: " + resultTcpUp.getBandwidth());

			}

			List<ResultUdp> resultUdpDownList = testResult.getResultUdpDowns();

			if (!resultUdpDownList.isEmpty()) {
				log.info("\n");
				log.info("/***********TESTE DE UDP DOWN***************/");
			}

			for (ResultUdp resultUdpDown : resultUdpDownList) {
				System.out.println("udp down bandwidh: " + resultUdpDown.getBandwidth());

			}
			List<ResultUdp> resultUdpUpList = testResult.getResultUdpUps();

			if (!resultUdpUpList.isEmpty()) {
				log.info("\n");
				log.info("/***********TESTE DE UDP UPLOAD***************/");
			}

			for (ResultUdp resultUdpUp : resultUdpUpList) {
				System.out.println("udp upload bandwidh: " + resultUdpUp.getBandwidth());

			}

		}

	}
}
