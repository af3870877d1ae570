package br.ralvaro.simet.system.api.data;

/**
 * Option names for a connection and a test run; it shares many names with
 * TestConfigurationOptions, but the two enums are separate types and their constants cannot be
 * used in place of each other.
 */
public enum ConnectionConfigurationOptions {

    /**
     * Velocidade para envio dos resultados;
     */
    RATE,
    /**
     * Velocidade para envio de pacotes de debug if necessary
     */
    RATE_DBG,
    /**
     * Executar ou não testes de rede wireless
     */
    DO_WIFI_TEST,
    /**
     * Servidor o qual irá receber os resultados e transmiti-los ao servidor de
     * resultados
     */
    SERVER,
    /**
     * Deve usar SSL como padrão de conexão?
     */
    USE_HTTPS,
    /**
     * Servidor do Simet Dispatcher o qual irá fazer a intermediação entre os
     * servidores do SIMET
     */
    DISPATCHER_SERVER,
    /**
     * Endereço do webservice do Simet-publico
     */
    WEB_SERVICE_ADDR,
    /**
     * Idenficador da medição no Scheduler ou na Api enquanto é utilizado no
     * Scheduler, para correlacionar requisições extras com a aplicação
     */
    ID_COOKIE,
    /**
     * Identificador do dispositivo, associado a um hash de dispositivo do
     * simet-publico
     */
    CLI_EXECUTION_DEVICE_ID,
    /**
     * Nome do diretório do WebService para requisitar endereços IPs
     */
    GENERAL_WEB_SERVICE_PATH,
    /**
     * Porta para conexão da API com o WebService
     */
    GENERAL_WEB_SERVICE_PORT,
    /**
     * Nome do serviço fornecido pelo Dispatcher Server no WebService
     */
    DISPATCHER_SERVER_WEB_SERVICE_NAME,
    /**
     * Nome do serviço fornecido pelo servidor para obter hashes de medição
     */
    HASH_MEASURE_WEB_SERVICE_NAME,
    /**
     * Hash de um device do simet-publico previamente criado
     */
    HASH_DEVICE,
    /**
     * Hash de uma medição do Simet-publico previamente criado
     */
    HASH_MEASURE,
    /**
     * Tipo de dispositivo (fixo/móvel) (Usa nome dos tipos configurados no Simet-publico),
     * caso a opção seja executada, a api irá solicitar automaticamente ao server os tipos disponíveis
     * e irá indicar no final da string ao menos o id correspondente ao tipo que deve ser utilizado para configurar
     */
    DEVICE_TYPE,
    /**
     * Indicar que a API deve solicitar ao server informações configuradas e indicar qual execução
     * deve ser usada por padrão
     */
    REQUEST_SERVER_INFO,
    /**
     * Indica para não executar conexões através de SSL
     */
    NO_SSL_CONN,
    /**
     * Não salva os resultados dos testes
     */
    NO_SAVE_RESULTS,
    /**
     * Não envia resultados para o servidor de resultados
     */
    NO_SEND_RESULTS,
    /**
     * Solicita a execução do help
     */
    HELP,
    /**
     * Solicita o número da versão
     */
    VERSION,
    /**
     * Tempo em segundos que a medição deverá executar em todos os testes, em
     * todas as direções configuradas para serem executadas
     */
    TEST_TIME_ALL,
    /**
     * TCP no sentido de upload
     */
    DO_TCP_UPLOAD,
    /**
     * TCP no sentido de download
     */
    DO_TCP_DOWNLOAD,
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
     * Each TEST_TIME_ value is the run time for one test and direction; TEST_TIME_ALL applies one
     * time to all of them.
     */
    TEST_TIME_UDP_UP,
    TEST_TIME_UDP_DOWN,
    TEST_TIME_JITTER_UP,
    TEST_TIME_JITTER_DOWN,
    TEST_TIME_RTT,
    /**
     * These three switch how results are shown: time values in milliseconds, bandwidth figures,
     * and output as JSON.
     */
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
}
