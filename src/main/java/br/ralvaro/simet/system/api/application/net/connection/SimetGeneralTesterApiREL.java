/*
 * Extends the control connection into a test client that also serves as its own
 * IJBandwidthMeterClient. The full constructor resolves the server name to an IP, records it in
 * testResult, prepares a MessageHandler and socket factories, and sets default flags. Once a start
 * method has connected, sendClientTestConfigurationData walks the server through its opening
 * exchange. finishTest closes the connection, and getTestCommand turns a TestConfigurationOptions
 * value into a Command from the loaded CommandFactory.
 */
package br.ralvaro.simet.system.api.application.net.connection;

import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.model.IJBandwidthMeterClient;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.test.dns.SimetDNSTesterThread;
import br.ralvaro.simet.dalleto.test.latency.LatencyTester;
import br.ralvaro.simet.dalleto.test.tcp.TcpTester;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;
import br.ralvaro.simet.system.api.command.Command;
import br.ralvaro.simet.system.api.command.factory.CommandFactory;
import br.ralvaro.simet.system.api.data.SimetClientApiServerSupportedMessages;
import br.ralvaro.simet.system.api.data.TestConfigurationOptions;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.HandleDecoderMessageException;
import elrozo.exception.MessageFormatException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.util.inet.MeasureSystemProtocolSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimetGeneralTesterApiREL extends SimetConnectionController implements IJBandwidthMeterClient {

    private static final Logger log = LoggerFactory
            .getLogger(SimetGeneralTesterApiREL.class);

    static final Message SERVERTIME_NOW = new Message("SERVERTIME", "NOW");
    static final Message SIMET_SERVER_REQUEST_NOW = new Message("SIMET_SERVER_REQUEST", "NOW");
    static final Message END_TEST_OK = new Message("ENDTEST", "OK");

    private CommandFactory commandFactory = new CommandFactory();

    private TcpTester tcpTester;
    private LatencyTester latencyTester;
    private long rate;
    private SimetDNSTesterThread simetDNSTester;

    private String clientAddress;
        
    private boolean dinamicResults;
        
    private boolean testFinished;
    
    private String hashMeasure;
    private String idCookie;
    
    private boolean useHashMeasure;
    private boolean saveResults;
    private boolean sendResults;
    
    /**
     * Loads the command list on the factory created by the field initializer; testers, flags and
     * identifiers keep their Java defaults here.
     */
    public SimetGeneralTesterApiREL(String serverToConnectAddress,
            List<Test> testList, TestStatus testStatus, TestResult testResult){
        super(serverToConnectAddress, testList, testStatus, testResult);
        this.commandFactory.carregarCommandList();
    }

    public SimetGeneralTesterApiREL(String serverToConnectAddress,
            List<Test> testList, TestStatus testStatus,
            TestResult testResult, boolean dinamicResults, LatencyTester latencyTester, long rate) 
            throws NoSuchAlgorithmException, KeyManagementException, UnknownHostException, HandleDecoderMessageException {
		
            // Delegates to the short constructor first, so ports, timeouts and the lock are
            // already set up from InputDataClient before the fields below are assigned.
            this(serverToConnectAddress, testList, testStatus, testResult);
		
            this.tcpTester = null;
            this.latencyTester = latencyTester;
            this.rate = rate;
            this.simetDNSTester = null;

            // Replaces the factory the delegated constructor already loaded, so the command list
            // is loaded a second time on a fresh instance.
            this.commandFactory = new CommandFactory();

            this.commandFactory.carregarCommandList();

            clientAddress = "";

            // InetAddress.getByName turns a host name into its IP text, so the address used for
            // connecting and stored in testResult is numeric; an unresolvable name throws
            // UnknownHostException out of the constructor.
            this.serverToConnectAddress = InetAddress.getByName(serverToConnectAddress).getHostAddress();

            this.testResult.setServerIp(this.serverToConnectAddress);

            // Passes this object as the client. A start method later builds a new handler from the
            // jabanBandwidthMeterClient field and replaces this one.
            this.messageHandler = new MessageHandler(this.testList, testStatus, this.testResult, this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage, this);
            
            this.dinamicResults = dinamicResults;

            // Replaces the WaitTime the superclass constructor created, before any start method
            // can start it.
            this.waitTime = new WaitTime();

            // Start methods create their own factories again, so these values are overwritten on
            // connect.
            this.sslSocketFactory = MeasureSystemProtocolSocketFactory
                            .createSSLSocketFactory();

            this.socketFactory = MeasureSystemProtocolSocketFactory.createSocketFactory();
                
                this.testFinished = false;
                
                this.hashMeasure = "";
                this.idCookie = "";
                
                this.useHashMeasure = true;
                this.saveResults = true;
                this.sendResults = true;
	}

    /**
     * Does nothing unless the lock reports a connected Client, and the lock only receives one from
     * a start method. The order is fixed: three exchanges through lockAndWaitForResponse, the
     * dynamic-results message, a fourth exchange for the client IP, and then idCookie,
     * hashMeasure, pttUsed and the internal IP, each sent through sendMessage.
     */
    public void sendClientTestConfigurationData(String idCookie, String hashMeasure, String pttUsed)
            throws UnableToSendMessageException, InterruptedException, UnableToReceiveMessageException, AuthorizationException, MessageFormatException {

        if (this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage.isClientConnected()) {

            log.info("Client connected, sending message");

            this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage.lockAndWaitForResponse(SimpleLockTypes.SIMET_SERVER_ACK, SimetClientApiServerSupportedMessages.SIMET_SERVER_REQUEST_NOW.getMessage());
            this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage.lockAndWaitForResponse(SimpleLockTypes.SERVERTIME_NOW, SimetClientApiServerSupportedMessages.SERVERTIME_NOW.getMessage());
            this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage.lockAndWaitForResponse(SimpleLockTypes.SERVERLOCALTIME, SimetClientApiServerSupportedMessages.SERVERLOCALTIME.getMessage());
            // Plain sendMessage calls bypass the lock; a message with empty content is logged and
            // dropped rather than thrown.
            this.sendMessage(SimetClientApiServerSupportedMessages.DYNAMICRESULTS_YES.getMessage());
            this.simetMessengerSenderAndWaitForResponseAndThreadControllerUsingMessage.lockAndWaitForResponse(SimpleLockTypes.CLIENTIPADDRESS, SimetClientApiServerSupportedMessages.CLIENTIPADDRESS.getMessage());
            this.sendMessage(SimetClientApiServerSupportedMessages.IDCOOKIE.getMessage(idCookie));
            this.sendMessage(SimetClientApiServerSupportedMessages.HASH_MEASURE.getMessage(hashMeasure));
            this.sendMessage(SimetClientApiServerSupportedMessages.PTTUSED.getMessage(pttUsed));
            // Sends the same local address that the start method stored in testResult as the
            // internal IP.
            this.sendMessage(SimetClientApiServerSupportedMessages.PREFIX_INTERNAL_IP.getMessage(this.socketControl.getLocalAddress().getHostAddress()));
        } else {
            
            // Nothing is sent and no exception is raised, so callers can only tell this case apart
            // from the log.
            log.info("Client not connected...");
            
        }
    }

    @Override
    public void executeTests() throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Closes the client, handler, socket and waitTime through the inherited close path, which
	 * serves plain and SSL connections alike.
	 */
	@Override
	public void finishTest() {
		
            log.info("FINISH TEST CLIENT <CALL>");
            
            this.closeControlConnection();
            
            log.info("FINISH TEST CLIENT <OK>");
	}

	/**
	 * Returns whatever the factory maps the option to, using the command list loaded in the
	 * constructor.
	 */
	public Command getTestCommand(TestConfigurationOptions testOption) {
		return this.commandFactory.getCommand(testOption);
	}
}
