package br.ralvaro.simet.system.api.data;

/**
 * Todos os testes que podem ser executados com a API
 *
 */
public enum TestTypes {
    /**
     * These name the kinds of test, not their directions; upload and download are chosen through
     * the configuration options.
     */
    RTT, JITTER, LATENCY, TCP, UDP, WIRELESS, DNS
}
