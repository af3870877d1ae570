package br.ralvaro.simet.dalleto.test.rtt.legacy;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.TestDataCommunicationControl;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jtuxbuilderutils.JStandartDeviation;

import judp.receive.DecoderInfo;
import judp.receive.HandleCounter;
import judp.send.UdpSender4Rtt;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe minipulador dos processos para a criacao/realizacao do teste Rtt
 */
public class TestDataRtt extends TestDataCommunicationControl implements HandleCounter {

    /**
     * Gap between probe packets, passed to UdpSender4Rtt; read here as milliseconds to match the
     * millisecond duration computed below.
     */
    private static final long intervalBetweenPackages = 40;
    private static final Logger log = LoggerFactory.getLogger(TestDataRtt.class);
    /**
     * A single socket both sends the probes and receives the echoes, because it is also the only
     * entry in sockets2Receive.
     */
    private final DatagramSocket socket = new DatagramSocket();
    private final List<ResultRtt> resultsRtt;
    private final UdpSender4Rtt udpSender4Rtt;
    private final List<Long> receivedCounters;
    private final List<Long> receivedTimeStamps;
    private long expectedCounter;
    //para o decoder utilizado.
    private final List<DatagramSocket> sockets2Receive;
    private final DecoderInfo decoderInfo;

    /**
     * Usado para decodificar a informacao enviada pelo client. Tambem cria o UdpSender4Rtt, usado para enviar
     * os pacotes ao servidor.
     * 
     * @param serverAddress
     * @param result
     * @param encoder
     * @param testTime
     * @param waitInterval
     * @param maximumFinishNanoTime
     * @param clockOffset
     * @param status
     * @param packageSize 
     */
    public TestDataRtt(String serverAddress, TestResult result, MessageEncoderTcp encoder, int testTime, int waitInterval, long maximumFinishNanoTime, long clockOffset, TestStatus status, int packageSize) throws SocketException, UnknownHostException {
        super(result, encoder, 'U', "RTT", testTime, waitInterval, maximumFinishNanoTime, clockOffset, status, packageSize);
        this.resultsRtt = result.getResultsRtt();
        // The packet size is read again from the input data here instead of using the packageSize
        // parameter, so the two must agree.
        byte[] buffer = new byte[Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_RTT_PACKAGE_SIZE))];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(serverAddress), Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_RTT_PORT)));
        // The sender runs one second past the configured test time, e.g. a TEST_RTT_TIME of 10
        // gives (10 + 1) * 1000 = 11000.
        udpSender4Rtt = new UdpSender4Rtt(socket, packet, intervalBetweenPackages, (Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_RTT_TIME)) + 1) * 1000);
        this.receivedCounters = new LinkedList<Long>();
        this.receivedTimeStamps = new LinkedList<Long>();
        this.expectedCounter = 0;

        this.sockets2Receive = new LinkedList<DatagramSocket>();
        sockets2Receive.add(socket);
        this.decoderInfo = new DecoderInfo(sockets2Receive, this);
    }

    /**
     * Authorize + executeNow
     */
    @Override
    public void authorize() {
        // Receiving starts before super.authorize(), so echoes that arrive right after
        // authorization are not lost. Any failure is only logged, so authorization can be left
        // unset.
        try {
            decoderInfo.executeNow();
            super.authorize();
        } catch (Exception e) {
            log.warn("Exception: ignored exception: " + e.getMessage(), e);
        }
    }

    /**
     * Adiciona um resultado parcial.
     */
    @Override
    public void addPartialResult() {
        LinkedList<Long> currentCounters;
        LinkedList<Long> currentTimeStamps;

        // Under the lock, a snapshot is taken and the shared lists are emptied, so the decoder
        // threads can keep adding while the slower statistics run outside the lock.
        synchronized (this) {
            currentCounters = new LinkedList<Long>(receivedCounters);
            currentTimeStamps = new LinkedList<Long>(receivedTimeStamps);
            receivedCounters.clear();
            receivedTimeStamps.clear();
        }

        // Each partial result covers only the packets received since the previous call. If none
        // arrived, the counts are zero.
        ResultRtt result = createResultRtt(currentCounters, currentTimeStamps);
        // The end time is the start time plus the wait interval, e.g. 5000 + 1000 = 6000 with a
        // one-second interval.
        result.setEventTimeEnd(result.getEventTime() + getWaitInterval());
        resultsRtt.add(result);
        //atualiza a parte visual do UI.
        getTestStatus().setRttTestPartialResult(result.getTime());
    }

    /**
     * Adiciona o resultado do contador e timestampo para a lista de resultados temporarios.
     * 
     * @param counter
     * @param timeStamp 
     */
    private synchronized void addTempResult(long counter, long timeStamp) {
        receivedCounters.add(counter);
        receivedTimeStamps.add(timeStamp);
    }

    /**
     * finish + getTestStatus para finalizar os testes Rtt.
     */
    @Override
    public void finish() {
        super.finish();
        getTestStatus().testFinished("RTT", 'U');
    }

    /**
     * IsFinished + Tratamento de erros.
     * 
     * @return
     * @throws InterruptedException
     * @throws TestTimeoutException
     * @throws UnableToSendMessageException
     * @throws UnableToReceiveMessageException
     * @throws AuthorizationException 
     */
    @Override
    public boolean isFinishedSyncro() throws InterruptedException, TestTimeoutException, UnableToSendMessageException, UnableToReceiveMessageException, AuthorizationException {
        boolean result = super.isFinishedSyncro();
        // Results are sent even when the superclass reports that the test did not finish properly;
        // the returned flag only reports how it ended.
        super.sendMessages(testResult.getSendRttResults().iterator());
        return result;
    }

    /**
     * Retorna a instancia do socket criado nesta classe.
     * 
     * @return 
     */
    public DatagramSocket getSocket() {
        return socket;
    }

    /**
     * Cria o resultado de Rtt, a partir dos contadores e timestamps.
     * 
     * @param currentCounters
     * @param currentTimeStamps
     * @return 
     */
    private ResultRtt createResultRtt(LinkedList<Long> currentCounters, LinkedList<Long> currentTimeStamps) {
        JStandartDeviation jsd = new JStandartDeviation();
        Iterator<Long> counterIterator = currentCounters.iterator();
        Iterator<Long> timeStampIterator = currentTimeStamps.iterator();

        long okCounter = 0;
        long missedCounter = 0;
        long recoveredCounter = 0;

        while (counterIterator.hasNext()) {
            long counter = counterIterator.next();
            long timeStamp = timeStampIterator.next();

            if (counter == expectedCounter) {
                okCounter++;
                // Only in-order packets feed the deviation. A packet after a gap is counted as ok
                // but its delay is not added.
                jsd.addData(timeStamp);
                expectedCounter++;
            } else {
                if (counter > expectedCounter) {
                    missedCounter += counter - expectedCounter;
                    expectedCounter = counter + 1;
                    okCounter++;
                } else {
                    // ops, eis aq um pacote atrasado...
                    if (missedCounter > 0) {
                        recoveredCounter++;
                        missedCounter--;
                    }
                }
            }
        }

        // The timestamp is moved into server time by subtracting the clock offset. The deviation
        // value is divided by 1000.
        return new ResultRtt('U', System.currentTimeMillis() - getClockOffset(), okCounter, missedCounter, recoveredCounter, jsd.getStandardDeviation() / 1000, 16);
    }

    /**
     * Utilizado pelo UdpHandler, quando e executado decode em um pacote.
     * 
     * @param data
     * @param receiveTime 
     */
    @Override
    public void handleNormal(byte[] data, long receiveTime) {
        // The delay is receive time minus the sender timestamp taken from the packet. All three
        // handlers record the same thing, no matter how the decoder classified the packet.
        addTempResult(JBandwidthMeterClient.decodeCounter(data), receiveTime - JBandwidthMeterClient.decodeTimeStamp(data));
    }

    /**
     * Utilizado pelo UdpHandler, quando e executado decode em um pacote.
     * 
     * @param data
     * @param receiveTime 
     */
    @Override
    public void hanldeLost(long counter, byte[] data, long receiveTime) {
        addTempResult(JBandwidthMeterClient.decodeCounter(data), receiveTime - JBandwidthMeterClient.decodeTimeStamp(data));
    }

    /**
     * Utilizado pelo UdpHandler, quando e executado decode em um pacote.
     * 
     * @param data
     * @param receiveTime 
     */
    @Override
    public void handleOutOfOrder(byte[] data, long receiveTime) {
        addTempResult(JBandwidthMeterClient.decodeCounter(data), receiveTime - JBandwidthMeterClient.decodeTimeStamp(data));
    }

    /**
     * Codifica e envia os CONTROL MessageType de START para o servidor.
     * 
     * @throws UnableToSendMessageException 
     */
    @Override
    public void sendStartMessage() throws UnableToSendMessageException {
        encoder.encodeMessage(new Message("RTT", "START"));
    }

    @Override
    public void close() {
        // The socket is closed before the decoder is stopped, and a failure to close is only
        // logged, so stop() still runs.
        try {
            this.socket.close();
        } catch (Exception e) {
            log.warn("Exception: ignored Exception: " + e.getMessage(), e);
        }
        decoderInfo.stop();
    }

    /**
     * startTest do UdpSender4Rtt
     */
    public void startTest() {
        udpSender4Rtt.start();
    }
}
