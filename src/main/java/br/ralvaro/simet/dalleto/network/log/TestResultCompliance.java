/*
 * Collects the timestamp and size of each packet recorded between a call to inicializa and a call
 * to fim, and writes them as semicolon-separated report lines. A single shared instance holds this
 * state, so every caller of getInstance adds to the same list. inicializa resets the list, the
 * start time and the running total. fim closes the window and writes one line per packet to the
 * given stream.
 */
package br.ralvaro.simet.dalleto.network.log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestResultCompliance {
    private static final Logger log = LoggerFactory.getLogger(TestResultCompliance.class);
    /**
     * Created eagerly when the class loads; the private constructor below leaves this as the only
     * instance.
     */
    private static TestResultCompliance testResultCompliance = new TestResultCompliance();
    private long initialTime = 0;
    private long finalTime = 0;
    private List<TestResultComplianceElement> listTestResultComplianceElement = new ArrayList<>();
    private long acumulado;
    /**
     * Starts false, so packets added before the first inicializa are still kept, with offsets
     * measured against an initialTime of 0.
     */
    private boolean fimChamado;

    private TestResultCompliance() {
    }

    public static TestResultCompliance getInstance() {
        return testResultCompliance;
    }

    public void inicializa(long time) {
        log.trace("inicializa");
        fimChamado = false;
        initialTime = time;
        // A new list is made rather than cleared, so packets from the previous test never reach
        // the next report.
        listTestResultComplianceElement = new ArrayList<>();
        acumulado = 0;
        if (log.isTraceEnabled()) {
            log.trace("::::::initial time=" + Long.toString(time));
        }
    }

    public void adiciona_pacote(long time, long tamanhoPacote) {
        // After fim, packets are only logged and not stored, until inicializa reopens the window.
        if (fimChamado == false) {
            TestResultComplianceElement testResultComplianceElement = new TestResultComplianceElement(time, tamanhoPacote);
            listTestResultComplianceElement.add(testResultComplianceElement);
            acumulado += tamanhoPacote;
            log.trace("::::::new package time=" + time + "\tacumulado=" + acumulado);

        } else {
            log.trace("::::::!!!pakcote fiidehgua fora dum teste=" + Long.toString(time));
        }
    }

    /**
     * Each line is "index;time;time minus initialTime;size;running total". For example, with
     * initialTime 1000 and packets (1010, 100) and (1025, 200), it writes "1;1010;10;100;100" and
     * "2;1025;25;200;300".
     */
    public void fim(long finalTime, OutputStream outputStream) throws IOException {
        fimChamado = true;
        int contador = 0;
        // The running total is rebuilt here from the list rather than taken from acumulado, so it
        // matches the lines written.
        long acumulador = 0;
        for (TestResultComplianceElement trce : listTestResultComplianceElement) {
            contador++;
            acumulador += trce.getPackageSize();

            long delta = (trce.getTime() - initialTime);
            log.trace(trce.getTime() + " - " + initialTime + " = " + delta);

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(contador)
                    .append(";")
                    .append(trce.getTime())
                    .append(";")
                    .append(trce.getTime() - initialTime)
                    .append(";")
                    .append(trce.getPackageSize())
                    .append(";")
                    .append(acumulador)
                    .append("\n");

            // getBytes uses the platform default charset.
            outputStream.write(stringBuilder.toString().getBytes());

        }
        log.trace("::::::fim=" + Long.toString(finalTime));
        // The stream is closed here, so the caller gives up ownership of it and cannot write to it
        // afterwards.
        outputStream.close();
    }
}
