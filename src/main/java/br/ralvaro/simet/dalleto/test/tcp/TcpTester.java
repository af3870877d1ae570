package br.ralvaro.simet.dalleto.test.tcp;

import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.data.TestType;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.Tester;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;
import elrozo.message.model.Message;
import elrozo.util.inet.MeasureSystemProtocolSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe responsavel por realizar o teste de tcp (upload e download), de acordo com a configuracao dos testes.
 */
public class TcpTester extends Tester {

    private static final Logger log = LoggerFactory.getLogger(TcpTester.class);
    private static final Message TCP_UPLOAD_RESULT_SEND_RESULTS = new Message("TCPUPLOADRESULT", "SENDRESULTS");
    private static final Message TCP_UPLOAD_START = new Message("TCPUPLOAD", "START");
    private static final Message TCP_DOWNLOAD_START = new Message("TCPDOWNLOAD", "START");
    private static final Message TCP_DOWNLOAD_RESULT_DONE = new Message("TCPDOWNLOADRESULT", "DONE");
    private final String serverAddress;
    private final List<Socket> socketsTcpTest;
    private final long rate;
    private final int socketConnectionsPerClient;
    private final List<TestTcp> listaDeTestesTcp;

    public TcpTester(String serverAddress, SimpleLock simpleLock, TestResult testResult, TestStatus testStatus, WaitTime waitTime, Client client,
            final long rate, final List<Test> tests) {
        super(simpleLock, testResult, testStatus, waitTime, client, tests);
        

        this.serverAddress = serverAddress;
        socketsTcpTest = new LinkedList<Socket>();

       
        this.rate = rate;

        //Retorna o numero de sockets que serao configurados de acordo a necessidade do teste.
        this.socketConnectionsPerClient = InputDataClient.getDataInteger(InputDataTypes.TEST_TCP_SIMULTANEOUS_CONN_NUMBER);

        listaDeTestesTcp = new LinkedList<TestTcp>();
    }

