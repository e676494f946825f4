/*
 * Wraps the system Wi-Fi and connectivity services, fetched once in the constructor; each query
 * reads the current state when it is called.
 */
package cn.DalviTo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * The phone's Wi-Fi as SmartConfig needs it: whether Wi-Fi is connected, and the gateway (the
 * access point) address the settings are sent towards.
 */
public class CC3XWifiManager {

	private WifiManager mWifiManager;
	private ConnectivityManager mConnectivityManager;

	public CC3XWifiManager(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isWifiConnected() {
		NetworkInfo info = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null, e.g. on a device without Wi-Fi, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/** The DHCP gateway as "a.b.c.d" (DhcpInfo holds it as an int, lowest byte first). */
	public String getGatewayIpAddress() {
		// Example: a gateway of 0x0101A8C0 formats as 192.168.1.1.
		return Formatter.formatIpAddress(mWifiManager.getDhcpInfo().gateway);
	}
}
