/*
 * A unit test of SimetCalculator's medians, checking that with three samples the result is the
 * middle one, whichever way each method sorts.
 */
package br.ralvaro.simet.client.android.util;

import static org.junit.Assert.assertEquals;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SimetCalculatorTest {

    @Test
    public void medianOfThreeSamplesIsTheMiddleOneInTheTimeAndTheBandwidthOrder() {
        // latency: sorted from largest to smallest time
        List<ResultRtt> rtts = new ArrayList<ResultRtt>();
        for (long micros : new long[] { 18000, 26000, 22000 }) {
            ResultRtt rtt = new ResultRtt('U');
            rtt.setTime(micros);
            rtts.add(rtt);
        }
        // Sorted in either direction, 18000, 26000 and 22000 have 22000 in the middle.
        assertEquals(22000, SimetCalculator.getMedianResultTime2(rtts), 0);

        // bandwidth: sorted from smallest to largest; 4, 6 and 5 Mbit/s over one second each
        List<ResultTcp> tcps = new ArrayList<ResultTcp>();
        for (long bytes : new long[] { 500000, 750000, 625000 }) {
            ResultTcp tcp = new ResultTcp('D', 0);
            tcp.setEventTimeEnd(1000);
            tcp.setNumberOfBytes(bytes);
            tcps.add(tcp);
        }
        // 500000, 750000 and 625000 bytes times 8 bits over one second give 4, 6 and 5 Mbit/s, so
        // the median is 5,000,000 bit/s.
        assertEquals(5000000, SimetCalculator.getMedianResultTcp2(tcps), 0);
    }
}
