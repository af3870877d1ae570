/*
 * Enum holding one integer setting, a request query timeout of 30, read through getData.
 */
package br.ralvaro.simet.measuresystemclientdnsjava.data;

public enum DNSTestsConfigData {
    REQUEST_QUERY_TIMEOUT_SEC(30);

    private int data;

    DNSTestsConfigData(int data) {
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
