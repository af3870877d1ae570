/*
 * Reduces a map of per-test DNSData results into the flat summary printed by getJSONResult and
 * getJSONResultToSend. The map constructor looks up seven entries by DNSResultType and fills the
 * summary only when all are present. Otherwise, and after the no-argument constructor, the summary
 * fields keep Java defaults, isClassDataInitialized returns false, and the JSON methods still run,
 * printing null for the strings and 0 for the numbers.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.model;

import br.ralvaro.simet.measuresystemclientdnsjava.data.DNSResultType;

import java.util.Map;

public class DNSTestResult {
    /**
     * True only after initializeDNSData has found all seven entries.
     */
    private boolean classDataInitialized;

    // dados hostbind e nomes utilizados para os testes
    private DNSData dataResultHostBind;

    // dados dnssec_invalido
    private DNSData dataResultInvalido;

    // dados dnssec válido
    private DNSData dataResultValido;
    // dados dnssec expirado
    private DNSData dataResultExpirado;

    // dados para testes de avaliação de ipv6 acess
    private DNSData dataResultIpv6;

    // testes TTL = 0
    private DNSData dataResultTTL0;

    // testes TTL = 240
    private DNSData dataResultTTL240;

    // atributos utilizados para output em JSON
    private String dnsServerIpAddress;
    private String dnsServerName;
    private int validaDNSSEC;
    private int hasIPv6;
    private int respeitaTTL;
    private long queryTime;

    public DNSTestResult(){}

    public DNSTestResult(Map<DNSResultType, DNSData> dnsTestResults) {
        classDataInitialized = false;
        if (initializeDNSData(dnsTestResults)){
            // Server IP and query time come only from the DNSSEC_VALIDO result, while the server
            // name is the HOSTBIND result's dnsNameUtilizado.
            this.dnsServerIpAddress = dataResultValido.getDnsIpAddress();
            this.queryTime          = dataResultValido.getQueryTimeMillis();
            this.dnsServerName      = dataResultHostBind.getDnsNameUtilizado();
            // 1 only when all three DNSSEC checks passed; e.g. valid true, invalid true, expired
            // false gives 0.
            this.validaDNSSEC       = ((dataResultValido.isdNSSECCheckValidDNS() && dataResultInvalido.isDNSSECCheckInvalidDNS()) && dataResultExpirado.isdNSSECCheckExpiredDNS() ) ? 1 : 0;
            this.hasIPv6            = dataResultIpv6.getHasIpv6Support();
            this.respeitaTTL        = ( dataResultTTL0.getRespeitaTTL() == 1 && dataResultTTL240.getRespeitaTTL() == 1 ) ? 1 : 0;
        }
    }

    /**
     * All seven fields are assigned before the null check, so the getters return whatever entries
     * existed even when this returns false; a null map throws NullPointerException at the first
     * get.
     */
    private boolean initializeDNSData(Map<DNSResultType, DNSData> dnsTestResults){
        this.dataResultValido   = dnsTestResults.get(DNSResultType.DNSSEC_VALIDO);
        this.dataResultInvalido = dnsTestResults.get(DNSResultType.DNSSEC_INVALIDO);
        this.dataResultExpirado = dnsTestResults.get(DNSResultType.DNSSEC_EXPIRADO);
        this.dataResultHostBind = dnsTestResults.get(DNSResultType.HOSTBIND);
        this.dataResultIpv6     = dnsTestResults.get(DNSResultType.IPV6);
        this.dataResultTTL0     = dnsTestResults.get(DNSResultType.TTL0);
        // Only the TTL240_1 entry feeds the TTL240 result; TTL240_2 and TTL240_3 are not looked
        // up.
        this.dataResultTTL240   = dnsTestResults.get(DNSResultType.TTL240_1);
        // caso qualquer um dos atributos da classe seja nulo, os resultados serão descartados.
        if (this.dataResultValido != null && this.dataResultInvalido != null && this.dataResultExpirado != null && this.dataResultHostBind != null && this.dataResultIpv6 != null &&  this.dataResultTTL0 != null && this.dataResultTTL240 != null) {
            classDataInitialized = true;
            return true;
        }
        return false;
    }

    /**
     * Every value, ints included, is written as a quoted string, e.g. hasIPv6 1 becomes
     * "hasIPv6":"1". Keys differ from field names: validaDNSSEC prints as validateDNSSEC and
     * respeitaTTL as respectTTL.
     */
    public String getJSONResult(){
        return "{" +
                "\"dnsServerIpAddress\":" + "\"" + dnsServerIpAddress + "\"" +
                ",\"dnsServerName\":" + "\"" + dnsServerName + "\"" +
                ",\"validateDNSSEC\":" + "\"" + validaDNSSEC + "\"" +
                ",\"hasIPv6\":" + "\"" + hasIPv6 + "\"" +
                ",\"respectTTL\":" + "\"" + respeitaTTL + "\"" +
                ",\"queryTime\":" + "\"" + queryTime + "\"" +
        "}";
    }

    /**
     * This text is built by string concatenation with no escaping of the values.
     */
    public String getJSONResultToSend(){
        // Carries only the server IP and bindname, as one object inside a dnsServer array nested
        // in a one-element dnsResults array.
        return "{\"dnsResults\": " +
                    "[{ " +
                        "\"dnsServer\": [{ " +
                            "\"ip\":" + "\"" + this.getDnsServerIpAddress() + "\"" + "," +
                            "\"bindname\":" + "\"" + this.getDnsServerName() + "\"" +
                    "}]  " +
                "}]" +
                "}";
    }

    public String getDnsServerIpAddress() {
        return dnsServerIpAddress;
    }
    public String getDnsServerName() {
        return dnsServerName;
    }
    public int getHasIPv6() {
        return hasIPv6;
    }
    public int getRespeitaTTL() {
        return respeitaTTL;
    }
    public int getValidaDNSSEC() {
        return validaDNSSEC;
    }
    public boolean isClassDataInitialized() {
        return classDataInitialized;
    }
    public long getQueryTime() {
        return queryTime;
    }
    public DNSData getDataResultExpirado() {
        return dataResultExpirado;
    }
    public DNSData getDataResultHostBind() {
        return dataResultHostBind;
    }
    public DNSData getDataResultInvalido() {
        return dataResultInvalido;
    }
    public DNSData getDataResultIpv6() {
        return dataResultIpv6;
    }
    public DNSData getDataResultTTL0() {
        return dataResultTTL0;
    }
    public DNSData getDataResultTTL240() {
        return dataResultTTL240;
    }
    public DNSData getDataResultValido() {
        return dataResultValido;
    }
}
