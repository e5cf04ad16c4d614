/*
 * Holds a snapshot of one device's details: user id, identifiers, network and SIM state, storage
 * and CPU text, display and input types, hardware feature flags, build strings, RAM, addresses,
 * Android version and a GCM registration id. Every field is set and read only through its own
 * setter and getter, with no validation, conversion or cross-field check. toString prints all of
 * them. Nothing in this class gathers the values; callers fill the object in field by field before
 * using it.
 */
package com.ralrarix.dataobject;

public class DeviceRegistrationDO {

	/**
	 * Plain int, so it reads 0 until setUserId is called, and a stored 0 cannot be told apart from
	 * an unset id.
	 */
	private int userId;
	private String androidID;
	/**
	 * Text form of an address. localIpAddressUnformatted holds a separate int form, and nothing
	 * here keeps the two in step.
	 */
	private String ipAddress;
	private String wifiInfo;
	private String appInstalled;
	/**
	 * The four storage values are strings, so no unit or number format is fixed here; whoever
	 * fills them decides how sizes are written. spaceEXtAvail keeps that exact mixed-case spelling
	 * in its getter and setter names.
	 */
	private String spaceDevice;
	private String spaceExt;
	private String spaceEXtAvail;
	private String spaceDeviceAvail;
	/**
	 * numberOfCores and the other int fields, such as displayType, the two densities and
	 * keyboardType, default to 0 when never set and accept any int, including negatives.
	 */
	private int numberOfCores;
	private String cpuInfo;
	private int displayType;
	private int displayDensityDPI;
	private int displayDensity;
	private int keyboardType;
	private String locale;
	/**
	 * Boolean wrapper rather than boolean, so it stays null until set. Unboxing the getter's
	 * result into a primitive boolean while it is null throws NullPointerException.
	 */
	private Boolean isNetworkRoaming;
	/**
	 * Identifier strings are stored exactly as passed in; an empty or null value is kept as is.
	 */
	private String deviceID;
	private String networkCountryIso;
	private String networkOperatorName;
	private String line1Number;
	private String simContryIso;
	private String simOperator;
	private String simSerialNumber;
	/**
	 * Phone type, network type and SIM state are raw ints with no range check, so any int given to
	 * their setters is kept unchanged.
	 */
	private int phoneType;
	private int networkType;
	private int simState;
	/**
	 * The flags from wifi down to nfc are Boolean wrappers, so each has three states: true, false,
	 * and null for never set. toString prints a null one as null, and unboxing one throws.
	 */
	private Boolean wifi;
	private Boolean bluetooth;
	private Boolean cameraBack;
	private Boolean cameraFront;
	private Boolean cameraAutoFocus;
	private Boolean cameraFlash;
	private Boolean usbHost;
	private Boolean wifiDirect;
	private Boolean gps;
	private Boolean agps;
	private Boolean accelerometer;
	private Boolean sensorProximity;
	private Boolean gyroscope;
	private Boolean nfc;
	/**
	 * Build description strings, each copied in by its setter and returned unchanged by its
	 * getter.
	 */
	private String board;
	private String device;
	private String product;
	private String display;
	private String manufacture;
	private String model;
	private String cpuType;
	private String hardware;
	private String displayResolution;
	/**
	 * RAM size held as a long, wide enough for values past the int range; the unit is not fixed by
	 * this class.
	 */
	private long ram;
	/**
	 * Raw int form of the local address, kept apart from ipAddress; no conversion between the two
	 * happens here.
	 */
	private int localIpAddressUnformatted;
	private String wifiMacAddress;
	/**
	 * andVersion is text and sdkVersionInt is a separate int. They are set independently, so they
	 * can disagree.
	 */
	private String andVersion;
	private String gcmRegistrationId;
	/**
	 * Reads 0 until setNavigationType is called, like the other int fields.
	 */
	private int navigationType;
	
	private int sdkVersionInt;

	public int getLocalIpAddressUnformatted() {
		return localIpAddressUnformatted;
	}

	public void setLocalIpAddressUnformatted(int localIpAddressUnformatted) {
		this.localIpAddressUnformatted = localIpAddressUnformatted;
	}

	public int getSdkVersionInt() {
		return sdkVersionInt;
	}

	public void setSdkVersionInt(int sdkVersionInt) {
		this.sdkVersionInt = sdkVersionInt;
	}

	public String getDisplayResolution() {
		return displayResolution;
	}

	public void setDisplayResolution(String displayResolution) {
		this.displayResolution = displayResolution;
	}

	public String getAndVersion() {
		return andVersion;
	}

	public void setAndVersion(String andVersion) {
		this.andVersion = andVersion;
	}

