package br.ralvaro.simet.dalleto.test.udp;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.Tester;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.network.log.TracedDatagramSocket;
import br.ralvaro.simet.dalleto.network.udp.FillInfo;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;

import measuresystemudpjava.exception.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class UdpTesterOldDeprecated extends Tester {

    private static final Logger log = LoggerFactory.getLogger(UdpTesterOldDeprecated.class);

    private FillInfo fillInfo;

    private final int uploadTime = InputDataClient.getDataInteger(
            InputDataTypes.TEST_UDP_UPLOAD_TIME);

    private final int intervalTime = InputDataClient.getDataInteger(
            InputDataTypes.TEST_UDP_UPLOAD_WAIT_INTERVAL);

    private final long maxRate = InputDataClient.getDataLong(
            InputDataTypes.TEST_UDP_MAX_RATE);

    private final int waitTimeInterval = InputDataClient.getDataInteger(
            InputDataTypes.TEST_UDP_UPLOAD_WAIT_INTERVAL);

    private final int udpUploadPackageSize = Integer.parseInt(
            InputDataClient.getData(
                    InputDataTypes.TEST_UDP_UPLOAD_PACKAGE_SIZE));

    private final int udpUploadDurationTime = Integer.parseInt(
            InputDataClient.getData(
                    InputDataTypes.TEST_UDP_UPLOAD_TIME));

    private final int testUdpPort = Integer.parseInt(
            InputDataClient.getData(
                    InputDataTypes.TEST_UDP_PORT));

    private final String serverAddress;

    private final List<DatagramSocket> socketsUdpTest;

    private final MessageHandler messageHandler;

    private final MessageEncoderTcp encoder;

    /**
     *
     * @param address do servidor onde serão enviados os pacotes UDP.
     * @param sl define o bloqueio a ser acessado.
     * @param result objeto Result onde será armazenado o resultado do teste.
     * @param ts estado dos testes.
     * @param waitTime tempo de espera.
     * @param client cliente usado para obter o Encoder.
     * @param tests lista onde o teste UDP é registrado.
     * @param messageHandler fornece as taxas de envio do download UDP.
     */
    public UdpTesterOldDeprecated(String address, SimpleLock sl, TestResult result, TestStatus ts, WaitTime waitTime, Client client, List<Test> tests, MessageHandler messageHandler) {
        super(sl, result, ts, waitTime, client, tests);
        this.serverAddress = address;
        socketsUdpTest = new LinkedList<>();
        this.messageHandler = messageHandler;
        // The encoder is taken once from the client and reused for every message sent by this
        // tester.
        encoder = this.client.getEncoder();
    }

    /**
     * Envia ao servidor 3 mensagens, para instruir o servidor sobre a realização
     * do teste Upload UDP, definindo a duração, intervalo de coleta de dados
     * e tamanho do pacote.
     * 
     * @throws UnableToSendMessageException
     * @throws InterruptedException
     * @throws UnableToReceiveMessageException
     * @throws AuthorizationException 
     */
    private void sendUdpUploadStartupMessages() throws UnableToSendMessageException, InterruptedException, UnableToReceiveMessageException, AuthorizationException {
        /**
         * UDPUPLOADTIME
         * Usado para informar ao servidor o tempo para a realização do teste de upload UDP
         */
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.TIME_UDP_UPLOAD, new Message("UDPUPLOADTIME", "" + uploadTime));

        /**
         * UDPUPLOADINTERVAL
         * Usado para informar ao servidor o intervalo de tempo para a recepcão de dados
         * de velocidade de Upload UDP.
         */
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.INTERVAL_UDP_UPLOAD, new Message("UDPUPLOADINTERVAL", "" + intervalTime));

        /**
         * UDPUPLOADPACKAGESIZE
         * Usado para definir ao servidor o tamanho do pacote do teste de Upload UDP,
         * obtido da configuração da aplicação.
         */
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_UPLOAD_PACKAGE_SIZE, new Message("UDPUPLOADPACKAGESIZE", InputDataClient.getData(InputDataTypes.TEST_UDP_UPLOAD_PACKAGE_SIZE)));
    }

    /**
     * Prepara a mensagem e a envia usando o Encoder. Usado dentro do
     * método startTestUdpUpload.
     *
     * @param covenantType
     * @param extraInfo
     * @throws UnableToSendMessageException
     */
    private void sendMessage(String covenantType, String extraInfo)
            throws UnableToSendMessageException {
        Message message = new Message(covenantType, extraInfo);
        encoder.encodeMessage(message);
    }

    private void showLogInitTestData() {
        if (log.isDebugEnabled()) {
            log.debug("serverAddress: " + serverAddress);
            log.debug("uploadTime: " + uploadTime);
            log.debug("intervalTime: " + intervalTime);
            log.debug("maxRate: " + maxRate);
            log.debug("waitTimeInterval: " + waitTimeInterval);
            log.debug("udpUploadPackageSize: " + udpUploadPackageSize);
            log.debug("udpUploadDurationTime: " + udpUploadDurationTime);
            log.debug("testUdpPort: " + testUdpPort);
        }
    }

    /**
     * Aguarda o recebimento dos dados do teste UDP Upload, e injeta as taxas
     * de envio nos resultados de Upload UDP, ignorando a primeira taxa.
     *
     * @param testData Obtém o rate para definir o valor de ResultUdp.
     * @throws UnableToSendMessageException
     * @throws InterruptedException
     * @throws UnableToReceiveMessageException
     * @throws AuthorizationException
     */
    private void processResultTestUdpUpload(TestDataUdp testData) throws UnableToSendMessageException, InterruptedException, UnableToReceiveMessageException, AuthorizationException {
        /**
         * UDPUPLOADRESULT
         * Comando para requisitar ao servidor os dados de Recepção do teste UDP
         */
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_UPLOAD_RESULT, new Message("UDPUPLOADRESULT", "SENDRESULTS"));
        Iterator<ResultUdp> itRate = testData.getSendRates().iterator();
        Iterator<ResultUdp> itResults = testResult.getResultUdpUps().iterator();
        ResultUdp rate;
        boolean firstTime = true;
        // The first send rate is consumed without a result, so rate n+1 pairs with result n; the
        // loop stops at whichever list ends first, leaving extra entries untouched.
        while (itRate.hasNext() && itResults.hasNext()) {
            rate = itRate.next();
            if (!firstTime) {
                ResultUdp ru = itResults.next();
                ru.setSendRateInBps(rate.getSendRateInBps());
            }
            firstTime = false;
        }
    }

    /**
     * Método principal para a realização do teste UDP de Upload.
     */
    public void startTestUdpUpload() throws UnableToSendMessageException, InterruptedException, TestTimeoutException, SocketException, UnknownHostException, IOException, UnableToReceiveMessageException, AuthorizationException {
        log.info("startTestUdpUpload");
        showLogInitTestData();
        // Sockets must exist before the packets are built, because createDatagramPackets makes one
        // packet per socket.
        createUdpSocket();
        // The UDP send rate is derived from the TCP upload results, so the TCP upload test must
        // have run first for a measured rate.
        long rate = getRateBps();
        List<DatagramPacket> packages = createDatagramPackets();
        // maxRate is scaled by 1000, so a configured value of 500 becomes 500000 for FillInfo.
        long maxRateBps = maxRate * 1000;
        // The three startup messages are sent after the rate and packets are prepared and before
        // the "START" message, so the server knows the duration, interval and size before packets
        // arrive.
        sendUdpUploadStartupMessages();
        long clockOffset = InputDataClient.getClockOffset();

        // One second is added to the configured duration, so an upload time of 10 sends for (10 +
        // 1) * 1000 = 11000 ms.
        long udpDurationTimeMillis = (udpUploadDurationTime + 1) * 1000;
        fillInfo = new FillInfo(socketsUdpTest,
                packages, rate, udpUploadPackageSize, maxRateBps);

        TestDataUdp data = new TestDataUdp(testResult, encoder, null,
                socketsUdpTest, 'U', uploadTime, waitTimeInterval,
                maximumTimeTestFinishNanoTime, clockOffset,
                testStatus, udpUploadPackageSize, fillInfo);

        TestUdp t = new TestUdp(data, waitTime);
        synchronized (tests) {
            tests.add(t);
        }
        //O START do teste significa para o servidor para iniciar os pacotes UDP de recepcao.
        sendMessage("UDPUPLOAD", "START");
        // run() is called directly on this thread, not started as a new thread, so it returns
        // before the packets are sent below.
        t.run();

        try {
            while (!data.isAuthorized());
            fillInfo.sendPackages(udpDurationTimeMillis);
        } catch (TimeoutException timeoutException) {
            fillInfo.finishTest();
            log.warn("Unable to send udp packages."
                    + serverAddress + " port " + testUdpPort,
                    timeoutException);
        }

        // Waits for the test data to be marked finished before asking the server for results, so
        // the result list is complete.
        data.isFinishedSyncro();

        //Obter os dados de tamanho de pacote e inseri-lo no resultado.
        //TODO Verificar o processamento deste método... O lock e unlock estão
        //acontecendo de forma correta?
        processResultTestUdpUpload(data);
        // Marks the upload finished only after the send rates have been merged into the results.
        testStatus.testFinished("UDP", 'U');
    }

    public void startTestUdpDownload() throws Exception {
        // The whole download sequence holds this object's monitor, so it cannot interleave with
        // createUdpSocket or another download on the same instance.
        synchronized (this) {
            log.info("#startTestUdpDownload");

            /**
             * Obtendo a duração do download UDP. Esta informaçao é informada
             * para o servidor
             *
             */
            if (!simpleLock.lockAndWaitForResponse(SimpleLockTypes.TIME_UDP_DOWNLOAD,
                    new Message("UDPDOWNLOADTIME", InputDataClient.getData(InputDataTypes.TEST_UDP_DOWNLOAD_TIME)))) {
                //O tempo é enviado novamente, caso não exista resposta
                simpleLock.lockAndWaitForResponse(SimpleLockTypes.TIME_UDP_DOWNLOAD,
                        new Message("UDPDOWNLOADTIME", InputDataClient.getData(InputDataTypes.TEST_UDP_DOWNLOAD_TIME)));
            }

            /**
             * UDPDOWNLOADINTERVAL
             * Informa ao servidor o intervalo da quantidade de velocidade de Recepção
             * UDP que o servidor separará para ser informada ao cliente.
             *
             */
            simpleLock.lockAndWaitForResponse(SimpleLockTypes.INTERVAL_UDP_DOWNLOAD,
                    new Message("UDPDOWNLOADINTERVAL", InputDataClient.getData(InputDataTypes.TEST_UDP_DOWNLOAD_WAIT_INTERVAL)));

            //Passo 3: Criando os Sockets para o teste.
            createUdpSocket();
            simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_DOWNLOAD_PACKAGE_SIZE,
                    new Message("UDPDOWNLOADPACKAGESIZE", InputDataClient.getData(InputDataTypes.TEST_UDP_DOWNLOAD_PACKAGE_SIZE)));

            //Passo 4: Criando os dados iniciais
            TestDataUdp data = new TestDataUdp(testResult, client.getEncoder(), testResult.getResultUdpDowns(),
                    socketsUdpTest, 'D', InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_DOWNLOAD_TIME),
                    InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_DOWNLOAD_WAIT_INTERVAL), maximumTimeTestFinishNanoTime,
                    InputDataClient.getClockOffset(), testStatus,
                    Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_UDP_DOWNLOAD_PACKAGE_SIZE)), null);
            TestUdp t = new TestUdp(data, waitTime);
            synchronized (tests) {
                tests.add(t);
            }

            // An 8-byte packet carrying the counter Long.MAX_VALUE is sent from each socket before
            // "START", so the server receives traffic from each local port.
            byte[] sendData = new byte[8];
            JBandwidthMeterClient.encodeCounter(sendData, Long.MAX_VALUE);
            DatagramPacket dp = new DatagramPacket(sendData, sendData.length);
            for (DatagramSocket s : socketsUdpTest) {
                s.connect(InetAddress.getByName(serverAddress), Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_UDP_PORT)));
                // Five packets per socket, 50 ms apart, add about 250 ms per socket before the
                // start message.
                for (int i = 0; i < 5; i++) {
                    s.send(dp);
                    Thread.sleep(50);
                }
            }
            //Passo 5: Informando ao servidor que o cliente está pronto para receber os pacotes UDP
            client.getEncoder().encodeMessage(new Message("UDPDOWNLOAD", "START"));
            t.run();
            /**
             * Requisitando ao servidor as taxas de envio do download UDP e
             * copiando-as para os resultados de download UDP.
             *
             */
            simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_DOWNLOAD_SEND_RATE,
                    new Message("UDPDOWNLOADSENDRATE", "NOW"));
            Iterator<ResultUdp> itRate = messageHandler.getUdpDownloadRate().iterator();
            Iterator<ResultUdp> itResults = testResult.getResultUdpDowns().iterator();
            ResultUdp rate;

            // Unlike the upload path, no rate is skipped here: rate n is paired with result n, up
            // to the shorter list.
            while (itRate.hasNext() && itResults.hasNext()) {
                rate = itRate.next();
                ResultUdp ru = itResults.next();
                ru.setSendRateInBps(rate.getSendRateInBps());
            }

            testStatus.testFinished("UDP", 'D');
        }
    }

    private long getRateBps() {
        long a = 0;
        for (ResultTcp ft : testResult.getResultTcpUps()) {
            a += ft.getBandwidth();
        }
        // With no TCP upload results the rate defaults to 30000; otherwise it is the integer mean
        // of the bandwidths, e.g. 1000 and 2001 give 1500.
        a = testResult.getResultTcpUps().isEmpty() ? 30000 : a / testResult.getResultTcpUps().size();
        return a;
    }

    private DatagramPacket createDatagramPacket(int size) {
        List<DatagramPacket> packets = new LinkedList<>();
        byte[] data = new byte[size];
        return new DatagramPacket(data, data.length);
    }

    private List<DatagramPacket> createDatagramPackets() {
        List<DatagramPacket> packets = new LinkedList<>();
        // Packets have no address because the sockets are connected; each socket gets its own
        // buffer of the configured upload package size.
        for (int i = 0; i < socketsUdpTest.size(); i++) {
            byte[] data = new byte[Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_UDP_UPLOAD_PACKAGE_SIZE))];
            packets.add(new DatagramPacket(data, data.length));
        }
        return packets;
    }

    private List<DatagramPacket> createDatagramPackets(InetAddress server) {
        List<DatagramPacket> packets = new LinkedList<>();
        for (int i = 0; i < socketsUdpTest.size(); i++) {
            byte[] data = new byte[Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_UDP_UPLOAD_PACKAGE_SIZE))];
            // These packets carry the server address and test port explicitly, for sockets that
            // are not connected.
            packets.add(new DatagramPacket(data, data.length, server, Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_UDP_PORT))));
        }
        return packets;
    }

    private DatagramSocket createUdpSingleSocket() throws SocketException, UnableToSendMessageException, InterruptedException, UnknownHostException, IOException, UnableToReceiveMessageException, AuthorizationException {
        synchronized (this) {
            DatagramSocket so = new DatagramSocket();
            //Informa ao servidor a porta local do primeiro socket de socketsUdpTest.
            simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_UPLOAD_PORT, new Message("UDPPORT", Integer.toString(socketsUdpTest.get(0).getLocalPort())));
            byte[] sendData = new byte[8];
            JBandwidthMeterClient.encodeCounter(sendData, Long.MAX_VALUE);
            DatagramPacket dp = new DatagramPacket(sendData, sendData.length);

            so.connect(InetAddress.getByName(serverAddress), Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_UDP_PORT)));
            // Twenty 8-byte packets carrying Long.MAX_VALUE, 50 ms apart, are sent from the new
            // socket before it is returned.
            for (int i = 0; i < 20; i++) {
                so.send(dp);
                Thread.sleep(50);
            }
            return so;
        }
    }

    private void createUdpSocket() throws SocketException, UnableToSendMessageException, InterruptedException, UnknownHostException, IOException, UnableToReceiveMessageException, AuthorizationException {
        synchronized (this) {
            /**
             * Método para criar Sockets para o teste UDP. O número de sockets
             * simultâneos é obtido da configuração
             * TEST_UDP_SIMULTANEOUS_CONN_NUMBER.
             *
             */
            if (socketsUdpTest.isEmpty()) {
                int numberSimultaneousConns = InputDataClient.getDataInteger(InputDataTypes.TEST_UDP_SIMULTANEOUS_CONN_NUMBER);
                for (int i = 0; i < numberSimultaneousConns; i++) {
                    if (log.isTraceEnabled()) {
                        // TracedDatagramSocket is chosen only when trace logging is enabled at
                        // creation time; changing the log level later does not swap sockets.
                        socketsUdpTest.add(new TracedDatagramSocket());
                    } else {
                        socketsUdpTest.add(new DatagramSocket());
                    }
                }

                /**
                 * É enviada ao servidor a porta UDP local do primeiro socket.
                 */
                simpleLock.lockAndWaitForResponse(SimpleLockTypes.UDP_UPLOAD_PORT, new Message("UDPPORT", Integer.toString(socketsUdpTest.get(0).getLocalPort())));
                byte[] sendData = new byte[8];
                JBandwidthMeterClient.encodeCounter(sendData, Long.MAX_VALUE);
                DatagramPacket dp = new DatagramPacket(sendData, sendData.length);
                // Each socket is connected to the server's test port and sends 20 packets 50 ms
                // apart, about one second per socket, before any test data is sent.
                for (DatagramSocket s : socketsUdpTest) {
                    s.connect(InetAddress.getByName(serverAddress), Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_UDP_PORT)));
                    for (int i = 0; i < 20; i++) {
                        s.send(dp);
                        Thread.sleep(50);
                    }
                }
            }
        }
    }

    @Override
    public void close() {
        // fillInfo só existe se o teste de upload foi iniciado
        if (fillInfo != null) {
            fillInfo.finishTest();
        }
        // Closes every socket even if no test ran; the list is used as the lock here, whereas
        // creation locks on this object.
        synchronized (socketsUdpTest) {
            for (DatagramSocket datagramSocket : socketsUdpTest) {
                datagramSocket.close();
            }
        }
    }
}
