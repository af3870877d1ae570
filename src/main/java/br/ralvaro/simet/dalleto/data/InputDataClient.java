package br.ralvaro.simet.dalleto.data;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe que armazena os dados de entrada utilizados em TestManager.
 * Inclusive para exportar ou importar um arquivo de configuraçãodo TestManager
 * Tem métodos estáticos para acessar os dados de entrada e métodos estáticos
 * para configurar cada conjunto de dados de engradas disponíveis.
 *
 */
public class InputDataClient
{

	/**
	 * objeto log
	 */
	private static final Logger log = LoggerFactory
			.getLogger(InputDataClient.class);

	/**
	 * Single process-wide store for every input parameter, keyed by enum. It is static, so all
	 * callers share it, and each fill method below replaces its whole contents. Values are kept as
	 * text and converted on read by the typed getters.
	 */
	private static final EnumMap<InputDataTypes, String> data = new EnumMap<>(
			InputDataTypes.class);
	/**
	 * Local time minus server time in milliseconds, set by setClockOffset. It stays 0 until that
	 * method succeeds.
	 */
	private static long clockOffset = 0;



	/**
	 * Returns the live map itself, so a caller that puts or removes entries changes what every
	 * other reader of this class sees.
	 */
	public static EnumMap<InputDataTypes, String> getData()
	{
		return data;
	}


	/**
	 * Replaces any earlier value for the key. A null value is stored as a real entry, so
	 * constainsData still reports the key as present.
	 */
	public static void setData(InputDataTypes keys, String value)
	{
		data.put(keys, value);
	}



	/**
	 * Returns null both for a missing key and for a key stored with a null value. Use
	 * constainsData to tell the two apart.
	 */
	public static String getData(InputDataTypes keys)
	{
		return data.get(keys);
	}


	/**
	 * Splits a comma-separated value into trimmed items and drops every item that contains the
	 * ignorar text. For example, "a, b ,c" with ignorar "b" gives ["a", "c"]. A null ignorar, a
	 * missing key or an empty value always gives an empty list, never null.
	 */
	public static List<String> getDataList(InputDataTypes keys, String ignorar)
	{
		List<String> retorno = new ArrayList<>();

		String lista;

		// The contains test runs on the untrimmed item, so surrounding spaces count when matching
		// ignorar. Only the items that are kept get trimmed.
		if(ignorar != null)
			if((lista = data.get(keys)) != null && !lista.equals(""))
				for (String linha : lista.split(","))
					if(!linha.contains(ignorar))
						retorno.add(linha.trim());

		return retorno;
	}



	/**
	 * Reports true for keys stored with a null value, such as a null result server address passed
	 * to configureForCommunicationConnection.
	 */
	public static Boolean constainsData(InputDataTypes keys)
	{
		return data.containsKey(keys);
	}



	/**
	 * Boolean.parseBoolean accepts "true" in any letter case and turns anything else, including a
	 * missing key, into false. This is why the configure methods can store "TRUE" and "FALSE".
	 */
	public static Boolean getDataBoolean(InputDataTypes keys)
	{
		Boolean retorno = false;
		try
		{
			retorno = Boolean.parseBoolean(data.get(keys));

		} catch (NumberFormatException e)
		{
			log.warn("NumberFormatException: " + e.getMessage()
					+ ", Parametro de conversão desejado não é Inteiro");
		}
		return retorno;
	}



	/**
	 * A missing key makes parseInt receive null, which throws NumberFormatException. That case is
	 * caught, so the method returns 0 and logs a warning. A stored value that is not an integer
	 * also gives 0, so 0 cannot be told apart from a failed read.
	 */
	public static Integer getDataInteger(InputDataTypes keys)
	{
		Integer retorno = 0;
		try
		{
			retorno = Integer.parseInt(data.get(keys));

		} catch (NumberFormatException e)
		{
			log.warn("NumberFormatException: " + e.getMessage()
					+ ", Parametro de conversão desejado não é Inteiro");
		}
		return retorno;
	}



	/**
	 * Same fallback as getDataInteger. A missing or non-numeric value yields 0 and a logged
	 * warning, never an exception.
	 */
	public static Long getDataLong(InputDataTypes keys)
	{
		Long retorno = (long) 0;

		try
		{
			retorno = Long.parseLong(data.get(keys));

		} catch (NumberFormatException e)
		{
			log.warn("NumberFormatException: " + e.getMessage()
					+ ", Parametro de conversão desejado não é Inteiro");
		}

		return retorno;
	}


	/**
	 * Every fill method calls this first, so keys set by an earlier profile do not survive into
	 * the next one.
	 */
	public static void clearData()
	{
		data.clear();
	}

	
	/**
	 * Recebe o tempo do servidor, em milisegundos, e calcula a diferença para o momento atual
	 * @param timeServer tempo do servidor em milisegundos
	 */
	public static void setClockOffset(String timeServer) {
		// A non-numeric or null argument throws NumberFormatException before the assignment, so
		// the earlier offset is kept.
		long timeServidor = Long.parseLong(timeServer);
		// A positive result means this machine's clock is ahead of the server's. For example,
		// local 1,000,500 ms and server 1,000,000 ms give 500. Subtract the offset from local time
		// to get server time.
		clockOffset = System.currentTimeMillis() - timeServidor;
	}
	
	
	/**
	 * retorna a diferença entre o tempo atual nesta máquina, cliente de testes, e o tempo no servidor
	 * @return a diferença em milisegundos.
	 */
	public static long getClockOffset() {
		return clockOffset;
	}

