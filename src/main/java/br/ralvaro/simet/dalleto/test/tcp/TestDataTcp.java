package br.ralvaro.simet.dalleto.test.tcp;

import br.ralvaro.simet.dalleto.communication.SimpleLock;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.data.SimpleLockTypes;
import br.ralvaro.simet.dalleto.model.TestDataCommunicationControl;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.dalleto.model.WaitTime;
import br.ralvaro.simet.dalleto.model.WaitTimeData;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;

import elrozo.exception.AuthorizationException;
import elrozo.exception.TestTimeoutException;
import elrozo.exception.UnableToReceiveMessageException;
import elrozo.exception.UnableToSendMessageException;
import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoderTcp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Class to sync this client and server clients in different 
 * threads to start same test in a same time.
 * </p>
 * 
 * 
 */
class TestDataTcp extends TestDataCommunicationControl {

  private static final Logger log = LoggerFactory.getLogger(TestDataTcp.class);

  /** Last TCP number of bytes. */
  private long lastNumberOfBytes;
  /** Last TCP number of packages. */
  private long lastNumberOfPackages;  

  /** Server name or ip address. */
  private final String serverAddress;  

  /** TCP partial results for the direction of this test. */
  private final List<ResultTcp> resultsTcp;  

  /** Accumulated TCP result for this test. */
  private final ResultTcp resultTcp;
  
  /** Wait time data for compensate client and server clocks. */
  private final WaitTime waitTime;

  /** Control to avoid repeat adding. */
  private volatile boolean alredyAutorized;

  /** Number of TCP sockets for tests. */
  private final int connectionsSocketsForTests;

  /** Time of last result, if any. */
  private long timeFromLastResult;

  /**
   * <p>
   * Initializes this.
   * </p>
   *
   * @param serverAddress       server address
   * @param result              result data
   * @param textMessage         text message buffer
   * @param directionOfTest     test direction
   * @param testTime            test time
   * @param waitInterval        interval of wait data
   * @param startTime           start time of test
   * @param endTime             end time of test
   * @param status              current status for tests
   * @param packageSize         package size
   * @param socketConnections   number of sockets connections for tcp tests
   * @param waitTime            information about wait times for sync server and client
   */
  TestDataTcp(
      String serverAddress,
      TestResult result,
      MessageEncoderTcp textMessage,
      char directionOfTest,
      int testTime,
      int waitInterval,
      long startTime,
      long endTime,
      TestStatus status,
      int packageSize, 
      int socketConnections, 
      WaitTime waitTime) {
    
    super(result, textMessage, directionOfTest, "TCP", testTime, waitInterval, 
        startTime, endTime, status, packageSize);
    this.serverAddress = serverAddress;
    // Only 'D' selects the download list; any other direction, including 'U', records into the
    // upload list.
    if (directionOfTest == 'D') {
      resultsTcp = result.getResultTcpDowns();
    } else {
      resultsTcp = result.getResultTcpUps();
    }
    // Running totals for this test only; test threads add to it under a lock on the owning
    // TestDataTcp, while partial results read it under its own monitor.
    resultTcp = new ResultTcp(directionOfTest, 0L);
    this.waitTime = waitTime;
    this.alredyAutorized = false;
    this.connectionsSocketsForTests = socketConnections;
    this.timeFromLastResult = 0; 
  }

