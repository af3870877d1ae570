/*
 * Runs a fixed set of DNS probes against each resolver in a server list and keeps one result per
 * server. The list starts empty. initDNSServers replaces it with the operating system's resolvers,
 * and addDnsServerForTest appends to whatever list is current, so entries added before
 * initDNSServers are lost. doDNSTest then walks the list, calls the eight static probe methods for
 * every address, and appends one DNSTestResult per server to resultadosDNS. getResultadosDNS hands
 * out that same list.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.aplicacao;

import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest.DNSCHAOSRequest;
import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest.DNSIPv6;
import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest.DNSNXDomain;
import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest.DNSSECExpired;
import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest.DNSSECInvalido;
import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest.DNSSECValido;
import br.ralvaro.simet.measuresystemclientdnsjava.aplicacao.dnstest.DNSTTL;
import br.ralvaro.simet.measuresystemclientdnsjava.data.DNSResultType;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSData;
import br.ralvaro.simet.measuresystemclientdnsjava.model.DNSTestResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.xbill.DNS.ResolverConfig;

public class DNSTester {
    
    private static final Logger log = LoggerFactory.getLogger(DNSTester.class);
    
    /**
     * Grows across calls, because doDNSTest only appends: running it twice yields two entries per
     * server.
     */
    List<DNSTestResult> resultadosDNS;
    /**
     * Raw list whose elements are used only through toString, so entries from the resolver config
     * and from addDnsServerForTest are handled alike.
     */
    private List dnsServerAddress;
    
    public DNSTester(){
        resultadosDNS = new LinkedList<>();
        dnsServerAddress = new ArrayList();
    }
    
    public void initDNSServers(){
        //Inicializa dados de DNS, de acordo com configuração do SO
        ResolverConfig resConf = ResolverConfig.getCurrentConfig();
        // A null server array becomes an empty list, which later makes doDNSTest log a warning and
        // add nothing.
        dnsServerAddress = resConf.servers() == null ? new ArrayList() : new ArrayList(Arrays.asList(resConf.servers()));
    }
    
    /**
     * Executa todos os testes de DNS
     * @throws java.io.IOException
     */
    public void doDNSTest() throws IOException{
        // Holding the instance lock keeps two concurrent runs on the same tester from interleaving
        // their appends to resultadosDNS.
        synchronized (this){
            if(isDadosDNSInicializados()){
                for (Object dns : dnsServerAddress) {
                    String dnsAddr = dns.toString();
                    
                    // Keyed by the type each probe reports, so if two probes report the same type
                    // the later put replaces the earlier. The probes run in sequence, so an
                    // IOException from any of them ends the whole run and keeps results only for
                    // servers already finished.
                    Map<DNSResultType, DNSData> lstDnsResultsFromServer = new EnumMap<>(DNSResultType.class);
                                
                    DNSData dnsResult = DNSSECValido.doTest(dnsAddr);
                    lstDnsResultsFromServer.put(dnsResult.getdNSResultType(), dnsResult);

                    dnsResult = DNSSECInvalido.doTest(dnsAddr);
                    lstDnsResultsFromServer.put(dnsResult.getdNSResultType(), dnsResult);

                    dnsResult = DNSSECExpired.doTest(dnsAddr);
                    lstDnsResultsFromServer.put(dnsResult.getdNSResultType(), dnsResult);

                    dnsResult = DNSNXDomain.doTest(dnsAddr);
                    lstDnsResultsFromServer.put(dnsResult.getdNSResultType(), dnsResult);

                    dnsResult = DNSIPv6.doTest(dnsAddr);
                    lstDnsResultsFromServer.put(dnsResult.getdNSResultType(), dnsResult);

                    dnsResult = DNSTTL.doTTL0Test(dnsAddr);
                    lstDnsResultsFromServer.put(dnsResult.getdNSResultType(), dnsResult);

                    dnsResult = DNSTTL.doTTL240Test(dnsAddr);
                    lstDnsResultsFromServer.put(dnsResult.getdNSResultType(), dnsResult);

                    dnsResult = DNSCHAOSRequest.doTest(dnsAddr);
                    lstDnsResultsFromServer.put(dnsResult.getdNSResultType(), dnsResult);

                    resultadosDNS.add(new DNSTestResult(lstDnsResultsFromServer));
                }
            }    
        }
    }
    
    private boolean isDadosDNSInicializados(){
        if(this.dnsServerAddress == null || this.dnsServerAddress.isEmpty()){
            log.warn("Dados de teste DNS não foram devidamente inicializados");
            return false;
        }
        
        return true;
    }

    public void addDnsServerForTest(String testDnsServer){
        this.dnsServerAddress.add(testDnsServer);
    }

    public List<DNSTestResult> getResultadosDNS() {
        return resultadosDNS;
    } 
}
