/*
 * Static dispatch between the SDK's callbacks and the app's screens. Four volatile slots, one per
 * receiver interface, are filled by the setters and read by the SDK-facing methods. Each
 * dispatcher copies its slot into a local, checks it for null and forwards the arguments
 * unchanged, so an answer arriving while no receiver is set is dropped. P2P messages go to two
 * receivers, the camera client and the Wi-Fi receiver; every other answer goes to one. The Service
 * keeps no instance state.
 */
package cn.DalviTo.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The camera SDK's callback bridge. Screens and tiles register themselves through the static
 * setters (one registration per interface; a later one replaces the earlier), and the SDK
 * (vstc2.nativecaller.NativeCaller) hands each of its asynchronous answers to the static methods
 * below, which pass it on to the registered receiver. Answers arrive on the SDK's own thread, so
 * receivers post to a Handler before touching views.
 */
public class BridgeService extends Service {

	/**
	 * volatile makes a receiver set on one thread visible to the SDK thread that reads it; passing
	 * null to a setter clears the slot.
	 */
	private static volatile AddCameraInterface addCameraInterface;
	private static volatile IpcamClientInterface ipcamClientInterface;
	private static volatile CallBackMessageInterface callBackMessageInterface;
	private static volatile WifiInterface wifiInterface;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setAddCameraInterface(AddCameraInterface addCameraInterface) {
		BridgeService.addCameraInterface = addCameraInterface;
	}

	public static void setIpcamClientInterface(IpcamClientInterface ipcamClientInterface) {
		BridgeService.ipcamClientInterface = ipcamClientInterface;
	}

	public static void setCallBackMessage(CallBackMessageInterface callBackMessageInterface) {
		BridgeService.callBackMessageInterface = callBackMessageInterface;
	}

	public static void setWifiInterface(WifiInterface wifiInterface) {
		BridgeService.wifiInterface = wifiInterface;
	}

	/*--------------------------------------------------------------------------------------------
		Called by the SDK
	*/

	/**
	 * A P2P message. Type 0 is the connection status: 0 connecting, 1 initialising, 2 online,
	 * 3 connect failed, 4 disconnected, 5 invalid id, 6 not on line, 7 timeout, 8 wrong password.
	 */
	public static void PPPPMsgNotify(String did, int type, int param) {
		// Read once into a local so the null check and the calls see the same receiver, even if a
		// setter replaces it in between.
		IpcamClientInterface ipcam = ipcamClientInterface;
		if (ipcam != null) {
			ipcam.BSMsgNotifyData(did, type, param);
			// Every message reaches BSMsgNotifyData; only type 0 also goes to CameraStatus, with
			// param as the status.
			if (type == 0) {
				ipcam.CameraStatus(did, param);
			}
		}
		// The same message is passed to the Wi-Fi receiver too, for every type.
		WifiInterface wifi = wifiInterface;
		if (wifi != null) {
			wifi.callBackPPPPMsgNotifyData(did, type, param);
		}
	}

	/** A picture (JPEG bytes) asked for with snapshot.cgi. */
	public static void PPPPSnapshotNotify(String did, byte[] image, int len) {
		IpcamClientInterface ipcam = ipcamClientInterface;
		if (ipcam != null) {
			ipcam.BSSnapshotNotify(did, image, len);
		}
	}

	/** The text answer of a CGI sent with TransferMessage; cmd says which CGI it answers. */
	public static void CGIResult(String did, String result, int cmd) {
		CallBackMessageInterface message = callBackMessageInterface;
		if (message != null) {
			message.CallBackGetStatus(did, result, cmd);
		}
	}

	public static void WifiParams(String did, int type, String ssid, int channel,
			int mode, int authtype, int encryp, int keyformat, int defkey,
			String key1, String key2, String key3, String key4, int key1_bits,
			int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
		WifiInterface wifi = wifiInterface;
		if (wifi != null) {
			wifi.callBackWifiParams(did, type, ssid, channel, mode, authtype,
					encryp, keyformat, defkey, key1, key2, key3, key4, key1_bits,
					key2_bits, key3_bits, key4_bits, wpa_psk);
		}
	}

	/** One network seen by the camera; the last call has bEnd == 1 and only marks the end. */
	public static void WifiScanResult(String did, String ssid, String mac,
			int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
		// Scan entries arrive one call each; bEnd is passed through so the receiver can tell the
		// closing call apart.
		WifiInterface wifi = wifiInterface;
		if (wifi != null) {
			wifi.callBackWifiScanResult(did, ssid, mac, security, dbm0, dbm1,
					mode, channel, bEnd);
		}
	}

	/** result: 1 done, 0 failed. */
	public static void SetSystemParamsResult(String did, int paramType, int result) {
		// Only the Wi-Fi receiver hears whether a parameter change was applied.
		WifiInterface wifi = wifiInterface;
		if (wifi != null) {
			wifi.callBackSetSystemParamsResult(did, paramType, result);
		}
	}

	/*--------------------------------------------------------------------------------------------
		Receivers
	*/

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac,
				String strName, String strDeviceID, String strIpAddr, int port);
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1,
				String user2, String pwd2, String user3, String pwd3);

		void CameraStatus(String did, int status);
	}

	public interface CallBackMessageInterface {
		void CallBackGetStatus(String did, String resultPbuf, int cmd);
	}

	public interface WifiInterface {
		void callBackWifiParams(String did, int type, String ssid, int channel,
				int mode, int authtype, int encryp, int keyformat, int defkey,
				String key1, String key2, String key3, String key4,
				int key1_bits, int key2_bits, int key3_bits, int key4_bits,
				String wpa_psk);

		void callBackWifiScanResult(String did, String ssid, String mac,
				int security, int dbm0, int dbm1, int mode, int channel, int bEnd);

		void callBackSetSystemParamsResult(String did, int paramType, int result);

		void callBackPPPPMsgNotifyData(String did, int type, int param);
	}
}
