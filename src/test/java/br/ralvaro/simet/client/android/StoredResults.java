/*
 * Builds result rows shaped like those a finished run stores, and inserts them through DBAdapter
 * for tests that read them back or render them. complete() fills every result list from rates and
 * times. failed() sets only the error fields and the position. Rates are turned into the byte
 * figures the result types keep over an event window from 1000 to 2000.
 */
package br.ralvaro.simet.client.android;

import android.content.Context;

import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.measuresystemcommonsjava.data.DirectionalResult;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Test results as a finished run stores them through DBAdapter. */
public final class StoredResults {

    private StoredResults() {
    }

    /** A complete test: TCP/UDP rates in bit/s (one second each), RTT and jitter in microseconds. */
    public static PersistentResultModel complete(String carrier, long tcpBps, long udpBps, long rttUs, long jitterUs) {
        // The hash carries the carrier name so rows can be told apart. The 0.01f reads back as
        // getPerdaDePacotesEmPct and prints as 1.00 % in the PDF.
        PersistentResultModel m = new PersistentResultModel(null, "HASH-" + carrier, new Date(1700000000000L), "198.51.100.20",
                "Servidor Loopback", carrier, 0.01f, "WIFI", 1.0, 0, 0, 0, 0, null, null);
        m.setLatitude(-23.5);
        m.setLongitude(-46.6);
        m.setResultadoTcpDownload(list(tcp(DirectionalResult.DOWNLOAD, tcpBps)));
        // Upload gets half the download rate, so a stored 20_000_000 reads back as 10_000_000.
        m.setResultadoTcpUpload(list(tcp(DirectionalResult.UPLOAD, tcpBps / 2)));
        m.setResultadoUdpDownload(list(udp(DirectionalResult.DOWNLOAD, udpBps)));
        m.setResultadoUdpUpload(list(udp(DirectionalResult.UPLOAD, udpBps)));
        List<ResultRtt> rtt = new ArrayList<>();
        // Three equal samples, so any average or median of them is rttUs.
        for (long t : new long[]{rttUs, rttUs, rttUs}) {
            ResultRtt r = new ResultRtt(DirectionalResult.DOWNLOAD, 1000L, 10, 64L);
            r.setTime(t);
            rtt.add(r);
        }
        m.setResultadoLatencia(rtt);
        m.setResultadoJitterDownload(list(jitter(DirectionalResult.DOWNLOAD, jitterUs)));
        m.setResultadoJitterUpload(list(jitter(DirectionalResult.UPLOAD, jitterUs)));
        return m;
    }

    /** A failed test as TestRunnerActivity stores it (ocorreuErro=1). */
    public static PersistentResultModel failed(String carrier, String errorName) {
        // No result lists are set, so they read back as empty lists.
        PersistentResultModel m = new PersistentResultModel(null, null, new Date(1700000100000L), "198.51.100.21",
                "Servidor Loopback", carrier, 0f, "MOVEL", 0, 0, 0, 1.0, 1, errorName, "falha simulada");
        m.setLatitude(-15.8);
        m.setLongitude(-47.9);
        return m;
    }

    public static void store(Context context, PersistentResultModel... models) {
        DBAdapter db = new DBAdapter(context);
        for (PersistentResultModel m : models) {
            // A false return stops the test at once instead of silently leaving a row out.
            if (!db.insertPersistentResult(m)) {
                throw new IllegalStateException("insert failed");
            }
        }
    }

    private static <T> List<T> list(T item) {
        return new ArrayList<>(Collections.singletonList(item));
    }

    private static ResultTcp tcp(char direction, long bps) {
        ResultTcp r = new ResultTcp(direction, 1000L);
        r.setEventTimeEnd(2000L);
        // Bytes over one second: 20_000_000 bit/s gives 2_500_000 bytes, which reads back as a
        // 20_000_000 bandwidth.
        r.setNumberOfBytes(bps / 8);
        return r;
    }

    private static ResultUdp udp(char direction, long bps) {
        // The last argument is bps / 8000, so 2_000_000 bit/s gives 250, which reads back as a
        // 2_000_000 bandwidth.
        ResultUdp r = new ResultUdp(direction, 1000L, 1000, bps / 8000);
        r.setEventTimeEnd(2000L);
        return r;
    }

    private static ResultJitter jitter(char direction, long us) {
        ResultJitter r = new ResultJitter(direction, 1000L, 100, 200L);
        r.setTime(us);
        return r;
    }
}
