/*
 * Holds two counters: addPkt increments the packet count under the object's lock, and addData adds
 * eight times its argument, so 1500 adds 12000.
 */
package br.ralvaro.simet.dalleto.test.udp;

public class UdpPacketCounterDebug {

    private int qtdPkt;
    private long qtdData;

    public UdpPacketCounterDebug() {
        this.qtdData = 0;
        this.qtdPkt = 0;
    }

    public synchronized void addPkt() {
        ++this.qtdPkt;
    }

    public void addData(long data) {
        this.qtdData += (data * 8);
    }

    public long getQtdData() {
        return this.qtdData;
    }

    public int getQtdPkt() {
        return this.qtdPkt;
    }
}