  /**
   * <p>
   * Create TCP socket for tests. 
   * First send the TCP test parameters to the server.
   * And then create the configured number of connections just for this test.
   * </p>
   * 
   * @param tcpSockets                        list of sockets for the test
   * @param simpleLock                        lock for wait for test start
   * @throws UnableToSendMessageException
   * @throws InterruptedException 
   * @throws SocketException 
   * @throws IOException
   * @throws UnableToReceiveMessageException 
   * @throws AuthorizationException 
   */
  void createSocketTcp(
      List<Socket> tcpSockets,
      SimpleLock simpleLock)
      throws UnableToSendMessageException, InterruptedException,
      SocketException, IOException, UnableToReceiveMessageException, AuthorizationException {

    // Parameters and sockets are set up only once: a list that already holds sockets is taken as
    // ready and left untouched.
    if (tcpSockets.isEmpty()) {
      // Defining test times, etc, for TCP.....
      Message message = 
          new Message("TCPUPLOADTIME", InputDataClient.getData(InputDataTypes.TEST_TCP_UPLOAD_TIME));
      // Each step waits for the server's reply before the next is sent, so the six parameters
      // reach the server in this fixed order, upload before download.
      simpleLock.lockAndWaitForResponse(SimpleLockTypes.TIME_TCP_UPLOAD, message);

      message = new Message("TCPUPLOADINTERVAL",
          InputDataClient.getData(InputDataTypes.TEST_TCP_UPLOAD_WAIT_INTERVAL));
      simpleLock.lockAndWaitForResponse(SimpleLockTypes.INTERVAL_TCP_UPLOAD, message);

      message = new Message("TCPUPLOADPACKAGESIZE",
          InputDataClient.getData(InputDataTypes.TEST_TCP_UPLOAD_PACKAGE_SIZE));
      simpleLock.lockAndWaitForResponse(SimpleLockTypes.TCP_UPLOAD_PACKAGE_SIZE, message);

      message = new Message("TCPDOWNLOADTIME",
          InputDataClient.getData(InputDataTypes.TEST_TCP_DOWNLOAD_TIME));
      simpleLock.lockAndWaitForResponse(SimpleLockTypes.TIME_TCP_DOWNLOAD, message);

      message = new Message("TCPDOWNLOADINTERVAL",
          InputDataClient.getData(InputDataTypes.TEST_TCP_DOWNLOAD_WAIT_INTERVAL));
      simpleLock.lockAndWaitForResponse(SimpleLockTypes.INTERVAL_TCP_DOWNLOAD, message);

      message = new Message("TCPDOWNLOADPACKAGESIZE",
          InputDataClient.getData(InputDataTypes.TEST_TCP_DOWNLOAD_PACKAGE_SIZE));
      simpleLock.lockAndWaitForResponse(SimpleLockTypes.TCP_DOWNLOAD_PACKAGE_SIZE, message);

      // The log text says six, but the loop opens connectionsSocketsForTests sockets; zero opens
      // none.
      log.debug("criando 6 sockets...");
      // Fixed five-second pause after the parameter exchange, before any test socket is connected.
      Thread.sleep(5000);
      for (int i = 0; i < connectionsSocketsForTests; i++) {
        // The lock is taken before each connection, so sockets are authorized one at a time rather
        // than in parallel.
        simpleLock.lock(SimpleLockTypes.TCP_SOCKET);
        Socket tcpSoc = new Socket();
        InetSocketAddress isa = 
            new InetSocketAddress(serverAddress,
                Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_TCP_PORT)));
        tcpSoc.setTcpNoDelay(false);
        // Ranks bandwidth highest, then latency, then short connection time; it must be set before
        // the socket connects to have any effect.
        tcpSoc.setPerformancePreferences(0, 1, 2);
        simpleLock.lockAndWaitForConnectionAuthorizationResponse(SimpleLockTypes.TCP_SOCKET, tcpSoc, isa);
        // Added only after the authorized connect returns; if it throws, the sockets already added
        // stay in the list.
        tcpSockets.add(tcpSoc);
      }
    }    
  }

  /* (non-Javadoc)
   *
   * @see TestDataCommunicationControl#addPartialResult()
   */
  @Override
  public void addPartialResult() {

    // Upload partial results are not built here; only the download side records samples.
    if (getDirection() == 'U') {
      return;
    }

    // The first call only starts the clock and zeroes the totals, so the first sample covers the
    // span between the first and second calls.
    if (timeFromLastResult == 0) {
      timeFromLastResult = System.currentTimeMillis();
      synchronized (resultTcp) {
        // lastNumberOfPackages is not reset here, unlike lastNumberOfBytes, so the first package
        // delta is taken from its earlier value.
        lastNumberOfBytes = 0;
        resultTcp.setNumberOfBytes(0);
        resultTcp.setNumberOfPackages(0);
      }
    } else {

      // Times are moved to the server clock by subtracting the clock offset, so samples line up
      // with the server's own times.
      ResultTcp currentResultTcp = 
          new ResultTcp(getDirection(), timeFromLastResult - getClockOffset());
      resultsTcp.add(currentResultTcp);

      long numberP;
      long numberB;

      // The delta is read and the baseline moved under one lock, so bytes counted between the two
      // reads are not lost or counted twice. For example, totals of 500000 then 800000 give a
      // sample of 300000 bytes.
      synchronized (resultTcp) {
        numberB = resultTcp.getNumberOfBytes() - lastNumberOfBytes;
        numberP = resultTcp.getNumberOfPackages() - lastNumberOfPackages;
        currentResultTcp.setNumberOfBytes(numberB);
        currentResultTcp.setNumberOfPackages(numberP);
        lastNumberOfBytes = resultTcp.getNumberOfBytes();
        lastNumberOfPackages = resultTcp.getNumberOfPackages();
      }
      long now = System.currentTimeMillis();
      currentResultTcp.setEventTimeEnd(now - getClockOffset());
      currentResultTcp.setPackageSize(super.getPackageSize());

      super.getTestStatus().setBandWidthTestPartialResult(
          (long) currentResultTcp.getBandwidth());
      showDataTestsTCPDownloadPartialResult(currentResultTcp, numberB, numberP);
      // The next sample starts where this one ended, so samples follow each other with no gap or
      // overlap.
      timeFromLastResult = now;
    }
  }

  //Trace methods
  //----------------------------------------------------------------------------------
  private void showDataTestsTCPDownloadPartialResult(
      ResultTcp currentResultTcp, 
      long numberB, 
      long numberP) {

    if (log.isTraceEnabled()) {
      
      log.trace("\n Aux; "+ currentResultTcp.getNumberOfBytes() + "; " +
              (currentResultTcp.getEventTimeEnd() - currentResultTcp.getEventTime()) + 
              "; " + currentResultTcp.getNumberOfPackages());
      log.trace(resultsTcp.size() + "; " + numberB + "; " +
              (currentResultTcp.getEventTimeEnd() - currentResultTcp.getEventTime()) + 
              "; " + numberP);
      log.trace(this.toString());
    }
  }

  // ----------------------------------------------------------------------------

  // Getters and setters
  // ----------------------------------------------------------------------------
  /**
   * @return result TCP
   */
  ResultTcp getResultTcp() {
    return resultTcp;
  }

  /* (non-Javadoc)
   *
   * @see TestDataCommunicationControl#isAuthorized()
   */
  @Override
  public boolean isAuthorized() throws UnableToSendMessageException, InterruptedException, AuthorizationException {
    // The parent's answer is returned unchanged; wait-time data is recorded on every call,
    // authorized or not, but only the first time.
    final boolean agreement = super.isAuthorized();
    add2WaitTime();
    return agreement;
  }

  /**
   * It adds wait time for sync client and server. 
   */
  private synchronized void add2WaitTime() {
    // The guard runs inside a synchronized method, so concurrent callers add the WaitTimeData
    // exactly once.
    if (! alredyAutorized) {
      waitTime.addWaitTimeData(new WaitTimeData(this));
      alredyAutorized = true;
    }
  }

  /* (non-Javadoc)
   *
   * @see TestDataCommunicationControl#finish()
   */
  @Override
  public void finish() {
    super.finish();
    if (super.getDirection() == 'D') {
      getTestStatus().testFinished("TCP", 'D');
    }
  }
  @Override
  public boolean isFinishedSyncro()
      throws InterruptedException, TestTimeoutException,
      UnableToSendMessageException, UnableToReceiveMessageException, AuthorizationException {
    boolean finished = super.isFinishedSyncro();

    if (super.getDirection() == 'D') {
      // Only the download side sends its partial results at the end, after the parent's finish
      // sync has completed.
      super.sendMessages(super.testResult.getSendTcpDownloadResults().iterator());
    }

    return finished;
  } 

  @Override
  public void sendStartMessage() {
    if (super.getDirection() == 'U') {
      
    } else {
      
    } 
  }
  
  @Override
  @Deprecated
  public void close() {
    log.trace("Close of test data tcp = This operation is no longer supported");
  }
}
