/*
 * Plain stand-in for the dock (the smart-home hub device): a TCP server on 127.0.0.1 that reads the
 * app's frames, keeps the dock's state in memory (name, mac, password, versions, devices, scenes)
 * and answers from that state on the same connection, plus the local dock discovery on UDP
 * 127.0.0.1:8234 and 127.255.255.255:8234, which several stand-ins share. JDK only. One app connection at a time.
 *
 * Frames: ee 44, length (bytes 2..5 big-endian = total - 7), class [6], type [7], operation [8],
 * [9] 1 request / 2 ok / 3 failure or end of a list, payload, checksum (low byte of the sum of bytes
 * 2..n-2). The reader resynchronises on ee 44 and keeps a frame whose checksum is wrong (logged).
 * Every received frame (TCP and UDP) goes to the log: getFrames().
 *
 * Layouts the app's own code does not fix (chosen here); Main_HomePage uses them
 * as written here:
 *   discovery (UDP)  app broadcasts 3,1,0x15,1 (11 B) to port 8234; the dock answers the sender with
 *                    3,1,0x15,2: 10-11 TCP port, 12-17 mac, 18-47 name (UTF-8, 0-padded), 48 M4
 *                    version, 49 ZigBee version, 50 M4 beta, 51 ZigBee beta (53 B)
 *   password check   3,1,0x1A,1 password UTF-8 at 10-41 (43 B) -> 3,1,0x1A,2 right / 3 wrong (11 B)
 *   device list      6,0,1,1 (11 B) -> one record 6,type,1,2 per device, then 6,0,1,3 (11 B)
 *   device record    (also the answer 6,type,2,2 to the info request 6,type,2,1, id at 10-11), 95 B:
 *                    14-15 id, 16-45 name, 46 subType, 47 group (0 none), 48 version, 49 beta,
 *                    50 MCU version, 51 DSP version, 52-93 state:
 *                      1, 19 light        52 on, 53 work mode, 54 brightness, 55-57 RGB, 58 white
 *                      2 scene switch     52 / 53 scene of key A / B (ff none)
 *                      3 socket           52 on, 53-54 power in W
 *                      5 HT100            52 state, 53 input, 54 volume, 55 mute, 56-71 text,
 *                                         72-83 mode, 84-93 EQ
 *                      12 downlight 52-63, 13 switch 52-60, 14 light sensor 52-57 + 58 delay,
 *                      15 TH sensor 52-61, 16 wall switch 52-53, 17 security 52 armed + 53-54 scenes
 *                      101 AC, >= 102 IR  52-53 brand, 54-55 model, 56 type, 57-58 ZigBee id,
 *                                         59 DIY; AC also 62 mode, 63 temperature - 16, 64 wind,
 *                                         65 swing, 72 bit 0 power / bit 1 night / bit 5 light
 *                    An unknown id gets no answer.
 *   scene count      8,1,9,1 -> 8,1,9,2 with the count at 10 (12 B)
 *   scene data       8,1,10,1 scene at 10 -> the stored header again as 8,1,1,2 and each stored
 *                    action as 8,1,2,2 (the app's own 8,1,1,1 / 8,1,2,1 layouts, [10] = scene),
 *                    then 8,1,10,3 with the scene at 10 (12 B)
 *   scene save       8,1,1,1 header, 8,1,2,1 per action, then 8,1,1,3 ([10] = scene) replaces scene [10], or appends it when [10] = count; no answer
 *   dock versions    3,1,0x16,1 -> 3,1,0x16,2: 10 M4, 11 ZigBee, 12 M4 beta, 13 ZigBee beta (15 B)
 *   remote relay     UDP on the TCP port's number (ServerStandIn's header): 10,0,0 [9]=5 from the server
 *                    -> 10,0,0,6 + the request's cmdid (last 5 B before the checksum) to the server;
 *                    poll 10,0,0,7 -> the same frame back. discoverable = false: no discovery answer
 *   IR add/delete    1,6,1,1 (the app's 60 B add frame) adds the device (59 DIY = brand 0 and model 0,
 *                    except AC 101, TV box 108, video host 118);
 *                    1,6,2,1 (id 14-15) deletes it; VNet add 3,1,0x19,1 moves vnet into devices, sends their
 *                    records 6,type,1,2 and then 6,0,0,3 (list changed)
 *   SmartConfig      UDP 15000 takes FirstTimeConfig's "deviceName\nssid\npassword" (stubs/com/integrity_project); the dock
 *                    answers the sender's UDP 9999 1 s later with 3,1,0x17,2 joined / 3 wrong Wi-Fi password (11 B)
 *   timer list       7,2,4,1 -> each stored 52 B timer record (the app's 7,2,1,1 layout) as 7,2,4,2, then 7,2,4,3 (11 B)
 *   IR learn         1,1,1,1 (id 10-11, key 12, ZigBee 13-14) -> after 1 s 1,1,1,2 learned / 3 failed (unknown id), bytes 10-14 echoed (16 B); field irLearnResult (0: no answer)
 *   IR keys          1,1,3,1 and 1,4,1,1 (id 10-11), 1,7,kind,key (ZigBee id low byte 11; kind 1/2 -> type 108, 3 -> 107, 4 -> 115, 5 -> 117, 6-8 -> 118) go to the device's irKeys; no answer
 *   HT100 songs      2,5,2,1 with 21 = 5, 22 = 0x0B, 23 = 1 USB / 2 SD -> per song 2,5,2,2 (ff 55 notify layout) with
 *                    22 = 0x0C, 23 = source, 24-31 song id, 32-63 name; then 22 = 0x0D, 23 = source, 24 = count
 *   firmware file    its first 20 B (sent in 5,1,2,1 at 11-30): 0-3 length, 4-7 sum (BE) of the bytes past its 256-B header, which 5,1,3,1 carries
 *   firmware replies 5,1,3,2 / 3 (chunk stored / not the next frame): 10 type, 11-14 frame no (16 B); 5,1,5,2 / 3: count and sum match the
 *                    head / not (12 B); 5,2,7,2 progress: 10 update id, 11-12 device id, 13 percent (15 B), then 5,2,1,2, or 3 when no file passed
 *   resets           3,1,0x10,1 -> 3,1,0x10,2 (dockResets); 2,0,7,1 (id 14-15) clears the device's state -> 2,0,7,2 with the id (3: unknown, 17 B)
 * Fixed by the app's code: rename 3,1,0x11,1 (name 10-41) -> 3,1,0x11,2, or 3 for an empty name;
 * change password 3,1,0x1B,1 (old 10-41, new 42-73) -> 3,1,0x1B,2, or 3 when the old one is wrong.
 * Home screen commands only change the device's record: socket 2,3,4,1, light 2,t,5,1 / 2,t,6,1, AC 1,3,1,1,
 * scene links 2,2,7,1, rename 2,0,6,1, group 6,0,7,1 (see homeDevice).
 * ZigBee config frames (id 14-15) only change the record (see zigbee): curtain 2,11,2,1 command 16 -> 52 (1 open, 2 close,
 * 0 stop; chosen here), 2,11,3,1 kind 16 -> subType; downlight 2,12,2,1 channel 16: brightness 17 -> 52+ch, on 18 -> 56+ch,
 * blink 19 -> 60+ch; switch 2,13,2,1 16-24 -> 52-60; light sensor 2,14,7,1 16 -> 52, 2,14,2,1 16-20 -> 53-57, 2,14,5,1
 * 16 -> 58; TH sensor 2,15,2,1 16-23 -> 54-61; wall switch 2,16,6,1 key 16 -> 52+key = op 17; security 2,17,2,1 16-17 -> 53-54.
 * Arm 3,1,0x1E,1 / disarm 3,1,0x1F,1 set armed (and 52 of each type-17 record) -> …,2. A scene saved with [10] = 254 is the
 * security scene: it goes to securityScene, not to the list.
 * Other requests are only logged. The phone's ip/port fields in requests are ignored.
 *
 * Use: new DockStandIn(port) (0 = any free port), addDevice / addScene / fields, start(),
 * getPort(), getFrames(), send(frame) for a dock-initiated frame, close().
 * main(String[]): java standin.DockStandIn [PORT=9000] [NAME] starts it with seedExample(): password 1234,
 * the settings/add/timer tiles, a light, a socket, an AC, a TV, an HT100 and two scenes; a mac of its port.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DockStandIn {
	public static final int DISCOVERY_PORT = 8234;
	private static final int MAX_LENGTH = 4096;
	private static final int RECORD_LENGTH = 95;

	public String name = "Stand-in";
	public String mac = "00:11:22:33:44:55";
	public String password = "";
	public int m4Version = 10, zbVersion = 10, m4Beta = 0, zbBeta = 0;
	public final List<Device> devices = new ArrayList<Device>();
	public final List<Scene> scenes = new ArrayList<Scene>();
	// The scene being saved: its 8,1,1,1 header and 8,1,2,1 actions, until 8,1,1,3 commits it
	private Scene pending;
	/** VNet devices the dock has found and not yet added (answered to 3,1,0x18,1). */
	public final List<Device> vnet = new ArrayList<Device>();
	/** Timer records, 52 B each in the app's 7,2,1,1 layout; [10] = index (see addTimer). */
	public final List<byte[]> timers = new ArrayList<byte[]>();
	/** HT100 song names on the USB stick and the SD card; song i's id is (source, 0 x 6, i + 1). */
	public final List<String> usbSongs = new ArrayList<String>(Arrays.asList("Alpha", "Bravo", "Charlie"));
	public final List<String> sdSongs = new ArrayList<String>(Arrays.asList("Delta", "Echo"));
	/** The answer to an IR learn request 1,1,1,1 for a known device: 2 learned, 3 failed, 0 none. */
	public volatile int irLearnResult = 2;
	// Device type addressed by a 1,7,kind,key frame, by kind
	private static final int[] IR_KIND_TYPE = { -1, 108, 108, 107, 115, 117, 118, 118, 118 };
	/** The 8-byte id of the HT100 song last played (2,5,2,1 05 09), null before. */
	public volatile byte[] playing;
	/** Security: armed by 3,1,0x1E,1, disarmed by 3,1,0x1F,1; the security scene (id 254) as last saved, null before. */
	public volatile boolean armed;
	public volatile Scene securityScene;
	/** Firmware received by file type [10]: the file's first 20 B (5,1,2,1) and the chunks' data in frame order (5,1,3,1). */
	public final java.util.Map<Integer, byte[]> firmwareHead = new java.util.HashMap<Integer, byte[]>();
	public final java.util.Map<Integer, java.io.ByteArrayOutputStream> firmware = new java.util.HashMap<Integer, java.io.ByteArrayOutputStream>();
	/** File types whose check 5,1,5,1 passed; 5,2,1,1 succeeds only after one. */
	public final java.util.Set<Integer> firmwareChecked = new java.util.HashSet<Integer>();
	private final java.util.Map<Integer, Integer> nextChunk = new java.util.HashMap<Integer, Integer>();
	/** Chunk replies (5,1,3,2) still to be lost: the chunk is taken but not answered. */
	public volatile int lostChunkReplies = 0;
	/** Dock resets (3,1,0x10,1) received; a device reset (2,0,7,1) clears the device's state (record 52..93). */
	public volatile int dockResets = 0;

	private final List<byte[]> frames = new ArrayList<byte[]>();
	private final ServerSocket server;
	private DatagramSocket udp, broadcast;
	/** UDP on the TCP port's number: the remote relay (server's 05, the app's 07 poll). */
	private DatagramSocket relay;
	/** SmartConfig (UDP 15000): the Wi-Fi password the access point takes (null: any) and the last text received. */
	public volatile String wifiPassword = null, smartConfig = null;
	private DatagramSocket smartConfigSocket;
	/** false: a dock on another network, reached only through the server (no discovery answer). */
	public volatile boolean discoverable = true;
	/** The loopback address it listens on (TCP and discovery): property standin.address, default 127.0.0.1. */
	static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");
	private volatile Socket client;

	/** A device as the dock lists it; state holds record bytes 52..93 (see the header). */
	public static class Device {
		public int type, id, subType, group, version, beta, mcuVersion, dspVersion;
		public String name;
		public final byte[] state = new byte[RECORD_LENGTH - 1 - 52];
		/** The IR key frames the app sent to this device, in order (see the header). */
		public final List<byte[]> irKeys = new ArrayList<byte[]>();

		/** Writes values at record offset offset (52..93) onwards. */
		public Device set(int offset, int... values) {
			for (int i = 0; i < values.length; i++) {
				state[offset - 52 + i] = (byte) values[i];
			}
			return this;
		}
	}

	/** A scene: its header frame (8,1,1,x) and action frames (8,1,2,x) as the app sent them. */
	public static class Scene {
		public byte[] header;
		public final List<byte[]> actions = new ArrayList<byte[]>();
		/** Set by start 8,1,7,1, cleared by stop 8,1,8,1. */
		public boolean started;

		/** Appends an action in the app's 8,1,2,1 layout, without conditions: data is 33 bytes. */
		public Scene addAction(int actionType, int actionId, byte[] data) {
			byte[] f = frame(8, 1, 2, 1, 69);
			f[11] = (byte) actionType;
			System.arraycopy(data, 0, f, 12, 3);
			f[29] = (byte) (actionId >> 8);
			f[30] = (byte) actionId;
			System.arraycopy(data, 3, f, 31, 30);
			actions.add(seal(f));
			return this;
		}
	}

	public DockStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(ADDRESS));
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized Device addDevice(int type, int id, String name) {
		Device d = new Device();
		d.type = type;
		d.id = id;
		d.name = name;
		devices.add(d);
		return d;
	}

	/** Adds a scene with a header in the app's 8,1,1,1 layout: name 11-40, background 41. */
	public synchronized Scene addScene(String name, int bg) {
		Scene s = new Scene();
		s.header = frame(8, 1, 1, 1, 50);
		put(s.header, 11, 30, name);
		s.header[41] = (byte) bg;
		seal(s.header);
		scenes.add(s);
		return s;
	}

	/** The frames received so far, in order. */
	public List<byte[]> getFrames() {
		synchronized (frames) {
			return new ArrayList<byte[]>(frames);
		}
	}

	/**
	 * Starts the TCP server and the discovery answer: UDP ADDRESS:8234 (one stand-in of an address answers a
	 * frame sent there) and the loopback broadcast 127.255.255.255:8234 (every stand-in answers), both shared.
	 */
	public void start() throws IOException {
		udp = shared(ADDRESS);
		broadcast = shared("127.255.255.255");
		Thread tcp = new Thread("DockStandIn-tcp") {
			public void run() {
				try {
					while (true) {
						serve(server.accept());
					}
				} catch (IOException e) {
				}
			}
		};
		tcp.start();
		listen(udp, udp);
		listen(broadcast, udp);
		relay = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ADDRESS), getPort()));
		listen(relay, relay);
		try {
			smartConfigSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ADDRESS), 15000));
		} catch (java.net.BindException e) {
			return;// SmartConfig is left to the first stand-in of this address
		}
		Thread smart = new Thread("DockStandIn-smartconfig") {
			public void run() {
				byte[] buf = new byte[512];
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						smartConfigSocket.receive(p);
						String[] parts = (smartConfig = new String(buf, 0, p.getLength(), StandardCharsets.UTF_8)).split("\n", -1);
						String pass = wifiPassword;
						Thread.sleep(1000);// joining the network takes a while
						byte[] a = seal(frame(3, 1, 0x17, pass == null || pass.equals(parts[parts.length - 1]) ? 2 : 3, 11));
						smartConfigSocket.send(new DatagramPacket(a, a.length, p.getAddress(), 9999));
					}
				} catch (IOException | InterruptedException e) {
				}
			}
		};
		smart.setDaemon(true);
		smart.start();
	}

	private static DatagramSocket shared(String address) throws IOException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(address), DISCOVERY_PORT));
		return socket;
	}

	/** Answers each datagram that in receives (discovery, remote relay) from out, to its sender. */
	private void listen(final DatagramSocket in, final DatagramSocket out) {
		Thread t = new Thread("DockStandIn-udp") {
			public void run() {
				byte[] buf = new byte[512];
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						in.receive(p);
						byte[] answer = handleUdp(Arrays.copyOf(buf, p.getLength()));
						if (answer != null) {
							out.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
						}
					}
				} catch (IOException e) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Stores a timer record: scene index, weekday mask (bit 0 Sunday), enabled, hour, minute, label. */
	public synchronized byte[] addTimer(int scene, int days, boolean enabled, int hour, int minute, String label) {
		byte[] t = frame(7, 2, 1, 1, 52);
		t[10] = (byte) timers.size();
		t[11] = (byte) scene;
		t[12] = (byte) (days | (enabled ? 0x80 : 0));
		t[13] = (byte) hour;
		t[14] = (byte) minute;
		put(t, 15, 30, label);
		timers.add(seal(t));
		return t;
	}

	/** Drops the app's connection (as when the app's process ends); the dock keeps its state. */
	public void dropClient() throws IOException {
		Socket s = client;
		if (s != null) {
			s.close();
		}
	}

	public void close() {
		try {
			server.close();
			if (client != null) {
				client.close();
			}
		} catch (IOException e) {
		}
		if (udp != null) {
			udp.close();
			broadcast.close();
		}
		if (relay != null) {
			relay.close();
		}
		if (smartConfigSocket != null) {
			smartConfigSocket.close();
		}
	}

	/** Sends a frame to the connected app (dock-initiated frames); dropped when none is connected. */
	public void send(byte[] frame) {
		Socket s = client;
		if (s == null) {
			return;
		}
		try {
			OutputStream out = s.getOutputStream();
			synchronized (out) {
				out.write(frame);
				out.flush();
			}
		} catch (IOException e) {
			System.out.println("DockStandIn: send failed: " + e);
		}
	}

	private void serve(Socket socket) {
		client = socket;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] f;
			while ((f = readFrame(in)) != null) {
				log(f);
				handle(f);
			}
		} catch (IOException e) {
		} finally {
			client = null;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private void log(byte[] f) {
		synchronized (frames) {
			frames.add(f);
		}
	}

	private synchronized byte[] handleUdp(byte[] f) {
		if (f.length < 10 || (f[0] & 0xff) != 0xee || f[1] != 0x44) {
			return null;
		}
		log(f);
		if (f[6] == 0x10 && f[7] == 0 && f[8] == 0 && (f[9] == 7 || f[9] == 5 && f.length >= 16)) {// remote relay
			if (f[9] == 7) {
				return f.clone();
			}
			byte[] a = frame(0x10, 0, 0, 6, 16);
			System.arraycopy(f, f.length - 6, a, 10, 5);
			return seal(a);
		}
		if (discoverable && f[6] == 3 && f[8] == 0x15 && f[9] == 1) {
			byte[] a = frame(3, 1, 0x15, 2, 53);
			a[10] = (byte) (getPort() >> 8);
			a[11] = (byte) getPort();
			String[] parts = mac.split(":");
			for (int i = 0; i < 6; i++) {
				a[12 + i] = (byte) Integer.parseInt(parts[i], 16);
			}
			put(a, 18, 30, name);
			a[48] = (byte) m4Version;
			a[49] = (byte) zbVersion;
			a[50] = (byte) m4Beta;
			a[51] = (byte) zbBeta;
			return seal(a);
		}
		return null;
	}

	/** Answers one request from the state; the switch is on class [6] and operation [8]. */
	private synchronized void handle(byte[] f) {
		int type = f[7] & 0xff;
		if (f[6] == 2 && type == 5 && f[8] == 2 && f.length > 24) {// HT100 command 2,5,2,1
			ht100(f);
			return;
		}
		if (f[6] == 1 && type == 6 && f.length >= 16) {// IR appliance add 1,6,1,1 / delete 1,6,2,1
			int id = (f[14] & 0xff) << 8 | (f[15] & 0xff);
			devices.remove(device(id));
			if (f[8] == 1 && f.length >= 60) {
				Device a = addDevice(f[56] & 0xff, id, text(f, 16, 36));
				a.set(52, f[52], f[53], f[54], f[55], f[56], f[57], f[58]);
				boolean diy = a.type != 101 && a.type != 108 && a.type != 118;
				a.set(59, diy && f[52] == 0 && f[53] == 0 && f[54] == 0 && f[55] == 0 ? 1 : 0);
			}
			return;
		}
		if (f[6] == 1 && (type == 1 || type == 4 || type == 7) && f.length >= 13) {// IR learn / IR keys
			ir(f);
			return;
		}
		if (homeDevice(f)) {// home screen: socket, light, AC, scene links, rename, group
			return;
		}
		if (zigbee(f)) {// ZigBee devices and sensors, types 11-17
			return;
		}
		if (f[6] == 5 && f.length >= 12) {// firmware update 5,1,* / 5,2,*
			firmware(f);
			return;
		}
		switch ((f[6] & 0xff) << 8 | (f[8] & 0xff)) {
		case 0x0310:// dock reset
			dockResets++;
			send(reply(f, 2));
			break;
		case 0x0207:// device reset 2,0,7,1, id 14-15 -> 2,0,7,2 (3: unknown id)
			if (f[7] == 0 && f.length >= 17) {
				Device reset = device((f[14] & 0xff) << 8 | (f[15] & 0xff));
				if (reset != null) {
					Arrays.fill(reset.state, (byte) 0);
				}
				byte[] r = frame(2, 0, 7, reset != null ? 2 : 3, 17);
				r[14] = f[14];
				r[15] = f[15];
				send(seal(r));
			}
			break;
		case 0x031E:// arm
		case 0x031F:// disarm
			armed = f[8] == 0x1E;
			for (Device s : devices) {
				if (s.type == 17) {
					s.set(52, armed ? 1 : 0);
				}
			}
			send(reply(f, 2));
			break;
		case 0x031A:// password check
			send(reply(f, text(f, 10, 32).equals(password) ? 2 : 3));
			break;
		case 0x0311:// rename the dock
			String newName = text(f, 10, 32);
			if (newName.length() > 0) {
				name = newName;
			}
			send(reply(f, newName.length() > 0 ? 2 : 3));
			break;
		case 0x031B:// change the password
			boolean right = text(f, 10, 32).equals(password);
			if (right) {
				password = text(f, 42, 32);
			}
			send(reply(f, right ? 2 : 3));
			break;
		case 0x0318:// VNet devices found: one frame each, id 14-15, name 16-45
			for (Device n : vnet) {
				byte[] r = frame(3, 1, 0x18, 2, 47);
				r[14] = (byte) (n.id >> 8);
				r[15] = (byte) n.id;
				put(r, 16, 30, n.name);
				send(seal(r));
			}
			break;
		case 0x0319:// VNet add
			for (Device n : vnet) {
				devices.add(n);
				send(record(n, 1));
			}
			vnet.clear();
			send(seal(frame(6, 0, 0, 3, 11)));
			break;
		case 0x0316:// versions
			byte[] v = frame(3, 1, 0x16, 2, 15);
			v[10] = (byte) m4Version;
			v[11] = (byte) zbVersion;
			v[12] = (byte) m4Beta;
			v[13] = (byte) zbBeta;
			send(seal(v));
			break;
		case 0x0601:// device list
			for (Device d : devices) {
				send(record(d, 1));
			}
			send(seal(frame(6, 0, 1, 3, 11)));
			break;
		case 0x0602:// device info
			Device d = device((f[10] & 0xff) << 8 | (f[11] & 0xff));
			if (d != null && d.type == type) {
				send(record(d, 2));
			}
			break;
		case 0x0809:// scene count
			byte[] c = frame(8, 1, 9, 2, 12);
			c[10] = (byte) scenes.size();
			send(seal(c));
			break;
		case 0x0701:// add a timer: appended, [10] = its index
			byte[] added = Arrays.copyOf(f, 52);
			added[10] = (byte) timers.size();
			timers.add(added);
			break;
		case 0x0702:// edit (52 B) or enable toggle (46 B): bytes 10..44 (and ip/port) replace timer [10]
			int ti = f[10] & 0xff;
			if (ti < timers.size()) {
				System.arraycopy(f, 10, timers.get(ti), 10, Math.min(f.length - 1, 51) - 10);
			}
			break;
		case 0x0705:// delete timer [10], renumber the rest
			if ((f[10] & 0xff) < timers.size()) {
				timers.remove(f[10] & 0xff);
			}
			for (int i = 0; i < timers.size(); i++) {
				timers.get(i)[10] = (byte) i;
			}
			break;
		case 0x0704:// timer list
			for (byte[] t : timers) {
				byte[] r = t.clone();
				r[6] = 7;
				r[7] = 2;
				r[8] = 4;
				r[9] = 2;
				send(seal(r));
			}
			send(seal(frame(7, 2, 4, 3, 11)));
			break;
		case 0x0801:// scene save: header 8,1,1,1 starts it, 8,1,1,3 commits it
			if (f[9] == 1) {
				pending = new Scene();
				pending.header = f;
			} else if (f[9] == 3 && pending != null && (f[10] & 0xff) == (pending.header[10] & 0xff)) {
				int at = f[10] & 0xff;
				if (at < scenes.size()) {
					scenes.set(at, pending);
				} else if (at == scenes.size()) {
					scenes.add(pending);
				} else if (at == 254) {
					securityScene = pending;
				}
				pending = null;
			}
			break;
		case 0x0802:// one action of the scene being saved
			if (pending != null && f[10] == pending.header[10]) {
				pending.actions.add(f);
			}
			break;
		case 0x0806:// delete scene [10]; the later ones move down
			if ((f[10] & 0xff) < scenes.size()) {
				scenes.remove(f[10] & 0xff);
			}
			break;
		case 0x0807:// start scene [10] -> 8,1,7,2: [10] scene, [11..14] weekday (0 = Sunday), hour, minute, second
			if ((f[10] & 0xff) < scenes.size()) {
				scenes.get(f[10] & 0xff).started = true;
				java.util.Calendar now = java.util.Calendar.getInstance();
				byte[] on = frame(8, 1, 7, 2, 16);
				on[10] = f[10];
				on[11] = (byte) (now.get(java.util.Calendar.DAY_OF_WEEK) - 1);
				on[12] = (byte) now.get(java.util.Calendar.HOUR_OF_DAY);
				on[13] = (byte) now.get(java.util.Calendar.MINUTE);
				on[14] = (byte) now.get(java.util.Calendar.SECOND);
				send(seal(on));
			}
			break;
		case 0x0808:// stop scene [10] -> 8,1,8,2 with [10]
			if ((f[10] & 0xff) < scenes.size()) {
				scenes.get(f[10] & 0xff).started = false;
				byte[] off = frame(8, 1, 8, 2, 12);
				off[10] = f[10];
				send(seal(off));
			}
			break;
		case 0x080A:// one scene
			int index = f[10] & 0xff;
			if (index < scenes.size()) {
				Scene s = scenes.get(index);
				send(replay(s.header, index));
				for (byte[] a : s.actions) {
					send(replay(a, index));
				}
			}
			byte[] end = frame(8, 1, 10, 3, 12);
			end[10] = (byte) index;
			send(seal(end));
			break;
		default:
			break;
		}
	}

	/**
	 * HT100 command (ff 55 at 16-17, 21 group, 22.. parameters): applies it to the device's state (record
	 * offsets 52..93) and notifies 2,5,2,2 with 22 = parameter code and the values from 24.
	 */
	private void ht100(byte[] f) {
		Device d = device((f[14] & 0xff) << 8 | (f[15] & 0xff));
		if (d == null || d.type != 5) {
			return;
		}
		byte[] s = d.state;// [0] power, [1] input, [2] volume, [3] mute, [20..31] mode, [32..41] EQ
		int p = f[22] & 0xff;
		switch (f[21]) {
		case 1:// power 1 on / 2 off
			s[0] = (byte) (p == 1 ? 1 : 0);
			send(htNotify(d, 0x02, s[0]));
			break;
		case 2:// input 1..15
			s[1] = (byte) p;
			send(htNotify(d, 0x04, p));
			break;
		case 3:
			switch (p) {
			case 1:// volume: 23 = 1 set to [24], 2 up, 3 down; 0..60
				int vol = f[23] == 1 ? f[24] : s[2] + (f[23] == 2 ? 1 : -1);
				s[2] = (byte) Math.max(0, Math.min(60, vol));
				send(htNotify(d, 0x06, s[2]));
				break;
			case 2:// elac, surround, bass
				System.arraycopy(f, 23, s, 21, 3);
				send(htNotify(d, 0x12, f[23], f[24], f[25]));
				break;
			case 3:// surround mode 0..3 (the app's mode buttons)
				if (f[23] >= 0 && f[23] <= 3) {
					s[24] = f[23];
					send(htNotify(d, 0x14, f[23]));
				}
				break;
			case 4:// low-pass filter
				s[25] = f[23];
				send(htNotify(d, 0x16, f[23]));
				break;
			case 5:// EQ, 10 bands
				System.arraycopy(f, 23, s, 32, 10);
				send(htNotify(d, 0x18, Arrays.copyOfRange(s, 32, 42)));
				break;
			case 8:// three filters: type and gain each
				System.arraycopy(f, 23, s, 26, 6);
				send(htNotify(d, 0x20, Arrays.copyOfRange(s, 26, 32)));
				break;
			case 10:// mute 0/1
				s[3] = f[23];
				send(htNotify(d, 0x08, f[23]));
				break;
			}
			break;
		case 5:// USB / SD
			if (p == 8) {// play mode
				send(htNotify(d, 0x27, f[23]));
			} else if (p == 9) {// play the song whose id is at 23..30
				playing = Arrays.copyOfRange(f, 23, 31);
				send(htNotify(d, 0x31, playing));
			} else if (p == 11) {// song list of source [23]
				List<String> songs = f[23] == 2 ? sdSongs : usbSongs;
				for (int i = 0; i < songs.size(); i++) {
					byte[] e = new byte[1 + 8 + 32];
					e[0] = f[23];
					e[1] = f[23];
					e[8] = (byte) (i + 1);
					put(e, 9, 32, songs.get(i));
					send(htFrame(d, 0x0C, e));
				}
				send(htFrame(d, 0x0D, new byte[] { f[23], (byte) songs.size() }));
			}
			break;
		case 7:// front display 0..3
			s[20] = (byte) p;
			send(htNotify(d, 0x0A, p));
			break;
		}
	}

	private static byte[] htNotify(Device d, int param, byte[] values) {
		byte[] body = new byte[values.length + 1];
		body[0] = (byte) values.length;
		System.arraycopy(values, 0, body, 1, values.length);
		return htFrame(d, param, body);
	}

	private static byte[] htNotify(Device d, int param, int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) values[i];
		}
		return htNotify(d, param, b);
	}

	// 2,5,2,2 notify: 14-15 id, ff 55, 19 length from 20 on, 20 = 1, 21 = 1, 22 = param, body from 23, sub-checksum
	private static byte[] htFrame(Device d, int param, byte[] body) {
		byte[] r = frame(2, 5, 2, 2, 25 + body.length);
		r[14] = (byte) (d.id >> 8);
		r[15] = (byte) d.id;
		r[16] = (byte) 0xff;
		r[17] = 0x55;
		r[19] = (byte) (body.length + 4);
		r[20] = 1;
		r[21] = 1;
		r[22] = (byte) param;
		System.arraycopy(body, 0, r, 23, body.length);
		for (int i = 19; i < r.length - 2; i++) {
			r[r.length - 2] += r[i];
		}
		return seal(r);
	}

	// Home screen commands that only change a device's state; true when f was one of them
	private boolean homeDevice(byte[] f) {
		int t = f[7] & 0xff, op = f[8] & 0xff;
		Device d;
		if (f[6] == 2 && t == 3 && op == 4 && (d = device((f[14] & 0xff) << 8 | (f[15] & 0xff))) != null) {
			d.set(52, f[16]);// socket 2,3,4,1: state 16
		} else if (f[6] == 2 && (t == 1 || t == 19) && op == 5 && (d = device((f[17] & 0xff) << 8 | (f[18] & 0xff))) != null) {
			d.set(52, f[14]);// light power 2,t,5,1: state 14, id 17-18
		} else if (f[6] == 2 && (t == 1 || t == 19) && op == 6 && (d = device((f[21] & 0xff) << 8 | (f[22] & 0xff))) != null) {
			d.set(54, f[14], f[15], f[16], f[17], f[18]);// light colour 2,t,6,1: brightness 14, RGB 15-17, white 18, id 21-22
		} else if (f[6] == 2 && t == 2 && op == 7 && (d = device((f[14] & 0xff) << 8 | (f[15] & 0xff))) != null) {
			d.set(52, f[16], f[17]);// scene switch links 2,2,7,1: A 16, B 17
		} else if (f[6] == 2 && t == 0 && op == 6 && (d = device((f[14] & 0xff) << 8 | (f[15] & 0xff))) != null) {
			d.name = text(f, 16, 32);// rename 2,0,6,1
		} else if (f[6] == 6 && t == 0 && op == 7 && (d = device((f[11] & 0xff) << 8 | (f[12] & 0xff))) != null) {
			d.group = f[10] & 0xff;// group 6,0,7,1: group 10 (0 none), id 11-12
		} else if (f[6] == 1 && t == 3 && op == 1 && (d = device((f[10] & 0xff) << 8 | (f[11] & 0xff))) != null) {
			d.set(62, f[17], f[18], f[19], f[20]).set(72, f[27]);// AC 1,3,1,1: mode, temperature - 16, wind, swing, fun
		} else {
			return false;
		}
		return true;
	}

	// ZigBee config 2,t,op,1 for a device of type t (11-17): changes its record (header); true when f was one of them
	private boolean zigbee(byte[] f) {
		int t = f[7] & 0xff, op = f[8] & 0xff;
		Device d = f[6] == 2 && f.length >= 18 ? device((f[14] & 0xff) << 8 | (f[15] & 0xff)) : null;
		if (d == null || d.type != t || t < 11 || t > 17) {
			return false;
		}
		if (t == 11 && op == 2) {
			d.set(52, f[16]);
		} else if (t == 11 && op == 3) {
			d.subType = f[16];
		} else if (t == 12 && op == 2 && f.length >= 21 && f[16] >= 0 && f[16] < 4) {
			d.set(52 + f[16], f[17]).set(56 + f[16], f[18]).set(60 + f[16], f[19]);
		} else if (t == 13 && op == 2 && f.length >= 26) {
			System.arraycopy(f, 16, d.state, 0, 9);
		} else if (t == 14 && op == 2 && f.length >= 22) {
			System.arraycopy(f, 16, d.state, 1, 5);
		} else if (t == 14 && (op == 7 || op == 5)) {
			d.set(op == 7 ? 52 : 58, f[16]);
		} else if (t == 15 && op == 2 && f.length >= 25) {
			System.arraycopy(f, 16, d.state, 2, 8);
		} else if (t == 16 && op == 6 && f.length >= 19 && (f[16] == 0 || f[16] == 1)) {
			d.set(52 + f[16], f[17]);
		} else if (t == 17 && op == 2) {
			d.set(53, f[16], f[17]);
		} else {
			return false;
		}
		return true;
	}

	// IR learn 1,1,1,1 is answered after 1 s; IR key frames are kept in the addressed device's irKeys
	private void ir(byte[] f) {
		Device d = null;
		if (f[7] == 7) {// no device id: the kind's device type on the blaster with ZigBee id low byte [11]
			int want = (f[8] & 0xff) < IR_KIND_TYPE.length ? IR_KIND_TYPE[f[8] & 0xff] : -1;
			for (Device c : devices) {
				if (d == null && c.type == want && c.state[58 - 52] == f[11]) {
					d = c;
				}
			}
		} else {
			d = device((f[10] & 0xff) << 8 | (f[11] & 0xff));
		}
		if (f[7] == 1 && f[8] == 1) {
			final int result = d == null ? 3 : irLearnResult;
			final byte[] a = f.clone();
			a[9] = (byte) result;
			seal(a);
			if (result != 0) {
				new Thread("DockStandIn-learn") {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						send(a);
					}
				}.start();
			}
		} else if (d != null) {
			d.irKeys.add(f);
		}
	}

	// Firmware update (header): 5,1,1,1 starts file [10], 5,1,2,1 its head, 5,1,3,1 chunks, 5,1,5,1 the check; 5,2,1,1 updates
	private void firmware(byte[] f) {
		int type = f[10] & 0xff;
		java.io.ByteArrayOutputStream data = firmware.get(type);
		byte[] r = null;
		if (f[7] == 1 && f[8] == 1) {
			firmware.put(type, new java.io.ByteArrayOutputStream());
			firmwareHead.remove(type);
			firmwareChecked.remove(type);
			nextChunk.put(type, 0);
			r = frame(5, 1, 1, 2, 12);
		} else if (f[7] == 1 && f[8] == 2 && f.length >= 52) {
			firmwareHead.put(type, Arrays.copyOfRange(f, 11, 31));
			r = frame(5, 1, 2, 2, 12);
		} else if (f[7] == 1 && f[8] == 3 && f.length >= 20 && data != null) {
			int no = int32(f, 11), len = int32(f, 15), next = nextChunk.get(type);
			boolean ok = len == f.length - 20 && (no == next || no == next - 1);// next - 1: resent after a lost reply
			if (ok && no == next) {
				data.write(f, 19, len);
				nextChunk.put(type, next + 1);
			}
			r = frame(5, 1, 3, ok ? 2 : 3, 16);
			System.arraycopy(f, 11, r, 11, 4);
			if (lostChunkReplies > 0) {
				lostChunkReplies--;
				return;
			}
		} else if (f[7] == 1 && f[8] == 5) {
			byte[] head = firmwareHead.get(type);
			int sum = 0;
			for (byte b : data == null ? new byte[0] : data.toByteArray()) {
				sum += b & 0xff;
			}
			boolean ok = head != null && data != null && data.size() == int32(head, 0) && sum == int32(head, 4);
			if (ok) {
				firmwareChecked.add(type);
			}
			r = frame(5, 1, 5, ok ? 2 : 3, 12);
		} else if (f[7] == 2 && f[8] == 1 && f.length >= 18) {
			boolean ok = !firmwareChecked.isEmpty();
			for (int p = 0; ok && p <= 100; p += 50) {
				byte[] progress = frame(5, 2, 7, 2, 15);
				System.arraycopy(f, 10, progress, 10, 3);
				progress[13] = (byte) p;
				send(seal(progress));
			}
			firmwareChecked.clear();
			r = frame(5, 2, 1, ok ? 2 : 3, 12);
		}
		if (r != null) {
			r[10] = f[10];
			send(seal(r));
		}
	}

	private static int int32(byte[] b, int at) {
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
	}

	private Device device(int id) {
		for (Device d : devices) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	private static byte[] record(Device d, int operation) {
		byte[] r = frame(6, d.type, operation, 2, RECORD_LENGTH);
		r[14] = (byte) (d.id >> 8);
		r[15] = (byte) d.id;
		put(r, 16, 30, d.name);
		r[46] = (byte) d.subType;
		r[47] = (byte) d.group;
		r[48] = (byte) d.version;
		r[49] = (byte) d.beta;
		r[50] = (byte) d.mcuVersion;
		r[51] = (byte) d.dspVersion;
		System.arraycopy(d.state, 0, r, 52, d.state.length);
		return seal(r);
	}

	// A stored frame sent back with [9] = 2 and [10] = the scene's current index
	private static byte[] replay(byte[] stored, int index) {
		byte[] r = stored.clone();
		r[9] = 2;
		r[10] = (byte) index;
		r[r.length - 1] = 0;
		return seal(r);
	}

	// Echo of the request's bytes 6..8 with [9] = result
	private static byte[] reply(byte[] request, int result) {
		return seal(frame(request[6], request[7], request[8], result, 11));
	}

	static byte[] frame(int c6, int c7, int c8, int c9, int length) {
		byte[] f = new byte[length];
		f[0] = (byte) 0xee;
		f[1] = 0x44;
		f[6] = (byte) c6;
		f[7] = (byte) c7;
		f[8] = (byte) c8;
		f[9] = (byte) c9;
		return f;
	}

	// Writes the length (bytes 2..5) and the checksum (last byte)
	static byte[] seal(byte[] f) {
		int len = f.length - 7;
		f[2] = (byte) (len >> 24);
		f[3] = (byte) (len >> 16);
		f[4] = (byte) (len >> 8);
		f[5] = (byte) len;
		byte sum = 0;
		for (int i = 2; i < f.length - 1; i++) {
			sum += f[i];
		}
		f[f.length - 1] = sum;
		return f;
	}

	// UTF-8 text, cut to length bytes, 0-padded
	static void put(byte[] f, int offset, int length, String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, f, offset, Math.min(b.length, length));
	}

	// UTF-8 text up to the first 0
	static String text(byte[] f, int offset, int length) {
		int end = offset;
		while (end < offset + length && end < f.length && f[end] != 0) {
			end++;
		}
		return new String(f, offset, end - offset, StandardCharsets.UTF_8);
	}

	// Next frame: skip to ee 44, read the length, then the whole frame; null at the end of the stream
	private static byte[] readFrame(DataInputStream in) throws IOException {
		int prev = -1;
		while (true) {
			int b = in.read();
			if (b < 0) {
				return null;
			}
			if (prev == 0xee && b == 0x44) {
				byte[] head = new byte[4];
				in.readFully(head);
				int len = (head[0] & 0xff) << 24 | (head[1] & 0xff) << 16 | (head[2] & 0xff) << 8 | (head[3] & 0xff);
				if (len < 0 || len > MAX_LENGTH) {
					prev = -1;
					continue;
				}
				byte[] f = new byte[len + 7];
				f[0] = (byte) 0xee;
				f[1] = 0x44;
				System.arraycopy(head, 0, f, 2, 4);
				in.readFully(f, 6, len + 1);
				byte sum = 0;
				for (int i = 2; i < f.length - 1; i++) {
					sum += f[i];
				}
				if (sum != f[f.length - 1]) {
					System.out.println("DockStandIn: checksum mismatch in " + (f[6] & 0xff) + "," + (f[7] & 0xff)
							+ "," + (f[8] & 0xff) + "," + (f[9] & 0xff));
				}
				return f;
			}
			prev = b;
		}
	}

	/**
	 * The example dock of the README's start: password 1234, the settings, add and timer tiles (types
	 * 7, 8, 9), a light, a socket, an AC, a TV, an HT100 and two scenes.
	 */
	public synchronized void seedExample() {
		password = "1234";
		addDevice(7, 50000, "Settings");
		addDevice(8, 50001, "Add");
		addDevice(9, 50002, "Timer");
		addDevice(1, 0x0101, "Light").set(52, 1, 0, 200, 255, 255, 255, 0);
		addDevice(3, 0x0103, "Socket").set(52, 1, 0, 60);
		addDevice(101, 10000, "AC").set(52, 0, 1, 300 >> 8, 300 & 0xff, 101).set(62, 1, 26 - 16, 0, 0).set(72, 1);
		addDevice(102, 10001, "TV").set(52, 0, 1, 0, 12, 102);
		Device ht = addDevice(5, 0x012C, "HT100").set(52, 1, 1, 20, 0).set(72, 2, 0, 0, 0, 0, 80, 0, 12, 0, 12, 0, 12);
		byte[] text = "HT100".getBytes(StandardCharsets.UTF_8);
		System.arraycopy(text, 0, ht.state, 56 - 52, text.length);
		Arrays.fill(ht.state, 84 - 52, 94 - 52, (byte) 6);
		byte[] on = new byte[33];
		on[3] = 1;
		on[4] = (byte) 200;
		on[5] = on[6] = on[7] = (byte) 0xff;
		byte[] off = new byte[33];
		addScene("Home", 0).addAction(1, 0x0101, on).addAction(3, 0x0103, on);
		addScene("Away", 1).addAction(1, 0x0101, off).addAction(3, 0x0103, off);
	}

	public static void main(String[] args) throws IOException {
		DockStandIn dock = new DockStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
		dock.seedExample();
		dock.mac = String.format("00:11:22:33:%02X:%02X", dock.getPort() >> 8, dock.getPort() & 0xff);
		if (args.length > 1) {
			dock.name = args[1];
		}
		dock.start();
		System.out.println("DockStandIn: TCP 127.0.0.1:" + dock.getPort() + ", discovery UDP 127.0.0.1 and 127.255.255.255:"
				+ DISCOVERY_PORT + ", mac " + dock.mac + ", password " + dock.password);
	}
}