	public long getRam() {
		return ram;
	}

	public void setRam(long ram) {
		this.ram = ram;
	}

	public String getWifiMacAddress() {
		return wifiMacAddress;
	}

	public void setWifiMacAddress(String wifiMacAddress) {
		this.wifiMacAddress = wifiMacAddress;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAndroidID() {
		return androidID;
	}

	public void setAndroidID(String androidID) {
		this.androidID = androidID;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getWifiInfo() {
		return wifiInfo;
	}

	public void setWifiInfo(String wifiInfo) {
		this.wifiInfo = wifiInfo;
	}

	public String getAppInstalled() {
		return appInstalled;
	}

	public void setAppInstalled(String appInstalled) {
		this.appInstalled = appInstalled;
	}

	public String getSpaceDevice() {
		return spaceDevice;
	}

	public void setSpaceDevice(String spaceDevice) {
		this.spaceDevice = spaceDevice;
	}

	public String getSpaceExt() {
		return spaceExt;
	}

	public void setSpaceExt(String spaceExt) {
		this.spaceExt = spaceExt;
	}

	public String getSpaceEXtAvail() {
		return spaceEXtAvail;
	}

	public void setSpaceEXtAvail(String spaceEXtAvail) {
		this.spaceEXtAvail = spaceEXtAvail;
	}

	public String getSpaceDeviceAvail() {
		return spaceDeviceAvail;
	}

	public void setSpaceDeviceAvail(String spaceDeviceAvail) {
		this.spaceDeviceAvail = spaceDeviceAvail;
	}

	public int getNumberOfCores() {
		return numberOfCores;
	}

	public void setNumberOfCores(int numberOfCores) {
		this.numberOfCores = numberOfCores;
	}

	public String getCpuInfo() {
		return cpuInfo;
	}

	public void setCpuInfo(String cpuInfo) {
		this.cpuInfo = cpuInfo;
	}

	/**
	 * getDisplayType and setDisplayType are split by the navigationType pair; the order of
	 * accessors has no effect.
	 */
	public int getDisplayType() {
		return displayType;
	}
	
	public int getNavigationType() {
		return navigationType;
	}

	public void setNavigationType(int navigationType) {
		this.navigationType = navigationType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public int getDisplayDensityDPI() {
		return displayDensityDPI;
	}

	public void setDisplayDensityDPI(int displayDensityDPI) {
		this.displayDensityDPI = displayDensityDPI;
	}

	public int getDisplayDensity() {
		return displayDensity;
	}

	public void setDisplayDensity(int displayDensity) {
		this.displayDensity = displayDensity;
	}

	public int getKeyboardType() {
		return keyboardType;
	}

	public void setKeyboardType(int keyboardType) {
		this.keyboardType = keyboardType;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * The getter keeps the Is prefix as getIsNetworkRoaming, and its setter, setIsNetworkRoaming,
	 * sits further down the class.
	 */
	public Boolean getIsNetworkRoaming() {
		return isNetworkRoaming;
	}

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getManufacture() {
		return manufacture;
	}

	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCpuType() {
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public String getHardware() {
		return hardware;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public void setIsNetworkRoaming(Boolean isNetworkRoaming) {
		this.isNetworkRoaming = isNetworkRoaming;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getNetworkCountryIso() {
		return networkCountryIso;
	}

	public void setNetworkCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
	}

	public String getNetworkOperatorName() {
		return networkOperatorName;
	}

	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	public String getLine1Number() {
		return line1Number;
	}

	public void setLine1Number(String line1Number) {
		this.line1Number = line1Number;
	}

	public String getSimContryIso() {
		return simContryIso;
	}

	public void setSimContryIso(String simContryIso) {
		this.simContryIso = simContryIso;
	}

	public String getSimOperator() {
		return simOperator;
	}

	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	public void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getSimState() {
		return simState;
	}

	public void setSimState(int simState) {
		this.simState = simState;
	}

	public Boolean getWifi() {
		return wifi;
	}

	public void setWifi(Boolean wifi) {
		this.wifi = wifi;
	}

	public Boolean getBluetooth() {
		return bluetooth;
	}

	public void setBluetooth(Boolean bluetooth) {
		this.bluetooth = bluetooth;
	}

	public Boolean getCameraBack() {
		return cameraBack;
	}

	public void setCameraBack(Boolean cameraBack) {
		this.cameraBack = cameraBack;
	}

	public Boolean getCameraFront() {
		return cameraFront;
	}

	public void setCameraFront(Boolean cameraFront) {
		this.cameraFront = cameraFront;
	}

	public Boolean getCameraAutoFocus() {
		return cameraAutoFocus;
	}

	public void setCameraAutoFocus(Boolean cameraAutoFocus) {
		this.cameraAutoFocus = cameraAutoFocus;
	}

	public Boolean getCameraFlash() {
		return cameraFlash;
	}

	public void setCameraFlash(Boolean cameraFlash) {
		this.cameraFlash = cameraFlash;
	}

	public Boolean getUsbHost() {
		return usbHost;
	}

	public void setUsbHost(Boolean usbHost) {
		this.usbHost = usbHost;
	}

	public Boolean getWifiDirect() {
		return wifiDirect;
	}

	public void setWifiDirect(Boolean wifiDirect) {
		this.wifiDirect = wifiDirect;
	}

	public Boolean getGps() {
		return gps;
	}

	public void setGps(Boolean gps) {
		this.gps = gps;
	}

	public Boolean getAgps() {
		return agps;
	}

	public void setAgps(Boolean agps) {
		this.agps = agps;
	}

	public Boolean getAccelerometer() {
		return accelerometer;
	}

	public void setAccelerometer(Boolean accelerometer) {
		this.accelerometer = accelerometer;
	}

	public Boolean getSensorProximity() {
		return sensorProximity;
	}

	public void setSensorProximity(Boolean sensorProximity) {
		this.sensorProximity = sensorProximity;
	}

	public Boolean getGyroscope() {
		return gyroscope;
	}

	public void setGyroscope(Boolean gyroscope) {
		this.gyroscope = gyroscope;
	}

	public Boolean getNfc() {
		return nfc;
	}

	public void setNfc(Boolean nfc) {
		this.nfc = nfc;
	}

	/**
	 * Both accessor names keep a lowercase g after get and set, so callers must spell them exactly
	 * this way.
	 */
	public String getgcmRegistrationId() {
		return gcmRegistrationId;
	}

	public void setgcmRegistrationId(String gcmRegistrationId) {
		this.gcmRegistrationId = gcmRegistrationId;
	}

	/**
	 * Prints ints first, then the Boolean flags, then the strings, not in declaration order.
	 * Identifiers such as deviceID, line1Number, simSerialNumber, wifiMacAddress and
	 * gcmRegistrationId appear in plain text, so any log of this object carries them.
	 */
	@Override
	public String toString() {
		return "DeviceRegistrationDO [ram=" + ram + ", userId=" + userId + ", phoneType=" + phoneType + ", networkType=" + networkType
				+ ", simState=" + simState + ", displayType=" + displayType + ", displayDensityDPI=" + displayDensityDPI + ", displayDensity="
				+ displayDensity + ", keyboardType=" + keyboardType + ", navigationType=" + navigationType + ", numberOfCores=" + numberOfCores
				+ ", localIpAddressUnformatted=" + localIpAddressUnformatted + ", sdkVersionInt=" + sdkVersionInt + ", bluetooth=" + bluetooth
				+ ", cameraBack=" + cameraBack + ", cameraFront=" + cameraFront + ", cameraAutoFocus=" + cameraAutoFocus + ", cameraFlash="
				+ cameraFlash + ", usbHost=" + usbHost + ", wifi=" + wifi + ", wifiDirect=" + wifiDirect + ", gps=" + gps + ", agps=" + agps + ", accelerometer="
				+ accelerometer + ", sensorProximity=" + sensorProximity + ", gyroscope=" + gyroscope + ", nfc=" + nfc + ", isNetworkRoaming="
				+ isNetworkRoaming + ", deviceID=" + deviceID + ", networkCountryIso=" + networkCountryIso + ", networkOperatorName="
				+ networkOperatorName + ", line1Number=" + line1Number + ", simContryIso=" + simContryIso + ", simOperator=" + simOperator
				+ ", simSerialNumber=" + simSerialNumber + ", board=" + board + ", device=" + device + ", product=" + product + ", display="
				+ display + ", manufacture=" + manufacture + ", model=" + model + ", cpuType=" + cpuType + ", hardware=" + hardware + ", locale="
				+ locale + ", displayResolution=" + displayResolution + ", cpuInfo=" + cpuInfo + ", spaceEXtAvail=" + spaceEXtAvail
				+ ", spaceDeviceAvail=" + spaceDeviceAvail + ", spaceExt=" + spaceExt + ", spaceDevice=" + spaceDevice + ", appInstalled=" + appInstalled + ", wifiInfo="
				+ wifiInfo + ", ipAddress=" + ipAddress + ", androidID=" + androidID + ", wifiMacAddress=" + wifiMacAddress
				+ ", andVersion=" + andVersion + ", gcmRegistrationId=" + gcmRegistrationId + "]";
	}

	

}
