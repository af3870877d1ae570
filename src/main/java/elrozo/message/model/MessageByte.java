package elrozo.message.model;

import elrozo.exception.MessageFormatException;

public class MessageByte {

	private final byte[] message;
	private int length;
	
	public MessageByte(String message) throws MessageFormatException {
		this(message.getBytes());
	}
	

	/**
	 * Input that fails validation is stored as null instead of throwing, but length still records
	 * the input size.
	 */
	public MessageByte(byte[] message) {
	
		this.length = message.length;
		
		boolean isContainingEqualsSeparator = false;
		
		for (int i = 0; i < length; i++) {
			if( message[i] == '=' ) {
				isContainingEqualsSeparator = true;
				break;
			}
		}
		
		
		// The non-short-circuit & reads the last two bytes every time, so arrays shorter than two
		// bytes throw ArrayIndexOutOfBoundsException.
		if( isContainingEqualsSeparator & (message[message.length - 2] == '\r') &	(message[message.length - 1] == '\n'))
			this.message = message;
		else
			this.message = null;
	}


	/**
	 * Only the first indexOfEquals bytes are searched for '=', so an '=' exactly at that index
	 * fails. This constructor never sets length, so length() returns 0.
	 */
	public MessageByte(byte[] message, int indexOfEquals) throws MessageFormatException {
	
		boolean isContainingEqualsSeparator = false;
		
		for (int i = 0; i < indexOfEquals; i++) {
			if( message[i] == '=' ) {
				isContainingEqualsSeparator = true;
				break;
			}
		}
		
		
		if( !isContainingEqualsSeparator | !(message[message.length - 2] == '\r') | !(message[message.length - 1] == '\n') )
			throw new MessageFormatException("MessageToSendOnly<init>:Bad format for message:" + new String(message));
		
		this.message = message;
	}	
	
		
	public byte[] getMessage() {
		return message;
	}
	
	public int length() {
		return length;
	}
}
