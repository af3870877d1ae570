/*
 * Uses the same 100-byte big-endian layout as the TCP packet class, but the first eight bytes
 * carry a packet counter. The String constructor sets the counter to Long.MAX_VALUE and encodes
 * into a new HEADER_SIZE array. The byte[] constructor reads the counter, the hash length and the
 * hash back from the caller's array.
 */
package br.ralvaro.simet.elrozo.message.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Pacote de dados com um contador {@linkplain #packetCounter} e o hash do
 * dispositivo.<br>
 * | counter | hashSize | hashdevice |
 */
public class UDPPacket {
    private long packetCounter;
    private int hashDeviceIdSize;
    private byte[] hashDeviceId;
    
    /**
     * Read by every encode; a hash longer than HEADER_SIZE minus 12 bytes overflows the
     * ByteBuffer.
     */
    public static int HEADER_SIZE = 100;
    
    private byte[] buffer;
    
    
    public UDPPacket(String hashDevice) {
	packetCounter = Long.MAX_VALUE;
	hashDeviceIdSize = hashDevice.getBytes().length;
	hashDeviceId = hashDevice.getBytes();
	
	encode();
    }
    
    /**
     * Constrói um pacote a partir dos bytes recebidos.
     * 
     * @param packet
     */
    public UDPPacket(byte[] packet) {
	// The caller's array is kept as the packet itself, so it needs at least 12 bytes for the
	// fixed-offset reads.
	buffer = packet;
	decode();
    }
    
    private void encode()
    {
	buffer = new byte[HEADER_SIZE];
	ByteBuffer encoder = ByteBuffer.wrap(buffer);
	encoder.order(ByteOrder.BIG_ENDIAN);
	
	encoder.putLong(packetCounter);
	encoder.putInt(hashDeviceIdSize);
	encodeHashDevice(encoder, hashDeviceId);
	
    }
    
    private void decode()
    {
	packetCounter = decodeCounter(buffer);
	hashDeviceIdSize = decodeHashSize(buffer);
	hashDeviceId = decodeHashDeviceId(buffer, hashDeviceIdSize);
    }
    
    private byte[] decodeHashDeviceId(byte[] packetbuffer, int hashSize)
    {
	// A leading size byte of 0x80 or more decodes as a negative int and is rejected; a 100-byte
	// packet accepts at most 88.
	if (hashSize < 0 || hashSize > packetbuffer.length - 12) {
	    throw new IllegalArgumentException("Tamanho de hash inválido: " + hashSize);
	}
	byte[] hashDeviceIdaux = new byte[hashSize];
	int index = 0;
	for (int i = 12; i < 12 + hashSize; i++) {
	    hashDeviceIdaux[index] = packetbuffer[i];
	    index++;
	}
	
	return hashDeviceIdaux;
    }
    
    private void encodeHashDevice(ByteBuffer encoder, byte[] hashDeviceId)
    {
	if (hashDeviceId != null) {
	    for (int i = 0; i < hashDeviceId.length; i++) {
		encoder.put(hashDeviceId[i]);
	    }
	}
    }
    
    private long decodeCounter(byte[] packetbuffer)
    {
	long decoded = 0L;
	decoded = 0xff & packetbuffer[0];
	decoded <<= 8;
	decoded |= (long)(0xff & packetbuffer[1]);
	decoded <<= 8;
	decoded |= (long)(0xff & packetbuffer[2]);
	decoded <<= 8;
	// After each shift the low eight bits are zero, so adding a masked byte gives the same result
	// as the OR used in the other steps.
	decoded += (long)(0xff & packetbuffer[3]);
	decoded <<= 8;
	decoded |= (long)(0xff & packetbuffer[4]);
	decoded <<= 8;
	decoded |= (long)(0xff & packetbuffer[5]);
	decoded <<= 8;
	decoded |= (long)(0xff & packetbuffer[6]);
	decoded <<= 8;
	decoded += (long)(0xff & packetbuffer[7]);
	
	return decoded;
    }
    
    private int decodeHashSize(byte[] packetbuffer)
    {
	int decoded = 0;
	decoded = 0xff & packetbuffer[8];
	decoded <<= 8;
	decoded |= (int)(0xff & packetbuffer[9]);
	decoded <<= 8;
	decoded |= (int)(0xff & packetbuffer[10]);
	decoded <<= 8;
	decoded += (int)(0xff & packetbuffer[11]);
	
	return decoded;
    }
    
    
    public String getHashDeviceId() {
	// Decodes with the platform default charset, matching the getBytes call in the String
	// constructor.
	return new String(hashDeviceId);
    }
    
    public long getPacketCounter() {
	return packetCounter;
    }
    
    
    public int getHashDeviceIdSize() {
	return hashDeviceIdSize;
    }
    
    
    public byte[] getPacket() {
	return buffer;
    }
    
   
}
