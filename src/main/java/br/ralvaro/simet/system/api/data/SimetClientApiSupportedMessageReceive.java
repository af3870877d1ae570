package br.ralvaro.simet.system.api.data;

/**
 * Todas as mensagens que o cliente irá enviar para o servidor Simet-tester
 *
 */
public enum SimetClientApiSupportedMessageReceive {
    
    /**
     * Servidor recebeu a mensagem do cliente através do simet-ReceiveResultsServer
     */
    SIMET_SERVER_ACK_OK("SIMET_SERVER_ACK=OK"),
    /**
     * Acknowledges that the traceroute download result step is finished.
     */
    TRACEROUTEDOWNLOADRESULT_DONE("TRACEROUTEDOWNLOADRESULT=DONE"),
    /**
     * Cliente recebeu corretamente as configurações no formato antigo enviadas pelo Simet-tester,
     * para o título manter igual queria um SIMET_SERVER_ACK=OK-. 
     */
    SERVERTIME_OK("SERVERTIME=OK"),
    /**
     * Cliente recebeu corretamente as configurações no formato antigo enviadas pelo Simet-tester,
     * para o título manter igual queria um SIMET_SERVER_ACK=OK-. 
     */
    SERVERLOCALTIME_OK("SERVERLOCALTIME=OK"),
    /**
     * Cliente recebeu corretamente so endereço IP no formato antigo enviado pelo server,
     * para o título manter igual queria um SIMET_SERVER_ACK=OK-. 
     */
    CLIENTIPADDRESS_OK("CLIENTIPADDRESS=OK"),
    /**Cliente solicita execução de RTT
     * 
     */
    RTT_OK("RTT=OK");
    
    
    /**
     * Holds the full text in the form TYPE=CONTENT, so callers compare against it whole and never
     * split it.
     */
    private final String messageSupportedToReceive;

    private SimetClientApiSupportedMessageReceive(String messageSupportedToReceive){
        this.messageSupportedToReceive = messageSupportedToReceive;
    }

    public String getMessageSupportedToReceive() {
        return messageSupportedToReceive;
    }
}
