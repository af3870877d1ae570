/*
 * Declares one method, fillExtra, which receives a byte array buffer.
 */
package br.ralvaro.simet.dalleto.network.udp;

public interface BufferExtra {
    void fillExtra(byte[] buffer);
}
