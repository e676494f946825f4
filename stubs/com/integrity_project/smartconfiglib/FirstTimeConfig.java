/*
 * Plain stand-in for TI's SmartConfig library (com.integrity_project.smartconfiglib.FirstTimeConfig),
 * which hands the phone's Wi-Fi name and password to a device that is not yet on the network. The
 * device is not rebuilt: transmitSettings() sends, from its own thread, one UDP datagram to
 * gatewayIp port 15000 holding the UTF-8 text "deviceName\nssid\npassword" (not encrypted; the key
 * is not used). A dock stand-in listening on that port receives it and, once "joined", answers the
 * app's own UDP 9999 listener. If the datagram cannot be sent, the listener gets FTC_ERROR with the
 * exception. Sent once; the real library repeats until stopped, and the app never stops it.
 */
package com.integrity_project.smartconfiglib;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class FirstTimeConfig {

	private static final int PORT = 15000;

	private final FirstTimeConfigListener listener;
	private final String pass;
	private final String gatewayIp;
	private final String ssid;
	private final String deviceName;

	public FirstTimeConfig(FirstTimeConfigListener listener, String pass,
			byte[] key, String gatewayIp, String ssid, String deviceName) {
		this.listener = listener;
		this.pass = pass;
		this.gatewayIp = gatewayIp;
		this.ssid = ssid;
		this.deviceName = deviceName;
	}

	public void transmitSettings() {
		new Thread(new Runnable() {
			public void run() {
				DatagramSocket socket = null;
				try {
					byte[] data = (deviceName + "\n" + ssid + "\n" + pass).getBytes("UTF-8");
					socket = new DatagramSocket();
					socket.send(new DatagramPacket(data, data.length,
							InetAddress.getByName(gatewayIp), PORT));
				} catch (Exception e) {
					listener.onFirstTimeConfigEvent(
							FirstTimeConfigListener.FtcEvent.FTC_ERROR, e);
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		}, "FirstTimeConfig").start();
	}
}
