package br.ralvaro.simet.simetsystemclientlocationfinder.factory;

import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.IcmpEchoServerRequest;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.NtpServerRequest;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequest;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.ServerRequestType;
import br.ralvaro.simet.simetsystemclientlocationfinder.tecnologia.net.SimetRttServerRequest;

/**
 * Classe responsável por instanciar objetos ServerRequest para 
 * testar servidores ICMP, NTP e servidores simet rtt.
 *
 */
public class ServerRequestFactory {
    
    /**
     * Cria um objeto derivado de ServerRequest, de acordo com o tipo do servidor
     * 
     * @param host Endereço de internet
     * @param serverRequestType Tipo do servidor
     * 
     * @return O objeto criado
     */
    public static ServerRequest createServerRequest(String host, ServerRequestType serverRequestType) {
    	
        ServerRequest serverRequest = null;
        
        // Any other request type leaves the result null; a null type throws NullPointerException
        // at the switch.
        switch (serverRequestType) {
            case ICMP_ECHO:{
                // Ports are fixed per type: 8080 for ICMP echo and 17000 for NTP.
                serverRequest = new IcmpEchoServerRequest(host, 8080);
                break;
            }
            case SIMET_RTT:{
                serverRequest = new SimetRttServerRequest(host);
                break;
            }
            case NTP:{
                serverRequest = new NtpServerRequest(host, 17000);
                break;
            }
        }
        
        return serverRequest;
        
    }
    
}
