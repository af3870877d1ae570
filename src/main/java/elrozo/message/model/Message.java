/*
 * Key/value message held as raw field and content bytes. Text constructors check for an '=' and a
 * trailing CRLF. Buffer constructors cut received bytes into device-hash, field and content at the
 * given offsets. Other constructors take the field and content directly. toString rebuilds the
 * "field=content\r\n" text form.
 */
package elrozo.message.model;

import elrozo.exception.MessageFormatException;

public class Message {
	
	/**
	 * Set only by the String constructor, and only after the text passes validation; null for
	 * every other constructor.
	 */
	private byte[] message = null;
	private final byte[] field;
	private byte[] content;
	private final String remoteAddress;
	private final int remotePort;
	private boolean processed;
	/**
	 * Set only by the String constructor; it stays 0 otherwise.
	 */
	private int length;
	/**
	 * Filled only by the constructor that takes an equals position, and only when the device-ID
	 * size is non-zero.
	 */
	private byte[] hashDeviceId;

	
	
	Message() {
		field = null;
		content = null;
		remoteAddress = "";
		remotePort = -1;
		processed = false;
	}
	
	public Message(String message) throws MessageFormatException {
		this ();
		byte[] msgInBytes = message.getBytes();
		// length must be set before validation, because the '=' scan stops at this value.
		length = msgInBytes.length;
		
		setValidMessage(msgInBytes);
	}


	private void setValidMessage(byte[] msgInBytes)
			throws MessageFormatException {

		if( !isMessageValid(msgInBytes) )
			throw new MessageFormatException("MessageToSendOnly<init>:Bad format for message:" + new String(msgInBytes));
		
		this.message = msgInBytes;
	}


	private boolean isMessageValid(byte[] msgInBytes) {
		
		// The non-short-circuit & runs every check; input shorter than two bytes throws
		// ArrayIndexOutOfBoundsException instead of returning false. "a=b\r\n" passes, "ab\r\n"
		// fails.
		return  verifyMessageContainsEqualsSeparator(msgInBytes) & 
				(msgInBytes[msgInBytes.length - 2] == '\r') &	
				(msgInBytes[msgInBytes.length - 1] == '\n');
	}


	private boolean verifyMessageContainsEqualsSeparator(byte[] msgInBytes) {
		boolean isContainEqualsSeparator = false;
		
		for (int i = 0; i < length; i++) {
			if( msgInBytes[i] == '=' ) {
				isContainEqualsSeparator = true;
				break;
			}
		}
		return isContainEqualsSeparator;
	}

	
	/**
	 * field takes bytes 0 to sizeOfDeviceID-2, the byte at sizeOfDeviceID-1 is skipped, and
	 * content runs from sizeOfDeviceID up to messageSize. With size 4 and messageSize 10, field is
	 * bytes 0-2 and content is bytes 4-9.
	 */
	public Message(byte[] message, int messageSize, int sizeOfDeviceID, String remoteAddress, int remotePort) {
		
		field = new byte[sizeOfDeviceID - 1];
		System.arraycopy(message, 0, field, 0, field.length);
		
		setContentFromMessageReceived(message, messageSize, sizeOfDeviceID);
		
		this.remoteAddress = remoteAddress;
		this.remotePort = remotePort;
		this.processed = false;
		
	}
	
	/**
	 * With sizeOfDeviceID 4, equalsPositionInBuffer 9 and messageSize 15: the hash is bytes 0-2,
	 * field is the 4 bytes 4-7, byte 8 is skipped, and content is bytes 9-14.
	 */
	public Message(byte[] message, int messageSize, int equalsPositionInBuffer, int sizeOfDeviceID, String remoteAddress, int remotePort) {

		
		setHashDeviceIdFromMEssageReceived(message, sizeOfDeviceID);
		
		System.out.println("equalsPositionInBuffer -> " + equalsPositionInBuffer);
		field = new byte[equalsPositionInBuffer-sizeOfDeviceID -1];
		
		extractFieldValueFromMEssageReceived(message, equalsPositionInBuffer, sizeOfDeviceID);
		
		setContentFromMessageReceived(message, messageSize,	equalsPositionInBuffer);
		
		
		this.remoteAddress = remoteAddress;
		this.remotePort = remotePort;
		this.processed = false;
		
	}
	
	private void setContentFromMessageReceived(byte[] message, int messageSize,
			int sizeOfDeviceID) {
		
		content = new byte[messageSize-sizeOfDeviceID];
		System.arraycopy(message, sizeOfDeviceID, content, 0, content.length);
	}

	private void extractFieldValueFromMEssageReceived(byte[] message,
			int equalsPositionInBuffer, int sizeOfDeviceID) {
		System.arraycopy(message, sizeOfDeviceID, field, 0, field.length);
	}

	private void setHashDeviceIdFromMEssageReceived(byte[] message, int sizeOfDeviceID) {
		
		// A size of 0 leaves hashDeviceId null, and getHashDeviceId then returns "".
		if( sizeOfDeviceID != 0 ) {
			
			hashDeviceId = new byte[sizeOfDeviceID -1];
			
			System.arraycopy(message, 0, hashDeviceId, 0, hashDeviceId.length);
		} 
		
	}
	
	public Message(String field, String content) {
		this(field.getBytes(), content.getBytes());
	}
	
	
	public Message(String field, String content, String remoteAddress, int remotePort) {
		this.field = field.getBytes();
		this.content = content.getBytes();
		this.processed = false;
		this.remoteAddress = remoteAddress;
		this.remotePort = remotePort;
	}
	
	
	public Message(byte[] field, byte[] content) {
		this.field = field;
		this.content = content;
		this.remoteAddress = "";
		this.remotePort = -1;
		this.processed = false;
	}

	
	
	public void setContent(String content) {
		this.content = content.getBytes();
	}
	
	public String getField() {
		// Bytes are decoded with the platform default charset, just as getBytes encoded them in
		// the text constructors.
		return new String(field);
	}
	
	public String  getContent() {
		return new String(content);
	}
	
	public String getHashDeviceId() {
		if( hashDeviceId != null ) {
			return new String(hashDeviceId);
		} 
		
		return "";
	}
	
	public byte[] getHashDeviceIdInBytes() {
		return hashDeviceId;
	}
	
	public byte[] getFieldInBytes() {
		return field;
	}
	
	public byte[] getContentInBytes() {
		return content;
	}
	
	/**
	 * Gives the text form "field=content\r\n", whatever constructor built the message.
	 */
	public String toString() {
		return new String(new StringBuilder().append(new String(field)).append("=").append(new String(content)).append("\r\n").toString());
	}


	public String getRemoteAddress() {
		return remoteAddress;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void processed() {
		this.processed  = true;
		
	}
	
	public boolean isProcessed() {
		return processed;
	}

	public byte[] getMessage() {

		return message;
	}
	
	public int length() {
		return length;
	}
	
	
	
}
