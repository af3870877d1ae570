package br.ralvaro.simet.dalleto.test.rtt.legacy;

import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.client.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe responsavel por realizar o teste de rtt udp. 
 */
public class RoundTripTimeTester {

    private static final Logger log = LoggerFactory.getLogger(RoundTripTimeTester.class);
    private final String serverAddress;
    private final TestResult testResult;
    private final TestStatus testStatus;
    private final WaitTime waitTime;
    private final Client client;
    private final List<Test> tests;

    /**
     * Stores the references as given; nothing is read or validated until startTestRtt runs.
     */
    public RoundTripTimeTester(String serverAddress, TestResult testResult, TestStatus testStatus, WaitTime waitTime, Client client, List<Test> tests) {

        this.serverAddress = serverAddress;
        this.testResult = testResult;
        this.testStatus = testStatus;
        this.waitTime = waitTime;
        this.client = client;
        this.tests = tests;
    }
    private TestDataRtt testDataRtt;

    /**
     * Inicia o teste de rtt
     * 
     * @throws SocketException
     * @throws UnknownHostException
     * @throws InterruptedException
     * @throws TestTimeoutException
     * @throws UnableToSendMessageException
     * @throws UnableToReceiveMessageException
     * @throws AuthorizationException 
     */
    public void startTestRtt() throws SocketException, UnknownHostException, InterruptedException, TestTimeoutException, UnableToSendMessageException, UnableToReceiveMessageException, AuthorizationException {
        log.info("startTestRtt");
        showRttConfig();
        // The TestDataRtt constructor already opens the UDP socket, creates the sender and
        // registers the receive decoder, so building it can throw SocketException or
        // UnknownHostException before any test is registered.
        testDataRtt = new TestDataRtt(
                //Endereco servido RTT.
                serverAddress,
                //Objeto utilizado na hora de gravar os resultados parciais Rtt.
                testResult,
                //Encoder de menssagens para a comunicacao com o servido por sockets TCP (comunicacao de controle).
                client.getEncoder(),
                //Tempo do teste de Rtt.
                InputDataClient.getDataInteger(InputDataTypes.TEST_RTT_TIME),
                //Intervalo de gravacao de resultados parciais.
                InputDataClient.getDataInteger(InputDataTypes.TEST_RTT_WAIT_INTERVAL),
                //Tempo total do do processo de realizacao do teste (utilizado para na sincronizacao do teste,
                //caso o mesmo nao seja finalizado dentro do periodo estimado.
                InputDataClient.getDataLong(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME),
                //Offset de clock entre servidor e cliente.
                InputDataClient.getClockOffset(),
                //Status dos teste sendo realizado utilizado para demonstracao do realizacao do mesmo no UI.
                testStatus,
                Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_RTT_PACKAGE_SIZE)));


        TestRtt testRtt = new TestRtt(waitTime, testDataRtt);
        // The test is added to the shared list before it runs, so code that walks that list can
        // reach it while it is still waiting for authorization.
        tests.add(testRtt);
        // run() is called on this thread, not in a new Thread, so this call blocks until the test
        // is authorized and the sender has been started.
        testRtt.run();

        // This blocks until the test finishes, and then also sends the stored RTT results; its
        // boolean result is discarded here.
        testDataRtt.isFinishedSyncro();

    }

    /**
     * Utilizado para postar log do inicializacao/configuracao do teste Rtt.
     */
    private void showRttConfig() {
        // The guard stops the five config lookups and string concatenations from running when
        // debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("server address: " + serverAddress);
            log.debug(" Rtt Time : " + InputDataClient.getData(InputDataTypes.TEST_RTT_TIME));
            log.debug("Rtt wait interval: " + InputDataClient.getData(InputDataTypes.TEST_RTT_WAIT_INTERVAL));
            log.debug("Test Finish Time Control: " + InputDataClient.getData(InputDataTypes.MAXIMUM_TEST_FINISH_CONTROL_NANO_TIME));
            log.debug("Test Rtt Package Size: " + InputDataClient.getData(InputDataTypes.TEST_RTT_PACKAGE_SIZE));
        }
    }
}
