package evralio.vsl.backend.users;

/**
 * A phone number the local user can use as a device. Type 0 is a generic SIP phone, 1 an iMX
 * device, 2 a mobile (no monitored extension) and 3 a number without SIP registration.
 */
public class Device {
	private String deviceNumber;
	private int deviceType;

	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
