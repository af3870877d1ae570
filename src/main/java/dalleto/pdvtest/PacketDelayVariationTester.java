/*
 * Holds the collaborators of a packet delay variation test run, which are the status delegate,
 * message encoder, message handler, datagram socket and result object, all supplied once through
 * the constructor. sendStartMessage sends a START message of type RTT through the encoder. The
 * static decodeCounter turns eight bytes of a buffer into a counter value.
 */
package dalleto.pdvtest;

import br.ralvaro.simet.dalleto.communication.MessageHandler;
import br.ralvaro.simet.dalleto.data.InputDataClient;
import br.ralvaro.simet.dalleto.data.InputDataTypes;
import br.ralvaro.simet.dalleto.model.TestStatus;
import br.ralvaro.simet.measuresystemcommonsjava.data.TestResult;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import elrozo.message.model.Message;
import elrozo.message.processor.MessageEncoder;

public class PacketDelayVariationTester {

	TestStatus delegate;
	MessageEncoder encoder;
	MessageHandler messageHandler;
	DatagramSocket socket;
	TestResult testResult;
	
	int pacotesEnviados = 0;
	/**
	 * Field initializers run before the constructor body, so every instance reads the
	 * packets-per-second setting when it is created. A non-numeric value makes construction throw
	 * NumberFormatException.
	 */
	int qtdPacotesPorSegundo = Integer.parseInt(InputDataClient.getData(InputDataTypes.TEST_JITTER_PACKAGES_PER_SECOND));
	int pacotesIgnorados = 0;
	
	JitterSender jitterSender;
	JitterReceiver jitterReceiver;
	
	public PacketDelayVariationTester(TestStatus delegate, MessageEncoder encoder, 
			MessageHandler messageHandler, DatagramSocket socket, TestResult testResult) {
		
		this.delegate = delegate;
		this.encoder = encoder;
		this.messageHandler = messageHandler;
		this.socket = socket;
		this.testResult = testResult;
	}
	
	public void sendStartMessage() throws Exception {
		
		// Any exception from the encoder is declared and propagates to the caller.
		encoder.encodeMessage(new Message("RTT", "START"));
	}
	
	private class JitterSender {
		
		DatagramPacket pacoteEnviado;
		long counter;
		DatagramSocket socket;
		
	}

	private class JitterReceiver {
		
	}
	
	/**
	 * Reads a big-endian 64-bit counter from eight bytes starting at offset.
	 */
	public static long decodeCounter(byte[] buffer, int offset){
		
		long contador = 0;
		
		// Each byte is masked with 0xFF before being ORed in. Otherwise a negative byte such as
		// 0x80 would sign-extend and set every upper bit. For example, bytes 00 00 00 00 00 00 01
		// 02 give 0x0102 = 258. The caller must ensure that offset + 8 <= buffer.length.
		contador = contador | (0xFF & buffer[offset++]);
		contador = contador << 8;
		contador = contador | (0xFF & buffer[offset++]);
		contador = contador << 8;
		contador = contador | (0xFF & buffer[offset++]);
		contador = contador << 8;
		contador = contador | (0xFF & buffer[offset++]);
		contador = contador << 8;
		contador = contador | (0xFF & buffer[offset++]);
		contador = contador << 8;
		contador = contador | (0xFF & buffer[offset++]);
		contador = contador << 8;
		contador = contador | (0xFF & buffer[offset++]);
		contador = contador << 8;
		// The last byte is ORed in with no shift after it, so it lands in the lowest eight bits.
		contador = contador | (0xFF & buffer[offset++]);
		
		return contador;
	}
	
	protected class JitterUploader {

		
		
	}

}
