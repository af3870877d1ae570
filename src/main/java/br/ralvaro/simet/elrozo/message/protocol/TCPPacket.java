/*
 * Builds and parses a fixed-size binary packet that holds an authorization id and a device hash,
 * and offers helpers that fill buffers with random or random-compressed bytes. The String
 * constructor encodes straight into a new HEADER_SIZE array, while the byte[] constructor decodes
 * the fields from the caller's array. The layout is big-endian: bytes 0-7 hold the id, bytes 8-11
 * the hash length, and the hash starts at offset 12. Bytes after the hash stay zero.
 */
package br.ralvaro.simet.elrozo.message.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Deflater;

/**
 * Pacote de dados com um ID de autorização
 * {@linkplain #packetAuthorizationId} e o hash do dispositivo.<br>
 * | authorizationId | hashSize | hashdevice |
 */
public class TCPPacket {
    private long packetAuthorizationId;
    private int hashDeviceIdSize;
    private byte[] hashDeviceId;
    
    /**
     * Every encode allocates this many bytes, so after the 12 bytes of id and length a hash longer
     * than 88 bytes makes ByteBuffer.put throw BufferOverflowException.
     */
    public static int HEADER_SIZE = 100;
    
    private byte[] buffer;
    
    
    public TCPPacket(String hashDevice) {
	packetAuthorizationId = Long.MAX_VALUE;
	// getBytes here and new String in getHashDeviceId both use the platform default charset, so
	// the stored size counts bytes, not characters.
	hashDeviceIdSize = hashDevice.getBytes().length;
	hashDeviceId = hashDevice.getBytes();
	
	encode();
    }
    
    /**
     * Constrói um pacote a partir dos bytes recebidos.
     * 
     * @param packet
     */
    public TCPPacket(byte[] packet) {
	// The array is stored, not copied, and must hold at least 12 bytes, or the fixed-offset reads
	// in decode throw ArrayIndexOutOfBoundsException.
	buffer = packet;
	decode();
    }
    
    private void encode()
    {
	buffer = new byte[HEADER_SIZE];
	ByteBuffer encoder = ByteBuffer.wrap(buffer);
	encoder.order(ByteOrder.BIG_ENDIAN);
	
	encoder.putLong(packetAuthorizationId);
	encoder.putInt(hashDeviceIdSize);
	encodeHashDevice(encoder, hashDeviceId);
	
    }
    
    private void decode()
    {
	packetAuthorizationId = decodeCounter(buffer);
	hashDeviceIdSize = decodeHashSize(buffer);
	hashDeviceId = decodeHashDeviceId(buffer, hashDeviceIdSize);
    }
    
    private byte[] decodeHashDeviceId(byte[] packetbuffer, int hashSize)
    {
	// The size is built from four bytes into an int, so a leading byte of 0x80 or more gives a
	// negative size that is rejected here; with a 100-byte packet the largest size accepted is 88.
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
	// Masking with 0xff turns each signed byte into 0..255, so a negative byte does not
	// sign-extend into the upper bits.
	decoded = 0xff & packetbuffer[0];
	decoded <<= 8;
	decoded |= (long)(0xff & packetbuffer[1]);
	decoded <<= 8;
	decoded |= (long)(0xff & packetbuffer[2]);
	decoded <<= 8;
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
	return new String(hashDeviceId);
    }
    
    public long getPacketAuthorizationId() {
	return packetAuthorizationId;
    }
    
    
    public int getHashDeviceIdSize() {
	return hashDeviceIdSize;
    }
    
    
    public byte[] getPacket() {
	return buffer;
    }
    
    /**
     * Preenche buffer com dados randomizados.
     * 
     * @param buffer
     */
    public static void fillBufferWithRandomData(byte[] buffer) {
	
	for (int i = 0; i < buffer.length; i++) {
	    // Math.random() lies in [0,1), so the product stays below 255 and truncation gives 0 to
	    // 254; values above 127 wrap to negative bytes.
	    buffer[i] = (byte) (Math.random() * 255);
	}
    }
    
    
    /**
     * Preenche o buffer com dados aleatórios comprimidos.
     * 
     * @param buffer
     */
    public static void fillBufferWithRandomCompressedData(byte[] buffer) {
	byte[] tmpBuffer = new byte[buffer.length];
	
	fillBufferWithRandomData(tmpBuffer);
	
	Deflater deflater = new Deflater();
	deflater.setInput(tmpBuffer);
	deflater.finish();
	// deflate is called once, so it writes at most buffer.length bytes, and any compressed output
	// beyond that stays in the Deflater.
	deflater.deflate(buffer);
	
	/**
	 * Marca o cabeçalho e o final do buffer com valores fixos para que
	 * seja possível identificar o início e o término dos dados.
	 */
	buffer[0] = (byte) 123;
	buffer[1] = (byte) 123;
	buffer[2] = (byte) 123;
	buffer[3] = (byte) 123;
	// For a 100-byte buffer these are indices 96 to 99; the buffer needs at least 4 bytes, and
	// below 8 bytes the end markers overwrite the start markers.
	buffer[buffer.length - 1 - 3] = (byte) 125;
	buffer[buffer.length - 1 - 2] = (byte) 125;
	buffer[buffer.length - 1 - 1] = (byte) 125;
	buffer[buffer.length - 1 - 0] = (byte) 125;
	
    }
}
