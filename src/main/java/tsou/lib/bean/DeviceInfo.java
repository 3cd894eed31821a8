package tsou.lib.bean;

/**
 * The device's screen, system and hardware, as Utils.getDeviceInfo reads them.
 */
public class DeviceInfo {
	public int screenWidth;
	public int screenHeight;
	public int screenType;
	public int sdkVersion;
	public String cpuVersion;
	public int machineType;
	public String manufacturer;
	public String model;
}
