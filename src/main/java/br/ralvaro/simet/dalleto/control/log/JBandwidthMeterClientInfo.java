/*
 * Writes the client's test selections and control ports to the debug log, alongside the given
 * server address. The values are read from the static InputDataClient store by InputDataTypes key.
 * Nothing is read or logged unless debug logging is enabled.
 */
package br.ralvaro.simet.dalleto.control.log;

import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible to keep logs info to application.
 * 
 */
public class JBandwidthMeterClientInfo {

    private static Logger log = LoggerFactory.getLogger(JBandwidthMeterClientInfo.class);


    /**
     * addressServer is only printed; it is not checked or used to look anything up.
     */
    public static void showInputDataBasicInfo(String addressServer) {
        // The guard skips all thirteen store lookups and the string building when debug output is
        // off.
        if (log.isDebugEnabled()) {

            // Each value is logged exactly as the store returns it, with no parsing or default
            // applied.
            String doRtt = InputDataClient.getData(InputDataTypes.DO_RTT);

            String doJitterUpload = InputDataClient
                    .getData(InputDataTypes.DO_JITTER_UPLOAD);

            String doJitterDownload = InputDataClient
                    .getData(InputDataTypes.DO_JITTER_DOWNLOAD);

            String doUdpUpload = InputDataClient
                    .getData(InputDataTypes.DO_UDP_UPLOAD);

            String doUdpDownload = InputDataClient
                    .getData(InputDataTypes.DO_UDP_DOWNLOAD);

            String doLatency = InputDataClient.getData(InputDataTypes.DO_LATENCY);

            String doTracerouteUpload = InputDataClient
                    .getData(InputDataTypes.DO_TRACEROUTE_UPLOAD);

            String doTracerouteDownload = InputDataClient
                    .getData(InputDataTypes.DO_TRACEROUTE_DOWNLOAD);

            String doTcpUpload = InputDataClient
                    .getData(InputDataTypes.DO_TCP_UPLOAD);

            String doTcpDownload = InputDataClient
                    .getData(InputDataTypes.DO_TCP_DOWNLOAD);

            String tcpDownloadTimeTest = InputDataClient.getData(InputDataTypes.TEST_TCP_DOWNLOAD_TIME);

            log.debug("Address server: " + addressServer);
            // The SSL port is labelled as a server port and the plain one as a control port; both
            // come straight from the store.
            log.debug("Server port with SSL: "
                    + InputDataClient.getData(InputDataTypes.CONTROL_PORT_SSL));
            log.debug("Control port without SSL: "
                    + InputDataClient.getData(InputDataTypes.CONTROL_PORT));
            log.debug("Do RTT test: " + doRtt);
            log.debug("Do Jitter Upload test: " + doJitterUpload);
            log.debug("Do Jitter Download test: " + doJitterDownload);
            log.debug("Do UDP Upload test: " + doUdpUpload);
            log.debug("Do UDP Download test: " + doUdpDownload);
            log.debug("Do TCP Upload test: " + doTcpUpload);
            log.debug("Do TCP Download test: " + doTcpDownload);
            log.debug("Do Latency test: " + doLatency);
            log.debug("Do Traceroute Upload test: " + doTracerouteUpload);
            log.debug("Do Traceroute Download test: " + doTracerouteDownload);
            // The TCP download time is logged as the raw string held under TEST_TCP_DOWNLOAD_TIME,
            // with no unit added.
            log.debug("TCP Download Test Time: " + tcpDownloadTimeTest);
        }

    }
}
