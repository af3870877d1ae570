/*
 * Turns raw route-tracing text into a list of ResultTraceRoute entries, one per hop address, which
 * accumulates in this object across calls. processTracertResult reads a Windows-style layout by
 * fixed token positions. processTracerouteResult splits Unix-style output into lines and hands
 * each line to the single-address parser, or to the load-balanced parser when the line holds more
 * than one address, which emits one entry per address. Null entries are dropped, and
 * getResultsTraceRouteDownload returns the same live list, which is never cleared here.
 */
package br.ralvaro.simet.dalleto.test.traceroute;

import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTraceRoute;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import elrozo.util.parser.IpAddressParser;
import elrozo.util.parser.TracerouteHopNumberParser;
import elrozo.util.parser.TracerouteRttsParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraceRouteInterpreter {

    private static final Logger log = LoggerFactory.getLogger(TraceRouteInterpreter.class);

    /**
     * Hop number of the most recent line that carried one; analisaLinhaTraceroute reads and
     * updates it so continuation lines inherit it, and it persists across calls.
     */
    private int currentHopNumber = 0;
    /**
     * Stamped on every entry built by the Unix-style parsers; the no-argument constructor leaves
     * it as a blank character.
     */
    private char direction = ' ';
    private final List<ResultTraceRoute> resultsTraceRoute;

    public TraceRouteInterpreter() {
        resultsTraceRoute = new ArrayList<>();
    }

    public TraceRouteInterpreter(char direction) {
        resultsTraceRoute = new ArrayList<>();
        this.direction = direction;
    }

    /**
     * Splits the text on newlines and drops the first two lines as header. Each remaining line is
     * split on whitespace and read by position: token 0 is the hop number, tokens 1, 3 and 5 are
     * RTT values unless they are "*" or "o", token 7 goes to captureIpAddress, and every other
     * position is ignored. Entries built here carry direction 'U' rather than the direction field.
     */
    public void processTracertResult(StringBuffer win) {

        StringTokenizer stringTokenizer = new StringTokenizer(win.toString(), "\n");

        String token;
        int currentLine = 0;

        while (stringTokenizer.hasMoreTokens()) {
            if (currentLine > 1) {
                StringTokenizer stringTokenizer2;
                stringTokenizer2 = new StringTokenizer(stringTokenizer.nextToken());

                String ip = new String();
                List<String> listiRttsMs = new LinkedList<>();

                int auxCont = 0;
                int hopNumber = 0;

                while (stringTokenizer2.hasMoreTokens()) {

                    token = stringTokenizer2.nextToken();

                    // A first token containing "Trace" or "Rastrea" marks a title line; it is not
                    // parsed, so hopNumber stays 0 and the line is dropped below.
                    if (auxCont == 0 && !(token.contains("Trace") || token.contains("Rastrea"))) {

                        try {
                            hopNumber = Integer.parseInt(token);
                        } catch (NumberFormatException e) {
                            if (log.isDebugEnabled()) {
                                log.warn("NumberFormatException: " + e.getMessage(), e);
                            } else {
                                log.warn("NumberFormatException: " + e.getMessage());
                            }
                            // A non-numeric first token also leaves the hop at 0, which filters
                            // the line out.
                            hopNumber = 0;
                        }
                    } else if (auxCont == 1) {
                        if ((!token.equals("*")) && (!token.equals("o"))) {
                            listiRttsMs.add(token);
                        }
                    } else if (auxCont == 3) {
                        if ((!token.equals("*")) && (!token.equals("o"))) {
                            listiRttsMs.add(token);
                        }
                    } else if (auxCont == 5) {
                        if ((!token.equals("*")) && (!token.equals("o"))) {
                            listiRttsMs.add(token);
                        }
                    } else if (auxCont == 7) {
                        ip = IpAddressParser.captureIpAddress(token);
                    }
                    auxCont++;
                }

                // Only lines with a positive hop number produce an entry, so blank or text-only
                // lines add nothing.
                if (hopNumber > 0) {
                    adicionaResultadoTracerouteNaLista(new ResultTraceRoute(ip, hopNumber, listiRttsMs, 'U'));
                }
            } else {
                stringTokenizer.nextToken(); // the first two lines are skipped
            }
            currentLine++;
        }
    }

    /**
     * Each line yields zero, one or several entries; lines starting with "traceroute" yield none.
     */
    public void processTracerouteResult(StringBuffer win) {

        StringTokenizer stringTokenizer = new StringTokenizer(win.toString(), "\n");

        while (stringTokenizer.hasMoreTokens()) {

            String linha = stringTokenizer.nextToken();
            if (verificaSeLinhaPossuiBalanceamentoIpMultiplos(linha)) {
                List<ResultTraceRoute> listaResultTraceRoutePossuiBalanceamentoIp = analisaLinhaTraceRouteComBalanceamentoIp(linha);
                adicionaResultadosTracerouteComBalanceamentoNaLista(listaResultTraceRoutePossuiBalanceamentoIp);
            } else {
                adicionaResultadoTracerouteNaLista(analisaLinhaTraceroute(linha));
            }
        }
    }

    private void adicionaResultadoTracerouteNaLista(ResultTraceRoute result) {
        if (result != null) {
            resultsTraceRoute.add(result);
        }
    }

    private void adicionaResultadosTracerouteComBalanceamentoNaLista(List<ResultTraceRoute> results) {
        if (results != null) {
            resultsTraceRoute.addAll(results);
        }
    }

    /**
     * More than one address on a line means the hop answered from several routers, so the line
     * needs one entry per address.
     */
    private boolean verificaSeLinhaPossuiBalanceamentoIpMultiplos(String linha) {
        List<String> listaEnderecosIp = IpAddressParser.captureListIpAddress(linha);
        return listaEnderecosIp.size() > 1;
    }

    /**
     * Walks the cleaned tokens: each address opens an entry and takes the RTT tokens right after
     * it until a non-RTT token appears, and tokens before the first address are skipped. All
     * entries share the hop number read from the raw line. For tokens [5, A, 1.2, 1.3, B, 2.0],
     * where A and B are addresses, it gives A with 1.2 and 1.3 and B with 2.0, both at hop 5. This
     * path neither reads nor updates currentHopNumber.
     */
    public List<ResultTraceRoute> analisaLinhaTraceRouteComBalanceamentoIp(String linha) {

        // RTTs are cleaned before splitting, but the hop number below is taken from the original
        // line.
        String linhaLimpa = TracerouteRttsParser.cleanRttResultMsString(linha);

        List<ResultTraceRoute> listaResultTraceRoute = new ArrayList<>();

        List<String> listaValoresLinha = separaElementosDaLinhaEmLista(linhaLimpa);

        int hopNumber = TracerouteHopNumberParser.captureHopNumber(linha);
        int i = 0;

        while (i < listaValoresLinha.size()) {
            String elemento = listaValoresLinha.get(i);
            if (IpAddressParser.isIpAddress(elemento)) {
                String ip = elemento;

                List<String> listiRttsMs = new ArrayList<>();
                // Reads the token after an address; an address as the last token gets no RTTs.
                i++;
                elemento = i < listaValoresLinha.size() ? listaValoresLinha.get(i) : null;
                while (elemento != null && TracerouteRttsParser.isRttValue(elemento)) {
                    listiRttsMs.add(elemento);
                    i++;
                    if (i >= listaValoresLinha.size()) {
                        break;
                    }
                    elemento = listaValoresLinha.get(i);
                }
                // The non-RTT token that stopped the inner loop is not consumed, so the outer loop
                // tests it as the next possible address.
                listaResultTraceRoute.add(criaResultTraceRoute(ip, hopNumber, listiRttsMs, direction));
            } else {
                i++;
            }
        }

        return listaResultTraceRoute;
    }

    private List<String> separaElementosDaLinhaEmLista(String linha) {
        StringTokenizer stringTokenizer2 = new StringTokenizer(linha, " ");

        List<String> listaValoresLinha = new ArrayList<>();

        while (stringTokenizer2.hasMoreTokens()) {
            listaValoresLinha.add(stringTokenizer2.nextToken());
        }

        return listaValoresLinha;
    }

    /**
     * Returns null for the "traceroute" header line, which the caller discards.
     */
    private ResultTraceRoute analisaLinhaTraceroute(String linha) {
        ResultTraceRoute resultTraceRoute = null;
        if (linha.startsWith("traceroute")) {
            return null;
        } else {
            final String ipEndereco = IpAddressParser.captureIpAddress(linha);

            int hopNumber = TracerouteHopNumberParser.captureHopNumber(linha);

            List<String> listiRttsMs = TracerouteRttsParser.captureRttLineList(linha);

            // lines without a hop number belong to the last hop seen
            if (hopNumber == 0 && currentHopNumber != 0) {
                // After a line for hop 3, a following line with no hop number is stored as hop 3.
                hopNumber = currentHopNumber;
            } else {
                // Otherwise the remembered hop follows this line, including a 0 when no hop has
                // been seen yet.
                currentHopNumber = hopNumber;
            }
            resultTraceRoute = criaResultTraceRoute(ipEndereco, hopNumber, listiRttsMs, direction);
        }
        return resultTraceRoute;
    }

    private ResultTraceRoute criaResultTraceRoute(String ipEndereco, int hopNumber, List<String> listiRttsMs, char direction) {
        return new ResultTraceRoute(ipEndereco, hopNumber, listiRttsMs, direction);
    }

    /**
     *
     * @return <ul>
     * <li>type : <b>List<ResultTraceRoute> </b></li>
     * <li>description : Lista de resultados de traceroute para donwload </li>
     * </ul>
     */
    public List<ResultTraceRoute> getResultsTraceRouteDownload() {
        // The caller gets the internal list itself, so later processing calls keep adding to what
        // it holds.
        return resultsTraceRoute;
    }

    public char getDirection() {
        return direction;
    }
}
