/*
 * Mutable holder for one DNS query result: queried name, server IP, answer address, rcode, record
 * type, TTL, class, timing, per-test check flags and RRSIG details in a DNSSECRData. One
 * constructor seeds a result for a test and server before the query, the other wraps the fields of
 * one answer record; both fill placeholders such as "SEM_IP" or empty strings for the fields they
 * do not take. Results are then filled through setters, and DNSTestResult reads the check flags,
 * TTL and IPv6 values to build its summary. hasDNSSEC only ever changes from false to true,
 * through either setdNSSECRData overload.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.model;

import br.ralvaro.simet.measuresystemclientdnsjava.data.DNSResultType;
import br.ralvaro.simet.measuresystemclientdnsjava.parser.dnssec.RDataParser;

public class DNSData {
    private String name; // string do qual foi realizada a consulta DNS
    private String dnsNameUtilizado; // nome utilizado na consulta DNS
    private String dnsIpAddress; // IP do servidor DNS consultado
    private DNSSECRData dNSSECRData; // classe contendo propriedades do RRSIG (dnssec),
    private String address; // IP do endereço
    /**
     * Starts at 0 in the test constructor and is passed in by the record constructor; setrCode
     * overwrites it.
     */
    private int rCode;
    private int type; // Tipo do RData,
    private long currentTTL; // TTL RData
    private int dcClass; // classe DNS do registro
    private boolean hasDNSSEC; // dns retornou DNSSEC ou não
    private DNSResultType dNSResultType; // qual teste foi executado para retornar o dns - válidos, dnssec, expirados, etc..
    private long queryTimeMillis; // tempo total em ms para retornar resposta do servidor DNS
    /**
     * These check flags start false and change only through their setters; DNSTestResult reports
     * DNSSEC validation as 1 only when the valid, invalid and expired flags are all true.
     */
    private boolean dNSSECCheckValidDNS;
    private boolean dNSSECCheckExpiredDNS;
    private boolean responseAnswerEmpty;

    private String hostnameBind;
    /**
     * Int flags rather than booleans: respeitaTTL is only ever 0 or 1 through setRespeitaTTL,
     * while hasIpv6Support and validaDnssec store whatever int is passed.
     */
    private int hasIpv6Support;
    private boolean dNSCheckNonExistentDNS;
    private int validaDnssec;
    private int respeitaTTL;
    private boolean dNSSECCheckInvalidDNS;

    /**
     * Test constructor: address starts as "SEM_IP" and dnsNameUtilizado as empty, and dNSSECRData
     * gets a default instance so getdNSSECRData has an object to return before any RRSIG is set.
     */
    public DNSData(DNSResultType dNSResultType, String dnsIpAddress, String name) {
        this.rCode = 0;
        this.name = name;
        this.address = "SEM_IP";
        this.type = 0;
        this.currentTTL = 0;
        this.dcClass = 0;
        this.dNSSECRData = new DNSSECRData();
        this.hasDNSSEC = false;
        this.dNSResultType = dNSResultType;
        this.dnsNameUtilizado = "";
        this.dnsIpAddress = dnsIpAddress;
        this.queryTimeMillis = 0;
        this.responseAnswerEmpty = false;
        this.hostnameBind = "";
        this.hasIpv6Support = 0;
        this.validaDnssec = 0;
        this.respeitaTTL = 0;
        this.dNSSECCheckInvalidDNS = false;
        this.dNSSECCheckValidDNS = false;
        this.dNSSECCheckExpiredDNS = false;
        this.dNSCheckNonExistentDNS = false;
    }

    /**
     * Record constructor: unlike the test constructor, dNSResultType starts null and dnsIpAddress
     * empty; setdNSResultType and setDnsIpAddress fill them later.
     */
    public DNSData(int rCode, String name, String address, int type, long currentTTL, int dcClass) {
        this.rCode = rCode;
        this.name = name;
        this.address = address;
        this.type = type;
        this.currentTTL = currentTTL;
        this.dcClass = dcClass;

        this.dNSSECRData = new DNSSECRData();
        this.hasDNSSEC = false;
        this.dNSResultType = null;
        this.dnsNameUtilizado = "";
        this.dnsIpAddress = "";
        this.queryTimeMillis = 0;
        this.responseAnswerEmpty = false;
        this.hostnameBind = "";
        this.hasIpv6Support = 0;
        this.validaDnssec = 0;
        this.respeitaTTL = 0;
        this.dNSSECCheckValidDNS = false;
        this.dNSSECCheckExpiredDNS = false;
        this.dNSCheckNonExistentDNS = false;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getCurrentTTL() {
        return currentTTL;
    }

    public void setCurrentTTL(long currentTTL) {
        this.currentTTL = currentTTL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter and setter are spelled getdClass and setDcClass but both use dcClass.
     */
    public int getdClass() {
        return dcClass;
    }

    public void setDcClass(int dcClass) {
        this.dcClass = dcClass;
    }

    public int getrCode() {
        return rCode;
    }

    public void setrCode(int rCode) {
        this.rCode = rCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DNSSECRData getdNSSECRData() {
        return dNSSECRData;
    }

    /**
     * Any other type is ignored, leaving hasDNSSEC and dNSSECRData unchanged. For an RRSIG,
     * RDataParser turns the rdata text into a new DNSSECRData that replaces the previous one, and
     * the type passed in is then recorded as its rRSIGType.
     */
    public void setdNSSECRData(int type, String rdata) {
        // 46 = tipo RRSIG
        if (type == 46){
            hasDNSSEC = true;
            RDataParser rdataParser = new RDataParser();
            dNSSECRData = rdataParser.parseRdataRRSIGRecord(rdata);
            dNSSECRData.setRRSIGType(type);
        }
    }

    /**
     * A null argument is ignored and keeps the earlier data and flag; any non-null object sets
     * hasDNSSEC to true, even one holding only default values.
     */
    public void setdNSSECRData(DNSSECRData dNSSECRData) {
        if (dNSSECRData != null){
            this.hasDNSSEC = true;
            this.dNSSECRData = dNSSECRData;
        }
    }

    public boolean hasDNSSEC() {
        return hasDNSSEC;
    }

    public DNSResultType getdNSResultType() {
        return dNSResultType;
    }

    public void setdNSResultType(DNSResultType dNSResultType) {
        this.dNSResultType = dNSResultType;
    }

    public String getDnsNameUtilizado() {
        return dnsNameUtilizado;
    }

    public void setDnsNameUtilizado(String dnsNameUtilizado) {
        this.dnsNameUtilizado = dnsNameUtilizado;
    }

    /**
     * DNSTestResult reports the query time of the DNSSEC_VALIDO result only.
     */
    public long getQueryTimeMillis() {
        return queryTimeMillis;
    }

    public void setQueryTimeMillis(long queryTimeMillis) {
        this.queryTimeMillis = queryTimeMillis;
    }

    public boolean isResponseAnswerEmpty() {
        return responseAnswerEmpty;
    }

    public void setResponseAnswerEmpty(boolean responseAnswerEmpty) {
        this.responseAnswerEmpty = responseAnswerEmpty;
    }

    public String getHostnameBind() {
        return hostnameBind;
    }

    public void setHostnameBind(String hostnameBind) {
        this.hostnameBind = hostnameBind;
    }


    public int getHasIpv6Support() {
        return hasIpv6Support;
    }

    /**
     * Stored as given; DNSTestResult copies this value unchanged into its hasIPv6 output.
     */
    public void sethasIpv6Support(int hasIpv6Support) {
        this.hasIpv6Support = hasIpv6Support;
    }

    public int getRespeitaTTL() {
        return respeitaTTL;
    }

    /**
     * Stores true as 1 and false as 0, so DNSTestResult can require getRespeitaTTL() == 1 from
     * both TTL tests.
     */
    public void setRespeitaTTL(boolean RespeitaTTL) {
        if (RespeitaTTL){
            respeitaTTL = 1;
        } else {
            respeitaTTL = 0;
        }
    }

    public int getValidaDnssec() {
        return validaDnssec;
    }

    public void setValidaDnssec(int validaDnssec) {
        this.validaDnssec = validaDnssec;
    }

    public boolean isDNSSECCheckInvalidDNS() {
        return dNSSECCheckInvalidDNS;
    }

    public void setDNSSECCheckInvalidDNS(boolean dNSSECCheckInvalidDNS) {
        this.dNSSECCheckInvalidDNS = dNSSECCheckInvalidDNS;
    }

    public String getDnsIpAddress() {
        return dnsIpAddress;
    }

    public void setDnsIpAddress(String dnsIpAddress) {
        this.dnsIpAddress = dnsIpAddress;
    }

    public boolean isdNSCheckNonExistentDNS() {
        return dNSCheckNonExistentDNS;
    }

    public void setdNSCheckNonExistentDNS(boolean dNSCheckNonExistentDNS) {
        this.dNSCheckNonExistentDNS = dNSCheckNonExistentDNS;
    }

    public boolean isdNSSECCheckExpiredDNS() {
        return dNSSECCheckExpiredDNS;
    }

    public void setdNSSECCheckExpiredDNS(boolean dNSSECCheckExpiredDNS) {
        this.dNSSECCheckExpiredDNS = dNSSECCheckExpiredDNS;
    }

    public boolean isdNSSECCheckValidDNS() {
        return dNSSECCheckValidDNS;
    }

    public void setdNSSECCheckValidDNS(boolean dNSSECCheckValidDNS) {
        this.dNSSECCheckValidDNS = dNSSECCheckValidDNS;
    }

}
