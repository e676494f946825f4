/*
 * Holds one scan entry with the same fields as BridgeService.WifiScanResult apart from bEnd.
 */
package cn.DalviTo.camera;

/**
 * One Wi-Fi network a camera reports from its scan.
 */
public class WifiScanBean {
	/**
	 * Only ssid, channel, security and dbm0 can be read back; WifiScanListAdapter shows ssid,
	 * security and dbm0.
	 */
	private String ssid;
	private int channel;
	private int security;
	private int dbm0;
	private String did;
	private String mac;
	private int dbm1;
	private int mode;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public int getDbm0() {
		return dbm0;
	}

	public void setDbm0(int dbm0) {
		this.dbm0 = dbm0;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setDbm1(int dbm1) {
		this.dbm1 = dbm1;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
