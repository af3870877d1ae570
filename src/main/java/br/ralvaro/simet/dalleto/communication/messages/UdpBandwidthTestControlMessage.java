/*
 * Names the UDP upload control messages as key and default value pairs and builds Message objects
 * from them.
 */
package br.ralvaro.simet.dalleto.communication.messages;

import elrozo.message.model.Message;

public enum UdpBandwidthTestControlMessage {

	GET_UDP_UPLOAD_RESULTS("UDPUPLOADRESULT", "SENDRESULTS"),
	/**
	 * Shares its key with the constant above and differs only in value.
	 */
	GET_UDP_UPLOAD_RESULTS_SERVER_FINISHED("UDPUPLOADRESULT", "DONE"),
	SET_UDP_UPLOAD_TIME("UDPUPLOADTIME", ""),
	SET_UDP_UPLOAD_INTERVAL("UDPUPLOADINTERVAL", ""),
	SET_UDP_UPLOAD_PACKAGE_SIZE("UDPUPLOADPACKAGESIZE", ""),
	UDP_UPLOAD_TEST_START_SIGNAL("UDPUPLOAD", "START");

	private final String messageKey;
	private final String messageValue;


	private UdpBandwidthTestControlMessage(String messageKey, String messageValue) {
		this.messageKey = messageKey;
		this.messageValue = messageValue;
	}
	
	/**
	 * @return the messageKey
	 */
	public String getMessageKey() {
		return messageKey;
	}

	/**
	 * @return the messageValue
	 */
	public String getMessageValue() {
		return messageValue;
	}


	/**
	 * Returns null when the default value is empty, so only the results, finished and start
	 * constants yield a message; the others need getMessage(String).
	 */
	public Message getMessage() {

		return !this.messageValue.equals("") ? new Message(
				this.messageKey, this.messageValue) : null;

	}

	public Message getMessage(String value) {
		return new Message(this.messageKey, value);
	}

}
