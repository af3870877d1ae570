/*
 * Enum mapping each DNS test to the fully qualified name it queries; TTL240_1, TTL240_2 and
 * TTL240_3 share one name.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.data;

public enum DNSNamesForTestData {
    HOST_BIND("hostname.bind."),
    DNSSEC_INVALIDO("signfail.dnslab.example."),
    DNSSEC_VALIDO("dnslab.example."),
    DNSSEC_EXPIRADO("signexpired.dnslab.example."),
    DNS_INEXISTENTE_1("www.sacanagemxxx.com.br."),
    IPV6("v6.ipv6.br."),
    TTL0("ttl0.ttltests.dnslab.example."),
    TTL240_1("ttl240.ttltests.dnslab.example."),
    TTL240_2("ttl240.ttltests.dnslab.example."),
    TTL240_3("ttl240.ttltests.dnslab.example.");

    private String name;

    DNSNamesForTestData(final String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * A null or empty argument returns the name as is; otherwise the argument is prepended with a
     * dot, e.g. "x" and "hostname.bind." give "x.hostname.bind.".
     */
    public String getName(final String domainSufix){
        String string = this.name;
        if (domainSufix != null && !domainSufix.equals("")){
            string = domainSufix + "." + this.name;
        }
        return string;
    }
}
