/*
 * Plain holder with one field per camera Wi-Fi setting, read and written through getters and
 * setters with no checks or conversions. Apart from enable and dbm0, its fields follow the
 * arguments of BridgeService.WifiParams in the same order, from did through wpa_psk. A
 * WifiInterface receiver can therefore copy them across one by one.
 */
package cn.DalviTo.camera;

/**
 * A camera's Wi-Fi settings, as read with PPPPGetSystemParams and sent back with PPPPWifiSetting.
 */
public class WifiBean {
	private String did;
	private int enable;
	private String ssid;
	private int channel;
	private int mode;
	private int authtype;
	private int encryp;
	private int keyformat;
	private int defkey;
	/**
	 * The four key strings pair by number with the four keyN_bits values below, so key2 goes with
	 * key2_bits.
	 */
	private String key1;
	private String key2;
	private String key3;
	private String key4;
	private int key1_bits;
	private int key2_bits;
	private int key3_bits;
	private int key4_bits;
	/**
	 * Kept as given; nothing here checks its length or content.
	 */
	private String wpa_psk;
	private int dbm0;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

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

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}

	public int getEncryp() {
		return encryp;
	}

	public void setEncryp(int encryp) {
		this.encryp = encryp;
	}

	public int getKeyformat() {
		return keyformat;
	}

	public void setKeyformat(int keyformat) {
		this.keyformat = keyformat;
	}

	public int getDefkey() {
		return defkey;
	}

	public void setDefkey(int defkey) {
		this.defkey = defkey;
	}

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

	public String getKey2() {
		return key2;
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public String getKey3() {
		return key3;
	}

	public void setKey3(String key3) {
		this.key3 = key3;
	}

	public String getKey4() {
		return key4;
	}

	public void setKey4(String key4) {
		this.key4 = key4;
	}

	public int getKey1_bits() {
		return key1_bits;
	}

	public void setKey1_bits(int key1_bits) {
		this.key1_bits = key1_bits;
	}

	public int getKey2_bits() {
		return key2_bits;
	}

	public void setKey2_bits(int key2_bits) {
		this.key2_bits = key2_bits;
	}

	public int getKey3_bits() {
		return key3_bits;
	}

	public void setKey3_bits(int key3_bits) {
		this.key3_bits = key3_bits;
	}

	public int getKey4_bits() {
		return key4_bits;
	}

	public void setKey4_bits(int key4_bits) {
		this.key4_bits = key4_bits;
	}

	public String getWpa_psk() {
		return wpa_psk;
	}

	public void setWpa_psk(String wpa_psk) {
		this.wpa_psk = wpa_psk;
	}

	/**
	 * dbm0 can be set, but this class has no getter for it.
	 */
	public void setDbm0(int dbm0) {
		this.dbm0 = dbm0;
	}
}
