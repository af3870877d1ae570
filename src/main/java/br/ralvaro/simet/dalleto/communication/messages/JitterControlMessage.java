/*
 * Names the jitter control messages, each with a key and a default value. getMessage() builds a
 * Message from both, and getMessage(String) keeps the key but uses the given value. Unlike the UDP
 * control enum, getMessage() here never returns null.
 */
package br.ralvaro.simet.dalleto.communication.messages;

import elrozo.message.model.Message;

public enum JitterControlMessage {

	TIME_JITTER_UPLOAD("JITTERUPLOADTIME", ""),
	TIME_JITTER_DOWNLOAD("JITTERDOWNLOADTIME", ""),
	INTERVAL_JITTER_UPLOAD("JITTERUPLOADINTERVAL", ""),
	INTERVAL_JITTER_DOWNLOAD("JITTERDOWNLOADINTERVAL", ""),

	JITTER_UPLOAD_PACKAGE_SIZE("", ""),
	JITTER_DOWNLOAD_PACKAGE_SIZE("", ""),

	JITTER_UPLOAD_RESULT("JITTERUPLOADRESULT", "SENDRESULTS"),
	JITTER_UPLOAD_PORT("JITTER_UPLOAD_PORT", ""),
	JITTER_DOWNLOAD_RESULT("JITTERDOWNLOADRESULT", "DONE"),;

	private final String messageKey;
	private final String messageValue;

	private JitterControlMessage(String messageKey, String messageValue) {
		this.messageKey = messageKey;
		this.messageValue = messageValue;
	}

	public Message getMessage() {
		return new Message(this.messageKey, this.messageValue);
	}

	public Message getMessage(String value) {
		return new Message(this.messageKey, value);
	}

}
