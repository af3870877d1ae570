/*
 * Stores two complete results and one failed one. It then checks that selectTodosResultados
 * filters by the where text it is given, lists the newest row first, and returns each stored
 * figure, lists included.
 */
package br.ralvaro.simet.client.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.ralvaro.simet.client.android.StoredResults;
import br.ralvaro.simet.client.android.model.PersistentResultModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void storesResultsAndSelectsThemNewestFirstByTheCallersWhereText() {
        Context context = RuntimeEnvironment.getApplication();
        StoredResults.store(context,
                StoredResults.complete("Operadora A", 20_000_000, 2_000_000, 30_000, 5_000),
                StoredResults.failed("Operadora A", "NO_CONNECTION_SERVER_TCP_IOException"),
                StoredResults.complete("Operadora D'Oeste", 800_000, 600_000, 120_000, 60_000));
        DBAdapter db = new DBAdapter(context);

        List<PersistentResultModel> ok = db.selectTodosResultados("ocorreuErro=0");
        assertEquals(2, ok.size());
        // The last inserted row comes first and has the larger id.
        assertEquals("Operadora D'Oeste", ok.get(0).getNomeOperadora());
        assertTrue(ok.get(0).getId() > ok.get(1).getId());
        // The where text goes into the SQL as given, so the apostrophe in the carrier name must be
        // doubled.
        assertEquals(1, db.selectTodosResultados("ocorreuErro=0 AND nomeOperadora='Operadora D''Oeste'").size());

        // every figure comes back as it was stored, the lists through their text form
        PersistentResultModel a = db.selectTodosResultados("_id=" + ok.get(1).getId()).get(0);
        // a is the first row stored, Operadora A, picked by its id.
        assertEquals("HASH-Operadora A", a.getHashMeasure());
        assertEquals(1700000000000L, a.getHoraTeste().getTime());
        assertEquals(-23.5, a.getLatitude(), 0);
        assertEquals(0.01f, a.getPerdaDePacotesEmPct(), 0);
        assertEquals(20_000_000, a.getResultadoTcpDownload().get(0).getBandwidth(), 1);
        // Stored as half of the 20_000_000 download rate.
        assertEquals(10_000_000, a.getResultadoTcpUpload().get(0).getBandwidth(), 1);
        assertEquals(2_000_000, a.getResultadoUdpUpload().get(0).getBandwidth(), 1);
        assertEquals(3, a.getResultadoLatencia().size());
        // All three RTT samples were stored with the same time.
        assertEquals(30_000, a.getResultadoLatencia().get(2).getTime());
        assertEquals(5_000, a.getResultadoJitterDownload().get(0).getTime());

        PersistentResultModel failed = db.selectTodosResultados("ocorreuErro=1").get(0);
        assertEquals("NO_CONNECTION_SERVER_TCP_IOException", failed.getMenssagemErro());
        // The failed row had no lists set, and its list reads back as empty, not null.
        assertEquals(0, failed.getResultadoTcpDownload().size());
    }
}
