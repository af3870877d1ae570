package br.ralvaro.simet.dalleto.test.latency;

/**
 * The latency test (LATENCYUPLOAD / LATENCYDOWNLOAD messages, results in TestDataLatencyDownload).
 * No command runs it yet; the testers only hold a reference to it.
 */
public class LatencyTester {

}
