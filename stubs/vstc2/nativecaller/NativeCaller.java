/*
 * Plain stand-in for the IP-camera P2P SDK (vstc2.nativecaller.NativeCaller, a native library in
 * the real app). A camera is a device, so it is not rebuilt: the cameras are an in-memory set that
 * a test fills with addCamera(did, user, pwd) (and, if it wants pictures, setSnapshot and
 * addScanResult); a test reads a camera's state back with isOnline and getWifi. Only the calls the
 * app makes exist.
 *
 * Like the native library, every call returns at once and answers later, on the SDK's own worker
 * thread, through cn.DalviTo.camera.BridgeService's static entry points, which pass the answer on
 * to the registered receivers:
 *   StartPPPP(did, user, pwd, ..)   PPPPMsgNotify(did, 0, status): 0 (connecting), then 2 (online)
 *                                   when user and password match, 8 (wrong password) when they do
 *                                   not, 5 (invalid id) for a did not in the set.
 *   StopPPPP(did), Free()           end the session(s); no answer.
 *   TransferMessage(did, cgi, ..)   on an online session whose cgi carries the camera's user and
 *                                   password (loginuse/loginpas): "get_status.cgi" answers
 *                                   CGIResult(did, "var deviceid=\"..\";var upnp_status=0;",
 *                                   24577) (the stand-in has no UPnP/DDNS); "snapshot.cgi" answers
 *                                   PPPPSnapshotNotify with the picture given to setSnapshot, if
 *                                   any. Other CGIs and wrong credentials get no answer.
 *   PPPPGetSystemParams(did, 4)     WifiParams with the camera's Wi-Fi settings.
 *   PPPPGetSystemParams(did, 20)    WifiScanResult for each network given to addScanResult, then
 *                                   one call with bEnd = 1. Other types get no answer.
 *   PPPPWifiSetting(..)             stores the settings, SetSystemParamsResult(did, 4, 1).
 *   PPPPRebootDevice(did)           the session ends: PPPPMsgNotify(did, 0, 4) (disconnected).
 * Calls for a camera without an online session get no answer, as a real camera would give none.
 */
package vstc2.nativecaller;

