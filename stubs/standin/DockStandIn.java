/*
 * Plain stand-in for the dock (the smart-home hub device): a TCP server on 127.0.0.1 that reads the
 * app's frames, keeps the dock's state in memory (name, mac, password, versions, devices, scenes)
 * and answers from that state on the same connection, plus the local dock discovery on UDP
 * 127.0.0.1:8234. JDK only. One app connection at a time.
 *
 * Frames: ee 44, length (bytes 2..5 big-endian = total - 7), class [6], type [7], operation [8],
 * [9] 1 request / 2 ok / 3 failure or end of a list, payload, checksum (low byte of the sum of bytes
 * 2..n-2). The reader resynchronises on ee 44 and keeps a frame whose checksum is wrong (logged).
 * Every received frame (TCP and UDP) goes to the log: getFrames().
 *
 * Layouts the app's own code does not fix (PROPOSED in shared/protocol.md); Main_HomePage uses them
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
 *   dock versions    3,1,0x16,1 -> 3,1,0x16,2: 10 M4, 11 ZigBee, 12 M4 beta, 13 ZigBee beta (15 B)
 * Fixed by the app's code: rename 3,1,0x11,1 (name 10-41) -> 3,1,0x11,2, or 3 for an empty name;
 * change password 3,1,0x1B,1 (old 10-41, new 42-73) -> 3,1,0x1B,2, or 3 when the old one is wrong.
 * Other requests are only logged. The phone's ip/port fields in requests are ignored.
 *
 * Use: new DockStandIn(port) (0 = any free port), addDevice / addScene / fields, start(),
 * getPort(), getFrames(), send(frame) for a dock-initiated frame, close().
 * main(String[]): java standin.DockStandIn [PORT=9000] starts it with seedExample(): password 1234,
 * the settings/add/timer tiles, a light, a socket, an AC, a TV, an HT100 and two scenes.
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

	private final List<byte[]> frames = new ArrayList<byte[]>();
	private final ServerSocket server;
	private DatagramSocket udp;
	/** The loopback address it listens on (TCP and discovery): property standin.address, default 127.0.0.1. */
	static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");
	private volatile Socket client;

	/** A device as the dock lists it; state holds record bytes 52..93 (see the header). */
	public static class Device {
		public int type, id, subType, group, version, beta, mcuVersion, dspVersion;
		public String name;
		public final byte[] state = new byte[RECORD_LENGTH - 1 - 52];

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

	/** Starts the TCP server and the discovery answer (UDP 127.0.0.1:8234). */
	public void start() throws IOException {
		udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ADDRESS), DISCOVERY_PORT));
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
		Thread discovery = new Thread("DockStandIn-udp") {
			public void run() {
				byte[] buf = new byte[512];
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						udp.receive(p);
						byte[] f = Arrays.copyOf(buf, p.getLength());
						byte[] answer = handleUdp(f);
						if (answer != null) {
							udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
						}
					}
				} catch (IOException e) {
				}
			}
		};
		tcp.start();
		discovery.start();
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
		if (f[6] == 3 && f[8] == 0x15 && f[9] == 1) {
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
		switch ((f[6] & 0xff) << 8 | (f[8] & 0xff)) {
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
		Device ht = addDevice(5, 0x012C, "HT100").set(52, 1, 1, 20, 0);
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
		dock.start();
		System.out.println("DockStandIn: TCP 127.0.0.1:" + dock.getPort() + ", discovery UDP 127.0.0.1:"
				+ DISCOVERY_PORT + ", mac " + dock.mac + ", password " + dock.password);
	}
}
