/*
 * Static helpers that write and read fixed big-endian fields in a caller-supplied array: an 8-byte
 * counter at 0, a 4-byte hash length at 8 and the hash bytes from 12. There is also a reader for
 * an 8-byte timestamp at bytes 8 to 15. The helpers keep no state, so the caller sizes the array
 * and picks the matching reader.
 */
package br.ralvaro.simet.elrozo.message.protocol;

/**
 * Cria um pacote de dados UDP <br>
 * | counter | hashSize | hashdevice | payload |<br>
 * Os valores são notados como big endian(Motorola).<br>
 * 
 *
 */
public class UDPPacketLegacy {
	public static void encodeCounter(final byte[] packetbuffer,
			long packetCounter) {

		// Fills bytes 7 down to 1 from the low end, then byte 0 gets the top byte;
		// 0x0102030405060708 becomes 01 02 03 04 05 06 07 08. Only the low byte is taken at each
		// step, so the sign bits that >>= shifts in for a negative counter still give its
		// two's-complement bytes.
		for (int i = 7; i > 0; i--) {
			packetbuffer[i] = (byte) (packetCounter & 0xff);
			packetCounter >>= 8;
		}
		packetbuffer[0] = (byte) (packetCounter & 0xff);
	}

	public static void encodeHashSize(final byte[] packetbuffer, int hashSize) {

		for (int i = 11; i > 8; i--) {
			packetbuffer[i] = (byte) (hashSize & 0xff);
			hashSize >>= 8;
		}
		packetbuffer[8] = (byte) (hashSize & 0xff);
	}

	public static void encodeHashDevice(final byte[] packetbuffer,
			byte[] hashDeviceId) {
		if (hashDeviceId != null) {
			// The array must hold at least 12 plus the hash length in bytes.
			int index = 12;
			for (int i = 0; i < hashDeviceId.length; i++) {
				packetbuffer[index] = hashDeviceId[i];
				index++;
			}
		}

	}

	public static long decodeCounter(final byte[] packetbuffer) {
		long decoded = 0L;
		decoded = 0xff & packetbuffer[0];
		decoded <<= 8;
		// The masked value is a non-negative int, so widening it to long in the compound
		// assignment adds no sign bits.
		decoded |= 0xff & packetbuffer[1];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[2];
		decoded <<= 8;
		decoded += 0xff & packetbuffer[3];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[4];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[5];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[6];
		decoded <<= 8;
		decoded += 0xff & packetbuffer[7];
		return decoded;
	}

	public static int decodeHashSize(final byte[] packetbuffer) {
		int decoded = 0;
		decoded = 0xff & packetbuffer[8];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[9];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[10];
		decoded <<= 8;
		decoded += 0xff & packetbuffer[11];
		return decoded;
	}

	public static String decodeHashDevice(final byte[] packetbuffer,
			int hashSize) {
		if (hashSize < 0 || hashSize > packetbuffer.length - 12) {
			throw new IllegalArgumentException("Tamanho de hash inválido: " + hashSize);
		}
		byte[] hashDeviceIdaux = new byte[hashSize];
		int index = 0;
		for (int i = 12; i < 12 + hashSize; i++) {
			hashDeviceIdaux[index] = packetbuffer[i];
			index++;
		}
		return new String(hashDeviceIdaux);
	}

	/**
	 * Decodifica o timeStamp a partir dos bytes 8 a 15 do pacote.
	 * 
	 * @param packetbuffer
	 */
	public static long decodeTimeStamp(final byte[] packetbuffer) {
		long decoded = 0L;
		// This uses the same assembly as decodeCounter, eight bytes further on, so the array needs
		// at least 16 bytes.
		decoded = 0xff & packetbuffer[8];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[9];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[10];
		decoded <<= 8;
		decoded += 0xff & packetbuffer[11];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[12];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[13];
		decoded <<= 8;
		decoded |= 0xff & packetbuffer[14];
		decoded <<= 8;
		decoded += 0xff & packetbuffer[15];
		return decoded;
	}
}
