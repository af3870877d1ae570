/*
 * Holds one immutable packet record, its timestamp and its size, which TestResultCompliance stores
 * and reads back when writing its report.
 */
package br.ralvaro.simet.dalleto.network.log;

class TestResultComplianceElement {
    private final long time;
    private final long packageSize;


    public TestResultComplianceElement( long time, long packageSize) {
        this.time = time;
        this.packageSize = packageSize;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public long getTime() {
        return time;
    }


}
