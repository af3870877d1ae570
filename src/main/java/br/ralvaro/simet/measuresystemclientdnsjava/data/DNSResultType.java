/*
 * Enum giving each DNS test an integer code, plus int constants for failure outcomes that
 * getResultTypeStrByCode turns into labels. The constants are plain ints, not enum values, and
 * share numbers with test codes: BINDNAME_SERVFAIL and DNSSEC_VALIDO are both 2.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.data;

public enum DNSResultType {

    HOSTBIND(0),
    DNSSEC_INVALIDO(1),
    DNSSEC_VALIDO(2),
    DNSSEC_EXPIRADO(3),
    DNS_INEXISTENTE_1(4),
    BINDNAME_SEM_RESPOSTA_RCODE_Z(254),
    IPV6(5),
    TTL0(6),
    TTL240_1(7),
    TTL240_2(8),
    TTL240_3(9);


    public static final int BINDNAME_SERVFAIL = 2;
    public static final int BINDNAME_REFUSED = 5;
    public static final int BINDNAME_TIMEOUT = 255;
    public static final int BINDNAME_SEM_RESPOSTA = 254;
    private int resultType;

    private DNSResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getResultType() {
        return resultType;
    }
    /**
     * Codes 2, 5 and 255 get fixed labels; any other code, including 254, falls to the default,
     * e.g. 3 gives "BINDNAME_SEM_RESPOSTA_RCODE_3".
     */
    public static String getResultTypeStrByCode(int code){
        String str = "";
        switch (code){
            case BINDNAME_REFUSED:
                str = "BINDNAME_REFUSED";
                break;
            case BINDNAME_SERVFAIL:
                str = "BINDNAME_SERVFAIL";
                break;
            case BINDNAME_TIMEOUT:
                str = "BINDNAME_TIMEOUT";
                break;
            default:
                str = "BINDNAME_SEM_RESPOSTA_RCODE_" + code;
        }
        return str;
    }
}
