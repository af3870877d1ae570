/*
 * Holds traceroute results for one direction and needs no start message, partial results or close
 * action. fillResults hands the raw tool output to a TraceRouteInterpreter and appends the
 * interpreter's download result list to the shared list. The output is parsed as tracert output
 * when the OS name is "Windows" and as traceroute output otherwise.
 */
package br.ralvaro.simet.dalleto.model;

import br.ralvaro.simet.dalleto.test.traceroute.TraceRouteInterpreter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTraceRoute;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import elrozo.message.processor.MessageEncoderTcp;

public class TestDataTraceRoute extends TestDataCommunicationControl {
    private TraceRouteInterpreter traceRouteInterpreter;

    private final List<ResultTraceRoute> resultsTraceRoute;

    public TestDataTraceRoute(TestResult testResult, MessageEncoderTcp encoder, char direction, long maximumTimeTestFinishNanoTime,TestStatus testStatus, List<ResultTraceRoute> resultsTraceRoute) {
        // Passes zero wait time, wait interval, clock offset and package size; only the maximum
        // duration and the status are used.
        super(testResult, encoder, direction, TRACEROUTE, 0, 0, maximumTimeTestFinishNanoTime, 0l, testStatus, 0);

        traceRouteInterpreter = new TraceRouteInterpreter(direction);
        this.resultsTraceRoute = resultsTraceRoute;

    }

    @Override
    public void sendStartMessage() {
    }

    @Override
    public void addPartialResult() {
    }

    @Override
    public void close() {
    }


    public void fillResults(StringBuffer output, String osName) {
        // The OS name must equal "Windows" apart from case; any other string takes the traceroute
        // branch.
        if (osName.equalsIgnoreCase("Windows")) {
            traceRouteInterpreter.processTracertResult(output);
            resultsTraceRoute.addAll(traceRouteInterpreter.getResultsTraceRouteDownload());
        } else {
            traceRouteInterpreter.processTracerouteResult(output);
            resultsTraceRoute.addAll(traceRouteInterpreter.getResultsTraceRouteDownload());
        }
    }

    /**
     * Skips the first two lines as a header, then splits each line on whitespace. Column 0 holds
     * the hop number, columns 1, 3 and 5 hold the three times, and column 7 holds the bracketed
     * address. Only lines with a hop above zero become results, and they are tagged UPLOAD.
     */
    private void processTracertResult(String output) {
        StringTokenizer strToken = new StringTokenizer(output.toString(),
                "\n");
        int lineCounter = 0;
        while (strToken.hasMoreTokens()) {
            int hop = 0;
            if (lineCounter > 1) {
                StringTokenizer strTokenResultLine = new StringTokenizer(
                        strToken.nextToken());

                int numberOfColumns = 0;
                String ipAddress = new String();
                List<String> timesList = new LinkedList<String>();

                while (strTokenResultLine.hasMoreTokens()) {

                    String currentElement = strTokenResultLine.nextToken();

                    if (numberOfColumns == 0 && !currentElement.contains("Trace")) {
                        // A first column that is neither a number nor contains "Trace" throws
                        // NumberFormatException and ends the parse.
                        hop = Integer.parseInt(currentElement);
                    } else if (numberOfColumns == 1) {
                        timesList.add(currentElement + "ms");
                    } else if (numberOfColumns == 3) {
                        timesList.add(currentElement + "ms");
                    } else if (numberOfColumns == 5) {
                        timesList.add(currentElement + "ms");
                    } else if (numberOfColumns == 7) {
                        // Drops the first and last characters, the brackets or parentheses around
                        // the address.
                        ipAddress = currentElement.substring(1, currentElement.length() - 1);
                    }
                    numberOfColumns++;
                }

                if (hop > 0) {
                    resultsTraceRoute.add(new ResultTraceRoute(ipAddress, hop, timesList, UPLOAD));
                }
            } else {
                strToken.nextToken();

            }
            lineCounter++;
        }

    }

    public List<ResultTraceRoute> getResultsTraceRoute() {
        return resultsTraceRoute;
    }

    /**
     * Returns an empty string for tokens that start with "ms" or "(", contain "!", or contain "."
     * but do not parse as a double. Any other token comes back unchanged, so "1.5" is kept and
     * "host.name" is emptied.
     */
    private String checkIfIsResult(String result) {
        if (result.startsWith("ms")) {
            result = new String();
        } else if (result.startsWith("(")) {
            result = new String();
        } else if (result.contains("!")) {
            result = new String();
        } else if (result.contains(".")) {
            try {
                Double.parseDouble(result);
            } catch (Exception e) {
                result = new String();
            }
        }

        return result;
    }
}
