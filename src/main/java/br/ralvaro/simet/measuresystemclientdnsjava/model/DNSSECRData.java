/*
 * Plain holder for the fields of one RRSIG record: covered type, algorithm, key tag, label count,
 * original TTL, signature validity window, signer name and signature, each with a getter and
 * setter. The no-argument constructor zeroes the numbers and uses "SEM_ASSINANTE" and
 * "SEM_ASSINATURA" as placeholders; DNSData keeps such an instance until real RRSIG data arrives.
 * rRSIGType is 0 in that default object and -1 in one built by the full constructor until
 * setRRSIGType overwrites it.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.model;

public class DNSSECRData {
    private int type; // tipo do RR RRSIG a ser verificado
    private int algorithmUsedKey; //key-algorithm, código do algorithm usado para a chave, ex 8 = RSA/SHA-256
    private long keyTag; // junto ao nome do assinante, identifica a chave privada utilizada
    private int labels; // número de rótulos no registro
    private int originalTTL; // TTL original do RData
    private long signatureExpiration; // data de expiração da assinatura
    private long signatureInception; // data de inicialização da assinatura
    private String signerName; // nome do assinante zona > .br/edu.br
    private String signature; // codigo base64
    /**
     * Kept apart from type; DNSData.setdNSSECRData(int, String) stores here the record type it was
     * called with.
     */
    private int rRSIGType;

    public DNSSECRData() { // sem params, valores padrão
        this.type = 0;
        this.algorithmUsedKey = 0;
        this.labels = 0;
        this.originalTTL = 0;
        this.signatureExpiration = 0;
        this.signatureInception = 0;
        this.keyTag = 0;
        this.signerName = "SEM_ASSINANTE";
        this.signature = "SEM_ASSINATURA";
        this.rRSIGType = 0;
    }

    /**
     * Arguments do not follow field order: labels comes before originalTTL, and keyTag follows the
     * two timestamps, so match positions carefully when calling.
     */
    public DNSSECRData(int type, int algorithmUsedKey, int labels, int originalTTL, long signatureExpiration, long signatureInception, long keyTag, String signerName, String signature) {
        this.type = type;
        this.algorithmUsedKey = algorithmUsedKey;
        this.labels = labels;
        this.originalTTL = originalTTL;
        this.signatureExpiration = signatureExpiration;
        this.signatureInception = signatureInception;
        this.keyTag = keyTag;
        this.signerName = signerName;
        this.signature = signature;
        this.rRSIGType = -1;
    }



    public int getAlgorithmUsedKey() {
        return algorithmUsedKey;
    }

    public void setAlgorithmUsedKey(int algorithmUsedKey) {
        this.algorithmUsedKey = algorithmUsedKey;
    }

    public long getKeyTag() {
        return keyTag;
    }

    public void setKeyTag(long keyTag) {
        this.keyTag = keyTag;
    }

    public int getLabels() {
        return labels;
    }

    public void setLabels(int labels) {
        this.labels = labels;
    }

    public int getOriginalTTL() {
        return originalTTL;
    }

    public void setOriginalTTL(int originalTTL) {
        this.originalTTL = originalTTL;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Stored as a plain long with no unit or range check; inception and expiration are not
     * compared here.
     */
    public long getSignatureExpiration() {
        return signatureExpiration;
    }

    public void setSignatureExpiration(long signatureExpiration) {
        this.signatureExpiration = signatureExpiration;
    }

    public long getSignatureInception() {
        return signatureInception;
    }

    public void setSignatureInception(long signatureInception) {
        this.signatureInception = signatureInception;
    }

    public String getSignerName() {
        return signerName;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRRSIGType() {
        return rRSIGType;
    }

    /**
     * Only setter for rRSIGType; neither constructor takes it as an argument.
     */
    public void setRRSIGType(int rrsigType) {
        this.rRSIGType = rrsigType;
    }
}