    /**
     * Configura os parametros e sockets necessario para a realizacao do teste tcp de upload.
     * 
     * @throws UnableToSendMessageException
     * @throws InterruptedException
     * @throws SocketException
     * @throws IOException
     * @throws TestTimeoutException
     * @throws UnableToReceiveMessageException
     * @throws AuthorizationException 
     */
    public void startTestTcpUpload() throws UnableToSendMessageException, InterruptedException, SocketException, IOException, TestTimeoutException, UnableToReceiveMessageException, AuthorizationException {
        // cria um testTcp e espera iniciar
        final int time2TestTcpUpload = InputDataClient.getDataInteger(InputDataTypes.TEST_TCP_UPLOAD_TIME);
        // A configured time of 0 skips the upload test entirely: no sockets, messages or status
        // change.
        if (time2TestTcpUpload == 0)
            return;
        
        
        TestDataTcp testDataTcp = new TestDataTcp(serverAddress, testResult, client.getEncoder(), 'U', time2TestTcpUpload, InputDataClient.getDataInteger(InputDataTypes.TEST_TCP_UPLOAD_WAIT_INTERVAL), maximumTimeTestFinishNanoTime, InputDataClient.getClockOffset(), testStatus, Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_TCP_UPLOAD_PACKAGE_SIZE)), socketConnectionsPerClient, waitTime);
        // createSocketTcp fills the shared socketsTcpTest list, which is also used by download and
        // closed in close(). A later call adds sockets to the same list, so the loop below would
        // run over the sockets from the earlier test too.
        testDataTcp.createSocketTcp(socketsTcpTest, simpleLock);

        for (Socket s : socketsTcpTest) {

            TestTcp testTcp = new TestTcp(testDataTcp, waitTime, s, socketConnectionsPerClient, rate);

            // tests is shared with other threads, so it is changed under its own lock.
            // listaDeTestesTcp is added to in the same block for convenience.
            synchronized (tests) {
                tests.add(testTcp);
                listaDeTestesTcp.add(testTcp);
            }
            Thread tt = new Thread(testTcp);
            // Only the upload threads get maximum priority; the download threads keep the default
            // priority.
            tt.setPriority(Thread.MAX_PRIORITY);
            tt.start();

        }


        //indica na parte visual que o teste de upload esta iniciado.
        testStatus.currentInProgressTest(TestType.TCP.toString(), TestType.TCP.getTestDirectionUpload());
        //envia mensagem para servido informando que o cliente iniciou o teste de tcp upload.
        client.getEncoder().encodeMessage(TCP_UPLOAD_START);
        //aguarda fim do teste.
        testDataTcp.isFinishedSyncro();

        // After the local test ends, the results are requested from the server and this blocks
        // until the TCP_UPLOAD_RESULT response arrives.
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.TCP_UPLOAD_RESULT, TCP_UPLOAD_RESULT_SEND_RESULTS);

        testStatus.testFinished("TCP", 'U');

    }

    /**
     * Configura os parametros e sockets necessario para a realizacao do teste tcp de download.
     * 
     * @throws UnableToSendMessageException
     * @throws InterruptedException
     * @throws SocketException
     * @throws IOException
     * @throws TestTimeoutException
     * @throws UnableToReceiveMessageException
     * @throws AuthorizationException 
     */
    public void startTestTcpDownload() throws UnableToSendMessageException, InterruptedException, SocketException, IOException, TestTimeoutException, UnableToReceiveMessageException, AuthorizationException {
        
        final int time2TestTcpDownload = InputDataClient.getDataInteger(InputDataTypes.TEST_TCP_DOWNLOAD_TIME);
        // A configured time of 0 skips the download test entirely.
        if (time2TestTcpDownload == 0)
            return;
        
        TestDataTcp testDataTcp = new TestDataTcp(serverAddress, testResult, client.getEncoder(), 'D', time2TestTcpDownload, InputDataClient.getDataInteger(InputDataTypes.TEST_TCP_DOWNLOAD_WAIT_INTERVAL), maximumTimeTestFinishNanoTime, InputDataClient.getClockOffset(), testStatus, Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_TCP_DOWNLOAD_PACKAGE_SIZE)), socketConnectionsPerClient, waitTime);
        testDataTcp.createSocketTcp(socketsTcpTest, simpleLock);

        for (Socket s : socketsTcpTest) {

            TestTcp testTcp = new TestTcp(testDataTcp, waitTime, s, socketConnectionsPerClient, rate);

            synchronized (tests) {
                tests.add(testTcp);
                listaDeTestesTcp.add(testTcp);
            }
            new Thread(testTcp).start();
        
        }

        testStatus.currentInProgressTest(TestType.TCP.toString(), TestType.TCP.getTestDirectionDownload());
        client.getEncoder().encodeMessage(TCP_DOWNLOAD_START);
        testDataTcp.isFinishedSyncro();
        log.trace("testdatatcp is finished = " + testDataTcp.isFinished() + "\t| " + System.currentTimeMillis());
        // Unlike upload, download does not call testStatus.testFinished here.
        simpleLock.lockAndWaitForResponse(SimpleLockTypes.TCP_DOWNLOAD_RESULT, TCP_DOWNLOAD_RESULT_DONE);
        
    }

    /**
     * Utilizado em modo trace/debug. Recupera a quantidade de bytes lidos em cada TestTcp, assim como os tempos de inicio
     * medicao e tempo final na medicao.
     */
    private void showSummaryTestsTCPTotalBytes() {
        // The whole method returns early when trace is off, so the per-test getters are not called
        // at all.
        if (!log.isTraceEnabled())
            return;
        int qtdTests = listaDeTestesTcp.size();
        int count = 0;
        log.trace("qtdTests = " + qtdTests);
        for (TestTcp testTcp : listaDeTestesTcp) {
            count++;
            log.trace("Number total of testTCP #" + count + ": " + testTcp.getNumberOfTotalBytesReaded());
            log.trace("Number time start time #" + count + " : " + testTcp.getStartMeasureTimeThisTest());
            log.trace("Number time stop time #" + count + ": " + testTcp.getStopMeasureTimeThisTest());
            log.trace("Clock offset: " + InputDataClient.getClockOffset());
        }

    }

    /**
     * Close + chamada showSummaryTestsTCPTotalBytes.
     */
    @Override
    public void close() {
        showSummaryTestsTCPTotalBytes();
        // Closes every socket created across both directions. An IOException is logged and the
        // loop goes on to the next socket.
        for (Socket s : this.socketsTcpTest) {
            try {
                MeasureSystemProtocolSocketFactory.closeSocket(s);
            } catch (IOException e) {
                log.warn("IOException: " + e.getMessage());
            }
        }
    }
}
