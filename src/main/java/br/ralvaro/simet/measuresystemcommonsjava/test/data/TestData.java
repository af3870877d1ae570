package br.ralvaro.simet.measuresystemcommonsjava.test.data;

/**
 * This collection of constants describes the types of test that can
 * be run through the SIMET-ng client and device components.
 */
public abstract class TestData {

    /**
     * These strings are compared as given, with their exact spelling and case, so changing one
     * changes every message that carries it.
     */
    public static final String LATENCY = "LATENCY", JITTER = "Jitter", TRACEROUTE = "Tracetoute", DOWNLOADSTRING = "Download", UPLOADSTRING = "Upload",
            START = "START", TCP = "TCP", UDP = "UDP", RTT = "RTT";
    /**
     * Single-character codes for the two transfer directions, separate from the DOWNLOADSTRING and
     * UPLOADSTRING labels.
     */
    public static final char DOWNLOAD = 'D', UPLOAD = 'U';

    public abstract void close();

    public abstract void sendStartMessage();

    public abstract void addPartialResult();
}
