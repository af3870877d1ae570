package br.ralvaro.simet.measuresystemclientdnsjava.data;

/**
 * Tipos de registro DNS que uma assinatura RRSIG pode cobrir: o nome de cada constante e o
 * mnemonico que abre o rdata do RRSIG (ex: "A 8 2 300 ..."), com o codigo numerico do tipo.
 */
public enum DNSTypes {
    /**
     * The codes are the registered DNS RR type numbers, e.g. AAAA is 28 and RRSIG is 46.
     */
    A(1),
    NS(2),
    CNAME(5),
    SOA(6),
    PTR(12),
    MX(15),
    TXT(16),
    AAAA(28),
    SRV(33),
    DS(43),
    RRSIG(46),
    NSEC(47),
    DNSKEY(48),
    NSEC3(50),
    NSEC3PARAM(51);

    private final int dnsType;

    DNSTypes(int dnsType) {
        this.dnsType = dnsType;
    }

    public int getDNSType() {
        return dnsType;
    }
}
