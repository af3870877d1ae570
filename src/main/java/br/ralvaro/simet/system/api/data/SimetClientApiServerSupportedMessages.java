package br.ralvaro.simet.system.api.data;

import elrozo.message.model.Message;

/**
 * Todas as mensagens que o servidor Simet-tester irá enviar para o cliente
 *
 */
public enum SimetClientApiServerSupportedMessages {

    /**
     * Newer form of the server time notice; SERVERLOCALTIME carries the older form.
     */
    SERVERTIME_NOW(new Message("SERVERTIME", "NOW")),
    /**
     * (Formato novo)Quando o servidor Simet está solicitando atualização na lista de servidores
     */
    SIMET_SERVER_REQUEST_NOW(new Message("SIMET_SERVER_REQUEST", "NOW")),
    /**
     * Servidor solicita o fechamento de conexão
     */
    END_TEST_OK(new Message("ENDTEST", "OK")),
    /**
     * Não irá mais usar o monitor
     */
    SIMET_MONITOR_DONT_SAVE(new Message("SIMET_MONITOR_DONT_SAVE", "OK")),
    
    
    
    /**
     * Server notices that start latency or traceroute steps, or report that a result step is done.
     */
    LATENCYUPLOAD_START(new Message("LATENCYUPLOAD", "START")),
    LATENCYDOWNLOAD_START(new Message("LATENCYDOWNLOAD", "START")),
    TRACEROUTEDOWNLOAD_START(new Message("TRACEROUTEDOWNLOAD", "START")),
    TRACEROUTEUPLOADRESULT_DONE(new Message("TRACEROUTEUPLOADRESULT", "DONE")),
    LATENCYDOWNLOADRESULT_DONE(new Message("LATENCYDOWNLOADRESULT", "DONE")),
    
    
    /** Formato antigo
     * Mensagem de aviso que o servidor está enviando a hora local dele ao cliente
     * {@link #SERVERTIME_NOW}
     */
    SERVERLOCALTIME(new Message("SERVERLOCALTIME", "NOW")),
    /**
     * Indicação de uma solicitação oriunda do próprio Simet-tester indicando que resultados dinâmicos devem ser ativados ao lado do cliente
     */
    DYNAMICRESULTS_YES(new Message("DYNAMICRESULTS", "YES")),
    /**
     * Indicada do Simet-Tester ao cliente  de qual o endereço de conexão cliente-servidor
     */
    CLIENTIPADDRESS(new Message("CLIENT", "IPADDRESS")),
    /**
     * Informação a respeito da origem da medição a partir de qual é utilizado no controle da ordem de execução de testes
     */
    IDCOOKIE(new Message("IDCOOKIE", "")),
    /**
     * Hash do aparelho que irá executar os testes
     */
    HASH_DEVICE(new Message("HASH_DEVICE", "")),
    /**
     * Hash da medição que irá ser realizada
     */
    HASH_MEASURE(new Message("HASH_MEASURE", "")),
    /**
     * Messages with empty content that mark where a measurement came from, external or direct.
     */
    ORIGEM_EXTERNAL(new Message("ORIGEM_EXTERNAL", "")),
    ORIGEM_DIRECT(new Message("ORIGEM_DIRECT", "")),
    /**
     * Mensageria, indicar qual PTT está sendo utilizado pelo simet-publico
     */
    PTTUSED(new Message("PTTUSED", "")),
    /**
     * Indica qual o número do sistema autônomo da origem de conexão do cliente
     * (peer IP)
     */
    ASNORIGIN(new Message("ASNORIGIN", "")),
    /**
     * O cliente requisitou que não deve enviar mais dados para o
     * OPT_SIMET_MONITOR
     */
    SIMET_MONITOR_DONT_SEND(new Message("SIMET_MONITOR_DONT_SEND", "OK")),
    /**
     * Número ASN do Provedor de acesso do dispositivo
     */
    ASNPARTICIPANT(new Message("ASNPARTICIPANT", "")),
    /**
     * Inicia o teste de RTT
     */
    RTT_START(new Message("RTT", "START")),
    /**
     * Indica que uma classe de resultados do RTT está vindo
     */
    SIMET_COMMONS_RESULT_RTT(new Message("SIMET_COMMONS_RESULT_RTT", "")),
    /**
     * The SIMET_COMMONS_RESULT_ prefixed messages label the kind of result that follows.
     * SIMET_COMMONS_RESULT_ is the bare prefix, and PREFIX_RTT and SIMET_COMMONS_RESULT_RTT hold
     * the same type and content.
     */
    PREFIX_INTERNAL_IP(new Message("SIMET_COMMONS_RESULT_INTERNALIP", "")),
    PREFIX_DNSRESULT(new Message("SIMET_COMMONS_RESULT_DNSRESULTS", "DNSRESULTS")),
    SIMET_COMMONS_RESULT_(new Message("SIMET_COMMONS_RESULT_", "")),
    PREFIX_CMI(new Message("SIMET_COMMONS_RESULT_CMI", "")),
    RESULT_PREFIX_RP(new Message("SIMET_COMMONS_RESULT_RP", "")),
    RESULT_PREFIX_RECONNECT(new Message("SIMET_COMMONS_RESULT_RECONNECT", "")),
    PREFIX_TCP(new Message("SIMET_COMMONS_RESULT_TCP", "")),
    PREFIX_UDP(new Message("SIMET_COMMONS_RESULT_UDP", "")),
    PREFIX_JITTER(new Message("SIMET_COMMONS_RESULT_JITTER", "")),
    PREFIX_RTT(new Message("SIMET_COMMONS_RESULT_RTT", "")),
    PREFIX_LATENCY(new Message("SIMET_COMMONS_RESULT_LATENCY", "")),
    RESULT_PREFIX_TRACEROUTE(new Message("SIMET_COMMONS_RESULT_TRACEROUTE", "")),
    PREFIX_NTPQFIELD(new Message("SIMET_COMMONS_RESULT_NTPQFIELD", "")),
    PREFIX_WIRELESS(new Message("SIMET_COMMONS_RESULT_WIRELESS", "")),
    PREFIX_PORT_TEST_RESULT(new Message("SIMET_COMMONS_RESULT_PORT_TEST_RESULT", "")),
    PREFIX_GEOLOCATION(new Message("SIMET_COMMONS_RESULT_GEOLOCATION", "")),
    PREFIX_FACEBOOK(new Message("SIMET_COMMONS_RESULT_FACEBOOK", "")),
    PREFIX_NETWORK_TYPE(new Message("SIMET_COMMONS_RESULT_NETWORK_TYPE","")),
    /**
     * TIPO_CONEXAO is the only message here without an upper case word pair format of type and
     * status.
     */
    TIPO_CONEXAO(new Message("TIPO_CONEXAO","")),
    
    
    /**
     * Terminates the constant list so fields and methods can follow.
     */
    ;
    
   
 
    private final Message message;

    private SimetClientApiServerSupportedMessages(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Define o conteúdo da mensagem; conteúdo nulo ou vazio vira vazio.
     *
     * @param content conteúdo da mensagem
     * @return a mensagem com o conteúdo definido
     */
    public Message getMessage(String content) {
        // A new Message with the constant's field, so the shared one held by the constant keeps
        // its content.
        Message mensagem = new Message(this.message.getField(), "");

        // Both null and "" end up as "", so the stored content is never null after this call.
        if (content == null || content.equals("")) {
            mensagem.setContent("");
        } else {
            mensagem.setContent(content);
        }

        return mensagem;
    }
}
