package br.ralvaro.simet.dalleto.test.rtt;

import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.data.TestType;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dordelia.util.math.TestResultCalculator;

import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RttTester {
	
	private static final Logger log = LoggerFactory.getLogger(RttTester.class);
	
	private final static int NUMERO_DE_PACOTES_IGNORADOS = InputDataClient.getDataInteger(InputDataTypes.TEST_RTT_NUMERO_DE_PACOTES_IGNORADOS);
	
	//usada para calcular as parciais para exibição na UI
	ArrayList<Long> partialResultListForShow;
	
	//Usada para calcular as parciais para envio ao servidor.
	private static int QTD_AMOSTRAS_POR_PARCIAL = InputDataClient.getDataInteger(InputDataTypes.TEST_RTT_QTD_AMOSTRAS_POR_PARCIAL);

	RttReceiver receiver;
	RttSender sender;
	DatagramSocket socket;
	List<Long> pacotesRetornados = new LinkedList<Long>();
	volatile int qtdPacotesEnviados=0;
	int intervaloEntrePacotes = InputDataClient.getDataInteger(InputDataTypes.TEST_RTT_CONF_INTERVAL_BETWEEN_PACKAGES);//milliseconds
	int pacotesIgnorados =1;
	long showResultInterval = System.currentTimeMillis() + 500;
	
	String serverAddress;
	TestStatus delegate;
	MessageEncoder encoder;
	MessageHandler messageHandler;
	
	private TestResult testResult;
	
	public Map<Long, PacoteRtt> pacotesEnviados;
	volatile long counterEsperado;
	
	

	public RttTester(String serverAddress, TestStatus delegate, MessageEncoder encoder, MessageHandler messageHandler, TestResult testResult) {
		super();
		this.serverAddress = serverAddress;
		this.delegate = delegate;
		this.encoder = encoder;
		this.messageHandler = messageHandler;
		this.testResult = testResult;
		pacotesEnviados = new LinkedHashMap<Long, PacoteRtt>();
		counterEsperado=0;
	}

	/**
	 * Metodo que envia os pacotes recorrentemente, em um loop rapido até o  limite pre definido para os pacotes.
	 * 
	 * @param timeToFinish Timestamp onde o envio dos pacotes deve parar
	 * @throws InterruptedException
	 */
	private void enviarPacotes(long timeToFinish) throws InterruptedException {
		log.trace("enviarPacotes");
		try {
			// do/while guarantees at least one packet is sent even if the deadline has already
			// passed.
			do {
				synchronized (this) {
					qtdPacotesEnviados++;
				}
				sender.sendPacket();
				Thread.sleep(intervaloEntrePacotes);
			} while ( System.currentTimeMillis() < timeToFinish);

		} catch (Exception e) {
			if(log.isDebugEnabled())log.warn("->"+serverAddress+ "IOException - IgnoredException: "+ e.getMessage(),e);
			else log.warn("IOException - IgnoredException: "+ e.getMessage());
			// An interrupted sleep is rethrown so the caller can stop; any other exception just
			// ends sending for this run.
			if (e instanceof InterruptedException)
				throw new InterruptedException( e.getMessage());
		}
		log.debug("Send of packs finished...");
	}
	
	private void setPacoteRecebido( long counter, long returnedPackTimestamp){
		try{	
			// A counter absent from pacotesEnviados (for example one already removed while
			// ignoring the first packets) makes get() return null, and the NullPointerException is
			// caught and only logged.
			pacotesEnviados.get(counter).setPacoteRetornado(true);
			// counterEsperado holds the counter of the most recently sent packet, so this records
			// how far sending had advanced when this echo came back.
			pacotesEnviados.get(counter).setCounterRetorno(counterEsperado);
			pacotesEnviados.get(counter).setHoraRetornoNano(returnedPackTimestamp);
			
			// A packet is marked out of order when a higher counter has already been received
			// before it, e.g. receiving 5 after 7.
			if(!pacotesRetornados.isEmpty() && pacotesRetornados.get(pacotesRetornados.size() -1) > counter){
				pacotesEnviados.get(counter).setPacoteForaDeOrdem(true);
			}
			
			pacotesRetornados.add(counter);
		}catch(NullPointerException e){
			log.error("Pacote não esta na lista de enviados? OMG!!", e);
		}
	}
	
	public void enviaResultadoRttNew() throws UnableToSendMessageException{
		List<String> listaResultados = obterListaDeResultadosParaEnvio();
		for(String resultados: listaResultados){
			// One message is sent per partial, in the same order the partials were built.
			encoder.encodeMessage(new Message("SIMET_COMMONS_RESULT_RTT", resultados));
		}
	}

	public synchronized List<String> obterListaDeResultadosParaEnvio(){
		//Divida a lista de pacotesEnviados em sublistas de T amostras, sendo T a quantidade de amostras por parcial
		//exemplo (1000 amostras / 300 quantidadePorParcial = 3), logo teremos 3 parciais com 300 amostras, e uma única parcial com 100 amostras
		
		int qntParciais = pacotesEnviados.size() / QTD_AMOSTRAS_POR_PARCIAL;
		// With 1000 samples and 300 per partial this gives 3 full partials plus a last one of 100;
		// a zero QTD_AMOSTRAS_POR_PARCIAL would throw ArithmeticException here.
		int qntAmostrasUltimaParcial = pacotesEnviados.size() % QTD_AMOSTRAS_POR_PARCIAL;
		
		Set<Long> intConjunto = pacotesEnviados.keySet();
		// The keys are copied in insertion order, which the LinkedHashMap keeps as send order, so
		// each partial holds consecutive counters.
		List<Long> intListaAux = new LinkedList<Long>(intConjunto);
		
		List<String> parciaisEmString = new LinkedList<String>();
		
		//Montando e adicionando as parciais completas
		for(int indexParcial = 0; indexParcial < qntParciais; indexParcial++){
			Map<Long, PacoteRtt> pacotesParaEnviarAoServidor = new LinkedHashMap<Long, PacoteRtt>();
			
			//Obtenha o primeiro counterNumber para montar a parcial
			long primeiroCounterDaParcial = intListaAux.get(0);
			
			for(int i = 0; i < QTD_AMOSTRAS_POR_PARCIAL; i++){
				// remove(0) consumes the copy so the next partial starts where this one ended;
				// pacotesEnviados itself is left untouched.
				long proximaChave = intListaAux.remove(0);
				pacotesParaEnviarAoServidor.put(proximaChave, pacotesEnviados.get(proximaChave));
			}
			//Crie uma parcial
			ParcialRtt parcial = new ParcialRtt(pacotesParaEnviarAoServidor, primeiroCounterDaParcial, 'U');
			
			parciaisEmString.add(parcial.toSendString());
			
			//Não se sabe se era uma boa ter uma lista de parciais tanto no Object ParcialRtt
			//quanto no Object TestResult, por questão de sobrecarga, devido a grande quantidade de informações analisadas.
			ResultRtt result = new ResultRtt('U',parcial.getTempoInicioParcial(),parcial.getQuantidadeDePacotesDaParcial(),parcial.obtemQtdPacotesPerdidosDaParcial(),parcial.obtemQtdPacotesForaDeOrdemDaParcial(),parcial.getRttParcial(),parcial.getPackageSize());
			result.setEventTimeEnd(parcial.getTempoFimParcial());
			// Each call appends to testResult's RTT list, so calling this method twice duplicates
			// the stored partials.
			testResult.getResultsRtt().add(result);
		}

		//Montando/Adicionando uma parcial com a quantidade restante, se existir.
		if(qntAmostrasUltimaParcial <= 0){
			return parciaisEmString;
			
		}else{
			Map<Long, PacoteRtt> pacotesParaEnviarAoServidor = new LinkedHashMap<Long, PacoteRtt>();
			
			//Obtenha o primeiro counterNumber para montar a parcial
			long primeiroCounterDaParcial = intListaAux.get(0);
			
			for(int i = 0; i < qntAmostrasUltimaParcial; i++){
				long proximaChave = intListaAux.remove(0);
				pacotesParaEnviarAoServidor.put(proximaChave, pacotesEnviados.get(proximaChave));
			}
			//Crie uma parcial
			ParcialRtt parcial = new ParcialRtt(pacotesParaEnviarAoServidor, primeiroCounterDaParcial, 'U');
		
			parciaisEmString.add(parcial.toSendString());	
			
			//Não se sabe se era uma boa ter uma lista de parciais tanto no Object ParcialRtt
			//quanto no Object TestResult, por questão de sobrecarga, devido a grande quantidade de informações analisadas.
			ResultRtt result = new ResultRtt('U',parcial.getTempoInicioParcial(),parcial.getQuantidadeDePacotesDaParcial(),parcial.obtemQtdPacotesPerdidosDaParcial(),parcial.obtemQtdPacotesForaDeOrdemDaParcial(),parcial.getRttParcial(),parcial.getPackageSize());
			result.setEventTimeEnd(parcial.getTempoFimParcial());
			testResult.getResultsRtt().add(result);
			
			return parciaisEmString;
		}
	}
	
	/**
	 * Método que inicializa o teste contra o servidor informado no construtor.
	 * 
	 * @param ip Endereço do servidor, usado apenas no log
	 * @param port Porta (não utilizada; a porta vem dos parametros do sistema)
	 * @throws SocketException
	 * @throws UnknownHostException
	 * @throws UnableToSendMessageException
	 * @throws TestTimeoutException
	 * @throws InterruptedException
	 */
	public void testarRttContraIpNaPorta(String ip, int port) throws SocketException, UnknownHostException, UnableToSendMessageException, TestTimeoutException, InterruptedException {
		log.info("startTestRtt -> "+ip);
		//Calculate the time to do the RTT test
		socket = new DatagramSocket();
		int timeout = InputDataClient.getDataInteger(InputDataTypes.TEST_RTT_TIME) * 1000;//milliseconds
		long endTime = System.currentTimeMillis() + timeout;
		// Expected packet count assumes each iteration takes exactly intervaloEntrePacotes, e.g.
		// 10000 ms / 50 ms = 200; a zero interval would throw ArithmeticException.
		int qtdPacotesEstimados = timeout / intervaloEntrePacotes;
		//inicia utilitários de Send e Receive
		sender = new RttSender(socket);
		receiver = new RttReceiver(socket, this);
		//Start the RTT WITH Server
		sendStartMessage();
		//inicia listas para calculo das parciais Parcial
		partialResultListForShow = new ArrayList<Long>();
		//Aguarda o ack do Servidor para iniciar o RTT
		while (!messageHandler.recebeuMensagem("RTT=OK") ){
			// The ack wait is bounded by the same test duration; endTime is then reset so the
			// measurement gets its full duration after the ack.
			if( endTime < System.currentTimeMillis())
				throw new TestTimeoutException("->"+serverAddress+ "Timeout no teste de RTT: RTT=OK");
			Thread.sleep(50);
		}
		
		//Inicia a Thread Listener
		endTime = System.currentTimeMillis() + timeout;
		receiver.start();
		//Inicia o envio dos pacotes
		enviarPacotes(endTime);
		// Allows up to 3 s after the last send for outstanding echoes to arrive before the
		// receiver is told to stop.
		long timeToWaitLastPack = System.currentTimeMillis() + 3000;
		 
		//Aguarda pelo recebimento de todos os pacotes, no maximo 3 segundos apos o envio do ultimo pacote
		while (System.currentTimeMillis() < timeToWaitLastPack && qtdPacotesEnviados != qtdPacotesEstimados) {
						Thread.sleep(50);
		}

		//Finaliza o listener
		receiver.setContinuarRecebendo(false);		 
		//send the result data to server
		enviaResultadoRttNew();
	}

	/**
	 * Metodo que inicializa o teste contra o servidor informado no construtor
	 * 
	 * @throws SocketException
	 * @throws UnknownHostException
	 * @throws TestTimeoutException 
	 * @throws InterruptedException 
	 * @throws UnableToSendMessageException 
	 */
	public void testarRttContraIpNaPorta() throws SocketException, UnknownHostException, UnableToSendMessageException, TestTimeoutException, InterruptedException {
		//Calculate the time to do the RTT test
		socket = new DatagramSocket();
		int timeout = InputDataClient.getDataInteger(InputDataTypes.TEST_RTT_TIME) * 1000;//milliseconds
		long endTime = System.currentTimeMillis() + timeout;
		int qtdPacotesEstimados = timeout / intervaloEntrePacotes;
		//inicia utilitários de Send e Receive
		sender = new RttSender(socket);
		receiver = new RttReceiver(socket, this);
		//Start the RTT WITH Server
		sendStartMessage();
		//inicia listas para calculo das parciais Parcial
		partialResultListForShow = new ArrayList<Long>();
		//Aguarda o ack do Servidor para iniciar o RTT
		while (!messageHandler.recebeuMensagem("RTT=OK") ){
			if( endTime < System.currentTimeMillis())
				throw new TestTimeoutException("->"+serverAddress+ "Timeout no teste de RTT: RTT=OK");
			Thread.sleep(50);
		}
		
		//Inicia a Thread Listener
		endTime = System.currentTimeMillis() + timeout;
		receiver.start();
		//Inicia o envio dos pacotes
		enviarPacotes(endTime);
		long timeToWaitLastPack = System.currentTimeMillis() + 3000;
		 
		//Aguarda pelo recebimento de todos os pacotes, no maximo 3 segundos apos o envio do ultimo pacote
		while (System.currentTimeMillis() < timeToWaitLastPack && qtdPacotesEnviados != qtdPacotesEstimados) {
						Thread.sleep(50);
		}

		//Finaliza o listener
		receiver.setContinuarRecebendo(false);		 
		//send the result data to server
		enviaResultadoRttNew();
	}

	/**
	 * Metodo que decodifica o counter do pacote de acordo com o offset informado
	 * 
	 * @param pacoteEnviado - byte Array do pacote
	 * @param start - offsete de inicializacao
	 * @return Retorna o numero do counter encontrado
	 */
	public static long decodeCounter(byte[] pacoteEnviado, int start) {
		// Reads 8 bytes big-endian starting at start, the inverse of encodeCounter and
		// encodeNanoTime; it needs start+8 bytes available or it throws
		// ArrayIndexOutOfBoundsException.
		long counter = 0L;
		counter = counter | (pacoteEnviado[start++] & 0xff);
		counter = counter << 8;
		counter = counter | (pacoteEnviado[start++] & 0xff);
		counter = counter << 8;
		counter = counter | (pacoteEnviado[start++] & 0xff);
		counter = counter << 8;
		counter = counter | (pacoteEnviado[start++] & 0xff);
		counter = counter << 8;
		counter = counter | (pacoteEnviado[start++] & 0xff);
		counter = counter << 8;
		counter = counter | (pacoteEnviado[start++] & 0xff);
		counter = counter << 8;
		counter = counter | (pacoteEnviado[start++] & 0xff);
		counter = counter << 8;
		counter = counter | (pacoteEnviado[start++] & 0xff);
		
		return counter;
	}
	
	public void sendStartMessage() throws UnableToSendMessageException{
		//Start the RTT WITH Server
		encoder.encodeMessage(new Message(TestType.RTT.toString(), "START"));
		delegate.currentInProgressTest(TestType.RTT.toString(), TestType.RTT.getTestDirectionUpload());
	}
	
	/**
	 * Metodo que trata o pacote recebido mensuranda o Rtt
	 * 
	 * 
	 * @param packet Pacote recebido
	 */
	public synchronized void receberPacote(DatagramPacket packet) {
		long counter = decodeCounter(packet.getData(), 0);
		// Bytes 8..15 carry the System.nanoTime() the sender wrote, so the RTT below is only
		// meaningful because sender and receiver run in the same JVM and share the nanoTime
		// origin.
		long timeStamp = decodeCounter(packet.getData(), 8);
		long timeStampRetornoPacote = System.nanoTime();
		
		// testa se estamos ignorando os primeiros pacotes.
		if (pacotesIgnorados <= NUMERO_DE_PACOTES_IGNORADOS ){
			// The first NUMERO_DE_PACOTES_IGNORADOS echoes are dropped from pacotesEnviados and
			// from qtdPacotesEnviados, so they count neither as sent nor as lost in the partials.
			pacotesEnviados.remove(counter);
			pacotesIgnorados++;
			qtdPacotesEnviados--;
			return;
		}
		
		setPacoteRecebido(counter, timeStampRetornoPacote);
		
		//RTT in microseconds
		long rttPacote = (timeStampRetornoPacote - timeStamp)/1000;
		//Adiciona apenas rtts positivos.
		if( rttPacote > 0){
			partialResultListForShow.add(rttPacote);
		}
		// mostra o resultado a cada 500 ms
		if (System.currentTimeMillis() >= showResultInterval) {
			// The deadline advances in fixed 500 ms steps instead of restarting from now, so after
			// a long gap several packets in a row can each trigger a UI update until it catches
			// up.
			showResultInterval += 500;
			if(!partialResultListForShow.isEmpty()){
				// The median covers only the positive RTTs gathered since the last update; the
				// list is cleared afterwards, so each UI value is independent of the previous one.
				long partialMedian = TestResultCalculator.calcularMediana(partialResultListForShow);
				
				delegate.setRttTestPartialResult(partialMedian);
				
				partialResultListForShow.clear();
			}			
		}
	}
	
	public void finishtest(){
		log.debug("->"+serverAddress+ "Close RttTester resources...");
		
		if(receiver != null)
			receiver.pararDeReceber();
		
		if (delegate != null)
			delegate.testFinished(TestType.RTT.toString(), TestType.RTT.getTestDirectionUpload());
		
		if(socket != null && !socket.isClosed())
			socket.close();
	}
	
	/**
	 * Changes the partial size for every instance, because the field is static.
	 */
	public static void setQTD_AMOSTRAS_POR_PARCIAL(int qTD_AMOSTRAS_POR_PARCIAL) {
		QTD_AMOSTRAS_POR_PARCIAL = qTD_AMOSTRAS_POR_PARCIAL;
	}
	protected class RttReceiver extends Thread{
		
		boolean continuarRecebendo = true;
		DatagramSocket socket;
		DatagramPacket packet;
		RttTester rttTester;
		
		public RttReceiver(DatagramSocket socket, RttTester rttTester) {
			this.socket = socket;
			this.rttTester = rttTester;
			// 16 bytes fit exactly the 8-byte counter followed by the 8-byte timestamp; longer
			// datagrams are truncated to this size.
			byte[] data = new byte[16];
			packet = new DatagramPacket(data, data.length);
		}

		public void setContinuarRecebendo(boolean continuarRecebendo) {
			this.continuarRecebendo = continuarRecebendo;
		}
		
		public void pararDeReceber() {
			this.continuarRecebendo = false;
		}

		@Override
		public void run(){
			
			try {
				while (continuarRecebendo){
					try {
						// receive blocks, so clearing continuarRecebendo only takes effect after
						// the next datagram arrives or the socket is closed, which makes receive
						// throw.
						socket.receive(packet);
						//salva o pacote recebido
						rttTester.receberPacote(packet);
					}catch (Exception e) {
						if(log.isDebugEnabled())log.warn("->"+serverAddress+ "Exception: ignored Exception: "+ e.getMessage() );
						else log.warn("->"+serverAddress+ "Exception: ignored Exception: "+ e.getMessage() );
					}
				}
			} catch (Exception e) {
				if(log.isDebugEnabled())log.warn("->"+serverAddress+ "Exception: "+ e.getMessage(),e );
				else log.warn("->"+serverAddress+ "Exception: "+ e.getMessage() );
			}
			
			log.debug("Parou de receber.....");

		}
	}

	protected class RttSender{
		DatagramSocket socket;
		DatagramPacket pacoteEnviado;
		long counter;
		
		public RttSender(DatagramSocket socket) throws UnknownHostException {
			this.socket = socket;
			// Counters start at 1 and increase once per packet sent.
			counter = 1L;
			byte[] dataToSend;
			dataToSend = new byte[16];
			pacoteEnviado = new DatagramPacket(dataToSend, dataToSend.length, InetAddress.getByName(serverAddress), Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_RTT_PORT)));			
		}
		
		//grava o counter big-endian nos bytes 0..7
		void encodeCounter(byte[] pacote) {
			long counter2 = counter;
			// Writes bytes 7 down to 1 from the low end, then byte 0 holds the highest byte, e.g.
			// counter 258 gives ...0x01,0x02 in bytes 6 and 7.
			for (int i = 7; i > 0; i--) {
				pacote[i] = (byte) (counter2 & 0xff);
				counter2 >>= 8;
			}
			pacote[0] = (byte) (counter2 & 0xff);
				
			counter++;
		}
		
		void encodeNanoTime( byte[] pacote, long time) {
			long tempo = time;
			pacote[15] = (byte) (tempo & 0xff);
			tempo >>= 8;
			pacote[14] = (byte) (tempo & 0xff);
			tempo >>= 8;
			pacote[13] = (byte) (tempo & 0xff);
			tempo >>= 8;
			pacote[12] = (byte) (tempo & 0xff);
			tempo >>= 8;
			pacote[11] = (byte) (tempo & 0xff);
			tempo >>= 8;
			pacote[10] = (byte) (tempo & 0xff);
			tempo >>= 8;
			pacote[9] = (byte) (tempo & 0xff);
			tempo >>= 8;
			pacote[8] = (byte) (tempo & 0xff);
		}
	
		public void sendPacket() throws IOException {
			encodeCounter(pacoteEnviado.getData());
			long tempo = System.nanoTime();
			encodeNanoTime(pacoteEnviado.getData(), tempo);
			// This is the timestamp read back from bytes 8..15, despite its name, and it is stored
			// as the packet's send time.
			long contadorEnviado = decodeCounter(pacoteEnviado.getData(), 8);
			
			counterEsperado = decodeCounter(pacoteEnviado.getData(), 0);
			
			try{
				// The packet is recorded before sending so an echo can never arrive ahead of its
				// entry; a failed send leaves it recorded but unsent.
				synchronized (RttTester.this) {
					pacotesEnviados.put(counterEsperado, new PacoteRtt(counterEsperado, contadorEnviado));
				}
				socket.send(pacoteEnviado);
			}catch(IOException e){
				if(log.isDebugEnabled())log.warn("->"+serverAddress+ "IOException ignored on send: "+ e.getMessage(),e );
				else log.warn("->"+serverAddress+ "IOException ignored on send: "+ e.getMessage());
			}				
		}
		
	}
}
