package br.ralvaro.simet.dalleto.test.tcp;

import br.ralvaro.simet.dalleto.application.control.JBandwidthMeterClient;
import br.ralvaro.simet.dalleto.model.Test;
import br.ralvaro.simet.dalleto.model.WaitTime;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Do the TCP test.
 * </p>
 * 
 * 
 */
class TestTcp extends Test
  implements Runnable{

  //some constants
  public static final int BITS_IN_A_BYTE = 8;
  public static final int MICROSECONDS_IN_A_SECOND = 1000000;
  /** Tax by TCP layer, in bytes. */
  public static final int TCP_HEADER = 20;
  /** Tax by IP layer, in bytes. */
  public static final int IP_HEADER = 20;

  /** Attach to a log system. */
  private static Logger log =
      LoggerFactory.getLogger(TestTcp.class);
  /** Start running time. */
  private long startMeasureTimeThisTest = 0;
  /** Stop running time. */
  private long stopMeasureTimeThisTest = 0;  

  /** centralizer of test data. */
  private final TestDataTcp testDataTcp;  

  /** Socket to run test. */
  private final Socket socket;
  /** Buffer for data. */
  private final byte[] buffer;
  /** Number of socket connection to each client [for test threads]. */
  private final int socketConnectionPerClient;
  
  /** Time between each package. */
  private long packagesInterval;  

  /** Number of total bytes received in this test. */
  private long numberOfBytesReaded;

  //----------------------------------------------------------------------------

  /**
   * <p>
   * Initializes this.
   * </p>
   *
   * @param testDataTcp             auxiliary test data
   * @param waitTime              information about wait times
   * @param socket    Socket for this communication
   * @param socketConnectionPerClient socketConnectionPerClient
   * @param limit limit of bandwidth (0 to no limit)
   */
  TestTcp(
      final TestDataTcp testDataTcp,
      final WaitTime waitTime,
      final Socket socket,
      final int socketConnectionPerClient,
      final long limit) {

    super(waitTime, testDataTcp);
      
    this.testDataTcp = testDataTcp;

    this.socket = socket;
    buffer = new byte[8 * 1024];
    this.socketConnectionPerClient = socketConnectionPerClient;

    JBandwidthMeterClient.fillBufferWithRandomCompressedData(buffer);
    if (limit == 0) {
      packagesInterval = 0;
    } else {
      // The limit is taken in kbit/s and each package costs its buffer plus IP and TCP headers.
      // For example, 10000 kbit/s gives (8192 + 40) * 8 bits per package and an interval between
      // packages of 1000000 * 65856 / 10000000 = 6585 microseconds.
      packagesInterval = (long) MICROSECONDS_IN_A_SECOND
          * ((buffer.length + IP_HEADER + TCP_HEADER) * BITS_IN_A_BYTE) / (limit * 1000);
    }
    numberOfBytesReaded = 0;
  }

  /** 
   * <p>
   * Do the tests. One direction by time.
   * If test fail, stop this test but not cancel other tests. 
   * </p>
   * 
   */
  public void run() {
    // Busy-waits with no sleep until authorization; each check also triggers the one-time
    // wait-time registration in TestDataTcp.
    try {
      // Wait for authorization
      while (! testDataTcp.isAuthorized()) {
        
      }
      
      // Do tests
      if (testDataTcp.getDirection() == 'U') {
        // A zero interval means no limit was given, so data is sent at full speed.
        if (packagesInterval == 0) {
          runTestUpload();
        } else {
          runTestUploadLimited(socketConnectionPerClient);
        }
      } else if (testDataTcp.getDirection() == 'D') {
        if (packagesInterval == 0) {
          runTestDownload();
        } else {
          runTestDownloadLimited(socketConnectionPerClient);
        }
      }
    } catch (SocketException e) {
      // A socket failure ends only this thread and is not passed to the test status; any other
      // exception is.
      log.warn("SocketException: " + e.getMessage(), e);
    } catch (Exception e) {
      log.warn("Generic Exception :-(", e);
      super.getTestData().getTestStatus().handleException(e);
    }
  }

  // Methods to do the tests
  // ----------------------------------------------------------------------------
  /**
   * <p>
   * Do the tests for upload.
   * </p>
   *
   * @throws Exception the exception
   */
  private void runTestUpload() throws Exception {
    while (!testDataTcp.isFinished()) {
      // Upload totals are not counted here; the loop stops only when the shared test data reports
      // the test as finished.
      socket.getOutputStream().write(buffer);
    }
    socket.getOutputStream().flush();
  }

  /**
   * <p>
   * Do the tests for download.
   * </p>
   *
   * @throws IOException the io exception
   */
  private void runTestDownload() throws IOException {
    long inicio = 0;
    long fim = 0;
    long bytesRead = 0;
    // One buffer is written first so the server starts sending on this connection.
    socket.getOutputStream().write(buffer);
    socket.getOutputStream().flush();
    try {
      inicio = System.currentTimeMillis();
      while (bytesRead > -1 && !testDataTcp.isFinished()) {

        bytesRead = socket.getInputStream().read(buffer);
        // Runs before the -1 check, so end of stream lowers this thread's total by one.
        increaseNumberOfTotalBytesReaded(bytesRead);
        if (bytesRead != -1) {
          // Locks the shared TestDataTcp because every connection thread adds to the same
          // ResultTcp.
          synchronized (testDataTcp) {
            testDataTcp.getResultTcp().increaseNumberOfBytes(bytesRead);
            testDataTcp.getResultTcp().increaseNumberOfPackages(1);
          }
        } else {
          fim = System.currentTimeMillis();
        }
      }
    } catch (SocketException e) {
      log.warn("SocketException: " + e.getMessage(), e);
      fim = System.currentTimeMillis();
    } finally {
      // Stop time stays 0 if the test finishes before the server closes the stream; readers must
      // treat 0 as having no end time.
      this.setTimmingsForThisTestThread(inicio, fim);
    }
  }

  /**
   * <p>
   * Set timmings for this test.
   * </p>
   *
   * @param startTime measured times for start
   * @param endTime measured  times for end
   */
  private synchronized void setTimmingsForThisTestThread(long startTime, long endTime) {
    this.setStartMeasureTimeThisTest(startTime);
    this.setStopMeasureTimeThisTest(endTime);
  }

  /**
   * <p>
   * Do the tests for upload with limit rate.
   * </p>
   *
   * @param connectionPerClient                     socket connections for each test
   * @throws Exception the exception
   */
  private void runTestUploadLimited(int connectionPerClient) throws Exception {

    // Adjust sleep time for number of connections
    packagesInterval = packagesInterval * connectionPerClient;

    long inicio = System.nanoTime(); // In nanoseconds, send slot of the next package
    while (!testDataTcp.isFinished()) {
      socket.getOutputStream().write(buffer);
      // Each package has its own send slot, so only the time left until the next slot is slept.
      inicio += packagesInterval * 1000;
      long fim = System.nanoTime(); // In nanoseconds
      long diferenca = inicio - fim; // In nanoseconds
      if (diferenca > 0) {
        Thread.sleep(diferenca / 1000000, (int) (diferenca % 1000000));
      }
      // no need to write in result for upload
    }
    socket.getOutputStream().flush();
  }

  /**
   * <p>
   * Do the tests for download with limit rate.
   * </p>
   *
   * @param connectionPerClient     socket connections for each test
   * @throws IOException the io exception
   */
  private void runTestDownloadLimited(int connectionPerClient) throws IOException, InterruptedException {
    long inicioMili = 0;
    long fimMili = 0;
    try {
      // Adjust sleep time for number of connections
      packagesInterval = packagesInterval * connectionPerClient;

      long inicioNano = 0; // In nanoseconds
      long fimNano;
      int quantidade = 0;

      inicioMili = System.currentTimeMillis();
      // Unlike the unlimited download, this loop ignores isFinished and ends only at end of stream
      // or on a socket error.
      while (quantidade > -1) {
        fimNano = System.nanoTime();
        quantidade = socket.getInputStream().read(buffer);
        increaseNumberOfTotalBytesReaded(quantidade);
        if (quantidade != -1) {
          synchronized (testDataTcp) {
            testDataTcp.getResultTcp().increaseNumberOfBytes(quantidade);
            testDataTcp.getResultTcp().increaseNumberOfPackages(1);
          }
        } else {
          fimMili = System.currentTimeMillis();
        }
        long diferenca = (fimNano - inicioNano) / 1000; // In microsecs
        if (diferenca < packagesInterval) {
          Thread.sleep(packagesInterval / 1000); // In millisec
        }
        inicioNano = System.nanoTime(); // In nanoseconds
      }
    } catch (SocketException e) {
      // A socket error here is not logged; it only sets the end time used for timing.
      fimMili = System.currentTimeMillis();
    } finally {
      this.setTimmingsForThisTestThread(inicioMili, fimMili);
    }
  }
  // ----------------------------------------------------------------------------

  // Getters and setters
  // ----------------------------------------------------------------------------
  /**
   * Gets number of total bytes received in this test.
   *
   * @return the number of total bytes received in this test
   */
  public long getNumberOfTotalBytesReaded() {
    return numberOfBytesReaded;
  }

  /**
   * <p>
   * Increase number of total bytes readed.
   * </p>
   *
   * @param bytes bytes to add
   */
  private void increaseNumberOfTotalBytesReaded(long bytes) {
    this.numberOfBytesReaded += bytes;
  }

  /**
   * <p>
   * Returns start time of this run of this test.
   * </p>
   *
   * @return start time of this run of this test
   */
  public long getStartMeasureTimeThisTest() {
    return startMeasureTimeThisTest;
  }

  /**
   * <p>
   * Sets start time of this run of this test.
   * </p>
   *
   * @param startMeasureTimeThisTest start time
   */
  private void setStartMeasureTimeThisTest(long startMeasureTimeThisTest) {
    this.startMeasureTimeThisTest = startMeasureTimeThisTest;
  }

  /**
   * Gets stop time of this run of this test.
   *
   * @return stop time of this run of this test
   */
  public long getStopMeasureTimeThisTest() {
    return stopMeasureTimeThisTest;
  }

  /**
   * <p>
   * Sets stop time of this run of this test.
   * </p>
   *
   * @param stopMeasureTimeThisTest stop time
   */
  private void setStopMeasureTimeThisTest(long stopMeasureTimeThisTest) {
    this.stopMeasureTimeThisTest = stopMeasureTimeThisTest;
  }

  // ----------------------------------------------------------------------------
}