	/**
	 * Preenche o objeto data com dados padrões para testar todo o sistema de
	 * teste.
	 */
	public static void fillInputDataWithDefault()
	{
		// Clears the store before writing, so this profile contains exactly the keys set below and
		// nothing left over from earlier.
		InputDataClient.clearData();
//=================PARÂMETROS GERAIS================		
		InputDataClient.configureForCommunicationConnection(16000,
				16050,							//porta sem SSL
				120 * 1000000000L, 				// 2 min, 	//Timout de finalização de teste. 
				1000 * 120L, 							// 2 min
				false, 							//capturar processos
				true, 							//SSL
				60 * 1000L,		 							// 1 min
				52424,									//Porta do ServicesDispatcher
				"results.example",				//serverResult
				80,								//serverResultPort
				"DataServicesNew",				//serviço de retorno dos resultados
				"DnsServer",
				"https://maps.googleapis.com/maps/api/browserlocation/json",	
				"firefox");
		
//=================TESTE DE RTT==================	
		InputDataClient.configureForRTT(true, 15030, 500, 6, 24, 40, 10, 12);

//=================TESTE DE TCP==================
		InputDataClient.configureForTCP(true, true, 
						15000,  			//porta
						1400,				//buffer Download
						1400,				//buffer Upload
						500, 				//Download Interval
						500, 				//Upload Interval
						11, 				//Download Time
						11, 				//Upload Time
						6); 					//conexões simultâneas
//=================TESTE DE UDP=================
		InputDataClient.configureForUDP(true, true, 
						15010,  			//porta
						1200,				//buffer Download
						1400,				//buffer Upload
						500, 				//Download Interval
						500, 				//Upload Interval
						 11, 				//Download Time
						 11, 				//Upload Time
						 5, 				//conexões simultâneas
						 30720L,			//RateUdp init
						 1024 * 1024 * 1024L);	//RateUDP Max
				
//==================TESTE DE JITTER==================
		InputDataClient.configureForJitter(true, true, 
				15020,  					//porta
				24,						//buffer Download
				24,						//buffer Upload
				500, 				//Download Interval
				500, 				//Upload Interval
				6, 					//Download Time
				6, 					//Upload Time
				40); 					//Total pacotes por segundo
				
//====================TESTE DE TRACEROUTE====================
		InputDataClient.configureForTraceroute(false, false);
		
//======================TESTE DE LATENCIA LEGADO=================
		InputDataClient.configureForLatency(true);
		
//======================TESTE DE PORTA===========================
		InputDataClient.configureForTestPort(true);
		
//======================RTT LEGADO================================		
		InputDataClient.doRTTLegacy(false);

//======================TESTE DNS=================================
		InputDataClient.configureForDNS(false);
	}


	/**
	 * Preenche o objeto data com dados padrões para testar a inicialização e
	 * traceroute
	 */
	public static void fillInputDataForTracerouteDebug()
	{
		//config de encapsulamento
		InputDataClient.clearData();
		// The finish limit here is in nanoseconds (120 × 10^9 = 2 minutes), while the two timeouts
		// that follow are in milliseconds (120,000 and 60,000). Keep each unit when editing these
		// values.
		InputDataClient.configureForCommunicationConnection(16000,
				16050, 							//porta sem SSL
				120 * 1000000000L, 				//Tempo finalização de teste => 2 min
				1000 * 120L, 							//Timeout da conexão de controle => 2 min
				false, 							//capturar processos
				true, 							//SSL
				1000 * 60L, 							//Timeout de autorizão para teste
				52424,								//Porta do ServicesDispatcher
				null,								//serverResult
				80,								//serverResultPort
				"DataServicesNew",				//serviço de retorno dos resultados
				"DnsServer",
				"https://maps.googleapis.com/maps/api/browserlocation/json",
				"firefox");
		// The first booleans below are false, so only the connection settings are active in this
		// profile. Traceroute is also passed false here.
		InputDataClient.configureForRTT(false, 15030, 500, 6, 24, 40, 10, 12);
		InputDataClient.configureForTCP(false, false, 15000, 1400, 1400, 500, 500, 11, 11, 6);
		InputDataClient.configureForUDP(false, false, 15010, 1200, 1400, 500, 500, 11, 11, 5,
			 30720L, 1024 * 1024 * 1024L);
		InputDataClient.configureForJitter(false, false, 15020, 24, 24, 500, 500, 6, 6, 40);
		InputDataClient.configureForTraceroute(false, false);
		InputDataClient.configureForLatency(false);
		InputDataClient.configureForTestPort(false);
		InputDataClient.doRTTLegacy(false);
		InputDataClient.configureForDNS(false);
		
	}


