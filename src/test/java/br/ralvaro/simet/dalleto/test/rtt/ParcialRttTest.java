/*
 * Builds ParcialRtt from a hand-made LinkedHashMap of PacoteRtt keyed by counter, then checks the
 * lost and late counts, the RTT and the space-separated line it formats for sending. The helper
 * sets the return time to the send time plus the RTT in microseconds times 1000, because packet
 * times are kept in nanoseconds.
 */
package br.ralvaro.simet.dalleto.test.rtt;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ParcialRttTest {

    private static PacoteRtt returned(long counter, long sentNano, long rttMicros, boolean late) {
        PacoteRtt pacote = new PacoteRtt(counter, sentNano);
        pacote.setPacoteRetornado(true);
        pacote.setHoraRetornoNano(sentNano + rttMicros * 1000);
        pacote.setPacoteForaDeOrdem(late);
        return pacote;
    }

    @Test
    public void partialCountsLostAndLatePacketsAndTakesTheMedianRtt() {
        Map<Long, PacoteRtt> pacotes = new LinkedHashMap<Long, PacoteRtt>();
        long t0 = 1000000000L;
        pacotes.put(11L, returned(11, t0, 300, false));
        // Sent 40 ms after the first packet, and never marked as returned.
        pacotes.put(12L, new PacoteRtt(12, t0 + 40000000L)); // never came back
        pacotes.put(13L, returned(13, t0 + 80000000L, 100, false));
        pacotes.put(14L, returned(14, t0 + 120000000L, 200, true));

        ParcialRtt parcial = new ParcialRtt(pacotes, 11L, 'U');

        assertEquals(4, parcial.getQuantidadeDePacotesDaParcial());
        assertEquals(1, parcial.obtemQtdPacotesPerdidosDaParcial());
        assertEquals(1, parcial.obtemQtdPacotesForaDeOrdemDaParcial());
        // The returned RTTs are 300, 100 and 200 µs, and the lost packet is left out; the middle
        // of the sorted 100, 200, 300 is 200.
        assertEquals(200, parcial.getRttParcial());
        assertEquals(16, parcial.getPackageSize());

        // direction start end packets size bytes lost late rate rtt
        String[] fields = parcial.toSendString().split(" ");
        assertEquals(10, fields.length);
        assertEquals("U", fields[0]);
        assertEquals(Long.toString(parcial.getTempoInicioParcial()), fields[1]);
        assertEquals(Long.toString(parcial.getTempoFimParcial()), fields[2]);
        // Four packets of 16 bytes each give the 64 bytes field, followed by one lost and one
        // late.
        assertEquals("4 16 64 1 1", fields[3] + " " + fields[4] + " " + fields[5] + " " + fields[6] + " " + fields[7]);
        assertEquals("200", fields[9]);
    }

    @Test
    public void partialWithNoEchoHasNoRtt() {
        Map<Long, PacoteRtt> pacotes = new LinkedHashMap<Long, PacoteRtt>();
        pacotes.put(1L, new PacoteRtt(1, 0L));
        ParcialRtt parcial = new ParcialRtt(pacotes, 1L, 'U');
        assertEquals(1, parcial.obtemQtdPacotesPerdidosDaParcial());
        // With no returned packet there is no RTT to take, and -1 is reported instead.
        assertEquals(-1, parcial.getRttParcial());
    }
}
