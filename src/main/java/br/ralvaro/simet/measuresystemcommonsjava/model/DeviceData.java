package br.ralvaro.simet.measuresystemcommonsjava.model;

/**
 * DeviceData identifica dispositivo global e
 * Clientes
 */
public class DeviceData {

	// usado para armazenar o hash do device,
	// usada para identificar a todo sistema.
	private String hashDevice;
	/**
	 * Boxed Long, so it stays null until a creation time is set.
	 */
	private Long timestampCreation;
	/**
	 * Free text describing the device, null until set.
	 */
	private String deviceDescription;

	public String getHashDevice() {
		return hashDevice;
	}

	public void setHashDevice(String hashDevice) {
		this.hashDevice = hashDevice;
	}

	public Long getTimestampCreation() {
		return timestampCreation;
	}

	public void setTimestampCreation(Long timestampCreation) {
		this.timestampCreation = timestampCreation;
	}

	public DeviceData() {

	}

	public String getDeviceDescription() {
		return deviceDescription;
	}

	public void setDeviceDescription(String deviceDescription) {
		this.deviceDescription = deviceDescription;
	}

}