import cn.DalviTo.camera.BridgeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NativeCaller {

	// Connection status values (message type 0).
	private static final int STATUS_CONNECTING = 0;
	private static final int STATUS_ONLINE = 2;
	private static final int STATUS_DISCONNECT = 4;
	private static final int STATUS_INVALID_ID = 5;
	private static final int STATUS_PWD_ERROR = 8;

	private static final int PARAMS_WIFI = 4;
	private static final int PARAMS_WIFI_SCAN = 20;
	private static final int CGI_GET_STATUS = 24577;

	private static final Map<String, Camera> cameras = new HashMap<String, Camera>();

	private static final ExecutorService worker = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "NativeCaller");
					t.setDaemon(true);
					return t;
				}
			});

	private static class Camera {
		final String did;
		final String user;
		final String pwd;
		boolean online = false;
		byte[] snapshot = null;
		final ArrayList<Object[]> scan = new ArrayList<Object[]>();
		// Wi-Fi settings: {enable, channel, mode, authtype, encryp, keyformat, defkey,
		// key1_bits, key2_bits, key3_bits, key4_bits} and {ssid, key1, key2, key3, key4, wpa_psk}.
		int[] wifiInts = new int[11];
		String[] wifiStrings = { "", "", "", "", "", "" };

		Camera(String did, String user, String pwd) {
			this.did = did;
			this.user = user;
			this.pwd = pwd;
		}
	}

	/*--------------------------------------------------------------------------------------------
		The stand-in cameras (for tests)
	*/

	public static synchronized void addCamera(String did, String user, String pwd) {
		cameras.put(did, new Camera(did, user, pwd));
	}

	/** The JPEG the camera answers snapshot.cgi with. */
	public static synchronized void setSnapshot(String did, byte[] jpeg) {
		cameras.get(did).snapshot = jpeg;
	}

	/** A network the camera sees when it scans. */
	public static synchronized void addScanResult(String did, String ssid,
			String mac, int security, int dbm0, int channel) {
		cameras.get(did).scan.add(new Object[] { ssid, mac, security, dbm0, channel });
	}

	/** Whether the camera has an online session (StartPPPP with its user and password). */
	public static synchronized boolean isOnline(String did) {
		return online(did) != null;
	}

	/** The camera's Wi-Fi settings: {ssid, key1, key2, key3, key4, wpa_psk, authtype}. */
	public static synchronized String[] getWifi(String did) {
		Camera camera = cameras.get(did);
		String[] s = camera.wifiStrings;
		return new String[] { s[0], s[1], s[2], s[3], s[4], s[5], "" + camera.wifiInts[3] };
	}

	/*--------------------------------------------------------------------------------------------
		The SDK calls
	*/

	public static void Init() {
		// The native library sets up its P2P stack here; the stand-in has nothing to set up.
	}

	public static synchronized void Free() {
		for (Camera camera : cameras.values()) {
			camera.online = false;
		}
	}

	public static void StopSearch() {
		// No LAN search is ever started (there is no StartSearch caller), so there is none to stop.
	}

	public static synchronized void StartPPPP(final String did, String user,
			String pwd, int p2pType, String server) {
		final Camera camera = cameras.get(did);
		final int status;
		if (camera == null) {
			status = STATUS_INVALID_ID;
		} else if (camera.user.equals(user) && camera.pwd.equals(pwd)) {
			status = STATUS_ONLINE;
		} else {
			status = STATUS_PWD_ERROR;
		}
		if (camera != null) {
			camera.online = (status == STATUS_ONLINE);
		}
		worker.execute(new Runnable() {
			public void run() {
				BridgeService.PPPPMsgNotify(did, 0, STATUS_CONNECTING);
				BridgeService.PPPPMsgNotify(did, 0, status);
			}
		});
	}

	public static synchronized void StopPPPP(String did) {
		Camera camera = cameras.get(did);
		if (camera != null) {
			camera.online = false;
		}
	}

	public static synchronized void TransferMessage(final String did, String cgi, int type) {
		final Camera camera = online(did);
		if (camera == null) {
			return;
		}
		String name = cgi;
		Map<String, String> args = new HashMap<String, String>();
		int q = cgi.indexOf('?');
		if (q >= 0) {
			name = cgi.substring(0, q);
			for (String pair : cgi.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					args.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		if (!camera.user.equals(args.get("loginuse"))
				|| !camera.pwd.equals(args.get("loginpas"))) {
			return;
		}
		if (name.equals("get_status.cgi")) {
			final String result = "var deviceid=\"" + did + "\";var upnp_status=0;";
			worker.execute(new Runnable() {
				public void run() {
					BridgeService.CGIResult(did, result, CGI_GET_STATUS);
				}
			});
		} else if (name.equals("snapshot.cgi") && camera.snapshot != null) {
			final byte[] jpeg = camera.snapshot;
			worker.execute(new Runnable() {
				public void run() {
					BridgeService.PPPPSnapshotNotify(did, jpeg, jpeg.length);
				}
			});
		}
	}

	public static synchronized void PPPPGetSystemParams(final String did, int type) {
		final Camera camera = online(did);
		if (camera == null) {
			return;
		}
		if (type == PARAMS_WIFI) {
			final int[] i = camera.wifiInts.clone();
			final String[] s = camera.wifiStrings.clone();
			worker.execute(new Runnable() {
				public void run() {
					BridgeService.WifiParams(did, PARAMS_WIFI, s[0], i[1], i[2], i[3],
							i[4], i[5], i[6], s[1], s[2], s[3], s[4], i[7], i[8],
							i[9], i[10], s[5]);
				}
			});
		} else if (type == PARAMS_WIFI_SCAN) {
			final ArrayList<Object[]> scan = new ArrayList<Object[]>(camera.scan);
			worker.execute(new Runnable() {
				public void run() {
					for (Object[] n : scan) {
						BridgeService.WifiScanResult(did, (String) n[0], (String) n[1],
								(Integer) n[2], (Integer) n[3], 0, 0, (Integer) n[4], 0);
					}
					BridgeService.WifiScanResult(did, "", "", 0, 0, 0, 0, 0, 1);
				}
			});
		}
	}

	public static synchronized void PPPPWifiSetting(final String did, int enable,
			String ssid, int channel, int mode, int authtype, int encryp,
			int keyformat, int defkey, String key1, String key2, String key3,
			String key4, int key1_bits, int key2_bits, int key3_bits,
			int key4_bits, String wpa_psk) {
		Camera camera = online(did);
		if (camera == null) {
			return;
		}
		camera.wifiInts = new int[] { enable, channel, mode, authtype, encryp,
				keyformat, defkey, key1_bits, key2_bits, key3_bits, key4_bits };
		camera.wifiStrings = new String[] { ssid, key1, key2, key3, key4, wpa_psk };
		worker.execute(new Runnable() {
			public void run() {
				BridgeService.SetSystemParamsResult(did, PARAMS_WIFI, 1);
			}
		});
	}

	public static synchronized void PPPPRebootDevice(final String did) {
		Camera camera = online(did);
		if (camera == null) {
			return;
		}
		camera.online = false;
		worker.execute(new Runnable() {
			public void run() {
				BridgeService.PPPPMsgNotify(did, 0, STATUS_DISCONNECT);
			}
		});
	}

	private static Camera online(String did) {
		Camera camera = cameras.get(did);
		return (camera != null && camera.online) ? camera : null;
	}
}