	/**
	 * Preenche o objeto data com dados padrões para testar apenas o RTT
	 */
	public static void fill4RttOnly()
	{
		//config de encapsulamento
		InputDataClient.clearData();
		// Same connection settings as the traceroute profile, with a null result server address
		// stored as an entry.
		InputDataClient.configureForCommunicationConnection(16000,
				16050, 							//porta sem SSL
				120 * 1000000000L, 				//Tempo finalização de teste => 2 min
				1000 * 120L, 							//Timeout da conexão de controle => 2 min
				false, 							//capturar processos
				true, 							//SSL
				1000 * 60L, 							//Timeout de autorizão para teste
				52424,								//Porta do ServicesDispatcher
				null,								//serverResult
				80,								//serverResultPort
				"DataServicesNew",				//serviço de retorno dos resultados
				"DnsServer",
				"https://maps.googleapis.com/maps/api/browserlocation/json",
				"firefox");
		// RTT is the only test enabled, and it runs for 3 seconds instead of the 6 used by the
		// other profiles.
		InputDataClient.configureForRTT(true, 15030, 500, 3, 24, 40, 10, 12);
		InputDataClient.configureForTCP(false, false, 15000, 1400, 1400, 500, 500, 11, 11, 6);
		InputDataClient.configureForUDP(false, false, 15010, 1200, 1400, 500, 500, 11, 11, 5,
			 30720L, 1024 * 1024 * 1024L);
		InputDataClient.configureForJitter(false, false, 15020, 24, 24, 500, 500, 6, 6, 40);
		InputDataClient.configureForTraceroute(false, false);
		InputDataClient.configureForLatency(false);
		InputDataClient.configureForTestPort(false);
		InputDataClient.doRTTLegacy(false);
		InputDataClient.configureForDNS(false);
		
	}

	/**
	 * Preenche o objeto data com dados padrões para o teste de ASN
	 */
	public static void fillInputDataForAsnTest()
	{
		//config de encapsulamento
		InputDataClient.clearData();
		// Connection settings shared with the other debug profiles.
		InputDataClient.configureForCommunicationConnection(16000,
				16050, 							//porta sem SSL
				120 * 1000000000L, 				//Tempo finalização de teste => 2 min
				1000 * 120L, 							//Timeout da conexão de controle => 2 min
				false, 							//capturar processos
				true, 							//SSL
				1000 * 60L, 							//Timeout de autorizão para teste
				52424,								//Porta do ServicesDispatcher
				null,								//serverResult
				80,								//serverResultPort
				"DataServicesNew",				//serviço de retorno dos resultados
				"DnsServer",
				"https://maps.googleapis.com/maps/api/browserlocation/json",
				"firefox");
		// This profile enables RTT, jitter in both directions, traceroute in both directions and
		// the legacy latency test. TCP and UDP stay off.
		InputDataClient.configureForRTT(true, 15030, 500, 6, 24, 40, 10, 12);
		InputDataClient.configureForTCP(false, false, 15000, 1400, 1400, 500, 500, 11, 11, 6);
		InputDataClient.configureForUDP(false, false, 15010, 1200, 1400, 500, 500, 11, 11, 5,
				 30720L, 1024 * 1024 * 1024L);
		// The first boolean of configureForJitter is upload and the second is download.
		InputDataClient.configureForJitter(true, true, 15020, 24, 24, 500, 500, 6, 6, 40);
		InputDataClient.configureForTraceroute(true, true);
		InputDataClient.configureForLatency(true);
		InputDataClient.configureForTestPort(false);
		InputDataClient.doRTTLegacy(false);
		InputDataClient.configureForDNS(false);
		
	}

	
	/**
	 * Console profile. Unlike the debug profiles, it sets the server list service name and path,
	 * and it uses port 80 for the dispatcher.
	 */
	public static void fillInputCustomConsoleClient()
	{
		//config para facilitar a utilização 
		InputDataClient.clearData();
		// These two keys are written after clearData and no configure method below overwrites
		// them, so they survive the rest of this method.
		InputDataClient.setData(InputDataTypes.LOCATION_FINDER_WEB_SERVICE_NAME, "SimetServerList");
		InputDataClient.setData(InputDataTypes.LOCATION_FINDER_WEB_SERVICE_PATH, "/SimetServices/");		
		
		InputDataClient.configureForCommunicationConnection(16000,
				16050, 							//porta sem SSL
				120 * 1000000000L, 				//Tempo finalização de teste => 2 min
				1000 * 120L, 							//Timeout da conexão de controle => 2 min
				false, 				
				true, 							//SSL
				1000 * 60L, 							//Timeout de autorizão para teste
				80,								//Porta do ServicesDispatcher
				"server-pool.example",
				80,					//default
				"SimetServices",	//default				//serviço de retorno dos resultados
				"DnsServer",
				"https://maps.googleapis.com/maps/api/browserlocation/json",
				"firefox");
		// Only the port test is enabled in this profile. Every measurement test is off.
		InputDataClient.configureForRTT(false, 15030, 500, 6, 24, 40, 10, 12);
		InputDataClient.configureForTCP(false, false, 15000, 1400, 1400, 500, 500, 11, 11, 6);
		InputDataClient.configureForUDP(false, false, 15010, 1200, 1400, 500, 500, 11, 11, 5,
				 30720L, 1024 * 1024 * 1024L);
		InputDataClient.configureForJitter(false, false, 15020, 24, 24, 500, 500, 6, 6, 40);
		InputDataClient.configureForTraceroute(false, false);
		InputDataClient.configureForLatency(false);
		InputDataClient.configureForTestPort(true);
		InputDataClient.doRTTLegacy(false);
		InputDataClient.configureForDNS(false);
		
	}


