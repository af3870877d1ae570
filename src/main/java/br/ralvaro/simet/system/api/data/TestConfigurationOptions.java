package br.ralvaro.simet.system.api.data;

/**
 * Options that pick which tests run and how results are shown. Only DO_RTT, DO_UDP, DO_TCP,
 * DO_JITTER and OPTIONAL_TESTS_RESULT_SENDER have a command in CommandFactory.
 */
public enum TestConfigurationOptions {

    /**
     * Turns the wireless network test on or off.
     */
    DO_WIFI_TEST,
    /**
     * TCP no sentido de upload
     */
    DO_TCP_UPLOAD,
    /**
     * TCP no sentido de download
     */
    DO_TCP_DOWNLOAD,
    /**
     * Teste UDP
     */
    DO_UDP,
    /**
     * Teste TCP
     */
    DO_TCP,
    /**
     * Teste de JITTER
     */
    DO_JITTER,
    /**
     * UDP no sentido de upload
     */
    DO_UDP_UPLOAD,
    /**
     * UDP no sentido de download
     */
    DO_UDP_DOWNLOAD,
    /**
     * JITTER no sentido de upload
     */
    DO_JITTER_UPLOAD,
    /**
     * JITTER no sentido de download
     */
    DO_JITTER_DOWNLOAD,
    /**
     * Traceroute para ambos os sentidos do tráfego
     */
    DO_TRACEROUTE,
    /**
     * Latência unidirecional
     */
    DO_UNIDIRECIONAL_LATENCY,
    /**
     * Teste de RTT
     */
    DO_RTT,
    /**
     * Traceroute somente no sentido de upload
     */
    DO_TRACEROUTE_UPLOAD,
    /**
     * Traceroute somente no sentido de download
     */
    DO_TRACEROUTE_DOWNLOAD,
    /**
     * DNS
     */
    DO_DNS,
    /**
     * Obter o nome do processo primário que estiver em execução no
     * sistema
     */
    GET_SO_RUNNING_PROCESS,
    /**
     * Nonstandard ports tests... Currently, only 25
     */
    DO_PORT_25_TEST,
    /**
     * Do all types of test
     */
    DO_ALL,
    /**
     * Tempo que o TCPtest deve executar em segundos
     */
    TEST_TIME_TCP_UP,
    /**
     * Tempo que o TCPtest deve executar em segundos
     */
    TEST_TIME_TCP_DOWN,
    /**
     * Each TEST_TIME_ value is the run time for one test and direction.
     */
    TEST_TIME_UDP_UP,
    TEST_TIME_UDP_DOWN,
    TEST_TIME_JITTER_UP,
    TEST_TIME_JITTER_DOWN,
    TEST_TIME_RTT,
    SHOW_MILISSECONDS,
    SHOW_BANDWIDTH_RESULTS,
    SHOW_TEST_RESULTS_IN_JSON,
    /**
     * Bit por segundo (b)
     */
    BIT_POR_SEGUNDO,
    /**
     * Kilobit por segundo (kb)
     */
    KILOBIT_POR_SEGUNDO,
    /**
     * Megabit por segundo (Mb)
     */
    MEGABIT_POR_SEGUNDO,
    /**
     * Gigabit por segundo (Gb)
     */
    GIGABIT_POR_SEGUNDO,
    /**
     * Kilobyte por segundo (KB)
     */
    KILOBYTE_POR_SEGUNDO,
    /**
     * Megabyte por segundo (MB)
     */
    MEGABYTE_POR_SEGUNDO,
    /**
     * Gigabyte por segundo (GB)
     */
    GIGABYTE_POR_SEGUNDO,
    /**
     * Byte por segundo (B)
     */
    BYTE_POR_SEGUNDO,
    /**
     * Indica para que seja exibido os valores de taxas de forma adaptável e
     * humana
     */
    HUMAN_ADAPTIVE_VIEW,
    /**
     * Indica para que seja exibido os valores em bytes e de forma adaptável e humana
     */
    HUMAN_ADAPTIVE_VIEW_BYTE,
    /**
     * This is the key under which CommandFactory registers SendOptionalTestsResults; it has no
     * counterpart in ConnectionConfigurationOptions.
     */
    OPTIONAL_TESTS_RESULT_SENDER;
}
