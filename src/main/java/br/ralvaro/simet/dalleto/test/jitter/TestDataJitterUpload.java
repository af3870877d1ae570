/*
 * Holds the upload side of the jitter test: the shared UDP socket and a UdpSender4Jitter that
 * startTest launches after marking jitter upload as in progress. No partial results are kept on
 * this side, so addPartialResult does nothing. sendStartMessage writes JITTERUPLOAD START to the
 * control encoder.
 */
package br.ralvaro.simet.dalleto.test.jitter;

import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.TestType;
import br.ralvaro.simet.dalleto.model.TestDataCommunicationControl;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.net.DatagramSocket;

import judp.send.UdpSender4Jitter;

import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;

class TestDataJitterUpload extends TestDataCommunicationControl {

    private final DatagramSocket socket;

    private final UdpSender4Jitter udpSender4Jitter;

    TestDataJitterUpload(TestResult testResult, MessageEncoderTcp encoder, DatagramSocket socket, int time, int waitInterval, long maximumFinishNanoTime, long clockOffset, TestStatus testStatus, int packageSize, UdpSender4Jitter udpSender4Jitter, SimpleLock simpleLock  ) {
        super(testResult, encoder, 'U', "Jitter", time, waitInterval, maximumFinishNanoTime, clockOffset, testStatus, packageSize);
        this.socket = socket;
        this.udpSender4Jitter = udpSender4Jitter;
    }

    /**
     * Called by TestJitterUpload.run only after authorization has been observed.
     */
    public void startTest(){
        super.getTestStatus().currentInProgressTest(TestType.JITTER.toString(), TestType.JITTER.getTestDirectionUpload());

        udpSender4Jitter.start();
    }

    @Override
    public void addPartialResult() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void sendStartMessage() throws UnableToSendMessageException {
        Message message = new Message("JITTERUPLOAD", "START");
        encoder.encodeMessage(message);
    }

    /**
     * Any exception from close is swallowed, so the method can be called more than once.
     */
    @Override
    public void close(){
        try{
            socket.close();
        } catch (Exception ignored) {
            // the socket may already be closed
        }
    }
}