	/**
	 * Preenche o objeto data com dados padrões para a API Android
	 */
	public static void fillInputAndroidAPI()
	{
		//config para facilitar a utilização 
		InputDataClient.clearData();
		// Same server list settings as the console profile.
		InputDataClient.setData(InputDataTypes.LOCATION_FINDER_WEB_SERVICE_NAME, "SimetServerList");
		InputDataClient.setData(InputDataTypes.LOCATION_FINDER_WEB_SERVICE_PATH, "/SimetServices/");		
		
		// Same connection values as the console profile.
		InputDataClient.configureForCommunicationConnection(16000,
				16050, 							//porta sem SSL
				120 * 1000000000L, 				//Tempo finalização de teste => 2 min
				1000 * 120L, 							//Timeout da conexão de controle => 2 min
				false, 				
				true, 							//SSL
				1000 * 60L, 							//Timeout de autorizão para teste
				80,								//Porta do ServicesDispatcher
				"server-pool.example",
				80,					//default
				"SimetServices",	//default				//serviço de retorno dos resultados
				"DnsServer",
				"https://maps.googleapis.com/maps/api/browserlocation/json",
				"firefox");
		// Android runs RTT with 0 ignored packets at the start and 14 samples per partial result,
		// unlike the 10 and 12 used elsewhere.
		InputDataClient.configureForRTT(true, 15030, 500, 6, 24, 40, 0, 14);
		InputDataClient.configureForTCP(true, true, 15000, 1400, 1400, 500, 500, 11, 11, 6);
		InputDataClient.configureForUDP(true, true, 15010, 1200, 1400, 500, 500, 11, 11, 5,
				 30720L, 1024 * 1024 * 1024L);
		InputDataClient.configureForJitter(true, true, 15020, 24, 24, 500, 500, 6, 6, 40);
		InputDataClient.configureForTraceroute(false, false);
		InputDataClient.configureForLatency(false);
		InputDataClient.configureForTestPort(true);
		InputDataClient.doRTTLegacy(false);
		InputDataClient.configureForDNS(false);
		
	}
	/**
	 * Define os dados de entrada relativos ao testes de RTT
	 * 
	 * @param doRtt
	 *        Indica se o teste deve ser executado
	 * @param portRtt
	 *        Porta em que o teste deve ser executado, a porta informada deve
	 *        estar aberta para comunicação
	 * @param rttWaitInterval
	 *        Intervalo em milisegundos entre o envio de pacotes
	 * @param rttTime
	 *        Duração do teste em segundos
	 * @param bufferRtt
	 *        Tamanho do pacote do teste
	 * @param confIntervalBetweenPackages
	 *        Intervalo entre pacotes
	 * @param rttCalmTime
	 *        Número de pacotes ignorados no início do teste
	 * @param qtdAmostrasPorParcial
	 *        Quantidade de amostras por resultado parcial
	 */
	public static void configureForRTT(boolean doRtt,
			Integer portRtt,
			Integer rttWaitInterval,
			Integer rttTime,
			Integer bufferRtt,
			Integer confIntervalBetweenPackages,
			Integer rttCalmTime,
			Integer qtdAmostrasPorParcial)
	{

		// Every flag is stored as the text "TRUE" or "FALSE" so that getDataBoolean can read it
		// back.
		String booleanValor = "FALSE";
		if(doRtt)
			booleanValor = "TRUE";

		InputDataClient.setData(InputDataTypes.DO_RTT, booleanValor);
		// The parameters are boxed Integers. A null one throws NullPointerException here, after
		// the keys written above are already stored, which leaves the RTT settings partly updated.
		InputDataClient.setData(InputDataTypes.TEST_RTT_PORT, portRtt.toString());
		InputDataClient.setData(InputDataTypes.TEST_RTT_WAIT_INTERVAL, rttWaitInterval.toString());
		InputDataClient.setData(InputDataTypes.TEST_RTT_TIME, rttTime.toString());
		InputDataClient.setData(InputDataTypes.TEST_RTT_PACKAGE_SIZE, bufferRtt.toString());
		InputDataClient.setData(InputDataTypes.TEST_RTT_CONF_INTERVAL_BETWEEN_PACKAGES,
			confIntervalBetweenPackages.toString());
		
		// The rttCalmTime argument is stored under the ignored-packets key.
		InputDataClient.setData(InputDataTypes.TEST_RTT_NUMERO_DE_PACOTES_IGNORADOS, rttCalmTime.toString());
		InputDataClient.setData(InputDataTypes.TEST_RTT_QTD_AMOSTRAS_POR_PARCIAL,
			qtdAmostrasPorParcial.toString());
	}

	/**
	 * Indica se o teste de RTT legado deve ser executado
	 * @param doRttLegacy Indica se deve ser executado
	 */
	public static void doRTTLegacy(boolean doRttLegacy){
		String booleanValor = "FALSE";
		if(doRttLegacy)
			booleanValor = "TRUE";
		// Uses the same "TRUE"/"FALSE" text as the other flags, so getDataBoolean can read it.
		InputDataClient.setData(InputDataTypes.DO_RTT_LEGACY, booleanValor);
	}
	
	/**
	 * Define os dados de entrada relativos ao testes de DNS
	 * @param doTestDns Indica se o teste deve ser executado
	 */
	public static void configureForDNS(boolean doTestDns)
	{
		
		String booleanValor = "FALSE";
		if(doTestDns)
			booleanValor = "TRUE";
		
		InputDataClient.setData(InputDataTypes.DO_DNS, booleanValor);
		// The DNS service names are fixed here and are written even when the test is disabled.
		InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_DNS_SERVER_NAME, "DnsServer");
		InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_DNS_RESULTS_NAME, "Dns");
		InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_DNS_RESULTS_SEND_FINISHED,
			"DNSFinished");
	}

	/**
	 * Define os dados de entrada relativos ao testes de TCP
	 * 
	 * @param doTcpDownload
	 *        Indica se o teste deve ser executado de Download
	 * @param doTcpUpload
	 *        Indica se o teste deve ser executado de Upload
	 * @param portTcpDown
	 *        Porta do TCP
	 * @param testTcpDownPackageSize
	 *        Tamanho do buffer, ou pacote, que será utilizado, em bytes
	 * @param testTcpUpPackageSize
	 * 		  Tamanho do buffer ou pacote que será utilizado para upload, em bytes
	 * @param testTcpDownWaitInterval
	 *        Intervalo de tempo, em milisegundos, do download
	 * @param testTcpUpWaitInterval
	 * 		  Intervalo de tempo, em milisegundos, do upload
	 * @param testTcpDownTime
	 *        Valor em segundos, referente ao tempo de download do Teste TCP
	 * @param testTcpUpTime
	 *        Valor em segundos, referente ao tempo de upload do Teste TCP        
	 * @param testTcpSimConnNumber
	 *        Numero de conexões simultaneas para um cliente
	 */
	public static void configureForTCP(boolean doTcpUpload,
										boolean doTcpDownload, 
										Integer portTcpDown,
										Integer testTcpDownPackageSize,
										Integer testTcpUpPackageSize,
										Integer testTcpDownWaitInterval,
										Integer testTcpUpWaitInterval,
										Integer testTcpDownTime,
										Integer testTcpUpTime,
										Integer testTcpSimConnNumber)
	{
		
		// The first boolean parameter is upload and the second is download. Calls such as
		// configureForTCP(true, false, ...) therefore enable only upload.
		String booleanUploadValor = "FALSE";
		String booleanDownloadValor = "FALSE";
		
		if(doTcpUpload)
			booleanUploadValor = "TRUE";
		if(doTcpDownload)
			booleanDownloadValor = "TRUE";

		InputDataClient.setData(InputDataTypes.DO_TCP_UPLOAD, booleanUploadValor);
		InputDataClient.setData(InputDataTypes.DO_TCP_DOWNLOAD, booleanDownloadValor);
		// The single port value given as portTcpDown becomes the TCP port key for both directions.
		InputDataClient.setData(InputDataTypes.TEST_TCP_PORT, portTcpDown.toString());
		InputDataClient.setData(InputDataTypes.TEST_TCP_DOWNLOAD_PACKAGE_SIZE, testTcpDownPackageSize.toString());
		InputDataClient.setData(InputDataTypes.TEST_TCP_UPLOAD_PACKAGE_SIZE, testTcpUpPackageSize.toString());
		InputDataClient.setData(InputDataTypes.TEST_TCP_DOWNLOAD_WAIT_INTERVAL, testTcpDownWaitInterval.toString());
		InputDataClient.setData(InputDataTypes.TEST_TCP_DOWNLOAD_TIME, testTcpDownTime.toString());
		InputDataClient.setData(InputDataTypes.TEST_TCP_UPLOAD_WAIT_INTERVAL, testTcpUpWaitInterval.toString());
		InputDataClient.setData(InputDataTypes.TEST_TCP_UPLOAD_TIME, testTcpUpTime.toString());
		// A null boxed argument in this method throws NullPointerException partway through, so
		// keys written before it keep their new values.
		InputDataClient.setData(InputDataTypes.TEST_TCP_SIMULTANEOUS_CONN_NUMBER, testTcpSimConnNumber.toString());
		
	}
	/**
	 * Define os dados de entrada relativos ao testes de UDP
	 * 
	 * @param doUdpDownload
	 *        Indica se o teste deve ser executado de Download
	 * @param doUdpUpload
	 *        Indica se o teste deve ser executado de Upload
	 * @param udpPort
	 *        Porta do UDP
	 * @param testUdpDownPackageSize
	 *        Tamanho do buffer, ou pacote, que será utilizado, em bytes
	 * @param testUdpUpPackageSize
	 * 		  Tamanho do buffer ou pacote que será utilizado para upload, em bytes
	 * @param testUdpDownWaitInterval
	 *        Intervalo de tempo, em milisegundos, do download
	 * @param testUdpUpWaitInterval
	 * 		  Intervalo de tempo, em milisegundos, do upload
	 * @param testUdpDownTime
	 *        Valor em segundos, referente ao tempo de download do Teste UDP
	 * @param testUdpUpTime
	 *        Valor em segundos, referente ao tempo de upload do Teste UDP        
	 * @param testUdpSimConnNumber
	 *        Numero de conexões simultaneas para um cliente
	 * @param defaultRateStartBitsSec
	 *        Taxa inicial em bits por segundo
	 * @param maxRate
	 *        Taxa máxima
	 */
	public static void configureForUDP(boolean doUdpUpload,
										boolean doUdpDownload, 
										Integer udpPort,
										Integer testUdpDownPackageSize,
										Integer testUdpUpPackageSize,
										Integer testUdpDownWaitInterval,
										Integer testUdpUpWaitInterval,
										Integer testUdpDownTime,
										Integer testUdpUpTime,
										Integer testUdpSimConnNumber,
										Long defaultRateStartBitsSec,
										Long maxRate)
	{
		
		// As in configureForTCP, the first boolean is upload and the second is download.
		String booleanUploadValor = "FALSE";
		String booleanDownloadValor = "FALSE";
		
		if(doUdpUpload)
			booleanUploadValor = "TRUE";
		if(doUdpDownload)
			booleanDownloadValor = "TRUE";

		InputDataClient.setData(InputDataTypes.DO_UDP_UPLOAD, booleanUploadValor);
		InputDataClient.setData(InputDataTypes.DO_UDP_DOWNLOAD, booleanDownloadValor);
		InputDataClient.setData(InputDataTypes.TEST_UDP_PORT, udpPort.toString());
		InputDataClient.setData(InputDataTypes.TEST_UDP_DOWNLOAD_WAIT_INTERVAL, testUdpDownWaitInterval.toString());
		InputDataClient.setData(InputDataTypes.TEST_UDP_DOWNLOAD_TIME, testUdpDownTime.toString());
		InputDataClient.setData(InputDataTypes.TEST_UDP_UPLOAD_WAIT_INTERVAL, testUdpUpWaitInterval.toString());
		InputDataClient.setData(InputDataTypes.TEST_UDP_UPLOAD_TIME, testUdpUpTime.toString());
		InputDataClient.setData(InputDataTypes.TEST_UDP_DOWNLOAD_PACKAGE_SIZE, testUdpDownPackageSize.toString());
		InputDataClient.setData(InputDataTypes.TEST_UDP_UPLOAD_PACKAGE_SIZE, testUdpUpPackageSize.toString());
		InputDataClient.setData(InputDataTypes.TEST_UDP_SIMULTANEOUS_CONN_NUMBER, testUdpSimConnNumber.toString());
		// Both rates are Longs. The default maximum of 1024 × 1024 × 1024 is 1,073,741,824, which
		// is more than a plain int multiplication could hold without overflowing. The start rate
		// is 30,720.
		InputDataClient.setData(InputDataTypes.TEST_UDP_DEFAULT_RATE_START_BITS_SEC, defaultRateStartBitsSec.toString());
		InputDataClient.setData(InputDataTypes.TEST_UDP_MAX_RATE, maxRate.toString());
		
	}
	/**
	 * Define os dados de entrada relativos ao testes de Jitter
	 * 
	 * @param doJitterDownload
	 *        Indica se o teste deve ser executado de Download
	 * @param doJitterUpload
	 *        Indica se o teste deve ser executado de Upload
	 * @param portJitterDown
	 *        Porta do Jitter
	 * @param testJitterDownPackageSize
	 *        Tamanho do buffer, ou pacote, que será utilizado, em bytes
	 * @param testJitterUpPackageSize
	 * 		  Tamanho do buffer ou pacote que será utilizado para upload, em bytes
	 * @param testJitterDownWaitInterval
	 *        Intervalo de tempo, em milisegundos, do download
	 * @param testJitterUpWaitInterval
	 * 		  Intervalo de tempo, em milisegundos, do upload
	 * @param testJitterDownTime
	 *        Valor em segundos, referente ao tempo de download do Teste Jitter
	 * @param testJitterUpTime
	 *        Valor em segundos, referente ao tempo de upload do Teste Jitter        
	 * @param testJitterPackagesPerSecond
	 *        Total de pacotes por segundo
	 */
	public static void configureForJitter(boolean doJitterUpload,
										boolean doJitterDownload, 
										Integer portJitterDown,
										Integer testJitterDownPackageSize,
										Integer testJitterUpPackageSize,
										Integer testJitterDownWaitInterval,
										Integer testJitterUpWaitInterval,
										Integer testJitterDownTime,
										Integer testJitterUpTime,
										Integer testJitterPackagesPerSecond)
	{
		
		// Upload is the first boolean and download is the second, following the parameter order.
		String booleanUploadValor = "FALSE";
		String booleanDownloadValor = "FALSE";
		
		if(doJitterUpload)
			booleanUploadValor = "TRUE";
		if(doJitterDownload)
			booleanDownloadValor = "TRUE";

		InputDataClient.setData(InputDataTypes.DO_JITTER_UPLOAD, booleanUploadValor);
		InputDataClient.setData(InputDataTypes.DO_JITTER_DOWNLOAD, booleanDownloadValor);
		InputDataClient.setData(InputDataTypes.TEST_JITTER_PORT, portJitterDown.toString());
		InputDataClient.setData(InputDataTypes.TEST_JITTER_DOWNLOAD_WAIT_INTERVAL, testJitterDownWaitInterval.toString());
		InputDataClient.setData(InputDataTypes.TEST_JITTER_DOWNLOAD_TIME, testJitterDownTime.toString());
		InputDataClient.setData(InputDataTypes.TEST_JITTER_UPLOAD_WAIT_INTERVAL, testJitterUpWaitInterval.toString());
		InputDataClient.setData(InputDataTypes.TEST_JITTER_UPLOAD_TIME, testJitterUpTime.toString());
		// Jitter stores a packets-per-second value in addition to the wait intervals.
		InputDataClient.setData(InputDataTypes.TEST_JITTER_PACKAGES_PER_SECOND, testJitterPackagesPerSecond.toString());
		InputDataClient.setData(InputDataTypes.TEST_JITTER_DOWNLOAD_PACKAGE_SIZE,
				testJitterDownPackageSize.toString());
		InputDataClient.setData(InputDataTypes.TEST_JITTER_UPLOAD_PACKAGE_SIZE,
				testJitterUpPackageSize.toString());
		
	}
	/**
	 * Define se o traceroute deve ser executado no download e/ou no upload
	 * 
	 * @param doTracerouteDownload
	 *        Indica se o traceroute de download deve ser realizado
	 * @param doTracerouteUpload
	 *        Indica se o traceroute de upload deve ser realizado
	 */
	public static void configureForTraceroute(boolean doTracerouteDownload,
			boolean doTracerouteUpload)
	{

		// Unlike TCP, UDP and jitter, this method takes download first and upload second.
		String booleanDownloadValor = "FALSE";
		String booleanUploadValor = "FALSE";
		
		if(doTracerouteDownload)
			booleanDownloadValor = "TRUE";
		
		if(doTracerouteUpload)
			booleanUploadValor = "TRUE";
		
		InputDataClient.setData(InputDataTypes.DO_TRACEROUTE_DOWNLOAD, booleanDownloadValor);
		InputDataClient.setData(InputDataTypes.DO_TRACEROUTE_UPLOAD, booleanUploadValor);
	}
	/**
	 * Define se o teste de latência legado deve ocorrer
	 * 
	 *  @param doLatency Indica a ocorrencia ou não do teste
	 */
	private static void configureForLatency(boolean doLatency){
		// This method is private, so only the fill profiles in this class set the legacy latency
		// flag.
		String value = "FALSE";
		if(doLatency)
			value = "TRUE";
		InputDataClient.setData(InputDataTypes.DO_LATENCY, value);
	}
	
	
	/**
	 * Informa os dados para efetuar o teste de porta
	 * @param doTestPort Indica se o teste deve ocorrer
	 */
	public static void configureForTestPort(boolean doTestPort){
		String valueToSet = "FALSE";
		
		if(doTestPort)
			valueToSet = "TRUE";

		InputDataClient.setData(InputDataTypes.TEST_PORT, valueToSet);
		// The test port number 25 and the 5000 timeout are fixed. They are written even when
		// doTestPort is false.
		InputDataClient.setData(InputDataTypes.TEST_PORT_NUMBER, "25");
		InputDataClient.setData(InputDataTypes.TEST_PORT_TIMEOUT, "5000");
	}
	/**
	 * Define informações relativas às portas e configuração de segurança da
	 * comunicação com o servidor
	 * 
	 * @param portaSSL
	 *        Porta SSL
	 * @param finishConn
	 *        Tempo limite de espera, em nanosegundos, pela finalização de
	 *        execução dos testes
	 * @param getSOProcess
	 *        Indica se os processos em execução no sistema devem ser
	 *        capturados
	 * @param sslConn
	 *        Indica se a conexão entre o cliente e o servidor terá criptografia
	 *        SSL ou não
	 * @param middBoxServerResult
	 *        Endereço do servidor onde armazena o resultado da execução do
	 *        teste
	 * @param middBoxServerPort
	 * 		  Porta do servidor 
	 */
	public static void configureForCommunicationConnection(Integer portaSSL,
			Integer portaNonSSL,
			Long finishConn,
			Long timeoutConn,
			boolean getSOProcess,
			boolean sslConn,
			Long timeoutTestAuthorization,
			Integer simetDispatcherPort,
			String middBoxServerResult,
			Integer middBoxServerPort,
			String serviceNameToSendResults,
			String dnsServerServiceName,
			String googleGeolocationApiBrowserAddress,
			String googleGeolocationApiParameterBrowserType)
	{

		// Both flags are stored as "TRUE" or "FALSE" text.
		String booleanValue = "FALSE";
		if(getSOProcess)
			booleanValue = "TRUE";

		String booleanSSLConn = "FALSE";

		if(sslConn)
			booleanSSLConn = "TRUE";

		// The boxed number parameters throw NullPointerException on toString if null. The strings
		// go into the map as they are, so a null middBoxServerResult is stored as a null entry.
		InputDataClient.setData(InputDataTypes.DISPATCHER_PORT, simetDispatcherPort.toString());
		InputDataClient.setData(InputDataTypes.SSL_CONN, booleanSSLConn);
		InputDataClient.setData(InputDataTypes.CONTROL_PORT_SSL, portaSSL.toString());
		InputDataClient.setData(InputDataTypes.CONTROL_PORT, portaNonSSL.toString());
		// finishConn is stored under a key meant for nanoseconds, while timeoutConn and
		// timeoutTestAuthorization are stored under millisecond keys.
		InputDataClient.setData(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME,
				finishConn.toString());
		InputDataClient.setData(InputDataTypes.TIMEOUT_CONTROL_CONNECTION_MILLIS,
				timeoutConn.toString());
		InputDataClient.setData(InputDataTypes.GET_SO_RUNNING_PROCESS, booleanValue);
		InputDataClient.setData(InputDataTypes.TIMEOUT_TEST_AUTHORIZATION_MILLI,
				timeoutTestAuthorization.toString());
		
		InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_RESULT_ADDRESS, middBoxServerResult);
		InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_RESULT_SENDER_PORT, middBoxServerPort.toString());
		InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_RESULT_SENDER_SERVICE_NAME, serviceNameToSendResults);		

		InputDataClient.setData(InputDataTypes.SIMET_WEB_SERVICE_DNS_SERVER_NAME, dnsServerServiceName);
		InputDataClient.setData(InputDataTypes.GOOGLE_WEB_SERVICE_GEOLOCATION_MAPS_API_ADDRESS, googleGeolocationApiBrowserAddress);
		// The browser type string is stored as given, alongside the geolocation address.
		InputDataClient.setData(InputDataTypes.GOOGLE_WEB_SERVICE_GEOLOCATION_PARAM_BROWSER_TYPE, googleGeolocationApiParameterBrowserType);
	}
	/**
	 * Classe privada para armazenar os dados de entrada utilizados em Teste UDP
	 *
	 */
	private static class UdpConfigurationData implements ConfigurationData
	{

		/**
		 * Holds UDP settings as fields. Most setters only change these fields and never touch the
		 * shared input map.
		 */
		private Integer serverConnPort;
		private boolean doUDPUp;
		private boolean doUDPDown;
		private Integer testUploadSnapshotIntervalMili;
		private Integer testDownloadSnapshotIntervalMili;
		private Integer testDownloadPackageSize;
		private Integer testUploadPackageSize;
		private Integer downloadTestDurationTimeSeconds;
		private Integer uploadTestDurationTimeSeconds;
		private Integer socketConnectionsPerClient;
		private Long rateUdp;

		/**
		 * @return the doUDPUp
		 */
		public boolean isDoUDPUp()
		{
			return doUDPUp;
		}


		/**
		 * @param udpUpString
		 *        valor gravado em DO_UDP_UPLOAD nos dados de entrada
		 */
		public void setDoUDPUp(String udpUpString)
		{
			// This setter writes the text straight into the shared input map and leaves the
			// doUDPUp field unchanged. As a result, isDoUDPUp does not reflect the value passed in
			// here.
			InputDataClient.setData(InputDataTypes.DO_UDP_UPLOAD, udpUpString);
		}


		/**
		 * @return the doUDPDown
		 */
		public boolean isDoUDPDown()
		{
			return doUDPDown;
		}


		/**
		 * @param doUDPDown
		 *        the doUDPDown to set
		 */
		public void setDoUDPDown(boolean doUDPDown)
		{
			this.doUDPDown = doUDPDown;
		}


		/**
		 * @return the serverConnPort
		 */
		public Integer getServerConnPort()
		{
			return serverConnPort;
		}



		/**
		 * @param serverConnPort
		 *        the serverConnPort to set
		 */
		public void setServerConnPort(Integer serverConnPort)
		{
			this.serverConnPort = serverConnPort;
		}


		/**
		 *
		 * @return the testDownloadPackageSize Tamanho do pacote de Download
		 */
		public Integer getTestDownloadPackageSize()
		{
			return testDownloadPackageSize;
		}


		/**
		 * @param testDownloadPackageSize
		 *        Tamanho do pacote de download
		 */
		public void setTestDownloadPackageSize(
				Integer testDownloadPackageSize)
		{
			this.testDownloadPackageSize = testDownloadPackageSize;
		}


		/**
		 *
		 * @return Tamanho do pacote UDP de upload
		 */
		public Integer getTestUploadPackageSize()
		{
			return testUploadPackageSize;
		}


		/**
		 * @param testUploadPackageSize
		 *        Tamanho do pacote UDP de upload
		 */
		public void setTestUploadPackageSize(Integer testUploadPackageSize)
		{
			this.testUploadPackageSize = testUploadPackageSize;
		}


		/**
		 *
		 * @return Tempo em ms de espera entre snapshots de download
		 */
		public Integer getTestDownloadSnapshotIntervalMili()
		{
			return testDownloadSnapshotIntervalMili;
		}


		/**
		 * @param testDownloadSnapshotIntervalMili
		 *        Tempo em ms entre snapshots de download
		 */
		public void setTestDownloadSnapshotIntervalMili(
				Integer testDownloadSnapshotIntervalMili)
		{
			this.testDownloadSnapshotIntervalMili = testDownloadSnapshotIntervalMili;
		}


		/**
		 *
		 * @return Tempo em ms entre snapshots de upload
		 */
		public Integer getTestUploadSnapshotIntervalMili()
		{
			return testUploadSnapshotIntervalMili;
		}


		/**
		 * @param testUploadSnapshotIntervalMili
		 *        Tempo em ms entre snapshots de Upload
		 */
		public void setTestUploadSnapshotIntervalMili(
				Integer testUploadSnapshotIntervalMili)
		{
			this.testUploadSnapshotIntervalMili = testUploadSnapshotIntervalMili;
		}


		/**
		 *
		 * @return Duracao do teste de download do UDP em segundos
		 */
		public Integer getDownloadTestDurationTimeSeconds()
		{
			return downloadTestDurationTimeSeconds;
		}


		/**
		 * @param downloadTestDurationTime
		 *        Tempo de download do UDP em segundos
		 */
		public void setDownloadTestDurationTimeSeconds(
				Integer downloadTestDurationTime)
		{
			this.downloadTestDurationTimeSeconds = downloadTestDurationTime;
		}


		/**
		 *
		 * @return the uploadTestDurationTime Tempo de upload do UDP em
		 *         segundos
		 */
		public Integer getUploadTestDurationTimeSeconds()
		{
			return uploadTestDurationTimeSeconds;
		}


		/**
		 * @param uploadTestDurationTime
		 *        Tempo de upload do UDP em segundos
		 */
		public void setUploadTestDurationTimeSeconds(
				Integer uploadTestDurationTime)
		{
			this.uploadTestDurationTimeSeconds = uploadTestDurationTime;
		}


		/**
		 *
		 * @return Numero de conexoes sockets simultanea de um cliente para o
		 *         servidor
		 */
		public Integer getSocketConnectionsPerClient()
		{
			return socketConnectionsPerClient;
		}


		/**
		 * @param socketConnectionsPerClient
		 *        Numero de conexoes socket simultaneas por cliente
		 */
		public void setSocketConnectionsPerClient(
				Integer socketConnectionsPerClient)
		{
			this.socketConnectionsPerClient = socketConnectionsPerClient;
		}


		/**
		 * @return the rateUdp o rate em bits por segundo para iniciar o
		 *         download do pacote
		 */
		public Long getRateUdp()
		{
			return rateUdp;
		}


		/**
		 * @param rateUdp
		 *        o taxa de bits por segundo
		 */
		public void setRateUdp(Long rateUdp)
		{
			// The rate is kept only in this object and is not copied into the shared input map.
			this.rateUdp = rateUdp;
		}

	}

}
